/*
 * Enforces the rules of a sumo event through Bukkit event handlers and decides when a fight ends.
 * Each handler checks players by name against participant lists that SumoPlugin owns and shares by
 * reference, so a removal made here is also seen by the countdown tasks and the sumo command.
 * Participants cannot build, interact, pick up items, lose food or run commands that are not
 * whitelisted. During the fight, a death, a quit or a command teleport removes a player.
 * checkAmountOfPlayers or the quit handler then announces progress or a winner, and endSumoEvent
 * returns players to spawn, rewards and records the winner, and empties the list.
 */
package me.nordanex.sumo;

import java.util.ArrayList;

import me.nordanex.sumo.utils.ChatUtils;

import net.minelink.ctplus.CombatTagPlus;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.meta.FireworkMeta;

public class SumoEvents implements Listener {
    
    private SumoPlugin instance;
    private ChatUtils chat;
    /**
     * Names of current participants; this is the same list object SumoPlugin holds, so it is only
     * mutated here and never replaced.
     */
    private ArrayList<String> sumoPlayers;
    /**
     * Names of players who quit during a fight, kept so they can be sent to spawn the next time
     * they join.
     */
    private ArrayList<String> sumoLeftPlayers;
    private ArrayList<String> sumoSpectators;
    /**
     * Cached config; several handlers re-read it from the plugin first so that they use the config
     * currently loaded.
     */
    private FileConfiguration config;
    
    SumoEvents(SumoPlugin instance){
        this.instance = instance;
        this.chat = instance.getChatUtils();
        this.sumoPlayers = instance.getSumoPlayers();
        this.sumoLeftPlayers = instance.getSumoLeftPlayers();
        this.sumoSpectators = instance.getSumoSpectators();
        this.config = instance.getConfiguration();
        // Registers itself, so constructing the object is enough to activate these handlers.
        instance.getServer().getPluginManager().registerEvents(this, instance);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event){
        Player p = event.getPlayer();
        if(sumoPlayers.contains(p.getName())){
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event){
        Player p = event.getPlayer();
        if(sumoPlayers.contains(p.getName())){
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerHit(EntityDamageByEntityEvent event){
        if(event.getDamager() instanceof Player && event.getEntity() instanceof Player){
            Player damager = (Player) event.getDamager();
            Player victim = (Player) event.getEntity();
            // While players wait in the arena before the fight, hits between two participants are
            // cancelled.
            if(instance.isInArena() && sumoPlayers.contains(damager.getName()) && sumoPlayers.contains(victim.getName())){
                event.setCancelled(true);
            }
            // During the fight the hit is allowed again but deals 0 damage, so players are pushed
            // rather than hurt; setCancelled(false) overrides any earlier cancel of this event.
            if(instance.isInGame() && sumoPlayers.contains(damager.getName()) && sumoPlayers.contains(victim.getName())){
                event.setCancelled(false);
                event.setDamage(0.0);
            }
        }
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageEvent event){
        
        if(event.getEntity() instanceof Player){
            Player p = (Player) event.getEntity();
            if(sumoPlayers.contains(p.getName())) {
                // Damage that is already cancelled neither removes a queued player nor triggers
                // the lava rule.
                if(event.isCancelled()) return;
                if(instance.isInQueue()) {
                    chat.sendMessage(p, "&cYou have been removed from the queue for taking damage.");
                    // Runs the plugin's own leave command as the player, so the normal leave
                    // handling applies.
                    Bukkit.dispatchCommand(p, "sumo leave");
                }
                if(event.getCause() == EntityDamageEvent.DamageCause.LAVA && instance.isInGame()){
                    // The event fires before its damage is applied, so the lava damage is taken
                    // from 0.2 health.
                    p.setHealth(0.2);
                }
            }
        }

    }

    @EventHandler
    public void onFoodChange(FoodLevelChangeEvent event){
        Player p = (Player) event.getEntity();
        if(sumoPlayers.contains(p.getName())){
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event){
        Player p = event.getPlayer();
        config = instance.getConfiguration();
        
        if(sumoPlayers.contains(p.getName()) && instance.isInGame()){
            // The quitter is moved to the left list so that onPlayerJoin can return them to spawn.
            sumoPlayers.remove(p.getName());
            sumoLeftPlayers.add(p.getName());
            // With exactly one name left, that player wins; with more, the fight goes on and
            // nothing is announced.
            if(sumoPlayers.size() == 1){
                chat.sendAnnouncement(config.getString("WINNER").replace("%WINNER%", sumoPlayers.get(0)).replace("%LOSER%", p.getName()));
                endSumoEvent();
            }
        }
        // A queued player who quits leaves the queue, as with damage in the queue.
        if(sumoPlayers.contains(p.getName()) && instance.isInQueue()){
            Bukkit.dispatchCommand(p, "sumo leave");
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event){
        Player p = event.getPlayer();
        // A player who quit during a fight is sent to the spawn of the world holding arena spot 1
        // on their next join; removing the name makes this happen only once.
        if(sumoLeftPlayers.contains(p.getName())){
            p.teleport(instance.getSpawnLocation1().getWorld().getSpawnLocation());
            chat.sendMessage(p, "&cYou have been teleported to spawn!");
            sumoLeftPlayers.remove(p.getName());
        }
    }

    @EventHandler
    public void onPickUpItem(PlayerPickupItemEvent event){
        Player p = event.getPlayer();
        if(sumoPlayers.contains(p.getName())){
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event){
        Player p = event.getEntity();
        if(sumoPlayers.contains(p.getName()) && instance.isInGame()){
            p.setExp(p.getExp());
            sumoPlayers.remove(p.getName());
            // Called after the removal so that the count reflects only the fighters still in.
            checkAmountOfPlayers(p);
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event){
        Player p = event.getPlayer();
        if(sumoPlayers.contains(p.getName())){
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event){
        Player p = event.getPlayer();
        config = instance.getConfiguration();
        // The whole message, including the slash and arguments, is lowercased and must equal a
        // WHITELISTED_COMMANDS entry exactly: /Sumo Leave passes only if "/sumo leave" is listed,
        // and "/msg a" does not match "/msg".
        String command = event.getMessage().toLowerCase();
        // Holders of sumo.whitelistedcommands.bypass skip the whitelist check.
        if(sumoPlayers.contains(p.getName()) && !p.hasPermission("sumo.whitelistedcommands.bypass")){
            if(!config.getStringList("WHITELISTED_COMMANDS").contains(command)){
                event.setCancelled(true);
                chat.sendMessage(p, config.getString("INVALID_COMMAND"));
            }
        }
    }

    @EventHandler
    public void onTeleport(PlayerTeleportEvent event){
        Player p = event.getPlayer();
        config = instance.getConfiguration();
        // Only command teleports during the fight eliminate the player. Teleports issued by plugins
        // through Player.teleport(Location) carry the PLUGIN cause and pass.
        if(sumoPlayers.contains(p.getName()) && instance.isInGame() && event.getCause().equals(PlayerTeleportEvent.TeleportCause.COMMAND)){
            sumoPlayers.remove(p.getName());
            chat.sendMessage(p, config.getString("REMOVED_FOR_TELEPORTING"));
            checkAmountOfPlayers(p);
        }
    }
    
    /**
     * Announces the result after a fighter was removed and expects at least one name left.
     * Example: of 3 fighters one falls, 2 remain, and DEATH is sent with %CURRENT_PLAYERS% as 2;
     * when the next falls, 1 remains, WINNER names that player, and the event ends.
     */
    public void checkAmountOfPlayers(Player player){
        config = instance.getConfiguration();
        if(sumoPlayers.size() > 1) {
            chat.sendAnnouncement(config.getString("DEATH").replace("%PLAYER%", player.getName()).replace("%CURRENT_PLAYERS%", String.valueOf(sumoPlayers.size())));
        } else {
            chat.sendAnnouncement(config.getString("WINNER").replace("%WINNER%", sumoPlayers.get(0)).replace("%LOSER%", player.getName()));
            endSumoEvent();
        }
    }

    public void endSumoEvent() {
        // The only remaining name is the winner, resolved to an online player by name.
        Player winner = Bukkit.getPlayer(sumoPlayers.get(0));
        FileConfiguration dataConfig = instance.getDataConfig();
        // Cleared first, so the teleports and handlers that follow no longer treat anyone as
        // fighting.
        instance.setInGame(false);
        if(instance.isCombatTagEnabled()){
            CombatTagPlus combatTag = (CombatTagPlus) Bukkit.getServer().getPluginManager().getPlugin("CombatTagPlus");
            // Expiring the winner's combat tag frees them from combat as soon as the fight ends.
            if(combatTag.getTagManager().isTagged(winner.getUniqueId())) {
                combatTag.getTagManager().getTag(winner.getUniqueId()).setExpireTime(0);
            }
        }
        Location spawnLocation = instance.getSpawnLocation1().getWorld().getSpawnLocation();
        // The spawn chunk is loaded before the teleports below use it.
        spawnLocation.getChunk().load();
        for(Player online: Bukkit.getOnlinePlayers()) {
            // The only name still listed, the winner, is extinguished and returned to spawn.
            if(sumoPlayers.contains(online.getName())) {
                online.setFireTicks(0);
                online.teleport(spawnLocation);
            }
            
            // Spectators are put back into survival and dropped from their list.
            if(sumoSpectators.contains(online.getName())){
                sumoSpectators.remove(online.getName());
                online.setGameMode(GameMode.SURVIVAL);
                online.teleport(spawnLocation);
            }
        }
        shootFireworks(winner);
        // Each COMMAND_REWARDS line runs from the console with %PLAYER% replaced by the winner's
        // name.
        for(String msg: config.getStringList("COMMAND_REWARDS")){
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), msg.replace("%PLAYER%", winner.getName()));
        }
        // Wins are counted per UUID under sumo-wins: a first win stores 1, each later win adds 1,
        // and the file is saved right away.
        if(dataConfig.contains("sumo-wins." + winner.getUniqueId())){
            dataConfig.set("sumo-wins." + winner.getUniqueId(), dataConfig.getInt("sumo-wins." + winner.getUniqueId()) + 1);
        } else {
            dataConfig.set("sumo-wins." + winner.getUniqueId(), 1);
        }
        instance.saveDataFile();
        // Cleared last because the steps above read the winner from this list.
        this.sumoPlayers.clear();
    }

    public void shootFireworks(Player winner){
        // Three fireworks spawn at the winner's position and share one meta: a large red ball with
        // trail, flicker and a nine-colour fade, at power 1.
        Firework firework = (Firework) winner.getWorld().spawnEntity(winner.getLocation(), EntityType.FIREWORK);
        Firework firework2 = (Firework) winner.getWorld().spawnEntity(winner.getLocation(), EntityType.FIREWORK);
        Firework firework3 = (Firework) winner.getWorld().spawnEntity(winner.getLocation(), EntityType.FIREWORK);
        FireworkMeta meta = firework.getFireworkMeta();
        FireworkEffect.Builder builder = FireworkEffect.builder();
        builder.withColor(Color.RED).withTrail().withFlicker().withFade(new Color[] {Color.GREEN, Color.WHITE, Color.YELLOW, Color.BLUE, Color.FUCHSIA, Color.PURPLE, Color.MAROON,
        Color.LIME, Color.ORANGE}).with(FireworkEffect.Type.BALL_LARGE);
        meta.addEffect(builder.build());
        meta.setPower(1);
        firework.setFireworkMeta(meta);
        firework2.setFireworkMeta(meta);
        firework3.setFireworkMeta(meta);
    }
}
