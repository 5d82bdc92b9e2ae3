// Stand-in for Bukkit's PotionEffectType: one instance per name.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public abstract class PotionEffectType {
    private static final Map<String, PotionEffectType> byName = new HashMap<>();
    private final String name;

    protected PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static PotionEffectType getByName(String name) {
        // An unknown name creates a new type here, while Bukkit's getByName returns null.
        return byName.computeIfAbsent(name.toUpperCase(), key -> new PotionEffectType(key) {});
    }
}
