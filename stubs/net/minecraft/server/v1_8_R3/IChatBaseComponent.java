// Stand-in for the server's chat component interface.
package net.minecraft.server.v1_8_R3;

public interface IChatBaseComponent {
}
