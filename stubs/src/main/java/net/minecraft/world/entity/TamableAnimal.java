// Stand-in for TamableAnimal (Minecraft): an animal with an owner, a sit order and a sitting pose.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private boolean tame, orderedToSit, inSittingPose;
    private EntityReference<LivingEntity> owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean isTame() { return tame; }
    /**
     * The second argument is ignored in this stub; in Minecraft, passing true also calls
     * applyTamingSideEffects.
     */
    public void setTame(boolean tame, boolean applyTamingSideEffects) { this.tame = tame; }

    public void tame(Player player) {
        setTame(true, true);
        setOwnerReference(EntityReference.of(player));
    }

    public EntityReference<LivingEntity> getOwnerReference() { return owner; }
    public void setOwnerReference(EntityReference<LivingEntity> owner) { this.owner = owner; }

    @Override
    public LivingEntity getOwner() { return owner == null ? null : owner.getEntity(level(), LivingEntity.class); }

    public boolean isOwnedBy(LivingEntity entity) { return owner != null && owner.matches(entity); }
    public boolean isOrderedToSit() { return orderedToSit; }
    public void setOrderedToSit(boolean sit) { this.orderedToSit = sit; }
    public boolean isInSittingPose() { return inSittingPose; }
    public void setInSittingPose(boolean sitting) { this.inSittingPose = sitting; }
    public boolean wantsToAttack(LivingEntity target, LivingEntity owner) { return true; }

    /** Sitting, riding, leashed, or owned by a spectator: the animal can't go to its owner. */
    public boolean unableToMoveToOwner() {
        LivingEntity o = getOwner();
        return isOrderedToSit() || isPassenger() || isLeashed() || o != null && o.isSpectator();
    }

    /** Jumps to a free standing spot 2 to 3 blocks from the owner, if one of ten tries finds one. */
    public void tryToTeleportToOwner() {
        LivingEntity o = getOwner();
        if (o == null) return;
        BlockPos at = o.blockPosition();
        for (int i = 0; i < 10; i++) {
            int dx = random.nextInt(7) - 3, dy = random.nextInt(3) - 1, dz = random.nextInt(7) - 3;
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) continue;
            BlockPos p = at.offset(dx, dy, dz);
            if (!level().getBlockState(p.below()).isSolid()) continue;
            if (!level().noCollision(this, getType().getDimensions().makeBoundingBox(p.getX() + 0.5, p.getY(), p.getZ() + 0.5))) continue;
            snapTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, getYRot(), getXRot());
            getNavigation().stop();
            return;
        }
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        if (isTame()) {
            LivingEntity o = getOwner();
            if (other == o) return true;
            if (o != null) return o.isAlliedTo(other);
        }
        return super.isAlliedTo(other);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        if (owner != null) out.putString("Owner", owner.getUUID().toString());
        out.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        String id = in.getStringOr("Owner", "");
        owner = id.isEmpty() ? null : EntityReference.of(UUID.fromString(id));
        setTame(owner != null, false);
        orderedToSit = in.getBooleanOr("Sitting", false);
        inSittingPose = orderedToSit;
    }
}
