// Stand-in for SoundManager (Minecraft): keeps every sound played and ticks the tickable ones until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    /** Every sound handed to play, in order. */
    public final List<SoundInstance> played = new ArrayList<>();
    /** The tickable sounds still playing. */
    public final List<TickableSoundInstance> ticking = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance t && !t.isStopped()) ticking.add(t);
    }

    public void tick() {
        for (TickableSoundInstance sound : List.copyOf(ticking)) {
            if (!sound.isStopped()) sound.tick();
        }
        ticking.removeIf(TickableSoundInstance::isStopped);
    }
}
