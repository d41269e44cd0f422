// Stand-in for RegisterKeyMappingsEvent (NeoForge): mod-bus event collecting key categories and mappings.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public static final List<KeyMapping.Category> CATEGORIES = new ArrayList<>();
    public static final List<KeyMapping> KEYS = new ArrayList<>();

    public void registerCategory(KeyMapping.Category category) { CATEGORIES.add(category); }

    /**
     * Only listed here; NeoForge adds it to game options.
     */
    public void register(KeyMapping key) { KEYS.add(key); }
}
