// Stand-in for Bukkit's World interface.
package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {
    String getName();

    Location getSpawnLocation();

    Entity spawnEntity(Location location, EntityType type);
}
