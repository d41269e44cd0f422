// Stand-in for Codec (Minecraft, from Mojang's DataFixerUpper): turns a value into an NBT tag and back (the only format used here).
package com.mojang.serialization;

import java.util.Optional;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Tag encode(A value);
    Optional<A> decode(Tag tag);
}
