// Stand-in for PathNavigation (Minecraft): straight-line navigation over the ground toward a target.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Nodes one block apart on the straight line to the target, each on the ground (a step of one block up,
     * drops of up to three). The path ends early where a wall or a deeper drop is in the way.
     */
    public Path createPath(BlockPos target, int accuracy) {
        BlockPos from = mob.blockPosition();
        int dx = target.getX() - from.getX(), dz = target.getZ() - from.getZ();
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        List<BlockPos> nodes = new ArrayList<>();
        BlockPos cur = from;
        for (int i = 1; i <= steps; i++) {
            BlockPos next = ground(from.getX() + Math.round((float) dx * i / steps), cur.getY(), from.getZ() + Math.round((float) dz * i / steps));
            if (next == null) break;
            nodes.add(next);
            cur = next;
        }
        if (nodes.isEmpty()) nodes.add(from);
        double hx = cur.getX() - target.getX(), hz = cur.getZ() - target.getZ();
        boolean reached = Math.sqrt(hx * hx + hz * hz) <= accuracy + 1 && Math.abs(cur.getY() - target.getY()) <= 2;
        return new Path(nodes, target, reached);
    }

    public Path createPath(Entity entity, int accuracy) { return createPath(entity.blockPosition(), accuracy); }

    private BlockPos ground(int x, int y, int z) {
        if (solid(x, y, z)) return solid(x, y + 1, z) || solid(x, y + 2, z) ? null : new BlockPos(x, y + 1, z);
        for (int drop = 0; drop < 4; drop++) {
            if (solid(x, y - 1 - drop, z)) return new BlockPos(x, y - drop, z);
        }
        return null;
    }

    private boolean solid(int x, int y, int z) { return level.getBlockState(new BlockPos(x, y, z)).isSolid(); }

    public boolean moveTo(Entity entity, double speed) { return moveTo(createPath(entity, 1), speed); }
    public boolean moveTo(double x, double y, double z, double speed) { return moveTo(createPath(BlockPos.containing(x, y, z), 1), speed); }

    public boolean moveTo(Path path, double speed) {
        if (path == null || path.isDone()) {
            this.path = null;
            return false;
        }
        this.path = path;
        this.speedModifier = speed;
        return true;
    }

    public Path getPath() { return path; }
    public boolean isDone() { return path == null || path.isDone(); }
    public void stop() { path = null; }

    /** Skips the nodes the mob already stands at, then steers its move control at the next one. */
    public void tick() {
        if (isDone()) return;
        double reach = Math.max(0.5, mob.getBbWidth() / 2.0);
        while (!path.isDone()) {
            Vec3 next = path.getNextEntityPos();
            double hx = next.x - mob.getX(), hz = next.z - mob.getZ();
            if (hx * hx + hz * hz >= reach * reach || Math.abs(next.y - mob.getY()) >= 1.5) break;
            path.advance();
        }
        if (path.isDone()) return;
        Vec3 next = path.getNextEntityPos();
        mob.getMoveControl().setWantedPosition(next.x, next.y, next.z, speedModifier);
    }
}
