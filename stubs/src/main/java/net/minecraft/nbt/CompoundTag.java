// Stand-in for CompoundTag (Minecraft): a map of named values (strings, numbers, booleans, nested compounds).
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.*;

public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override public Tag encode(CompoundTag value) { return value.copy(); }
        @Override public Optional<CompoundTag> decode(Tag tag) {
            return tag instanceof CompoundTag c ? Optional.of(c.copy()) : Optional.empty();
        }
    };

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag tag) { values.put(key, tag); }
    public void putString(String key, String v) { values.put(key, v); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putFloat(String key, float v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public void putBoolean(String key, boolean v) { values.put(key, v); }

    public String getStringOr(String key, String fallback) {
        return values.get(key) instanceof String s ? s : fallback;
    }
    public int getIntOr(String key, int fallback) {
        return values.get(key) instanceof Number n && !(n instanceof Float || n instanceof Double) ? n.intValue() : fallback;
    }
    public float getFloatOr(String key, float fallback) {
        return values.get(key) instanceof Number n ? n.floatValue() : fallback;
    }
    public double getDoubleOr(String key, double fallback) {
        return values.get(key) instanceof Number n ? n.doubleValue() : fallback;
    }
    public boolean getBooleanOr(String key, boolean fallback) {
        Object v = values.get(key);
        return v instanceof Boolean b ? b : v instanceof Number n && !(n instanceof Float) ? n.intValue() != 0 : fallback;
    }
    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }
    /**
     * Plain values put through putString, putInt, putFloat, putDouble or putBoolean are stored
     * unwrapped, so get returns null for them in this stub, unlike Minecraft, where each is stored
     * as a Tag and get returns it.
     */
    public Tag get(String key) {
        return values.get(key) instanceof Tag t ? t : null;
    }

    public boolean contains(String key) { return values.containsKey(key); }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, v instanceof Tag t ? t.copy() : v));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
