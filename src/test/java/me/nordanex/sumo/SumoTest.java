package me.nordanex.sumo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server with the lines a user types at its console. */
class SumoTest {

    @TempDir
    Path dir;

    private String runWith(String[] standIns, String... lines) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CraftServer server = new CraftServer(dir.toFile(), new PrintStream(out, true, "UTF-8"));
        server.start(standIns);
        server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString("UTF-8");
    }

    private String run(String... lines) throws IOException {
        return runWith(new String[0], lines);
    }

    private YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(dir.resolve("plugins/Sumo/" + name).toFile());
    }

    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** Jobs 6, 19 and 21: a whole round from the start to the winner's counted win. */
    @Test
    void roundEndsWithWinnerCountedInData() throws IOException {
        String out = run("join Alice", "op Alice", "join Bob", "join Cat", "join Dan", "effect Bob SPEED",
                "Alice /sumo start", "Bob /sumo join", "Cat /sumo join", "gamemode creative Bob", "wait 61",
                "hit Alice Bob", "look Bob", "wait 6", "Dan /sumo spectate", "hit Alice Bob", "lava Cat", "lava Bob", "look Dan");
        assertTrue(out.contains("[Bob] [Sumo] Sumo has started! Knock your opponent off."));
        assertTrue(out.contains("Alice teleported to world -5.0 65.0 0.0 (PLUGIN)\nBob teleported to world 5.0 65.0 0.0 (PLUGIN)\nCat teleported to world -5.0 65.0 0.0"));
        assertTrue(out.contains("Bob: world 5.0 65.0 0.0, SURVIVAL, health 20.0, food 20, flight false, flying false, fire 0, items [], effects []"));
        assertTrue(out.contains("hit Alice Bob: cancelled\n"));
        assertTrue(out.contains("[Bob] action bar: 5\n[Cat] action bar: 5\n[Alice] action bar: 4"));
        assertTrue(out.contains("[Bob] action bar: Sumo Has Begun"));
        assertTrue(out.contains("hit Alice Bob: 0.0 damage"));
        assertTrue(out.contains("[Alice] [Sumo] Cat has been knocked out. 2 players left."));
        assertTrue(out.contains("[Alice] [Sumo] Alice has won sumo! Bob was the last to fall."));
        assertTrue(out.contains("Alice teleported to world 0.0 64.0 0.0 (PLUGIN)\nDan teleported to world 0.0 64.0 0.0 (PLUGIN)"));
        assertTrue(out.contains("Dan: world 0.0 64.0 0.0, SURVIVAL"));
        assertEquals(3, out.split("FIREWORK spawned").length - 1);
        assertTrue(out.contains("Unknown command: give Alice diamond 5"));
        assertEquals(1, file("data.yml").getInt("sumo-wins." + uuid("Alice")));
    }
}
