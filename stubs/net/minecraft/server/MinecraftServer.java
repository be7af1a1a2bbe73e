/* Stand-in for Minecraft's server: only handed to server lifecycle callbacks. */
package net.minecraft.server;

public class MinecraftServer {
}
