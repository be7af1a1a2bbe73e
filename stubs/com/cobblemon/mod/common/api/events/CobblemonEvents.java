/*
 * Stand-in for Cobblemon's events: BATTLE_STARTED_POST keeps its handlers, and the host posts the
 * event to each of them in turn once a battle has started.
 */
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class CobblemonEvents {
    public static final Event<BattleStartedEvent.Post> BATTLE_STARTED_POST = new Event<>();

    public static final class Event<T> {
        private final List<Consumer<T>> handlers = new ArrayList<>();

        public void subscribe(Priority priority, Consumer<T> handler) {
            handlers.add(handler);
        }

        public void post(T event) {
            handlers.forEach(handler -> handler.accept(event));
        }
    }
}
