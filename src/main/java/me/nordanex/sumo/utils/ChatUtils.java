/*
 * Colors '&'-coded text and sends it to the console, one player or all players, adding the
 * configured PREFIX to player and broadcast messages.
 */
package me.nordanex.sumo.utils;

import java.util.List;

import me.nordanex.sumo.SumoPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ChatUtils {

    private SumoPlugin instance;

    public ChatUtils(SumoPlugin instance) {
        this.instance = instance;
    }

    public String colorize(String string) {
        // Example: "&aWin" becomes "Win" shown in green.
        return ChatColor.translateAlternateColorCodes('&', string);
    }

    public void sendConsoleMessage(String msg) {
        Bukkit.getConsoleSender().sendMessage(this.colorize(msg));
    }

    public void sendMessage(Player p, String msg) {
        String prefix = instance.getConfiguration().getString("PREFIX");
        // Prefix and message are joined before coloring, so a color code in the prefix carries
        // into the message.
        p.sendMessage(this.colorize(prefix + msg));
    }

    public void sendAnnouncement(String msg){
        String prefix = instance.getConfiguration().getString("PREFIX");
        Bukkit.broadcastMessage(this.colorize(prefix + msg));
    }

    public void sendList(Player p, List<String> list){
        // Each line is sent as its own message, without the prefix.
        for(String msg : list) {
            p.sendMessage(this.colorize(msg));
        }
    }
}
