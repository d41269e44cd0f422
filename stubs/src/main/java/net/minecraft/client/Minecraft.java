// Stand-in for Minecraft (Minecraft): the client singleton with its player, level, options, sounds, particles and integrated server.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final SoundManager soundManager = new SoundManager();
    /** The integrated server of a singleplayer game, or null. */
    public MinecraftServer singleplayerServer;

    public static Minecraft getInstance() { return INSTANCE; }

    public SoundManager getSoundManager() { return soundManager; }

    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    /** The client's own per-tick work: level, particles and sounds. */
    public void tick() {
        if (level != null) level.tick();
        particleEngine.tick();
        soundManager.tick();
    }
}
