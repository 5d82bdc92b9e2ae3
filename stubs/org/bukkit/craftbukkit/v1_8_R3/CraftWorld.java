// Stand-in for CraftBukkit's world: a name and a spawn point; the only entity it spawns is a firework.
package org.bukkit.craftbukkit.v1_8_R3;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftFirework;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class CraftWorld implements World {
    private final CraftServer server;
    private final String name;
    private final Location spawn;

    CraftWorld(CraftServer server, String name) {
        this.server = server;
        this.name = name;
        this.spawn = new Location(this, 0, 64, 0);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getSpawnLocation() {
        return spawn;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        server.print(type + " spawned at " + location);
        return new CraftFirework(server, location);
    }
}
