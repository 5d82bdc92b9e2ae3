// Stand-in for Bukkit's Entity interface.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    boolean teleport(Location location);

    World getWorld();

    Location getLocation();

    void setFireTicks(int ticks);

    UUID getUniqueId();
}
