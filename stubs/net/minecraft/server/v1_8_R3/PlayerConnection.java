// Stand-in for the server's connection to a player: chat packets reach the player as messages.
package net.minecraft.server.v1_8_R3;

import org.bukkit.entity.Player;

public class PlayerConnection {
    private final Player player;

    public PlayerConnection(Player player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        PacketPlayOutChat chat = (PacketPlayOutChat) packet;
        player.sendMessage((chat.type == 2 ? "action bar: " : "") + chat.component);
    }
}
