// Stand-in for CraftBukkit's player: its state, with teleports, deaths and messages shown on the server's output.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CraftPlayer extends CraftEntity implements Player {
    public boolean op;
    public boolean online;
    private final CraftServer server;
    private final String name;
    private final Inventory inventory = new Inventory();
    private final List<PotionEffect> effects = new ArrayList<>();
    private final EntityPlayer handle = new EntityPlayer(this);
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private int foodLevel = 20;
    private boolean allowFlight;
    private boolean flying;
    private float exp;

    public CraftPlayer(CraftServer server, String name, Location location) {
        super(location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.name = name;
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        if (online) {
            server.print("[" + name + "] " + message);
        }
    }

    /**
     * Ops pass every check, even for permissions whose default is false; others pass only
     * permissions with default true. Bukkit's op and not-op defaults and permission attachments
     * are not applied.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op || server.isDefaultPermission(permission);
    }

    @Override
    public boolean teleport(Location location) {
        return teleport(location, TeleportCause.PLUGIN);
    }

    /**
     * The event has no destination, so listeners can cancel the move but not redirect it; Bukkit
     * sends the player to the event's target.
     */
    public boolean teleport(Location location, TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, cause);
        server.callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        server.print(name + " teleported to " + location + " (" + cause + ")");
        return super.teleport(location);
    }

    public double getHealth() {
        return health;
    }

    /**
     * Bukkit rejects health outside 0 to the maximum; here any value is kept. At 0 or less the
     * death event fires and the player respawns at once at its world's spawn, without a teleport
     * event, at full health and food, with inventory and effects kept.
     */
    @Override
    public void setHealth(double health) {
        this.health = health;
        if (health <= 0) {
            server.callEvent(new PlayerDeathEvent(this));
            this.health = 20;
            this.foodLevel = 20;
            setFireTicks(0);
            super.teleport(getWorld().getSpawnLocation());
            server.print(name + " died and respawned at " + getLocation());
        }
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int value) {
        foodLevel = value;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
    }

    @Override
    public void setFlying(boolean value) {
        flying = value;
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.add(effect);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects);
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.removeIf(effect -> effect.getType() == type);
    }

    @Override
    public void setExp(float exp) {
        this.exp = exp;
    }

    @Override
    public float getExp() {
        return exp;
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                String text = component.toLegacyText();
                if (component.getHoverEvent() != null) {
                    text += " (hover: " + BaseComponent.toPlainText(component.getHoverEvent().getValue()) + ")";
                }
                if (component.getClickEvent() != null) {
                    text += " (click: " + component.getClickEvent().getValue() + ")";
                }
                CraftPlayer.this.sendMessage(text);
            }
        };
    }

    @Override
    public String toString() {
        return name + ": " + getLocation() + ", " + gameMode + ", health " + health + ", food " + foodLevel
                + ", flight " + allowFlight + ", flying " + flying + ", fire " + getFireTicks() + ", items " + inventory + ", effects " + effects;
    }

    public static class Inventory implements PlayerInventory {
        private final ItemStack[] contents = new ItemStack[36];
        private final ItemStack[] armor = new ItemStack[4];

        public void addItem(ItemStack item) {
            contents[Arrays.asList(contents).indexOf(null)] = item;
        }

        public void dropHeld() {
            contents[0] = null;
        }

        @Override
        public ItemStack[] getContents() {
            return contents.clone();
        }

        @Override
        public void clear() {
            Arrays.fill(contents, null);
            Arrays.fill(armor, null);
        }

        @Override
        public ItemStack getHelmet() {
            return armor[3];
        }

        @Override
        public ItemStack getChestplate() {
            return armor[2];
        }

        @Override
        public ItemStack getLeggings() {
            return armor[1];
        }

        @Override
        public ItemStack getBoots() {
            return armor[0];
        }

        @Override
        public String toString() {
            return Arrays.stream(contents).filter(Objects::nonNull).map(ItemStack::toString).collect(Collectors.toList()).toString();
        }
    }
}
