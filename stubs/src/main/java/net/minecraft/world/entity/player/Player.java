// Stand-in for Player (Minecraft): a living entity with an inventory, game-mode abilities and overlay messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** Messages shown above the hotbar (action bar), in order. */
    public final List<Component> overlayMessages = new ArrayList<>();

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.FLYING_SPEED, 0.02);
    }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public boolean isCreative() { return abilities.instabuild; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getOffhand();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setSelectedItem(stack);
        else inventory.setOffhand(stack);
    }

    /** Shows the text above the hotbar. */
    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }

    /** Sneaking turns a use-click into the secondary use. */
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    /** Without teams, a player may harm any player it is not allied to. */
    public boolean canHarmPlayer(Player other) { return !isAlliedTo(other); }

    @Override
    public boolean canBeSeenAsEnemy() { return !abilities.invulnerable && super.canBeSeenAsEnemy(); }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source) || abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /** The server runs every player's movement here: there are no client movement packets. */
    @Override
    protected boolean isLocalInstanceAuthoritative() { return isLocalPlayer() || !level().isClientSide(); }

    /** A sneaking rider gets off (on the server). */
    @Override
    public void rideTick() {
        if (!level().isClientSide() && isShiftKeyDown() && isPassenger()) {
            stopRiding();
            setShiftKeyDown(false);
            return;
        }
        super.rideTick();
    }

    @Override
    public void travel(Vec3 input) {
        if (!abilities.flying || isPassenger()) {
            super.travel(input);
            return;
        }
        travelFlying(input, 0.02F, 0.02F, abilities.flyingSpeed);
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, v.y * 0.6, v.z);
    }
}
