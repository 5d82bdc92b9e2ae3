/*
 * Plugin entry point that owns the state shared by the sumo listeners, command and tasks. onEnable
 * creates the three name lists and resets the phase flags, registers listeners, loads config.yml
 * and data.yml, and reads the arena and lobby spots. The flags mark the phases: inQueue while
 * players join, inArena during the pre-fight countdown, and inGame during the fight. Other classes
 * cache the list objects it returns, so once created the lists are only mutated.
 */
package me.nordanex.sumo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.nordanex.sumo.commands.CMDSumo;
import me.nordanex.sumo.utils.ChatUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SumoPlugin extends JavaPlugin implements Listener {

    /**
     * Set in onEnable; getInstance returns null before that.
     */
    private static SumoPlugin instance;
    private ChatUtils chat;
    private ArrayList<String> sumoPlayers;
    private ArrayList<String> sumoLeftPlayers;
    private ArrayList<String> sumoSpectators;
    private Location loc1;
    private Location loc2;
    private Location lobbyLocation;
    private File dataFile;
    private FileConfiguration dataConfig;
    private boolean inGame;
    private boolean inQueue;
    private boolean inArena;
    private boolean combatTagEnabled;
    private boolean factionsEnabled;
    
    public static SumoPlugin getInstance(){
        return instance;
    }
    
    @Override
    public void onEnable(){
        instance = this;
        this.chat = new ChatUtils(this);
        this.inGame = false;
        this.inQueue = false;
        this.inArena = false;
        this.sumoPlayers = new ArrayList<>();
        this.sumoLeftPlayers = new ArrayList<>();
        this.sumoSpectators = new ArrayList<>();
        // The lists must already exist here, because SumoEvents caches them in its constructor.
        new SumoEvents(this);
        // The config is loaded before the locations below are read from it.
        loadConfig();
        loadDependencies();
        this.getCommand("sumo").setExecutor(new CMDSumo(this));
        // Coordinates are whole blocks and Y gets 1 added, which places players one block above
        // the stored block; a stored Y of 64 becomes 65.
        this.loc1 = new Location(Bukkit.getWorld(getConfig().getString("Sumo-Spawn.LOCATION_1.WORLD")), getConfig().getInt("Sumo-Spawn.LOCATION_1.X"), getConfig().getInt("Sumo-Spawn.LOCATION_1.Y") + 1, getConfig().getInt("Sumo-Spawn.LOCATION_1.Z"));
        this.loc2 = new Location(Bukkit.getWorld(getConfig().getString("Sumo-Spawn.LOCATION_2.WORLD")), getConfig().getInt("Sumo-Spawn.LOCATION_2.X"), getConfig().getInt("Sumo-Spawn.LOCATION_2.Y") + 1, getConfig().getInt("Sumo-Spawn.LOCATION_2.Z"));
        this.lobbyLocation = new Location(Bukkit.getWorld(getConfig().getString("Sumo-Lobby.WORLD")), getConfig().getInt("Sumo-Lobby.X"), getConfig().getInt("Sumo-Lobby.Y") + 1, getConfig().getInt("Sumo-Lobby.Z"));
        chat.sendConsoleMessage("&a[x] Sumo v" + this.getDescription().getVersion() + " has enabled.");
    }
    
    @Override
    public void onDisable(){
        chat.sendConsoleMessage("&c[x] Sumo v" + this.getDescription().getVersion() + " has disabled.");
    }

    public void loadConfig(){
        // Copies default values into the in-memory config; saveDefaultConfig writes config.yml
        // only when none exists yet.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        this.dataFile = new File(this.getDataFolder(), "data.yml");
        // Create a new file called "data.yml" if it does not exist
        if (!this.dataFile.exists()) {
            this.saveResource("data.yml", false);
        }
        // Win counts live in this separate configuration and are written through saveDataFile.
        this.dataConfig = YamlConfiguration.loadConfiguration(this.dataFile);
    }

    public FileConfiguration getConfiguration(){
        return getConfig();
    }

    public ChatUtils getChatUtils(){
        return this.chat;
    }

    public ArrayList<String> getSumoPlayers(){
        return sumoPlayers;
    }
    
    public ArrayList<String> getSumoLeftPlayers() {
        return sumoLeftPlayers;
    }

    public ArrayList<String> getSumoSpectators(){
        return sumoSpectators;
    }
    
    public boolean isInGame(){
        return inGame;
    }

    public void setInGame(boolean statement){
        this.inGame = statement;
    }

    public boolean isInQueue(){
        return this.inQueue;
    }

    public void setInQueue(boolean statement){
        this.inQueue = statement;
    }

    public void setInArena(boolean statement){
        this.inArena = statement;
    }

    public boolean isInArena(){
        return this.inArena;
    }

    public boolean isCombatTagEnabled(){
        return this.combatTagEnabled;
    }

    public boolean isFactionsEnabled(){
        return this.factionsEnabled;
    }

    public Location getSpawnLocation1(){
        return this.loc1;
    }

    public void setSpawnLocation1(Location loc){
        this.loc1 = loc;
        // Only block coordinates are stored before the reload, and the next enable adds 1 to Y: a
        // spot set at Y 64 loads as 65, while this session keeps the exact location.
        getConfig().set("Sumo-Spawn.LOCATION_1.WORLD", loc.getWorld().getName());
        getConfig().set("Sumo-Spawn.LOCATION_1.X", loc.getBlockX());
        getConfig().set("Sumo-Spawn.LOCATION_1.Y", loc.getBlockY());
        getConfig().set("Sumo-Spawn.LOCATION_1.Z", loc.getBlockZ());
        saveConfig();
        reloadConfig();
    }

    public Location getSpawnLocation2(){
        return this.loc2;
    }

    public void setSpawnLocation2(Location loc){
        this.loc2 = loc;
        getConfig().set("Sumo-Spawn.LOCATION_2.WORLD", loc.getWorld().getName());
        getConfig().set("Sumo-Spawn.LOCATION_2.X", loc.getBlockX());
        getConfig().set("Sumo-Spawn.LOCATION_2.Y", loc.getBlockY());
        getConfig().set("Sumo-Spawn.LOCATION_2.Z", loc.getBlockZ());
        saveConfig();
        reloadConfig();
    }
    
    public Location getLobbyLocation(){
        return this.lobbyLocation;
    }
    
    public void setLobbyLocation(Location lobbyLocation){
        // Only the field changes; the Sumo-Lobby values in the config are read on enable and are
        // not written here.
        this.lobbyLocation = lobbyLocation;
    }

    public void loadDependencies(){
        PluginManager plugins = getServer().getPluginManager();
        // CombatTagPlus is only detected here; SumoEvents checks this flag before using its API.
        this.combatTagEnabled = plugins.getPlugin("CombatTagPlus") != null;
        if(plugins.getPlugin("Factions") !=null){
            factionsEnabled = true;
            // The Factions listener is created only when Factions is loaded, because it uses
            // Factions classes.
            new SumoFactionEvents(this);
        } else {
            factionsEnabled = false;
        }
    }

    public FileConfiguration getDataConfig(){
        return this.dataConfig;
    }

    public void saveDataFile()
    {
        try
        {
            // Writes the win counts; an IOException is only printed, and the in-memory counts are
            // kept.
            this.dataConfig.save(this.dataFile);
            YamlConfiguration.loadConfiguration(this.dataFile);
        }
        catch (IOException error)
        {
            error.printStackTrace();
        }
    }
}
