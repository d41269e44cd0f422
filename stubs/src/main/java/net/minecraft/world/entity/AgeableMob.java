// Stand-in for AgeableMob (Minecraft): a mob with an age: a baby while below 0, counting up to 0 (and down after breeding).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AgeableMob extends PathfinderMob {
    protected int age, forcedAge;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner);

    public int getAge() { return age; }

    /** Sets the age; crossing 0 resizes the mob and calls {@link #ageBoundaryReached()}. */
    public void setAge(int age) {
        boolean wasBaby = this.age < 0;
        this.age = age;
        if (wasBaby != age < 0) {
            refreshDimensions();
            ageBoundaryReached();
        }
    }

    protected void ageBoundaryReached() {
    }

    public void setBaby(boolean baby) { setAge(baby ? -24000 : 0); }

    @Override
    public boolean isBaby() { return age < 0; }

    /** Moves the age toward 0 by the seconds given (a baby grows, a parent's breeding pause shortens). */
    public void ageUp(int seconds, boolean forced) {
        int old = getAge();
        int now = old + seconds * 20;
        if (now > 0) now = 0;
        setAge(now);
        if (forced) forcedAge += now - old;
        if (getAge() == 0) setAge(forcedAge);
    }

    /** Feeding a baby takes a tenth of the time it still has to grow. */
    public static int getSpeedUpSecondsWhenFeeding(int ticksUntilAdult) { return (int) (ticksUntilAdult / 20 * 0.1F); }

    @Override
    public void aiStep() {
        super.aiStep();
        if (level().isClientSide() || !isAlive()) return;
        if (age < 0) setAge(age + 1);
        else if (age > 0) setAge(age - 1);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("Age", age);
        out.putInt("ForcedAge", forcedAge);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        setAge(in.getIntOr("Age", 0));
        forcedAge = in.getIntOr("ForcedAge", 0);
    }
}
