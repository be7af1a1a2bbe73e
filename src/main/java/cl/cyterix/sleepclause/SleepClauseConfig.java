/*
 * Holds the patch settings, which are read by Gson from a JSON file in the config directory. The
 * settings are clamped by sanitize, written back to disk and serialized for the patch script. load
 * always returns a usable object: a missing, empty or unparsable file falls back to the field
 * defaults. A missing or empty file is then written with every field; an unparsable one is left
 * untouched, so the admin can fix it.
 */
package cl.cyterix.sleepclause;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Configuración del mod.
 */
public final class SleepClauseConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String FILE_NAME = "cyterix_sleepclause.json";

    public boolean sleepClause = true;
    public boolean customSleepDuration = true;

    public int minSleepTurns = 1;
    public int maxSleepTurns = 3;

    public boolean showClauseMessage = false;
    public String clauseMessage = "Sleep Clause Mod activated.";

    /** Carga la config desde el directorio dado y la vuelve a escribir, con valores por defecto si no existe. */
    public static SleepClauseConfig load(Path configDir) {
        Path file = configDir.resolve(FILE_NAME);
        SleepClauseConfig config = new SleepClauseConfig();

        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                SleepClauseConfig read = GSON.fromJson(reader, SleepClauseConfig.class);
                // fromJson returns null for an empty file, so the defaults object is kept in that
                // case.
                if (read != null) config = read;
            } catch (Exception e) {
                SleepClause.LOGGER.error("[SleepClause] No se pudo leer {}; se usan valores por defecto", file, e);
                return config;
            }
        }

        // Runs on defaults and read values alike, so both the returned object and the written file
        // hold in-range turns and a non-null message.
        config.sanitize();

        try {
            Files.createDirectories(configDir);
            // Written even after a successful read, so clamped values replace out-of-range ones on
            // disk. A write failure only logs, and the in-memory config is still returned.
            Files.writeString(file, GSON.toJson(config), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SleepClause.LOGGER.warn("[SleepClause] No se pudo escribir {}", file, e);
        }

        return config;
    }

    private void sanitize() {
        // Both bounds are clamped to 1..10, then max is raised to min if lower. For example, min 7
        // and max 0 become min 7 and max 1, then max 7.
        minSleepTurns = Math.max(1, Math.min(10, minSleepTurns));
        maxSleepTurns = Math.max(1, Math.min(10, maxSleepTurns));
        if (maxSleepTurns < minSleepTurns) maxSleepTurns = minSleepTurns;
        if (clauseMessage == null) clauseMessage = "";
    }

    /** Serializa la config al JSON que entiende el script del parche. */
    public String toJson() {
        // Keys are listed by hand, so they stay fixed even if the Java field names that Gson uses
        // for the file change.
        JsonObject json = new JsonObject();
        json.addProperty("sleepClause", sleepClause);
        json.addProperty("customSleepDuration", customSleepDuration);
        json.addProperty("minSleepTurns", minSleepTurns);
        json.addProperty("maxSleepTurns", maxSleepTurns);
        json.addProperty("showClauseMessage", showClauseMessage);
        json.addProperty("clauseMessage", clauseMessage);
        return GSON.toJson(json);
    }
}
