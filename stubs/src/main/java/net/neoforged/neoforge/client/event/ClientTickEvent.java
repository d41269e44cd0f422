// Stand-in for ClientTickEvent (NeoForge): game-bus events around each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** Posted after the client's own tick work. */
    public static class Post extends ClientTickEvent {
    }
}
