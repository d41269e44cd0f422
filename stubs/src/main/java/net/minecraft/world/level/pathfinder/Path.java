// Stand-in for Path (Minecraft): a straight line of nodes from a mob toward a target.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<BlockPos> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
    }

    /** Whether the last node gets to the target. */
    public boolean canReach() { return reached; }
    public boolean isDone() { return nextNodeIndex >= nodes.size(); }
    public BlockPos getTarget() { return target; }
    public Vec3 getNextEntityPos() { return Vec3.atBottomCenterOf(nodes.get(nextNodeIndex)); }
    public void advance() { nextNodeIndex++; }
}
