// Stand-in for ClientLevel (Minecraft): the client's level; its particles also spawn in the particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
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

    /** One client tick: time advances, every entity not riding ticks (riders ride along), removed ones are dropped. */
    public void tick() {
        advanceTime();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved() || e.isPassenger()) continue;
            e.tick();
            tickPassengers(e);
        }
        entities.removeIf(Entity::isRemoved);
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity p : vehicle.getPassengers()) {
            if (p.isRemoved() || p.getVehicle() != vehicle) continue;
            p.rideTick();
            tickPassengers(p);
        }
    }
}
