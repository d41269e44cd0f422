// Stand-in for Component (Minecraft): chat text (literal or translation key with args), style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent empty() { return literal(""); }

    Style getStyle();
    List<Component> getSiblings();
    /** Literal text, or the translation key (no language is loaded here), followed by the siblings' text. */
    String getString();
    MutableComponent copy();
}
