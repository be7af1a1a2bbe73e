/* Stand-in for Cobblemon's Showdown service, the simulator that runs the battles. */
package com.cobblemon.mod.common.battles.runner;

public interface ShowdownService {
}
