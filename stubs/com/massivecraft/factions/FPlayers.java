// Stand-in for Factions' FPlayers registry; the stand-in plug-in provides the instance.
package com.massivecraft.factions;

import org.bukkit.entity.Player;

public abstract class FPlayers {
    private static FPlayers instance;

    protected FPlayers() {
        instance = this;
    }

    public static FPlayers getInstance() {
        return instance;
    }

    public abstract FPlayer getByPlayer(Player player);
}
