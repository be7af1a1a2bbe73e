/*
 * Loads a JavaScript patch from the jar once at init. On server start, it appends the config JSON
 * as a call argument and evaluates the result inside the Graal context of Cobblemon's Showdown
 * service. At each PvP battle start, it then evaluates a guarded call to the registration function
 * the patch is expected to define, passing the battle id. init must run before onServerStarted,
 * because configDir and patchSource are set there. Both evaluations go through onShowdown, which
 * queues the work on Cobblemon's Showdown thread and only acts when the service is the Graal one.
 */
package cl.cyterix.sleepclause;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.Consumer;

import kotlin.Unit;

import org.graalvm.polyglot.Value;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lógica multiplataforma del mod. Carga {@code patch.js} y lo evalúa en el contexto GraalVM
 * del Showdown embebido en Cobblemon, y, por cada combate PvP, llama a
 * {@code __cyterixSleepClauseRegister(battleId)}.
 *
 * Se engancha directamente al GraalShowdownService que ya ejecuta los combates.
 */
public final class SleepClause {

    public static final String MOD_ID = "cyterix_sleepclause";
    public static final Logger LOGGER = LoggerFactory.getLogger("SleepClause");

    private static final String PATCH_RESOURCE = "/sleepclause/patch.js";

    private static Path configDir;
    private static String patchSource;
    /** Para avisar solo una vez si no se puede registrar un combate. */
    private static boolean warnedRegistration = false;

    private SleepClause() {}

    /**
     * Llamar una vez al cargar el mod. Guarda el directorio de config, lee el script y
     * se suscribe al evento de inicio de combate.
     */
    public static void init(Path configDirectory) {
        configDir = configDirectory;
        // Null when the resource is missing or unreadable; onServerStarted then logs and stops,
        // while the battle listener below is still subscribed.
        patchSource = readPatch();

        // Battle registration is independent of server start: a registration call evaluated before
        // the patch has defined the function yields NOT_PATCHED rather than an error.
        CobblemonEvents.BATTLE_STARTED_POST.subscribe(Priority.NORMAL, SleepClause::onBattleStarted);
        LOGGER.info("[SleepClause] Cargado; el parche se aplicará al iniciar el servidor");
    }

    /**
     * Llamar cuando el servidor arranca. Lee la config, arma el script y, cuando el
     * servicio de Showdown está disponible, lo evalúa en su contexto.
     */
    public static void onServerStarted() {
        if (patchSource == null) {
            LOGGER.error("[SleepClause] No se encontró {} dentro del jar; no se aplica nada", PATCH_RESOURCE);
            return;
        }

        SleepClauseConfig config = SleepClauseConfig.load(configDir);
        // The patch text must end in a callable expression so that appending "(" + json + ")"
        // invokes it with the settings. For example, the defaults pass an object with
        // minSleepTurns 1 and maxSleepTurns 3. The config file is re-read on every server start.
        String script = patchSource + "(" + config.toJson() + ")";

        onShowdown(service -> {
            try {
                Value result = service.context.eval("js", script);
                // Non-string results are converted to their string form, and a null Value becomes
                // "null", so the prefix checks below never dereference null.
                String status = (result != null && result.isString()) ? result.asString() : String.valueOf(result);
                if (status.startsWith("FAILED")) {
                    LOGGER.error("[SleepClause] No se pudo parchear Showdown: {}", status);
                } else {
                    // A non-FAILED status can still report a missing battle map; the patch counts
                    // as loaded but no battle gets the rules, so an error and the info line are
                    // both logged.
                    if (status.contains("battleMap NOT found")) {
                        LOGGER.error("[SleepClause] No se encontró battleMap en Showdown: las reglas no se aplicarán en ningún combate");
                    }
                    LOGGER.info("[SleepClause] Showdown parcheado ({}). Solo PvP. sleepClause={}, customSleepDuration={}, sueño={}-{} turnos",
                            status, config.sleepClause, config.customSleepDuration, config.minSleepTurns, config.maxSleepTurns);
                }
            } catch (Exception e) {
                LOGGER.error("[SleepClause] Error al evaluar el parche en Showdown", e);
            }
        });
    }

    /** Al iniciar un combate, registra solo los PvP. */
    private static void onBattleStarted(BattleStartedEvent.Post event) {
        PokemonBattle battle = event.getBattle();
        if (!battle.isPvP()) {
            return; // combates no PvP: no tocar
        }

        String battleId = battle.getBattleId().toString();
        // The typeof guard makes the expression yield NOT_PATCHED instead of throwing a
        // ReferenceError when the patch never ran. The battle id's string form is placed inside
        // single quotes.
        String call = "typeof __cyterixSleepClauseRegister === 'function' ? __cyterixSleepClauseRegister('" + battleId + "') : 'NOT_PATCHED'";
        onShowdown(service -> {
            try {
                Value result = service.context.eval("js", call);
                String status = (result != null && result.isString()) ? result.asString() : String.valueOf(result);
                // Any other status, including a successful registration, is ignored; only these
                // two markers lead to a warning.
                if ("NOT_PATCHED".equals(status) || "NO_BATTLE_MAP".equals(status)) {
                    // The flag is static and never reset, so after the first failure every later
                    // failing battle in the same process stays silent, even across server
                    // restarts.
                    if (!warnedRegistration) {
                        warnedRegistration = true;
                        LOGGER.warn("[SleepClause] No se pudo registrar el combate PvP {} ({}); se juega con reglas base",
                                battleId, status);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("[SleepClause] Error registrando el combate PvP {}", battleId, e);
            }
        });
    }

    /** Obtiene el servicio de Showdown (asíncrono) y, si es el de Graal, aplica la acción. */
    private static void onShowdown(Consumer<GraalShowdownService> action) {
        // The action runs later on the queue with the object Cobblemon supplies; callers return
        // before any evaluation happens, and exceptions are handled inside each action.
        Cobblemon.INSTANCE.getShowdownThread().queue(showdownService -> {
            if (showdownService instanceof GraalShowdownService service) {
                action.accept(service);
            } else {
                LOGGER.error("[SleepClause] Cobblemon no está usando el servicio Graal de Showdown ({}); el mod no hace nada",
                        showdownService == null ? "null" : showdownService.getClass().getName());
            }
            // The queued lambda returns Unit, so the Java lambda must return Unit.INSTANCE
            // explicitly.
            return Unit.INSTANCE;
        });
    }

    private static String readPatch() {
        try (InputStream in = SleepClause.class.getResourceAsStream(PATCH_RESOURCE)) {
            // getResourceAsStream returns null for a missing resource. The leading slash resolves
            // the path from the classpath root instead of this class's package.
            if (in == null) return null;
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("[SleepClause] Error leyendo {}", PATCH_RESOURCE, e);
            return null;
        }
    }
}
