// Stand-in for GoalSelector (Minecraft): runs goals by priority, one goal per flag at a time.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Minecraft's GoalSelector, this stub has no control flags that can be disabled and no way
 * to remove goals, so every added goal keeps competing for its flags.
 */
public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        boolean canBeReplacedBy(Entry other) { return goal.isInterruptable() && other.priority < priority; }

        void stop() {
            if (running) {
                running = false;
                goal.stop();
            }
        }
    }

    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { goals.add(new Entry(priority, goal)); }

    /** Stops goals that can't go on, starts usable goals whose flags are free or held by a lower priority, ticks the running ones. */
    public void tick() {
        for (Entry e : goals) if (e.running && !e.goal.canContinueToUse()) e.stop();
        lockedFlags.values().removeIf(e -> !e.running);
        for (Entry e : goals) {
            if (e.running || !canReplaceAll(e) || !e.goal.canUse()) continue;
            for (Goal.Flag flag : e.goal.getFlags()) {
                Entry old = lockedFlags.get(flag);
                if (old != null) old.stop();
                lockedFlags.put(flag, e);
            }
            e.running = true;
            e.goal.start();
        }
        tickRunningGoals(true);
    }

    private boolean canReplaceAll(Entry e) {
        for (Goal.Flag flag : e.goal.getFlags()) {
            Entry holder = lockedFlags.get(flag);
            if (holder != null && holder.running && !holder.canBeReplacedBy(e)) return false;
        }
        return true;
    }

    public void tickRunningGoals(boolean everyGoal) {
        for (Entry e : new ArrayList<>(goals)) {
            if (e.running && (everyGoal || e.goal.requiresUpdateEveryTick())) e.goal.tick();
        }
    }
}
