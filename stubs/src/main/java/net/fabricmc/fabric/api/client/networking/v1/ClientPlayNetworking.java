// Stand-in for ClientPlayNetworking (Fabric API): sends a payload to the integrated server's receiver.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /** Round-trips the payload through its codec, then runs the server receiver for the local player. */
    @SuppressWarnings("unchecked")
    public static void send(CustomPacketPayload payload) {
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>)
                PayloadTypeRegistry.serverboundPlay().codecs.get(payload.type());
        var receiver = (ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload>)
                ServerPlayNetworking.RECEIVERS.get(payload.type());
        if (codec == null || receiver == null) throw new IllegalStateException("Payload not registered: " + payload.type());
        Minecraft mc = Minecraft.getInstance();
        MinecraftServer server = mc.getSingleplayerServer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        codec.encode(buf, payload);
        ServerPlayer player = server.getPlayerList().getPlayer(mc.player.getUUID());
        // Calls the receiver at once, on the calling thread, unlike Fabric API, which sends the
        // payload over the connection and runs the receiver on the server thread.
        receiver.receive(codec.decode(buf), new ServerPlayNetworking.Context(player));
    }
}
