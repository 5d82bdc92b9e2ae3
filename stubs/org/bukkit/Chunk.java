// Stand-in for Bukkit's Chunk interface.
package org.bukkit;

public interface Chunk {
    boolean load();
}
