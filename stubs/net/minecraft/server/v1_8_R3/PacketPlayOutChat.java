// Stand-in for the server's chat packet; type 2 is the action bar.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutChat implements Packet {
    final IChatBaseComponent component;
    final byte type;

    public PacketPlayOutChat(IChatBaseComponent component, byte type) {
        this.component = component;
        this.type = type;
    }
}
