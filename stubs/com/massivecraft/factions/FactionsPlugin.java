// Stand-in for the Factions plug-in: players in factions with power, nearby enemies, and power lost on death.
package com.massivecraft.factions;

import com.massivecraft.factions.event.PowerLossEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class FactionsPlugin extends JavaPlugin implements Listener, CommandExecutor, Function<Player, String> {
    private static final double ENEMY_RADIUS = 16;
    private final Map<String, Member> members = new HashMap<>();
    private final FPlayers registry = new FPlayers() {
        @Override
        public FPlayer getByPlayer(Player player) {
            return members.computeIfAbsent(player.getName(), name -> new Member(player));
        }
    };

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("faction").setExecutor(this);
    }

    // faction NAME TAG puts the player in that faction.
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        member(Bukkit.getPlayer(args[0])).faction = args[1];
        sender.sendMessage(args[0] + " is now in faction " + args[1]);
        return true;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Member member = member(event.getEntity());
        PowerLossEvent loss = new PowerLossEvent(member);
        getServer().getPluginManager().callEvent(loss);
        if (!loss.isCancelled()) {
            // Power drops by exactly one per uncancelled death here, whereas Factions takes a
            // configured amount.
            member.power--;
        }
    }

    @Override
    public String apply(Player player) {
        return ", faction " + member(player).faction + ", power " + member(player).power;
    }

    private Member member(Player player) {
        return (Member) registry.getByPlayer(player);
    }

    private class Member implements FPlayer {
        private final Player player;
        private String faction;
        private int power = 10;

        Member(Player player) {
            this.player = player;
        }

        @Override
        public String getName() {
            return player.getName();
        }

        @Override
        public boolean checkIfNearbyEnemies() {
            for (Player other : Bukkit.getOnlinePlayers()) {
                String otherFaction = member(other).faction;
                if (faction != null && otherFaction != null && !faction.equals(otherFaction) && other.getWorld() == player.getWorld()
                        && other.getLocation().distance(player.getLocation()) <= ENEMY_RADIUS) {
                    return true;
                }
            }
            return false;
        }
    }
}
