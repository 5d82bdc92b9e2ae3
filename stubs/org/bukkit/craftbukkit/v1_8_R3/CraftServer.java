// Stand-in for the CraftBukkit server: loads plug-ins from their plugin.yml, reads player actions and
// console commands one line at a time, ticks the scheduler on "wait" and prints what players and the console see.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftServer implements Server, PluginManager, BukkitScheduler {
    private final File folder;
    private final PrintStream out;
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    private long currentTick;

    public CraftServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        for (String name : new String[] {"world", "world_nether"}) {
            worlds.put(name, new CraftWorld(this, name));
        }
        Bukkit.setServer(this);
    }

    // The arguments name the stand-in plug-ins to load before Sumo, e.g. Factions CombatTagPlus.
    public static void main(String[] args) throws IOException {
        CraftServer server = new CraftServer(new File("server"), System.out);
        server.start(args);
        server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public void start(String... standIns) {
        for (String name : standIns) {
            load("plugins/" + name + ".yml");
        }
        load("plugin.yml");
    }

    private void load(String resource) {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resource)) {
            PluginDescriptionFile description = new PluginDescriptionFile(in);
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
            description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand()));
            description.getPermissions().forEach((name, settings) -> {
                if (Boolean.TRUE.equals(settings.get("default"))) {
                    defaultPermissions.add(name);
                }
            });
            plugins.put(description.getName(), plugin);
            // Each plug-in is enabled right after it is constructed, before the next one loads,
            // whereas Bukkit loads every plug-in first and then enables them.
            plugin.onEnable();
        } catch (IOException | ReflectiveOperationException error) {
            throw new IllegalStateException("Could not load " + resource, error);
        }
    }

    public void run(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (!line.trim().isEmpty()) {
                    handle(line.trim());
                }
            } catch (RuntimeException error) {
                print("Error: " + error);
            }
        }
        List<Plugin> enabled = new ArrayList<>(plugins.values());
        Collections.reverse(enabled);
        enabled.forEach(Plugin::onDisable);
    }

    private void handle(String line) {
        String[] args = line.split(" +");
        switch (args[0]) {
            case "join":
                CraftPlayer joined = players.computeIfAbsent(args[1], name -> new CraftPlayer(this, name, worlds.get("world").getSpawnLocation()));
                joined.online = true;
                print(args[1] + " joined the game");
                callEvent(new PlayerJoinEvent(joined));
                break;
            case "quit":
                callEvent(new PlayerQuitEvent(player(args[1])));
                player(args[1]).online = false;
                print(args[1] + " left the game");
                break;
            case "hit":
                damage(line, player(args[2]), new EntityDamageByEntityEvent(player(args[1]), player(args[2]), DamageCause.ENTITY_ATTACK, 1));
                break;
            case "lava":
                damage(line, player(args[1]), new EntityDamageEvent(player(args[1]), DamageCause.LAVA, 4));
                break;
            case "break":
                allowed(line, new BlockBreakEvent(player(args[1])));
                break;
            case "place":
                allowed(line, new BlockPlaceEvent(player(args[1])));
                break;
            case "use":
                allowed(line, new PlayerInteractEvent(player(args[1])));
                break;
            case "eat":
                FoodLevelChangeEvent food = new FoodLevelChangeEvent(player(args[1]), Math.min(20, player(args[1]).getFoodLevel() + 1));
                if (allowed(line, food)) {
                    player(args[1]).setFoodLevel(food.getFoodLevel());
                }
                break;
            case "pickup":
                if (allowed(line, new PlayerPickupItemEvent(player(args[1])))) {
                    player(args[1]).getInventory().addItem(new ItemStack(args[2]));
                }
                break;
            case "drop":
                player(args[1]).getInventory().dropHeld();
                print(line);
                break;
            case "wait":
                // Time passes only here, at 20 ticks per second, so wait 3 runs tick 60 times;
                // Bukkit's scheduler ticks on its own.
                for (int tick = 0; tick < Integer.parseInt(args[1]) * 20; tick++) {
                    tick();
                }
                break;
            case "look":
                look(player(args[1]));
                break;
            default:
                if (args.length > 1 && args[1].startsWith("/") && players.containsKey(args[0])) {
                    typeCommand(players.get(args[0]), line.substring(args[0].length() + 1));
                } else {
                    dispatchCommand(console, line);
                }
        }
    }

    private CraftPlayer player(String name) {
        CraftPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name);
        }
        return player;
    }

    private boolean allowed(String line, Event event) {
        callEvent(event);
        print(line + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
        return !event.isCancelled();
    }

    private void damage(String line, CraftPlayer victim, EntityDamageEvent event) {
        callEvent(event);
        print(line + ": " + (event.isCancelled() ? "cancelled" : event.getDamage() + " damage"));
        if (!event.isCancelled()) {
            victim.setHealth(Math.max(0, victim.getHealth() - event.getDamage()));
        }
    }

    @SuppressWarnings("unchecked")
    private void look(CraftPlayer player) {
        StringBuilder text = new StringBuilder(player.toString());
        for (Plugin plugin : plugins.values()) {
            if (plugin instanceof Function) {
                text.append(((Function<Player, String>) plugin).apply(player));
            }
        }
        print(text.toString());
    }

    private void typeCommand(CraftPlayer player, String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        callEvent(event);
        if (!event.isCancelled()) {
            dispatchCommand(player, message.substring(1));
        }
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" +");
        PluginCommand command = commands.get(args[0].toLowerCase());
        // Plugin commands run without the permission check and usage message that Bukkit's
        // PluginCommand applies.
        if (command != null) {
            return command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
        }
        // Built-ins such as op and tp work only from the console here; a player typing them gets
        // the unknown-command reply, even as op.
        if (sender == console && runConsoleCommand(args)) {
            return true;
        }
        sender.sendMessage("Unknown command: " + commandLine);
        return false;
    }

    private boolean runConsoleCommand(String[] args) {
        switch (args[0]) {
            case "op":
                player(args[1]).op = true;
                print("Made " + args[1] + " a server operator");
                return true;
            case "tp":
                CraftPlayer target = player(args[1]);
                World world = args.length > 5 ? worlds.get(args[5]) : target.getWorld();
                return target.teleport(new Location(world, Double.parseDouble(args[2]), Double.parseDouble(args[3]), Double.parseDouble(args[4])), TeleportCause.COMMAND);
            case "gamemode":
                player(args[2]).setGameMode(GameMode.valueOf(args[1].toUpperCase()));
                print("Set " + args[2] + "'s game mode to " + args[1]);
                return true;
            case "effect":
                player(args[1]).addPotionEffect(new PotionEffect(PotionEffectType.getByName(args[2])));
                print("Gave " + args[2] + " to " + args[1]);
                return true;
            default:
                return false;
        }
    }

    private void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.next <= currentTick) {
                task.next += task.period;
                task.runnable.run();
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    public void print(String text) {
        out.println(text.replaceAll("\u00A7[0-9a-fk-orA-FK-OR]", ""));
    }

    public boolean isDefaultPermission(String permission) {
        return defaultPermissions.contains(permission);
    }

    /**
     * Delay and period are in ticks. Since tick raises currentTick before comparing, delay 0 and
     * delay 1 both first run on the next tick; a period below 1 repeats every tick, where Bukkit
     * runs a negative period only once.
     */
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    /**
     * Each matching handler runs in registration order; EventPriority and ignoreCancelled are not
     * read, unlike Bukkit.
     */
    @Override
    public void callEvent(Event event) {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (ReflectiveOperationException error) {
                    print("Could not pass " + event.getClass().getSimpleName() + " to " + method.getName() + ": " + error.getCause());
                }
            }
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public List<CraftPlayer> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).collect(Collectors.toList());
    }

    /**
     * Only the exact name of an online player matches; Bukkit also accepts a case-insensitive name
     * prefix.
     */
    @Override
    public Player getPlayer(String name) {
        CraftPlayer player = players.get(name);
        return player != null && player.online ? player : null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (CraftPlayer player : players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return () -> null;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Only online players get the message and are counted; Bukkit also sends it to the console.
     */
    @Override
    public int broadcastMessage(String message) {
        List<CraftPlayer> online = getOnlinePlayers();
        online.forEach(player -> player.sendMessage(message));
        return online.size();
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    private static class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
