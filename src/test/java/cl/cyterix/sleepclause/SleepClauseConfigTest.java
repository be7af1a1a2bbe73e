/* Tests of SleepClauseConfig.load, in the returned object and the rewritten file. */
package cl.cyterix.sleepclause;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SleepClauseConfigTest {

    /**
     * JUnit gives each test a new empty directory, so load starts with no config file unless the
     * test writes one first.
     */
    @TempDir
    Path dir;

    /**
     * Parses the cyterix_sleepclause.json that load left in dir, so the file on disk is checked
     * apart from the returned object.
     */
    private JsonObject written() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("cyterix_sleepclause.json"))).getAsJsonObject();
    }

    @Test
    void missingFileGivesDefaultsAndIsWrittenWithEveryField() throws Exception {
        SleepClauseConfig config = SleepClauseConfig.load(dir);
        assertTrue(config.sleepClause && config.customSleepDuration && !config.showClauseMessage);
        assertEquals(1, config.minSleepTurns);
        assertEquals(3, config.maxSleepTurns);
        // The written file must hold exactly these six keys, so every field, including the
        // defaults, is saved.
        assertEquals(Set.of("sleepClause", "customSleepDuration", "minSleepTurns", "maxSleepTurns",
                "showClauseMessage", "clauseMessage"), written().keySet());
    }

    @Test
    void turnsAreClampedAndMaxRaisedToMinInObjectAndFile() throws Exception {
        // 12 is above the allowed range, 0 is below the minimum, and a null message tests null
        // handling.
        Files.writeString(dir.resolve("cyterix_sleepclause.json"),
                "{\"minSleepTurns\": 12, \"maxSleepTurns\": 0, \"clauseMessage\": null}");
        SleepClauseConfig config = SleepClauseConfig.load(dir);
        // The minimum 12 is cut down to 10, and the maximum 0, being below the minimum, is raised
        // to it, so both end at 10.
        assertEquals(10, config.minSleepTurns);
        assertEquals(10, config.maxSleepTurns);
        // A null clauseMessage comes back as an empty string, not null.
        assertEquals("", config.clauseMessage);
        // The corrected turns must also be written back to the file, not only held in the object.
        assertEquals(10, written().get("minSleepTurns").getAsInt());
        assertEquals(10, written().get("maxSleepTurns").getAsInt());
    }

    @Test
    void emptyFileFallsBackToDefaultsAndUnparsableFileIsKept() throws Exception {
        Path file = dir.resolve("cyterix_sleepclause.json");
        // An empty file is treated like a missing one: defaults are used and the full config is
        // written over it.
        Files.writeString(file, "");
        assertEquals(1, SleepClauseConfig.load(dir).minSleepTurns);
        assertEquals(3, written().get("maxSleepTurns").getAsInt());
        // The missing comma between the two members makes this invalid JSON.
        String broken = "{\"minSleepTurns\": 4 \"maxSleepTurns\": 5}";
        Files.writeString(file, broken);
        assertEquals(1, SleepClauseConfig.load(dir).minSleepTurns);
        // Unparsable content still gives defaults, but the file must be left exactly as written,
        // not overwritten.
        assertEquals(broken, Files.readString(file));
    }
}
