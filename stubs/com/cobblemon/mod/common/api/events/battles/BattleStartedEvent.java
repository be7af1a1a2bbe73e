/* Stand-in for Cobblemon's battle start event; Post is posted once the battle is running. */
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public final class BattleStartedEvent {
    public static final class Post {
        private final PokemonBattle battle;

        public Post(PokemonBattle battle) {
            this.battle = battle;
        }

        public PokemonBattle getBattle() {
            return battle;
        }
    }
}
