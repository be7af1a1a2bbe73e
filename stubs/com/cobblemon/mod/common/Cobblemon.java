/* Stand-in for Cobblemon's mod object: it holds the Showdown thread that runs the battles. */
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.battles.runner.ShowdownThread;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    private final ShowdownThread showdownThread = new ShowdownThread();

    public ShowdownThread getShowdownThread() {
        return showdownThread;
    }
}
