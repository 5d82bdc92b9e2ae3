/*
 * Runs the Sumo plug-in end to end inside a CraftServer rooted at a JUnit temporary folder,
 * feeding it console lines and asserting on the captured text output and on the YAML files written
 * under plugins/Sumo. Each call to run or runWith builds a new server and plays one script through
 * it, so later calls in a test see the files earlier calls left behind. Script lines starting with
 * # never reach the server: they rewrite config.yml in place, so a test can change the
 * configuration mid-run, while editConfig does the same between runs. The names passed to runWith
 * are extra plug-ins to start, which the Factions and CombatTagPlus tests use.
 */
package me.nordanex.sumo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server with the lines a user types at its console. */
class SumoTest {

    /**
     * JUnit injects a fresh folder for each test method, so config.yml and data.yml start absent
     * unless a run or the test itself writes them.
     */
    @TempDir
    Path dir;

    /**
     * Plays the script lines through a new server with the given extra plug-ins and returns
     * everything it printed; the stream is written and read back as UTF-8 so both sides agree on
     * the text.
     */
    private String runWith(String[] standIns, String... lines) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CraftServer server = new CraftServer(dir.toFile(), new PrintStream(out, true, "UTF-8"));
        server.start(standIns);
        // A line "#FROM|TO" edits config.yml while the server runs.
        server.run(new BufferedReader(new StringReader(String.join("\n", lines))) {
            @Override
            public String readLine() throws IOException {
                String line = super.readLine();
                // A # line must hold at least one |, since edit[1] is read; text after a second |
                // is dropped. For example, "#joined sumo.|hopped in." swaps that message text in
                // config.yml.
                if (line != null && line.startsWith("#")) {
                    String[] edit = line.substring(1).split("\\|");
                    editConfig(edit[0], edit[1]);
                    // An empty line is handed on instead of the # line so the server never sees
                    // the edit syntax, and not null, which would end the script early.
                    return "";
                }
                return line;
            }
        });
        return out.toString("UTF-8");
    }

    private String run(String... lines) throws IOException {
        return runWith(new String[0], lines);
    }

    private YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(dir.resolve("plugins/Sumo/" + name).toFile());
    }

    /**
     * Replaces every occurrence of from as plain text, so a from that matches nothing changes
     * nothing and one that matches twice changes both. When config.yml does not exist yet, an
     * empty run first lets the plug-in write its default file.
     */
    private void editConfig(String from, String to) throws IOException {
        Path config = dir.resolve("plugins/Sumo/config.yml");
        if (!Files.exists(config)) {
            run();
        }
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds the name-based UUID that offline-mode servers give a player ("OfflinePlayer:" plus
     * the name), so the keys under sumo-wins in data.yml can be predicted from a name.
     */
    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** A whole round from the start to the winner's counted win. */
    @Test
    void roundEndsWithWinnerCountedInData() throws IOException {
        // Bob gets SPEED and creative mode so the look after "wait 61" can show both were reset;
        // the first hit falls in the 5-second fight countdown and is cancelled, while the second,
        // after "wait 6", lands for no damage; Cat and then Bob fall into lava, leaving Alice as
        // winner.
        String out = run("join Alice", "op Alice", "join Bob", "join Cat", "join Dan", "effect Bob SPEED",
                "Alice /sumo start", "Bob /sumo join", "Cat /sumo join", "gamemode creative Bob", "wait 61",
                "hit Alice Bob", "look Bob", "wait 6", "Dan /sumo spectate", "hit Alice Bob", "lava Cat", "lava Bob", "look Dan");
        assertTrue(out.contains("[Bob] [Sumo] Sumo has started! Knock your opponent off."));
        // The expected order puts Alice and Cat on spawn 1 at x -5 and Bob on spawn 2 at x 5.
        assertTrue(out.contains("Alice teleported to world -5.0 65.0 0.0 (PLUGIN)\nBob teleported to world 5.0 65.0 0.0 (PLUGIN)\nCat teleported to world -5.0 65.0 0.0"));
        assertTrue(out.contains("Bob: world 5.0 65.0 0.0, SURVIVAL, health 20.0, food 20, flight false, flying false, fire 0, items [], effects []"));
        assertTrue(out.contains("hit Alice Bob: cancelled\n"));
        // Each fighter's action bar shows the countdown; Alice already has 4 after Bob's and Cat's
        // 5, so she received her 5 first.
        assertTrue(out.contains("[Bob] action bar: 5\n[Cat] action bar: 5\n[Alice] action bar: 4"));
        assertTrue(out.contains("[Bob] action bar: Sumo Has Begun"));
        assertTrue(out.contains("hit Alice Bob: 0.0 damage"));
        assertTrue(out.contains("[Alice] [Sumo] Cat has been knocked out. 2 players left."));
        assertTrue(out.contains("[Alice] [Sumo] Alice has won sumo! Bob was the last to fall."));
        assertTrue(out.contains("Alice teleported to world 0.0 64.0 0.0 (PLUGIN)\nDan teleported to world 0.0 64.0 0.0 (PLUGIN)"));
        assertTrue(out.contains("Dan: world 0.0 64.0 0.0, SURVIVAL"));
        // Splitting on the phrase gives one more piece than it has matches because text follows
        // the last one, so 4 pieces mean 3 fireworks.
        assertEquals(3, out.split("FIREWORK spawned").length - 1);
        // The reward command is dispatched, and this server knows no give command, so the refusal
        // proves it was sent with Alice's name in place of %PLAYER%.
        assertTrue(out.contains("Unknown command: give Alice diamond 5"));
        assertEquals(1, file("data.yml").getInt("sumo-wins." + uuid("Alice")));
    }

    @Test
    void loadCreatesFilesAndConsoleMustBePlayer() throws IOException {
        String out = run("sumo info");
        // The console is not a player, so the command is refused between the enable and disable
        // messages and nothing else is printed.
        assertTrue(out.startsWith("[x] Sumo v1.0 has enabled.\nOnly players can use this command.\n[x] Sumo v1.0 has disabled."));
        assertTrue(Files.exists(dir.resolve("plugins/Sumo/data.yml")));
        // The default lobby sits at Z 20, which is where the queue teleports in the other tests
        // put players.
        assertEquals(20, file("config.yml").getInt("Sumo-Lobby.Z"));
    }

    /** Help, with the permission check that every subcommand shares. */
    @Test
    void helpAndNoPermission() throws IOException {
        String out = run("join A", "A /sumo", "A /sumo start");
        assertTrue(out.contains("[A] /sumo join - join the queue\n"));
        assertTrue(out.contains("[A] [Sumo] You do not have permission to do that."));
    }

    @Test
    void infoWhenIdleQueuedAndInGame() throws IOException {
        // "wait 67" is the 61 and 6 of the round test added together, so it lands just after the
        // fight has begun; the host A is listed as a queued player.
        String out = run("join A", "op A", "join B", "B /sumo info", "A /sumo start", "B /sumo join", "B /sumo info", "wait 67", "B /sumo info");
        assertTrue(out.contains("[B] Status: N/A\n[B] Host: N/A\n[B] Players: N/A"));
        assertTrue(out.contains("[B] Status: In Queue\n[B] Host: A\n[B] Players: A, B"));
        assertTrue(out.contains("[B] Status: In Game"));
    }

    @Test
    void startAndItsRefusals() throws IOException {
        // The replacement keeps the indentation, so only spawn 1's world changes and the lobby's
        // WORLD line is left alone.
        editConfig("LOCATION_1:\n    WORLD: world", "LOCATION_1:\n    WORLD: nope");
        assertTrue(run("join A", "op A", "A /sumo start").contains("[A] [Sumo] The sumo spawns are not set in a valid world."));
        // Every "WORLD: nope" in the file goes back to world, restoring the config before the next
        // edit.
        editConfig("WORLD: nope", "WORLD: world");
        editConfig("Sumo-Lobby:\n  WORLD: world", "Sumo-Lobby:\n  WORLD: nope");
        assertTrue(run("join A", "op A", "A /sumo start").contains("[A] [Sumo] The sumo lobby is not set in a valid world."));
        editConfig("WORLD: nope", "WORLD: world");
        // Spawn 2 set in world_nether while spawn 1 stays in world triggers the same-world
        // refusal; setting it again in world lets the start go ahead, and the last start hits the
        // running event.
        String out = run("join A", "op A", "join B", "tp A 0 64 0 world_nether", "A /sumo setspawn 2", "A /sumo start",
                "tp A 0 64 0 world", "A /sumo setspawn 2", "A /sumo start", "A /sumo start");
        assertTrue(out.contains("[A] [Sumo] Both sumo spawns must be in the same world."));
        assertTrue(out.contains("[B] [Sumo] A started a sumo event! Click to join. (hover: Click to join event!) (click: /sumo join)\n"
                + "A teleported to world 0.0 65.0 20.0 (PLUGIN)"));
        assertTrue(out.contains("[A] [Sumo] A sumo event is already going on."));
    }

    @Test
    void countdownEndsWithTooFewPlayersOrAnEmptyQueue() throws IOException {
        // With only the host queued, the 60-second countdown ends in a cancel; the second queue is
        // emptied by the host leaving, and one more second lets the cancel happen.
        String out = run("join A", "op A", "A /sumo start", "wait 61", "A /sumo start", "A /sumo leave", "wait 1");
        List<String> announced = new ArrayList<>();
        // Collects the seconds of each announcement in the order they appear, so the list checks
        // both which values are announced and their order.
        Matcher matcher = Pattern.compile("\\[A] \\[Sumo] Sumo starts in (\\d+) seconds").matcher(out);
        while (matcher.find()) {
            announced.add(matcher.group(1));
        }
        assertEquals(Arrays.asList("60", "45", "30", "15", "5", "3", "2", "1"), announced);
        assertTrue(out.contains("[A] [Sumo] Not enough players joined, the sumo event is cancelled."));
        assertTrue(out.contains("[A] [Sumo] Everyone left, the sumo event is cancelled."));
        assertFalse(out.contains("Sumo has started"));
    }

    @Test
    void joinAndItsRefusals() throws IOException {
        // B tries before any event, then in creative, then with items still held; C's join counts
        // 2 because only the host A is in the queue; D comes after the fight began.
        String out = run("join A", "op A", "join B", "join C", "join D", "B /sumo join", "A /sumo start", "A /sumo join",
                "gamemode creative B", "B /sumo join", "gamemode survival B", "pickup B stick", "pickup B apple", "drop B", "B /sumo join",
                "C /sumo join", "wait 67", "D /sumo join");
        assertTrue(out.contains("[B] [Sumo] There is no sumo event running."));
        assertTrue(out.contains("[A] [Sumo] You have already joined."));
        assertTrue(out.contains("[B] [Sumo] You must be in survival mode to join."));
        assertTrue(out.contains("[B] [Sumo] Empty your inventory and take off your armour to join."));
        assertTrue(out.contains("C teleported to world 0.0 65.0 20.0 (PLUGIN)\n[A] [Sumo] C joined sumo. (2/16)"));
        assertTrue(out.contains("[D] [Sumo] A sumo event is already going on."));
        editConfig("MAX_PLAYERS: 16", "MAX_PLAYERS: 1");
        // With a limit of 1 the host alone fills the event, so any other join is refused.
        assertTrue(run("join A", "op A", "join B", "A /sumo start", "B /sumo join").contains("[B] [Sumo] The sumo event is full."));
    }

    @Test
    void leaveAndItsRefusals() throws IOException {
        String out = run("join A", "op A", "join B", "join C", "B /sumo leave", "A /sumo start", "B /sumo join", "C /sumo leave",
                "B /sumo leave", "B /sumo join", "wait 67", "B /sumo leave");
        assertTrue(out.contains("[B] [Sumo] There is no sumo event running."));
        assertTrue(out.contains("[C] [Sumo] You are not in the sumo event."));
        // The leave is announced to all three online players and the count falls to 1 (the host);
        // on rejoining, B is taken to the lobby before the join is announced as 2/16.
        assertTrue(out.contains("[A] [Sumo] B left sumo. (1/16)\n[B] [Sumo] B left sumo. (1/16)\n[C] [Sumo] B left sumo. (1/16)\n"
                + "B teleported to world 0.0 65.0 20.0 (PLUGIN)\n[A] [Sumo] B joined sumo. (2/16)"));
        assertTrue(out.contains("[B] [Sumo] The fight has started, you cannot leave now."));
    }

    @Test
    void stopEndsQueueOrFight() throws IOException {
        // The first stop has no event, the second ends a queue, and the third ends a fight that C
        // is spectating.
        String out = run("join A", "op A", "join B", "A /sumo stop", "A /sumo start", "A /sumo stop", "A /sumo info",
                "A /sumo start", "B /sumo join", "join C", "wait 67", "C /sumo spectate", "A /sumo stop", "look C", "B /sumo info");
        assertTrue(out.contains("[A] [Sumo] There is no sumo event running."));
        assertTrue(out.contains("[A] [Sumo] A stopped the sumo event.\n[B] [Sumo] A stopped the sumo event.\n[A] Status: N/A"));
        // Stopping a fight sends both fighters and the spectator to 0 64 0 before the stop
        // message, and C is back in survival afterwards.
        assertTrue(out.contains("A teleported to world 0.0 64.0 0.0 (PLUGIN)\nB teleported to world 0.0 64.0 0.0 (PLUGIN)\n"
                + "C teleported to world 0.0 64.0 0.0 (PLUGIN)\n[A] [Sumo] A stopped the sumo event."));
        assertTrue(out.contains("C: world 0.0 64.0 0.0, SURVIVAL"));
        assertTrue(out.endsWith("[B] Status: N/A\n[B] Host: N/A\n[B] Players: N/A\n[x] Sumo v1.0 has disabled.\n"));
    }

    /** Spawns and lobby are set, used, and read again on the next enable. */
    @Test
    void spawnsAndLobbyAreSavedAndUsed() throws IOException {
        // "setspawn 3" and a bare "setspawn" each draw the usage line; the saved values are whole
        // block coordinates.
        String out = run("join A", "op A", "tp A 3 70 -2", "A /sumo setspawn 1", "A /sumo tpspawn", "tp A 1 70 1",
                "A /sumo setlobby", "A /sumo setspawn 3", "A /sumo setspawn");
        assertTrue(out.contains("[A] [Sumo] The sumo lobby is set to world, 1, 70, 1."));
        assertTrue(out.contains("[A] [Sumo] The 1st spawn is set to world, 3, 70, -2.\n"
                + "A teleported to world 3.0 70.0 -2.0 (PLUGIN)\n[A] [Sumo] Teleported to the sumo spawn."));
        // Two usage messages give three pieces; the | is escaped because split takes a regex.
        assertEquals(2, out.split("Usage: /sumo setspawn <1\\|2>").length - 1);
        assertEquals(-2, file("config.yml").getInt("Sumo-Spawn.LOCATION_1.Z"));
        assertEquals(1, file("config.yml").getInt("Sumo-Lobby.X"));
        // After a fresh enable, the saved spawn and lobby come back one block higher (Y 70 becomes
        // 71), while the first run teleported to exactly the spot just set.
        out = run("join A", "op A", "A /sumo tpspawn", "A /sumo tplobby");
        assertTrue(out.contains("A teleported to world 3.0 71.0 -2.0 (PLUGIN)"));
        assertTrue(out.contains("A teleported to world 1.0 71.0 1.0 (PLUGIN)\n[A] [Sumo] Teleported to the sumo lobby."));
    }

    /** Edits to config.yml take effect on /sumo reload. */
    @Test
    void reloadTakesEditsToTheConfig() throws IOException {
        // The # line changes the join message on disk while the queue is open, and the reload
        // makes B's join use the new text.
        String out = run("join A", "op A", "join B", "A /sumo start", "#joined sumo.|hopped in.", "A /sumo reload", "B /sumo join");
        assertTrue(out.contains("[A] [Sumo] The config has been reloaded."));
        assertTrue(out.contains("[A] [Sumo] B hopped in. (2/16)"));
    }

    @Test
    void rewardsListTheRewardCommands() throws IOException {
        // The reward is listed as written, with %PLAYER% left unreplaced.
        assertTrue(run("join A", "A /sumo rewards").contains("[A] The winner gets: give %PLAYER% diamond 5\n"));
    }

    @Test
    void topShowsTheFiveBestHighestFirst() throws IOException {
        assertTrue(run("join A", "A /sumo top").contains("[A] [Sumo] Nobody has won a sumo event yet."));
        // Wins for P0 to P5; sorted, the top five are P1 9, P3 7, P4 5, P0 3 and P5 2, and P2 with
        // 1 is left out.
        int[] wins = {3, 9, 1, 7, 5, 2};
        StringBuilder data = new StringBuilder("sumo-wins:\n");
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < wins.length; i++) {
            data.append("  ").append(uuid("P" + i)).append(": ").append(wins[i]).append('\n');
            // Each player joins so the plug-in can show a name for the UUID key.
            lines.add("join P" + i);
        }
        // data.yml is written before the run, so the plug-in reads these wins when it enables.
        Files.write(dir.resolve("plugins/Sumo/data.yml"), data.toString().getBytes(StandardCharsets.UTF_8));
        lines.add("P0 /sumo top");
        // The trailing "[x]" is the disable line, which proves no sixth entry follows; the ranking
        // arrives as one message, so only its first line carries the [P0] prefix.
        assertTrue(run(lines.toArray(new String[0])).contains("[P0] Most sumo wins:\n"
                + "[P0] [#1] P1 - 9\n[#2] P3 - 7\n[#3] P4 - 5\n[#4] P0 - 3\n[#5] P5 - 2\n[x]"));
    }

    @Test
    void spectateTogglesDuringTheFight() throws IOException {
        // C first tries with no event running, then spectates during the fight, then toggles back;
        // A, as host, is a fighter and is refused.
        String out = run("join A", "op A", "join B", "join C", "C /sumo spectate", "A /sumo start", "B /sumo join", "wait 67",
                "A /sumo spectate", "C /sumo spectate", "look C", "C /sumo spectate", "look C");
        assertTrue(out.contains("[C] [Sumo] There is no sumo event running."));
        assertTrue(out.contains("[A] [Sumo] You cannot spectate while in the event."));
        // Spectating puts C at spawn 2 in spectator mode, and stopping puts C at 0 64 0 in
        // survival.
        assertTrue(out.contains("C teleported to world 5.0 65.0 0.0 (PLUGIN)\n[C] [Sumo] You are now spectating sumo.\n"
                + "C: world 5.0 65.0 0.0, SPECTATOR"));
        assertTrue(out.contains("C teleported to world 0.0 64.0 0.0 (PLUGIN)\n[C] [Sumo] You are no longer spectating.\n"
                + "C: world 0.0 64.0 0.0, SURVIVAL"));
    }

    @Test
    void arenaRulesHoldForSumoPlayersOnly() throws IOException {
        // Each action is done by A, who is queued as host, and by B, who is outside the event, so
        // the rules already hold in the queue.
        String[] actions = {"break %s", "place %s", "use %s", "eat %s", "pickup %s stick"};
        List<String> lines = new ArrayList<>(Arrays.asList("join A", "op A", "join B", "A /sumo start"));
        for (String action : actions) {
            lines.add(String.format(action, "A"));
            lines.add(String.format(action, "B"));
        }
        String out = run(lines.toArray(new String[0]));
        for (String action : actions) {
            assertTrue(out.contains(String.format(action, "A") + ": cancelled\n"));
            assertTrue(out.contains(String.format(action, "B") + ": allowed\n"));
        }
    }

    /** Damage while queued. */
    @Test
    void damageInTheQueueRemovesThePlayer() throws IOException {
        // "hit A B" damages B, who leaves the queue; the count 2 is A and C.
        String out = run("join A", "op A", "join B", "join C", "A /sumo start", "B /sumo join", "C /sumo join", "hit A B", "B /sumo info");
        assertTrue(out.contains("[B] [Sumo] You have been removed from the queue for taking damage.\n[A] [Sumo] B left sumo. (2/16)"));
        assertTrue(out.contains("[B] Players: A, C"));
    }

    /** In a second round's queue, queued players take hits again. */
    @Test
    void secondRoundQueueTakesDamage() throws IOException {
        String out = run("join A", "op A", "join B", "join C", "A /sumo start", "B /sumo join", "wait 67", "lava B",
                "A /sumo start", "B /sumo join", "C /sumo join", "hit B C");
        // 1.0 damage shows the hit is not cancelled, so the earlier round left nothing that
        // protects the new queue.
        assertTrue(out.contains("hit B C: 1.0 damage"));
        assertTrue(out.contains("[C] [Sumo] You have been removed from the queue for taking damage."));
    }

    /** Also after a queued player quit. */
    @Test
    void quitterLosesAndIsSentToSpawnOnRejoin() throws IOException {
        // C leaves by quitting while queued, so the fight is A against B; B's quit during the
        // fight counts as a loss, and the next join sends B to 0 64 0.
        String out = run("join A", "op A", "join B", "join C", "A /sumo start", "B /sumo join", "C /sumo join", "quit C", "wait 67",
                "quit B", "join B");
        assertTrue(out.contains("[A] [Sumo] A has won sumo! B was the last to fall."));
        assertTrue(out.contains("B joined the game\nB teleported to world 0.0 64.0 0.0 (PLUGIN)\n[B] [Sumo] You have been teleported to spawn!"));
    }

    @Test
    void commandWhitelistBlocksSumoPlayersWithoutBypass() throws IOException {
        // B, queued, is blocked from /spawn but may still use /sumo; A, an operator, and C,
        // outside the event, pass the filter and reach the server, which has no spawn command.
        String out = run("join A", "op A", "join B", "join C", "A /sumo start", "B /sumo join", "B /spawn", "B /sumo info", "A /spawn", "C /spawn");
        assertTrue(out.contains("[B] [Sumo] You cannot use that command during sumo.\n[B] Status: In Queue"));
        assertTrue(out.contains("[A] Unknown command: spawn\n[C] Unknown command: spawn"));
    }

    /** A teleport in the queue is left alone. */
    @Test
    void teleportByCommandRemovesTheFighter() throws IOException {
        // The teleport while queued leaves B in the event, since B still gets the start message;
        // the one during the fight removes B and ends the round.
        String out = run("join A", "op A", "join B", "A /sumo start", "B /sumo join", "tp B 0 64 20", "wait 67", "tp B 0 64 0");
        assertTrue(out.contains("[B] [Sumo] Sumo has started! Knock your opponent off."));
        assertTrue(out.contains("[B] [Sumo] You have been removed from sumo for teleporting.\n[A] [Sumo] A has won sumo! B was the last to fall."));
    }

    /** Sumo players keep their power on death, players outside the event lose it. */
    @Test
    void factionsPowerIsKeptInTheEventOnly() throws IOException {
        // C is moved to 100 64 100, about 128 blocks from the lobby at 0 65 20, so the enemy
        // faction is beyond the 16-block radius when B joins.
        String out = runWith(new String[] {"Factions"}, "join A", "op A", "join B", "join C", "faction B blue", "faction C red",
                "tp C 100 64 100", "A /sumo start", "B /sumo join", "wait 67", "lava B", "lava C", "lava C", "lava C", "lava C",
                "lava C", "look B", "look C");
        // B died in the event and keeps all 10 power; C, outside it, ends with 9.
        assertTrue(out.contains("effects [], faction blue, power 10\n"));
        assertTrue(out.contains("effects [], faction red, power 9\n"));
    }

    /** Joining next to an enemy faction is refused. */
    @Test
    void factionsEnemyNearbyRefusesJoin() throws IOException {
        String out = runWith(new String[] {"Factions"}, "join A", "op A", "join B", "join E", "faction B blue", "faction E red",
                "A /sumo start", "B /sumo join", "tp E 100 64 100", "B /sumo join");
        // Once E is teleported away by command, the same join of B succeeds and B is sent to the
        // lobby.
        assertTrue(out.contains("[B] [Sumo] You cannot join with an enemy nearby.\nE teleported to world 100.0 64.0 100.0 (COMMAND)\n"
                + "B teleported to world 0.0 65.0 20.0 (PLUGIN)"));
    }

    /** With CombatTagPlus, the winner's combat tag ends with the round. */
    @Test
    void combatTagOfTheWinnerEnds() throws IOException {
        String out = runWith(new String[] {"CombatTagPlus"}, "join A", "op A", "join B", "A /sumo start", "B /sumo join", "wait 67",
                "hit A B", "look A", "lava B", "look A", "look B");
        // The hit during the fight tags both A and B; after B falls, A's tag is gone while B's
        // remains.
        assertTrue(out.contains("A: world -5.0 65.0 0.0, SURVIVAL, health 20.0, food 20, flight false, flying false, fire 0, items [], effects [], tagged true"));
        assertTrue(out.contains("A: world 0.0 64.0 0.0, SURVIVAL, health 20.0, food 20, flight false, flying false, fire 0, items [], effects [], tagged false"));
        assertTrue(out.contains("B: world 0.0 64.0 0.0, SURVIVAL, health 20.0, food 20, flight false, flying false, fire 0, items [], effects [], tagged true"));
    }
}
