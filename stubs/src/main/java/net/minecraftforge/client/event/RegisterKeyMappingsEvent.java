// Stand-in for RegisterKeyMappingsEvent (Forge): client event collecting the mod's key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RegisterKeyMappingsEvent {
    public static final EventBus<RegisterKeyMappingsEvent> BUS = new EventBus<>();
    public static final List<KeyMapping> KEYS = new ArrayList<>();

    public void register(KeyMapping key) { KEYS.add(key); }
}
