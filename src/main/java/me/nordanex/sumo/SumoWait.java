/*
 * Counts down in the arena before a sumo fight, showing each number in the action bar of
 * participants only. It then moves the phase from arena to in-game, at which point hits take
 * effect.
 */
package me.nordanex.sumo;

import java.util.ArrayList;

import net.minecraft.server.v1_8_R3.ChatComponentText;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class SumoWait extends BukkitRunnable{
    
    private SumoPlugin instance;
    private ArrayList<String> sumoPlayers;
    private int countdown;
    
    public SumoWait(SumoPlugin instance){
        this.instance = instance;
        // Starts at 6 because run() decrements first: the first run shows 5 and the sixth reaches
        // 0.
        this.countdown = 6;
        this.sumoPlayers = instance.getSumoPlayers();
    }

    private void sendActionText(String message){
        // Position byte 2 puts the text in the action bar rather than in chat.
        PacketPlayOutChat packet = new PacketPlayOutChat(new ChatComponentText(ChatColor.translateAlternateColorCodes('&', message)), (byte) 2);
        for(Player online: Bukkit.getOnlinePlayers()){
            if(sumoPlayers.contains(online.getName())){
                ((CraftPlayer) online).getHandle().playerConnection.sendPacket(packet);
            }
        }
    }

    public void run(){
        // If the arena phase was ended elsewhere, the countdown stops without starting the fight.
        if (!instance.isInArena()) {
            cancel();
        } else {
            countdown--;
            if (countdown == 5) {
                sendActionText("&a&l5");
            }
            if (countdown == 4) {
                sendActionText("&e&l4");
            }
            if (countdown == 3) {
                sendActionText("&6&l3");
            }
            if (countdown == 2) {
                sendActionText("&c&l2");
            }
            if (countdown == 1) {
                sendActionText("&4&l1");
            }
            if (countdown <= 0) {
                sendActionText("&4&lSumo Has Begun");
                instance.setInGame(true);
                instance.setInArena(false);
                cancel();
            }
        }
    }
}
