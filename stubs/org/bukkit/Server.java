// Stand-in for Bukkit's Server interface.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    World getWorld(String name);

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    ConsoleCommandSender getConsoleSender();

    int broadcastMessage(String message);

    boolean dispatchCommand(CommandSender sender, String commandLine);

    PluginCommand getPluginCommand(String name);
}
