// Stand-in for Channel (Forge): sends payloads through their codec to the integrated server's handler.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public final class Channel<MSG extends CustomPacketPayload> {
    /** Every channel built so far. */
    public static final List<Channel<?>> CHANNELS = new ArrayList<>();
    public final Identifier name;
    public final int version;
    public final Map<CustomPacketPayload.Type<?>, Main<?, ?>> mains;

    public Channel(Identifier name, int version, Map<CustomPacketPayload.Type<?>, ? extends Main<?, ?>> mains) {
        this.name = name;
        this.version = version;
        this.mains = new LinkedHashMap<>(mains);
        CHANNELS.add(this);
    }

    /** Round-trips the payload through its codec, then runs its handler as sent by the local player. */
    @SuppressWarnings("unchecked")
    public void send(MSG msg, PacketDistributor.PacketTarget target) {
        // The target is ignored, unlike Forge, which routes by it; this stub runs the handler
        // in-process on the calling thread, needing an integrated server and a local player.
        var main = (Main<RegistryFriendlyByteBuf, MSG>) mains.get(msg.type());
        if (main == null) throw new IllegalStateException("Payload type not on channel " + name + ": " + msg.type());
        Minecraft mc = Minecraft.getInstance();
        MinecraftServer server = mc.getSingleplayerServer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        main.codec().encode(buf, msg);
        ServerPlayer sender = server.getPlayerList().getPlayer(mc.player.getUUID());
        main.handler().accept(main.codec().decode(buf), new CustomPayloadEvent.Context(sender));
    }

    /** One payload type's codec and handler. */
    public record Main<B, T>(StreamCodec<? super B, T> codec, BiConsumer<T, CustomPayloadEvent.Context> handler) {
    }
}
