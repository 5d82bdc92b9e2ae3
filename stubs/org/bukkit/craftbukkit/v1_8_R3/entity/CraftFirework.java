// Stand-in for CraftBukkit's firework: it keeps the meta it is given.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public class CraftFirework extends CraftEntity implements Firework {
    private final CraftServer server;
    private Meta meta = new Meta();

    public CraftFirework(CraftServer server, Location location) {
        super(location, UUID.randomUUID());
        this.server = server;
    }

    @Override
    public FireworkMeta getFireworkMeta() {
        return meta.copy();
    }

    /**
     * Only this class's own Meta is accepted, because of the cast.
     */
    @Override
    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = ((Meta) meta).copy();
        server.print("firework at " + getLocation() + " set to " + this.meta);
    }

    private static class Meta implements FireworkMeta {
        private final List<FireworkEffect> effects = new ArrayList<>();
        private int power;

        @Override
        public void addEffect(FireworkEffect effect) {
            effects.add(effect);
        }

        /**
         * Any int is kept, where Bukkit rejects power below 0 or above 127.
         */
        @Override
        public void setPower(int power) {
            this.power = power;
        }

        Meta copy() {
            Meta copy = new Meta();
            copy.effects.addAll(effects);
            copy.power = power;
            return copy;
        }

        @Override
        public String toString() {
            return "power " + power + " " + effects;
        }
    }
}
