/*
 * Runs the join-queue countdown for a sumo event. When the countdown reaches zero, it either
 * cancels the event for lack of players or moves the queued players into the arena. Each run()
 * call counts down one step while the queue is open and announces at fixed remaining values.
 * startEvent switches the phase flags from queue to arena, resets and heals every participant, and
 * splits them between the two spawn points. It then starts SumoWait, which later moves the phase
 * on to the fight.
 */
package me.nordanex.sumo;

import java.util.ArrayList;

import me.nordanex.sumo.utils.ChatUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;

public class SumoStart extends BukkitRunnable {

    private SumoPlugin instance;
    private ChatUtils chat;
    private FileConfiguration config;
    private ArrayList<String> sumoPlayers;
    /**
     * Steps left before the start, read from Sumo-Start.COUNTDOWN when the task is built.
     */
    private int countdown;

    public SumoStart(SumoPlugin instance){
        this.instance = instance;
        this.chat = instance.getChatUtils();
        this.config = instance.getConfiguration();
        this.countdown = instance.getConfiguration().getInt("Sumo-Start.COUNTDOWN");
        this.sumoPlayers = instance.getSumoPlayers();
    }

    public void startEvent(){
        final Location loc1 = instance.getSpawnLocation1();
        final Location loc2 = instance.getSpawnLocation2();
        instance.setInQueue(false);
        instance.setInGame(false);
        instance.setInArena(true);
        System.out.println("start event test");
        // SumoWait runs every 20 ticks, starting after a 20-tick delay, and ends the arena phase.
        new SumoWait(instance).runTaskTimer(instance, 20, 20);
        int x = 0;
        for(Player online: Bukkit.getOnlinePlayers()){
            if(sumoPlayers.contains(online.getName())){
                x++;
                
                // Clear everyone's inventory
                online.getInventory().clear();
                
                // Turn off flying
                online.setAllowFlight(false);
                
                // Change gamemode to survival
                online.setGameMode(GameMode.SURVIVAL);
                
                // Make flying false
                online.setFlying(false);
                
                // Max the players health
                online.setHealth(20);
                
                // Max the players food
                online.setFoodLevel(20);
                
                // Remove all potion effects
                for(PotionEffect effect : online.getActivePotionEffects()){
                    online.removePotionEffect(effect.getType());
                }
                online.getActivePotionEffects().clear();
                
                // Teleport the players
                if (x % 2 == 0) {
                    online.teleport(loc1);
                } else {
                    online.teleport(loc2);
                }
            }
        }
        chat.sendAnnouncement(config.getString("Sumo-Start.STARTED"));
    }

    @Override
    public void run() {
        // The task stops itself once a fight is running or the queue has been closed.
        if(!(instance.isInGame())){
            if(!instance.isInQueue()){
                cancel();
            } else if(sumoPlayers.size() <= 0){
                chat.sendAnnouncement(config.getString("Sumo-Leave.ALL_PLAYERS_LEFT"));
                instance.setInQueue(false);
                cancel();
            } else if(countdown > 0) {
            // Announcements go out only at 60, 45, 30, 15, 5, 3, 2 and 1 steps left.
            if(countdown == 60){
                chat.sendAnnouncement(
                    config.getString("Sumo-Start.STARTING_SOON")
                            .replace("%COUNTDOWN%", String.valueOf(countdown)));
            }
            if(countdown == 45){
                chat.sendAnnouncement(
                    config.getString("Sumo-Start.STARTING_SOON")
                            .replace("%COUNTDOWN%", String.valueOf(countdown)));
            }
            if(countdown == 30){
                chat.sendAnnouncement(
                    config.getString("Sumo-Start.STARTING_SOON")
                            .replace("%COUNTDOWN%", String.valueOf(countdown)));
            }
            if(countdown == 15){
                chat.sendAnnouncement(
                    config.getString("Sumo-Start.STARTING_SOON")
                            .replace("%COUNTDOWN%", String.valueOf(countdown)));
            }
            if(countdown == 5){
                chat.sendAnnouncement(
                    config.getString("Sumo-Start.STARTING_SOON")
                            .replace("%COUNTDOWN%", String.valueOf(countdown)));
            }
            if(countdown == 3){
                chat.sendAnnouncement(
                    config.getString("Sumo-Start.STARTING_SOON")
                            .replace("%COUNTDOWN%", String.valueOf(countdown)));
            }
            if(countdown == 2){
                chat.sendAnnouncement(
                    config.getString("Sumo-Start.STARTING_SOON")
                            .replace("%COUNTDOWN%", String.valueOf(countdown)));
            }
            if(countdown == 1){
                chat.sendAnnouncement(
                    config.getString("Sumo-Start.STARTING_SOON")
                            .replace("%COUNTDOWN%", String.valueOf(countdown)));
            }
            // Decremented after the checks: with COUNTDOWN 10, runs 1 to 10 count from 10 down to
            // 1 and announce at 5, 3, 2 and 1, and run 11 reaches the start decision.
            countdown = countdown - 1;
            } else {
                // With fewer participants than Sumo-Start.MINIMUM_PLAYERS, the queue closes and
                // the list is emptied; otherwise the event starts. In both cases this task ends.
                if(sumoPlayers.size() < config.getInt("Sumo-Start.MINIMUM_PLAYERS")){
                    chat.sendAnnouncement(config.getString("Sumo-Start.NOT_ENOUGH_PLAYERS"));
                    instance.setInQueue(false);
                    sumoPlayers.clear();
                } else {
                    startEvent();
                }
                cancel();
            }
        } else {
            cancel();
        }
    }
}
