// Stand-in for OwnerHurtByTargetGoal (Minecraft): a tame animal targets whoever last hurt its owner.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class OwnerHurtByTargetGoal extends TargetGoal {
    private final TamableAnimal tameAnimal;
    private LivingEntity ownerLastHurtBy;
    private int timestamp;

    public OwnerHurtByTargetGoal(TamableAnimal tameAnimal) {
        super(tameAnimal);
        this.tameAnimal = tameAnimal;
    }

    @Override
    public boolean canUse() {
        if (!tameAnimal.isTame() || tameAnimal.isOrderedToSit()) return false;
        LivingEntity owner = tameAnimal.getOwner();
        if (owner == null) return false;
        ownerLastHurtBy = culprit(owner);
        return stamp(owner) != timestamp && canAttack(ownerLastHurtBy)
                && tameAnimal.wantsToAttack(ownerLastHurtBy, owner);
    }

    @Override
    public void start() {
        targetMob = ownerLastHurtBy;
        LivingEntity owner = tameAnimal.getOwner();
        if (owner != null) timestamp = stamp(owner);
        super.start();
    }

    /** The one to attack for the owner, and when the owner last met it. */
    protected LivingEntity culprit(LivingEntity owner) { return owner.getLastHurtByMob(); }

    protected int stamp(LivingEntity owner) { return owner.getLastHurtByMobTimestamp(); }
}
