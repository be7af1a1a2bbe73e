/*
 * Stand-in for Fabric Loader: the config directory is the config folder of the game directory,
 * which on a server is the working directory.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of("").toAbsolutePath().resolve("config");
    }
}
