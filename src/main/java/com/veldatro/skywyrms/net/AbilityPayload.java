package com.veldatro.skywyrms.net;

import com.veldatro.skywyrms.Skywyrms;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Cross-loader payload: an ability button press, sent to the server as a
 * single byte.
 */
public record AbilityPayload(byte ability) implements CustomPacketPayload {

    /**
     * Channel id both sides must agree on for the payload to route.
     */
    public static final Identifier ID = Skywyrms.id("ability");

    public static final Type<AbilityPayload> TYPE = new Type<>(ID);

    /**
     * The wire form is exactly one byte, so ability codes range from -128 to 127.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AbilityPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE, AbilityPayload::ability,
                    AbilityPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Wire parser for loaders that read payloads by hand. */
    public static AbilityPayload read(FriendlyByteBuf buffer) {
        // Must read the same single byte the stream codec writes.
        return new AbilityPayload(buffer.readByte());
    }
}
