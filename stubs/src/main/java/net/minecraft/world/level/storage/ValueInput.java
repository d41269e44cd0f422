// Stand-in for ValueInput (Minecraft): a key/value source an entity loads from.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    String getStringOr(String key, String fallback);
    int getIntOr(String key, int fallback);
    float getFloatOr(String key, float fallback);
    double getDoubleOr(String key, double fallback);
    boolean getBooleanOr(String key, boolean fallback);
    <T> Optional<T> read(String key, Codec<T> codec);
    Optional<ValueInput> child(String key);
}
