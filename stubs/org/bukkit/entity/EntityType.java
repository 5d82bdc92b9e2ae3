// Stand-in for Bukkit's EntityType: the one type the plug-in spawns.
package org.bukkit.entity;

public enum EntityType {
    FIREWORK
}
