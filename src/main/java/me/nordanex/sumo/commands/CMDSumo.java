/*
 * Handles the player-facing /sumo command by branching on the first argument to show help, event
 * info, rewards and a top-five wins list, to run the queue (start, join, leave, stop) and
 * spectating, and to set or visit the arena spawns and lobby. It shares state with the plugin: the
 * name lists of players and spectators and the in-queue and in-game flags. Queue and game progress
 * are driven by a repeating SumoStart task that start schedules. Start must run before join or
 * leave can succeed, and the spawns and lobby must be set before start passes its checks.
 */
package me.nordanex.sumo.commands;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.nordanex.sumo.SumoPlugin;
import me.nordanex.sumo.SumoStart;
import me.nordanex.sumo.utils.ChatUtils;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles every /sumo subcommand for players. The lists are read from the plugin once, when this
 * executor is built, and the config at each command. Players are tracked by name, not by UUID.
 */
public class CMDSumo implements CommandExecutor {
    /**
     * The plugin supplies the flags, locations, configs and scheduler that every subcommand reads
     * or changes.
     */
    public SumoPlugin instance;
    public ChatUtils chat;
    /**
     * Assigned in the constructor, then fetched again at the top of each command and after reload,
     * so edits to the configuration are seen on the next command.
     */
    public FileConfiguration config;

    /**
     * Shared with the plugin rather than copied, so changes here are seen by the scheduled
     * SumoStart task. Index 0 is the player who ran start, which info reports as host.
     */
    public ArrayList<String> sumoPlayers;
    /**
     * Names of players put into spectator mode by spectate; stop and the spectate toggle take them
     * out again.
     */
    public ArrayList<String> sumoSpectators;

    public CMDSumo(SumoPlugin instance) {
        this.instance = instance;
        this.chat = instance.getChatUtils();
        this.config = instance.getConfiguration();
        this.sumoPlayers = instance.getSumoPlayers();
        this.sumoSpectators = instance.getSumoSpectators();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String args[]) {
        // Refetched on every call so a config swapped by reload or another part of the plugin is
        // used for the messages below.
        config = instance.getConfiguration();
        if (!(sender instanceof Player)) {
            chat.sendConsoleMessage(config.getString("MUST_BE_PLAYER"));
            // Returning false makes Bukkit also print the command's usage text from plugin.yml,
            // which happens on every refused branch below.
            return false;
        }
        Player p = (Player) sender;
        if (args.length == 0) {
            if (!p.hasPermission("sumo.command.use")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }
            chat.sendList(p, config.getStringList("HELP"));
            return true;
        }
        if (args[0].equalsIgnoreCase("info")) {
            String host;
            String players;
            // With an empty list both host and players show N/A. Otherwise host is the first name,
            // for example ["Ann", "Bob"] gives host Ann and players "Ann, Bob".
            if (sumoPlayers.size() > 0) {
                host = sumoPlayers.get(0);
                players = String.join(", ", sumoPlayers);
            } else {
                host = "N/A";
                players = "N/A";
            }
            String status;
            if (instance.isInGame()) {
                status = "In Game";
            } else if (instance.isInQueue()) {
                status = "In Queue";
            } else if (!instance.isInQueue() && !instance.isInGame()) {
                status = "N/A";
            } else {
                status = "ERROR";
            }
            for (String msg : config.getStringList("INFO")) {
                // Colour codes are applied before the placeholders are replaced, so player names
                // are inserted as they are and not colourised.
                p.sendMessage(chat.colorize(msg).replace("%STATUS%", status).replace("%HOST%", host).replace("%PLAYERS%", players));
            }
            return true;
        }
        if (args[0].equalsIgnoreCase("start")) {
            if (!p.hasPermission("sumo.command.start")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }

            // Both arena spawns need a loaded world, and they must be in the same world, before
            // the lobby and the ongoing-event checks run.
            if (instance.getSpawnLocation1().getWorld() == null || instance.getSpawnLocation2().getWorld() == null) {
                chat.sendMessage(p, config.getString("Sumo-Spawn.INVALID_LOCATION"));
                return false;
            }
            if (!instance.getSpawnLocation1().getWorld().equals(instance.getSpawnLocation2().getWorld())) {
                chat.sendMessage(p, config.getString("Sumo-Spawn.DIFFERENT_WORLDS"));
                return false;
            }

            if (instance.getLobbyLocation().getWorld() == null) {
                chat.sendMessage(p, config.getString("Sumo-Lobby.INVALID_LOCATION"));
                return false;
            }
            if (instance.isInGame() || instance.isInQueue()) {
                chat.sendMessage(p, config.getString("Sumo-Start.ONGOING"));
                return false;
            }
            String prefix = instance.getConfiguration().getString("PREFIX");
            // The config prefix is prepended by hand because this text goes out as a clickable
            // component and not through the chat helper.
            TextComponent hoverMessage = new TextComponent(chat.colorize(prefix + config.getString("Sumo-Start.SUCCESS").replace("%PLAYER%", p.getName())));
            hoverMessage.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(chat.colorize("&cClick &cto &cjoin &cevent!")).create()));
            // Clicking the broadcast line makes the reader run /sumo join as if it were typed.
            hoverMessage.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/sumo join"));
            // The starter is added before anyone else can join, so they take index 0 and count
            // toward the player total.
            sumoPlayers.add(p.getName());
            instance.setInQueue(true);
            // Starts the countdown task after a 20-tick delay and repeats it every 20 ticks, one
            // second apart at the normal 20 ticks per second.
            new SumoStart(instance).runTaskTimer(instance, 20L, 20L);
            for (Player online : Bukkit.getOnlinePlayers()) {
                online.spigot().sendMessage(hoverMessage);
            }
            // No return follows, so control falls through the remaining subcommand tests, which do
            // not match "start", and ends at the final return true.
            p.teleport(instance.getLobbyLocation());
        }
        if (args[0].equalsIgnoreCase("join")) {
            if (!p.hasPermission("sumo.command.join")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }
            if (instance.isInGame()) {
                chat.sendMessage(p, config.getString("Sumo-Start.ONGOING"));
                return false;
            }
            // A join is only possible while the queue is open; once the game runs, the earlier
            // check refuses it.
            if (!instance.isInQueue()) {
                chat.sendMessage(p, config.getString("NO_EVENT_RUNNING"));
                return false;
            }

            if (instance.getSpawnLocation1().getWorld() == null) {
                chat.sendMessage(p, config.getString("Sumo-Spawn.INVALID_LOCATION"));
                return false;
            }

            if (instance.getLobbyLocation().getWorld() == null) {
                chat.sendMessage(p, config.getString("Sumo-Lobby.INVALID_LOCATION"));
                return false;
            }

            // Membership is checked by name, so a player cannot be added twice to the list.
            if (sumoPlayers.contains(p.getName())) {
                chat.sendMessage(p, config.getString("Sumo-Join.ALREADY_JOINED"));
                return false;
            }

            int maxPlayers = config.getInt("Sumo-Start.MAX_PLAYERS");
            // The cap is an exact equality test against the configured maximum; for example, with
            // MAX_PLAYERS 8, the ninth join is refused when eight names are listed.
            if (sumoPlayers.size() == maxPlayers) {
                chat.sendMessage(p, config.getString("Sumo-Join.ALREADY_FULL"));
                return false;
            }

            if (p.getGameMode() != GameMode.SURVIVAL) {
                chat.sendMessage(p, config.getString("Sumo-Join.INVALID_GAMEMODE"));
                return false;
            }

            // The toggle is stored as a string and compared to "true" ignoring case, and the
            // Factions lookup is done only when the plugin reports Factions as enabled.
            if (instance.isFactionsEnabled() && config.getString("Sumo-Join.CHECK_FOR_NEARBY_ENEMIES").equalsIgnoreCase("true")) {
                FPlayer player = FPlayers.getInstance().getByPlayer(p);
                if (player.checkIfNearbyEnemies()) {
                    chat.sendMessage(p, config.getString("Sumo-Join.ENEMY_NEARBY"));
                    return false;
                }
            }

            ItemStack helmet = p.getInventory().getHelmet();
            ItemStack chestplate = p.getInventory().getChestplate();
            ItemStack leggings = p.getInventory().getLeggings();
            ItemStack boots = p.getInventory().getBoots();
            // Joining is refused if any storage slot holds an item, or any armour piece is worn.
            if (Arrays.stream(p.getInventory().getContents()).anyMatch(item -> item != null) || helmet != null || chestplate != null || leggings != null || boots != null) {
                chat.sendMessage(p, config.getString("Sumo-Join.CLEAR_INVENTORY"));
                return false;
            }
            // Added only after all checks pass, so a refused join leaves the list unchanged.
            sumoPlayers.add(p.getName());
            p.teleport(instance.getLobbyLocation());
            chat.sendAnnouncement(config.getString("Sumo-Join.SUCCESS")
                    .replace("%PLAYER%", p.getName())
                    .replace("%CURRENT_PLAYERS%", String.valueOf(sumoPlayers.size()))
                    .replace("%MAX_PLAYERS%", String.valueOf(maxPlayers)));
        }
        if (args[0].equalsIgnoreCase("leave")) {
            if (!p.hasPermission("sumo.command.leave")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }
            // A listed player cannot leave once the queue has closed and the game is running.
            if (!instance.isInQueue() && instance.isInGame() && sumoPlayers.contains(p.getName())) {
                chat.sendMessage(p, config.getString("Sumo-Leave.GAME_ALREADY_STARTED"));
                return false;
            }
            if (!instance.isInQueue()) {
                chat.sendMessage(p, config.getString("NO_EVENT_RUNNING"));
                return false;
            }
            if (!sumoPlayers.contains(p.getName())) {
                chat.sendMessage(p, config.getString("Sumo-Leave.NOT_IN_EVENT"));
                return false;
            }
            int maxPlayers = config.getInt("Sumo-Start.MAX_PLAYERS");
            // When the caller is the only listed player, their name is removed with no
            // announcement and the method returns false.
            if (sumoPlayers.size() <= 1) {
                sumoPlayers.remove(p.getName());
                return false;
            }
            chat.sendAnnouncement(config.getString("Sumo-Leave.SUCCESS")
                    .replace("%PLAYER%", p.getName())
                    .replace("%CURRENT_PLAYERS%", String.valueOf(sumoPlayers.size() - 1))
                    .replace("%MAX_PLAYERS%", String.valueOf(maxPlayers)));
            sumoPlayers.remove(p.getName());
            return true;
        }
        if (args[0].equalsIgnoreCase("stop")) {
            if (!p.hasPermission("sumo.command.stop")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }
            if (!instance.isInQueue() && !instance.isInGame()) {
                chat.sendMessage(p, config.getString("NO_EVENT_RUNNING"));
                return false;
            }
            // The queue is closed and the list cleared only if the event is still queueing.
            if (instance.isInQueue()) {
                instance.setInQueue(false);
                sumoPlayers.clear();
            }
            if (instance.isInGame()) {
                instance.setInGame(false);
                for (Player online : Bukkit.getOnlinePlayers()) {
                    if (sumoPlayers.contains(online.getName())) {
                        // Players and spectators are sent to the world spawn of the world that
                        // holds spawn 1, not to the arena or lobby.
                        online.teleport(instance.getSpawnLocation1().getWorld().getSpawnLocation());
                    }
                    if (sumoSpectators.contains(online.getName())) {
                        sumoSpectators.remove(online.getName());
                        // Spectators get survival mode back, undoing what spectate set.
                        online.setGameMode(GameMode.SURVIVAL);
                        online.teleport(instance.getSpawnLocation1().getWorld().getSpawnLocation());
                    }
                }
                sumoPlayers.clear();
            }
            // Cleared again here so the queue flag ends false whichever phase was stopped.
            instance.setInQueue(false);
            chat.sendAnnouncement(config.getString("Sumo-Stop.SUCCESS")
                    .replace("%PLAYER%", p.getName()));
            return true;
        }
        if (args[0].equalsIgnoreCase("setspawn")) {
            if (!p.hasPermission("sumo.command.setspawn")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }
            // Exactly one extra argument is needed, and it must be the literal "1" or "2";
            // anything else shows the usage message.
            if (args.length != 2) {
                chat.sendMessage(p, config.getString("Sumo-Spawn.USAGE"));
                return false;
            }

            // Coordinates are cut to whole block values and no yaw or pitch is passed, so the
            // saved spawn faces the default direction.
            Location loc = new Location(Bukkit.getWorld(p.getWorld().getName()), p.getLocation().getBlockX(), p.getLocation().getBlockY(), p.getLocation().getBlockZ());

                if (args[1].equals("1")) {
                    instance.setSpawnLocation1(loc);
                    // The location text is built as "world, x, y, z"; for example, standing at
                    // 10.7, 64, -3.2 in "world" gives "world, 10, 64, -4", since the block of -3.2
                    // is -4.
                    chat.sendMessage(p, config.getString("Sumo-Spawn.SET_SPAWN").replace("%LOCATION%", loc.getWorld().getName()+ ", " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ()).replace("%NUMBER%", "1st"));
                } else if (args[1].equals("2")) {
                    instance.setSpawnLocation2(loc);
                    chat.sendMessage(p, config.getString("Sumo-Spawn.SET_SPAWN").replace("%LOCATION%", loc.getWorld().getName()+ ", " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ()).replace("%NUMBER%", "2nd"));
                } else {
                    chat.sendMessage(p, config.getString("Sumo-Spawn.USAGE"));
                    return false;
                }
            return true;
        }
        if (args[0].equalsIgnoreCase("tpspawn")) {
            if (!p.hasPermission("sumo.command.tpspawn")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }
            // Only spawn 1 can be visited; spawn 2 has no teleport subcommand.
            Location spawn = instance.getSpawnLocation1();
            if (spawn != null && spawn.getWorld() != null) {
                p.teleport(spawn);
                chat.sendMessage(p, config.getString("Sumo-Spawn.TELEPORT"));
            } else {
                chat.sendMessage(p, config.getString("Sumo-Spawn.INVALID_LOCATION"));
            }
            return true;
        }
        if (args[0].equalsIgnoreCase("reload")) {
            if (!p.hasPermission("sumo.command.reload")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }
            try {
                // Bukkit's saveDefaultConfig writes the bundled config only when none exists on
                // disk, so a missing file is restored before the reload reads it.
                instance.saveDefaultConfig();
                instance.reloadConfig();
                config = instance.getConfiguration();
            } catch (Exception error) {
                error.printStackTrace();
                // This text is hard-coded and not read from the config, because the failure may
                // mean the config did not load.
                chat.sendMessage(p, "&cAn error has occurred. Please contact an Admin.");
                return false;
            }
            chat.sendMessage(p, config.getString("RELOADED"));
            return true;
        }
        if (args[0].equalsIgnoreCase("rewards")) {
            if (!p.hasPermission("sumo.command.rewards")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }
            for (String msg : config.getStringList("REWARDS")) {
                // The reward commands list is turned into text such as "[give, eco]", and then
                // every square bracket is stripped, giving "give, eco"; brackets that the message
                // itself contains are stripped too.
                p.sendMessage(chat.colorize(msg).replace("%COMMANDS%", String.valueOf(config.getStringList("COMMAND_REWARDS"))).replace("[", "").replace("]", ""));
            }
            return true;
        }
        if (args[0].equalsIgnoreCase("top")) {
            if (!p.hasPermission("sumo.command.top")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }

            FileConfiguration dataConfig = instance.getDataConfig();

            // Win counts are kept under "sumo-wins" in the data file, keyed by UUID string with an
            // integer count.
            ConfigurationSection section = dataConfig.getConfigurationSection("sumo-wins");
            if (section == null) {
                chat.sendMessage(p, config.getString("NO_TOP_RESULTS"));
                return false;
            }
            HashMap<String, Integer> sumoWins = new HashMap<>();
            for (String player : section.getKeys(false)) {
                // Each UUID key is turned into the player's last known name. UUID.fromString
                // throws for a key that is not a valid UUID, and two keys that give the same name
                // keep only the last count.
                sumoWins.put(Bukkit.getOfflinePlayer(UUID.fromString(player)).getName(), section.getInt(player));
            }

            List<String> sortedWins = new ArrayList<>();
            final int[] rank = {1};
            sumoWins.entrySet().stream()
                    .sorted((first, second) -> -first.getValue().compareTo(second.getValue()))
                    .limit(5)
                    .forEach(entry -> {
                        sortedWins.add("&8[&4#" + rank[0]++ + "&8] &7" + entry.getKey() + " &8- &c" + entry.getValue());
                    });

            for (String msg : config.getStringList("TOP")) {
                // The ranked lines are joined with newlines and inserted before colouring, so the
                // colour codes in each entry take effect.
                p.sendMessage(chat.colorize(msg.replace("%VALUES%", String.join("\n", sortedWins))));
            }
        }
        if (args[0].equalsIgnoreCase("spectate")) {
            if (!p.hasPermission("sumo.command.spectate")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }
            if (!instance.isInGame()) {
                chat.sendMessage(p, config.getString("NO_EVENT_RUNNING"));
                return false;
            }
            Location spawn = instance.getSpawnLocation1();
            if (spawn == null || spawn.getWorld() == null) {
                chat.sendMessage(p, config.getString("Sumo-Spawn.INVALID_LOCATION"));
                return false;
            }
            // Listed event players cannot spectate, even though they are in the game.
            if (sumoPlayers.contains(p.getName())) {
                chat.sendMessage(p, config.getString("Sumo-Spectate.IN_EVENT"));
                return false;
            }
            // The command toggles: a second use removes the spectator, restores survival mode and
            // sends them to the world spawn of spawn 1's world.
            if (sumoSpectators.contains(p.getName())) {
                sumoSpectators.remove(p.getName());
                p.setGameMode(GameMode.SURVIVAL);
                p.teleport(instance.getSpawnLocation1().getWorld().getSpawnLocation());

                chat.sendMessage(p, config.getString("Sumo-Spectate.NO_LONGER_SPECTATING"));
            } else {
                sumoSpectators.add(p.getName());
                p.setGameMode(GameMode.SPECTATOR);
                // New spectators appear at spawn 1 itself, not at the world spawn used when they
                // leave.
                p.teleport(instance.getSpawnLocation1());
                chat.sendMessage(p, config.getString("Sumo-Spectate.SPECTATING"));
            }
        }
        if (args[0].equalsIgnoreCase("setlobby")) {
            if (!p.hasPermission("sumo.command.setlobby")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }
            Location loc = new Location(Bukkit.getWorld(p.getWorld().getName()), p.getLocation().getBlockX(), p.getLocation().getBlockY(), p.getLocation().getBlockZ());
            // Block coordinates are written into the main config under Sumo-Lobby and also set on
            // the plugin in memory, so the new lobby works right away and is kept after a restart.
            config.set("Sumo-Lobby.WORLD", loc.getWorld().getName());
            config.set("Sumo-Lobby.X", loc.getBlockX());
            config.set("Sumo-Lobby.Y", loc.getBlockY());
            config.set("Sumo-Lobby.Z", loc.getBlockZ());
            instance.setLobbyLocation(loc);
            // The config is saved before the reload so the reload reads the values just written.
            instance.saveConfig();
            instance.reloadConfig();
            chat.sendMessage(p, config.getString("Sumo-Lobby.SET_SPAWN").replace("%LOCATION%", loc.getWorld().getName()+ ", " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ()));
            return true;
        }
        if (args[0].equalsIgnoreCase("tplobby")) {
            if (!p.hasPermission("sumo.command.tplobby")) {
                chat.sendMessage(p, config.getString("NO_PERMISSION"));
                return false;
            }
            Location lobby = instance.getLobbyLocation();
            if (lobby != null && lobby.getWorld() != null) {
                p.teleport(lobby);
                chat.sendMessage(p, config.getString("Sumo-Lobby.TELEPORT"));
            } else {
                chat.sendMessage(p, config.getString("Sumo-Lobby.INVALID_LOCATION"));
            }
            return true;
        }
        // Reached by unknown subcommands, and after start, join, top and spectate, which do not
        // return themselves, so none of these paths shows the usage text.
        return true;
    }
}
