// Stand-in for ChannelBuilder (Forge): names a network channel and its protocol version.
package net.minecraftforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraftforge.network.payload.PayloadFlow;

public final class ChannelBuilder {
    private final Identifier name;
    private int version;

    private ChannelBuilder(Identifier name) {
        this.name = name;
    }

    public static ChannelBuilder named(Identifier name) { return new ChannelBuilder(name); }

    public ChannelBuilder networkProtocolVersion(int version) {
        this.version = version;
        return this;
    }

    /** A channel carrying custom payloads. */
    public PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> payloadChannel() {
        return new PayloadFlow<>(name, version);
    }
}
