// Stand-in for InputConstants (Minecraft): key names ("key.keyboard.r") mapped to GLFW key codes.
package com.mojang.blaze3d.platform;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InputConstants {
    private static final Map<String, Integer> KEYS = new LinkedHashMap<>();
    public static final Key UNKNOWN = new Key("key.keyboard.unknown", Type.KEYSYM, -1);

    static {
        KEYS.put("key.keyboard.space", 32);
        KEYS.put("key.keyboard.left.shift", 340);
        KEYS.put("key.keyboard.left.control", 341);
        for (char c = '0'; c <= '9'; c++) KEYS.put("key.keyboard." + c, (int) c);
        for (char c = 'a'; c <= 'z'; c++) KEYS.put("key.keyboard." + c, (int) Character.toUpperCase(c));
    }

    private InputConstants() {}

    /** The key with this translation name, or UNKNOWN. */
    public static Key getKey(String name) {
        Integer code = KEYS.get(name);
        // Unknown names give UNKNOWN in this stub, while Minecraft's getKey throws; only space,
        // left shift, left control, digits and letters are known.
        return code == null ? UNKNOWN : new Key(name, Type.KEYSYM, code);
    }

    public enum Type {
        KEYSYM;

        public Key getOrCreate(int code) {
            for (Map.Entry<String, Integer> e : KEYS.entrySet()) {
                if (e.getValue() == code) return new Key(e.getKey(), this, code);
            }
            return UNKNOWN;
        }
    }

    public record Key(String getName, Type getType, int getValue) {}
}
