/* Stand-in for Cobblemon's event priorities; subscribers here run in the order they subscribed. */
package com.cobblemon.mod.common.api;

public enum Priority {
    NORMAL
}
