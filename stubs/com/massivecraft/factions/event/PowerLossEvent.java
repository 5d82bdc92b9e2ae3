// Stand-in for Factions' PowerLossEvent, fired before a player loses power on death.
package com.massivecraft.factions.event;

import com.massivecraft.factions.FPlayer;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PowerLossEvent extends Event implements Cancellable {
    private final FPlayer fPlayer;

    public PowerLossEvent(FPlayer fPlayer) {
        this.fPlayer = fPlayer;
    }

    public FPlayer getfPlayer() {
        return fPlayer;
    }
}
