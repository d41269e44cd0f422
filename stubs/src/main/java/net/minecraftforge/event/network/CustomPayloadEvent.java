// Stand-in for CustomPayloadEvent (Forge): the context a payload handler gets.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public final class CustomPayloadEvent {
    private CustomPayloadEvent() {
    }

    public static final class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player; null for packets that came from the server. */
        public ServerPlayer getSender() { return sender; }

        /** Runs the work at once (the stand-in has no separate network thread). */
        public void enqueueWork(Runnable work) { work.run(); }

        public void setPacketHandled(boolean handled) { packetHandled = handled; }

    }
}
