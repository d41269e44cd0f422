// Stand-in for ClientLevel (Minecraft): the client's level; its particles also spawn in the particle engine.
package net.minecraft.client.multiplayer;


import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true, Level.OVERWORLD, DimensionType.OVERWORLD);
    }

    /** A client level has no server. */
    @Override
    public MinecraftServer getServer() { return null; }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        super.addParticle(particle, x, y, z, xd, yd, zd);
        Minecraft.getInstance().particleEngine.createParticle(this, particle, x, y, z, xd, yd, zd);
    }

}
