/*
 * Stand-in for Cobblemon's GraalJS Showdown service: a GraalJS context that requires @pkmn/sim from
 * the showdown.dir folder and keeps battleMap, from battle id to BattleStream.
 */
package com.cobblemon.mod.common.battles.runner.graal;

import com.cobblemon.mod.common.battles.runner.ShowdownService;

import java.nio.file.Path;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.io.IOAccess;

public final class GraalShowdownService implements ShowdownService {
    private static final String GLUE = """
            const BattleStream = require('@pkmn/sim').BattleStreams.BattleStream;
            const battleMap = new Map();
            function startBattle(battleId, lines) {
                const stream = new BattleStream({noCatch: true});
                battleMap.set(battleId, stream);
                stream.write(lines);
            }
            function sendToBattle(battleId, lines) {
                battleMap.get(battleId).write(lines);
            }
            """;

    public final Context context;

    public GraalShowdownService() {
        String dir = Path.of(System.getProperty("showdown.dir", "stubs/showdown")).toAbsolutePath().toString();
        context = Context.newBuilder("js")
                .allowIO(IOAccess.ALL)
                .allowExperimentalOptions(true)
                .option("js.commonjs-require", "true")
                .option("js.commonjs-require-cwd", dir)
                .option("engine.WarnInterpreterOnly", "false")
                .build();
        context.eval("js", GLUE);
    }
}
