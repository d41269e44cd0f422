// Stand-in for PayloadFlow (Forge): collects each payload's codec and handler, then builds the channel.
package net.minecraftforge.network.payload;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.Channel;

public final class PayloadFlow<BUF extends FriendlyByteBuf, MSG extends CustomPacketPayload> {
    private final Identifier name;
    private final int version;
    private final Map<CustomPacketPayload.Type<?>, Channel.Main<BUF, ?>> mains = new LinkedHashMap<>();

    public PayloadFlow(Identifier name, int version) {
        this.name = name;
        this.version = version;
    }

    /** The play protocol (the only one the stand-in has). */
    public PayloadFlow<BUF, MSG> play() { return this; }

    /** Client-to-server payloads (the only direction the stand-in delivers). */
    public PayloadFlow<BUF, MSG> serverbound() { return this; }

    public <T extends MSG> PayloadFlow<BUF, MSG> addMain(CustomPacketPayload.Type<T> type, StreamCodec<? super BUF, T> codec,
                                                         BiConsumer<T, CustomPayloadEvent.Context> handler) {
        mains.put(type, new Channel.Main<>(codec, handler));
        return this;
    }

    public Channel<MSG> build() { return new Channel<>(name, version, mains); }
}
