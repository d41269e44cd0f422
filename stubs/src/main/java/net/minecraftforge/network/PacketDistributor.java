// Stand-in for PacketDistributor (Forge): where a packet goes.
package net.minecraftforge.network;

public enum PacketDistributor {
    /** The server the client is connected to. */
    SERVER;

    public PacketTarget noArg() { return new PacketTarget(this); }

    public record PacketTarget(PacketDistributor distributor) {
    }
}
