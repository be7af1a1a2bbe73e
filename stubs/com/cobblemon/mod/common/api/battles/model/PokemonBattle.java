/* Stand-in for Cobblemon's battle: its id in the Showdown service and whether both sides are players. */
package com.cobblemon.mod.common.api.battles.model;

import java.util.UUID;

public final class PokemonBattle {
    private final UUID battleId;
    private final boolean pvp;

    public PokemonBattle(UUID battleId, boolean pvp) {
        this.battleId = battleId;
        this.pvp = pvp;
    }

    public UUID getBattleId() {
        return battleId;
    }

    public boolean isPvP() {
        return pvp;
    }
}
