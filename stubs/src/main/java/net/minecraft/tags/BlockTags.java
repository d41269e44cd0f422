// Stand-in for BlockTags (Minecraft): block tag keys (members are bound in Blocks).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Only six of Minecraft's block tag keys exist here.
 */
public final class BlockTags {
    public static final TagKey<Block> CAMPFIRES = create("campfires");
    public static final TagKey<Block> FIRE = create("fire");
    public static final TagKey<Block> ICE = create("ice");
    public static final TagKey<Block> LEAVES = create("leaves");
    public static final TagKey<Block> LIGHTNING_RODS = create("lightning_rods");
    public static final TagKey<Block> SNOW = create("snow");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    }
}
