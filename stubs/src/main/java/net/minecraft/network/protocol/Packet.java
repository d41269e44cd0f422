// Stand-in for Packet (Minecraft): a message between server and client.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
