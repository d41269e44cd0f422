// Stand-in for Animal (Minecraft): an ageable mob with love mode and breeding.
package net.minecraft.world.entity.animal;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Animal extends AgeableMob {
    private int inLove;
    private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAnimalAttributes() { return Mob.createMobAttributes(); }

    public abstract boolean isFood(ItemStack stack);

    public boolean isInLove() { return inLove > 0; }
    public void setInLoveTime(int ticks) { this.inLove = ticks; }

    public void setInLove(Player player) {
        inLove = 600;
        if (player != null) loveCause = player.getUUID();
        level().broadcastEntityEvent(this, (byte) 18);
    }

    public void resetLove() { inLove = 0; }

    /** The player who made this animal fall in love, when that player is on the server. */
    public ServerPlayer getLoveCause() {
        return loveCause != null && level().getEntity(loveCause) instanceof ServerPlayer player ? player : null;
    }

    public boolean canMate(Animal partner) {
        return partner != this && partner.getClass() == getClass() && isInLove() && partner.isInLove();
    }

    /** Makes the offspring next to this animal and adds it to the level. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        AgeableMob child = getBreedOffspring(level, partner);
        if (child == null) return;
        child.setBaby(true);
        child.snapTo(getX(), getY(), getZ(), 0.0F, 0.0F);
        finalizeSpawnChildFromBreeding(level, partner, child);
        // Minecraft adds the child together with its passengers through
        // addFreshEntityWithPassengers, while this stub adds only the child.
        level.addFreshEntity(child);
    }

    /** After breeding both parents rest for 6000 ticks and leave love mode. */
    public void finalizeSpawnChildFromBreeding(ServerLevel level, Animal partner, AgeableMob child) {
        // Unlike Minecraft, this stub awards the love cause no breeding statistic or advancement
        // and drops no experience orb.
        setAge(6000);
        partner.setAge(6000);
        resetLove();
        partner.resetLove();
        level.broadcastEntityEvent(this, (byte) 18);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (getAge() != 0) inLove = 0;
        if (inLove > 0) inLove--;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt) resetLove();
        return hurt;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("InLove", inLove);
        // The cause is saved as a string here, while Minecraft stores it as a UUID through its
        // codec.
        if (loveCause != null) out.putString("LoveCause", loveCause.toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        inLove = in.getIntOr("InLove", 0);
        String cause = in.getStringOr("LoveCause", "");
        loveCause = cause.isEmpty() ? null : UUID.fromString(cause);
    }
}
