// Stand-in for ServerPlayer (Minecraft): a player on the server, with its connection, last client input and chat.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final String name;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private Input lastClientInput = Input.EMPTY;
    /** Chat messages the server sent this player. */
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(EntityTypes.PLAYER, level);
        this.server = server;
        this.name = name;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    @Override public Component getName() { return Component.literal(name); }

    public Input getLastClientInput() { return lastClientInput; }

    /** The input the client last sent: its sneak key sets the crouch at once; the move keys drive aiStep. */
    public void setLastClientInput(Input input) {
        this.lastClientInput = input;
        setShiftKeyDown(input.shift());
    }

    @Override
    public void aiStep() {
        xxa = (lastClientInput.left() ? 1 : 0) - (lastClientInput.right() ? 1 : 0);
        zza = (lastClientInput.forward() ? 1 : 0) - (lastClientInput.backward() ? 1 : 0);
        super.aiStep();
    }

    public void sendSystemMessage(Component message) { messages.add(message); }
}
