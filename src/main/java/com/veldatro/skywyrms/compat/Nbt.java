/*
 * Static helpers that read a typed value from a CompoundTag under a key, passing each read
 * straight to the tag's own fallback-taking getter so callers get a plain value rather than an
 * Optional.
 */
package com.veldatro.skywyrms.compat;

import net.minecraft.nbt.CompoundTag;

/** Thin value-returning NBT accessors. */
public final class Nbt {
    private Nbt() {
    }

    public static String getString(CompoundTag tag, String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    public static float getFloat(CompoundTag tag, String key, float fallback) {
        return tag.getFloatOr(key, fallback);
    }

    public static int getInt(CompoundTag tag, String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    public static boolean getBoolean(CompoundTag tag, String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    /**
     * Unwraps the tag's Optional lookup, so callers must null-check the result rather than expect
     * an empty tag.
     */
    public static CompoundTag getCompound(CompoundTag tag, String key) {
        return tag.getCompound(key).orElse(null);
    }
}
