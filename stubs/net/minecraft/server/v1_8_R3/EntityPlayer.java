// Stand-in for the server's player entity.
package net.minecraft.server.v1_8_R3;

import org.bukkit.entity.Player;

public class EntityPlayer {
    public PlayerConnection playerConnection;

    public EntityPlayer(Player player) {
        this.playerConnection = new PlayerConnection(player);
    }
}
