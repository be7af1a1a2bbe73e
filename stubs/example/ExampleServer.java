/*
 * Example host, standing in for a Minecraft server with Fabric and Cobblemon: it starts the
 * Showdown thread, initializes the main entrypoints of fabric.mod.json, fires SERVER_STARTED,
 * then plays one battle and prints its log. Arguments: the battle file, and true for PvP.
 */
package example;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import kotlin.Unit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Value;

public final class ExampleServer {

    public static void main(String[] args) throws Exception {
        start();
        System.out.println(playBattle(Files.readAllLines(Path.of(args[0])), Boolean.parseBoolean(args[1])));
    }

    public static void start() throws Exception {
        Cobblemon.INSTANCE.getShowdownThread().start();
        try (Reader reader = new InputStreamReader(
                ExampleServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                        .onInitialize();
            }
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(new MinecraftServer());
    }

    /** The >start and >player lines open the battle, then BATTLE_STARTED_POST, then each other line. */
    public static String playBattle(List<String> lines, boolean pvp) {
        String battleId = UUID.randomUUID().toString();
        int opening = 0;
        while (opening < lines.size() && lines.get(opening).matches(">(start|player)\\b.*")) opening++;
        String opened = String.join("\n", lines.subList(0, opening));
        showdown(js -> js.getBindings("js").getMember("startBattle").execute(battleId, opened));
        CobblemonEvents.BATTLE_STARTED_POST.post(
                new BattleStartedEvent.Post(new PokemonBattle(UUID.fromString(battleId), pvp)));
        for (String line : lines.subList(opening, lines.size())) {
            showdown(js -> js.getBindings("js").getMember("sendToBattle").execute(battleId, line));
        }
        return showdown(js -> js.eval("js", "battleMap.get('" + battleId + "').battle.log.join('\\n')")).asString();
    }

    /** Runs the call on the Showdown thread and waits for its result. */
    private static Value showdown(Function<Context, Value> call) {
        Value[] result = new Value[1];
        Cobblemon.INSTANCE.getShowdownThread().queue(service -> {
            result[0] = call.apply(((GraalShowdownService) service).context);
            return Unit.INSTANCE;
        }).join();
        return result[0];
    }
}
