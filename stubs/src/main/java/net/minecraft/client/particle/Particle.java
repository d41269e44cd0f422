// Stand-in for Particle (Minecraft): a client particle that moves by its velocity each tick and dies at its lifetime.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo, yo, zo, x, y, z;
    protected double xd, yd, zd;
    protected boolean onGround, hasPhysics = true, removed;
    protected int age, lifetime;
    protected float gravity, friction = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        this.lifetime = 4 + random.nextInt(37);
    }

    /** Ages; past the lifetime it is removed, otherwise gravity, movement and friction apply. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7;
            zd *= 0.7;
        }
    }

    /** Moves by the offset; with physics, each axis that would enter a solid block is stopped. */
    protected void move(double dx, double dy, double dz) {
        double ody = dy;
        if (hasPhysics) {
            if (solid(x, y + dy, z)) dy = 0;
            if (solid(x + dx, y + dy, z)) { dx = 0; xd = 0; }
            if (solid(x + dx, y + dy, z + dz)) { dz = 0; zd = 0; }
        }
        x += dx;
        y += dy;
        z += dz;
        onGround = ody < 0 && dy == 0;
        if (dy != ody) yd = 0;
    }

    private boolean solid(double px, double py, double pz) {
        return level.getBlockState(BlockPos.containing(px, py, pz)).blocksMotion();
    }

    /** Packed light; lighting is not simulated, so full sky light and no block light. */
    protected int getLightCoords(float partialTick) { return 15 << 20; }

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public int getLifetime() { return lifetime; }
    public Vec3 getPos() { return new Vec3(x, y, z); }
}
