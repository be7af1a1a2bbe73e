/*
 * Stand-in for Fabric Loader's main entrypoint interface: the host creates the class that
 * fabric.mod.json names under entrypoints.main and calls onInitialize once.
 */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
