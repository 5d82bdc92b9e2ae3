// Stand-in for Bukkit's FireworkMeta interface.
package org.bukkit.inventory.meta;

import org.bukkit.FireworkEffect;

public interface FireworkMeta {
    void addEffect(FireworkEffect effect);

    void setPower(int power);
}
