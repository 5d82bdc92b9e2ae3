// Stand-in for Bukkit's PlayerInventory interface.
package org.bukkit.inventory;

/**
 * Bukkit's PlayerInventory extends Inventory, and this one does not.
 */
public interface PlayerInventory {
    void clear();

    ItemStack[] getContents();

    ItemStack getHelmet();

    ItemStack getChestplate();

    ItemStack getLeggings();

    ItemStack getBoots();
}
