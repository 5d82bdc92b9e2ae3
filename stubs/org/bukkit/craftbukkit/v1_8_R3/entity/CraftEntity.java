// Stand-in for CraftBukkit's entity: a position in a world.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class CraftEntity implements Entity {
    private final UUID id;
    private Location location;
    private int fireTicks;

    public CraftEntity(Location location, UUID id) {
        this.location = location;
        this.id = id;
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Returns the stored Location object itself, where Bukkit returns a new copy on each call.
     */
    @Override
    public Location getLocation() {
        return location;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }
}
