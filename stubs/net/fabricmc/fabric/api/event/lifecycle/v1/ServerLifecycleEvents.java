/*
 * Stand-in for Fabric API's server lifecycle events: the host fires SERVER_STARTED's callbacks
 * through invoker() once the server has started.
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event SERVER_STARTED = new Event();

    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    public static final class Event {
        private final List<ServerStarted> callbacks = new ArrayList<>();

        public void register(ServerStarted callback) {
            callbacks.add(callback);
        }

        public ServerStarted invoker() {
            return server -> callbacks.forEach(callback -> callback.onServerStarted(server));
        }
    }
}
