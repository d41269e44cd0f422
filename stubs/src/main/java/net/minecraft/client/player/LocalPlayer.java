// Stand-in for LocalPlayer (Minecraft): the client's own player in a ClientLevel (overlay messages kept by Player).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final String name;

    public LocalPlayer(ClientLevel level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
    }

    @Override
    public Component getName() { return Component.literal(name); }

    @Override
    public boolean isLocalPlayer() { return true; }
}
