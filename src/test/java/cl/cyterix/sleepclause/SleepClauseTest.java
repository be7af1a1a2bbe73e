/*
 * Tests of the mod on the stand-in host, on the shipped battle: Spore hits Snorlax, then Chansey,
 * then Snorlax tries to move each turn.
 */
package cl.cyterix.sleepclause;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleServer;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import org.graalvm.polyglot.Context;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SleepClauseTest {

    /**
     * Under the stub FabricLoader this is config in the working directory; the tests expect its
     * contents to take effect once SERVER_STARTED fires.
     */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("cyterix_sleepclause.json");
    /**
     * Log line for Chansey falling asleep, the second sleep of the battle, which the clause should
     * block in PvP.
     */
    private static final String CHANSEY_ASLEEP = "|-status|p2a: Chansey|slp";

    @BeforeAll
    static void startServer() throws Exception {
        // Deleting any leftover file first lets serverStartWritesTheConfigFile show that start
        // itself created it.
        Files.deleteIfExists(CONFIG);
        ExampleServer.start();
    }

    /** Restarts the server with the given config, then plays the shipped battle. */
    private static String play(String config, boolean pvp) throws Exception {
        Files.writeString(CONFIG, config);
        // Firing SERVER_STARTED again picks up the new config; the Showdown thread and entrypoints
        // from startServer are reused.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(new MinecraftServer());
        // The battle comes from the file named by the battle.file system property; playBattle
        // gives each run a new battle id.
        return ExampleServer.playBattle(Files.readAllLines(Path.of(System.getProperty("battle.file"))), pvp);
    }

    @Test
    void serverStartWritesTheConfigFile() {
        assertTrue(Files.exists(CONFIG));
    }

    @Test
    void pvpClauseStopsTheSecondSleepWithItsMessage() throws Exception {
        String log = play("{\"showClauseMessage\": true, \"clauseMessage\": \"No second sleep\"}", true);
        assertFalse(log.contains(CHANSEY_ASLEEP), log);
        assertTrue(log.contains("|-message|No second sleep"), log);
        // With "{}" showClauseMessage stays at its default of off, so no -message line may appear
        // at all.
        assertFalse(play("{}", true).contains("|-message|"));
    }

    @Test
    void secondSleepLandsWithoutPvpOrWithTheClauseOff() throws Exception {
        // With pvp false the clause does not apply, so Chansey's sleep lands.
        assertTrue(play("{}", false).contains(CHANSEY_ASLEEP));
        assertTrue(play("{\"sleepClause\": false}", true).contains(CHANSEY_ASLEEP));
    }

    @Test
    void customDurationKeepsTheSleeperAsleepExactlyThatManyAttempts() throws Exception {
        String log = play("{\"minSleepTurns\": 4, \"maxSleepTurns\": 4}", true);
        // A split with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // match, even at the log's end; four cant lines mean four failed attempts while asleep.
        assertEquals(4, log.split("\\|cant\\|p2a: Snorlax\\|slp", -1).length - 1, log);
        // After the fourth failed attempt Snorlax wakes, which Showdown logs as curestatus.
        assertTrue(log.contains("|-curestatus|p2a: Snorlax|slp"), log);
    }

    @Test
    void patchWithoutBattleMapSaysSo() throws Exception {
        // The bundled patch script runs here in a bare GraalJS context that has no battleMap.
        String patch = new String(SleepClause.class.getResourceAsStream("/sleepclause/patch.js").readAllBytes());
        try (Context context = Context.create("js")) {
            // The script text is called with the default config's JSON, and its result is a status
            // string.
            String status = context.eval("js", patch + "(" + new SleepClauseConfig().toJson() + ")").asString();
            assertTrue(status.contains("battleMap NOT found"), status);
            // The register function the script defines still answers, with NO_BATTLE_MAP for any
            // battle id.
            assertEquals("NO_BATTLE_MAP", context.eval("js", "__cyterixSleepClauseRegister('x')").asString());
        }
    }
}
