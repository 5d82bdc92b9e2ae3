/*
 * Keeps sumo participants from losing Factions power by matching their names against the plugin's
 * shared participant list; SumoPlugin creates this listener only when Factions is present.
 */
package me.nordanex.sumo;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.event.PowerLossEvent;

import java.util.ArrayList;

import me.nordanex.sumo.utils.ChatUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class SumoFactionEvents implements Listener {
    
    public ChatUtils chat;
    private SumoPlugin instance;
    private ArrayList<String> sumoPlayers;
    
    SumoFactionEvents(SumoPlugin instance){
        this.instance = instance;
        chat = instance.getChatUtils();
        sumoPlayers = instance.getSumoPlayers();
        // Registering in the constructor means that creating the object activates the handler.
        instance.getServer().getPluginManager().registerEvents(this, instance);
    }

    @EventHandler
    public void onPowerLoss(PowerLossEvent event){
        FPlayer p = event.getfPlayer();
        if(sumoPlayers.contains(p.getName())){
            event.setCancelled(true);
        }
    }
}
