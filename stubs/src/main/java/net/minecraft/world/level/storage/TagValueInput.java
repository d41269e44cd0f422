// Stand-in for TagValueInput (Minecraft): a ValueInput reading from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;

/**
 * This is built straight from a tag. Minecraft creates one through a factory that takes a problem
 * reporter and a registry lookup.
 */
public class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    public TagValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    @Override public String getStringOr(String key, String fallback) { return tag.getStringOr(key, fallback); }
    @Override public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }
    @Override public float getFloatOr(String key, float fallback) { return tag.getFloatOr(key, fallback); }
    @Override public double getDoubleOr(String key, double fallback) { return tag.getDoubleOr(key, fallback); }
    @Override public boolean getBooleanOr(String key, boolean fallback) { return tag.getBooleanOr(key, fallback); }
    @Override public <T> Optional<T> read(String key, Codec<T> codec) {
        return tag.contains(key) && tag.get(key) != null ? codec.decode(tag.get(key)) : Optional.empty();
    }
    @Override public Optional<ValueInput> child(String key) { return tag.getCompound(key).map(TagValueInput::new); }
}
