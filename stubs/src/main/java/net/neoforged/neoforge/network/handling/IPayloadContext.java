// Stand-in for IPayloadContext (NeoForge): what a payload handler knows about the packet.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {
    /** The player on the receiving side's end of the connection (the sender, on the server). */
    Player player();
}
