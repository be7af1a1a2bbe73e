/*
 * Showdown patch, evaluated in the simulator's context with the config object as its argument.
 * It defines __cyterixSleepClauseRegister(battleId), which hooks the Sleep Clause and the custom
 * sleep duration onto that one battle of battleMap. The settings live in a global, so a new
 * evaluation updates them for every battle.
 */
(function (config) {
    try {
        const state = globalThis.__cyterixSleepClauseState || (globalThis.__cyterixSleepClauseState = {});
        state.config = config;

        // The simulator's Sleep Clause Mod: no foe is put to sleep while another Pokémon of its
        // side is asleep from a foe; sleep a Pokémon gave itself (Rest) does not count.
        function onSetStatus(status, target, source) {
            if (!state.config.sleepClause || status.id !== 'slp' || !source || source.isAlly(target)) return;
            for (const pokemon of target.side.pokemon) {
                const sleeper = pokemon.statusState.source;
                if (pokemon.hp && pokemon.status === 'slp' && !(sleeper && sleeper.isAlly(pokemon))) {
                    if (state.config.showClauseMessage) this.add('-message', state.config.clauseMessage);
                    return false;
                }
            }
        }

        // Runs after slp's onStart, whose time counts the move attempts asleep plus the waking one.
        function onAfterSetStatus(status, target) {
            if (!state.config.customSleepDuration || status.id !== 'slp') return;
            target.statusState.startTime = this.random(state.config.minSleepTurns, state.config.maxSleepTurns + 1) + 1;
            target.statusState.time = target.statusState.startTime;
        }

        globalThis.__cyterixSleepClauseRegister = function (battleId) {
            if (typeof battleMap === 'undefined') return 'NO_BATTLE_MAP';
            const battle = battleMap.get(battleId).battle;
            battle.onEvent('SetStatus', battle.format, onSetStatus);
            battle.onEvent('AfterSetStatus', battle.format, onAfterSetStatus);
            return 'REGISTERED';
        };

        return typeof battleMap === 'undefined' ? 'OK, battleMap NOT found' : 'OK';
    } catch (e) {
        return 'FAILED: ' + e;
    }
})
