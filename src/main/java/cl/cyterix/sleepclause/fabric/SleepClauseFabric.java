/*
 * Fabric entry point: it passes Fabric's config directory to SleepClause.init at mod
 * initialization and calls onServerStarted each time a server finishes starting, keeping the
 * required init-first order.
 */
package cl.cyterix.sleepclause.fabric;

import cl.cyterix.sleepclause.SleepClause;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

public final class SleepClauseFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        SleepClause.init(FabricLoader.getInstance().getConfigDir());
        ServerLifecycleEvents.SERVER_STARTED.register(server -> SleepClause.onServerStarted());
    }
}
