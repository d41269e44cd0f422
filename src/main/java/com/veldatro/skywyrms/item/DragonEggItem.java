/*
 * Stores a dragon's genes, owner UUID and incubation ticks in a nested compound inside the stack's
 * custom data, reads them back for the item name and tooltip, and turns the stack into a
 * DragonEggEntity when used on a block. write builds that compound, and data, genes, owner and
 * progress each re-read it from a copy, yielding null or 0 when parts are missing. useOn does its
 * work only on the server: it picks the target block, uses wild genes for a bare stack, spawns the
 * egg if its box is clear, and consumes one item unless the player is in creative.
 */
package com.veldatro.skywyrms.item;

import com.veldatro.skywyrms.compat.Nbt;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEggEntity;
import com.veldatro.skywyrms.entity.DragonGenes;
import com.veldatro.skywyrms.entity.DragonInfo;
import com.veldatro.skywyrms.entity.DragonKind;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.Vec3;

/** Dragon egg item: placed on a block it becomes an egg entity; its genes ride in the stack. */
public class DragonEggItem extends Item {

    /**
     * Key of the nested compound in the custom data; write and data must use the same key, or
     * stamped eggs read back as bare items.
     */
    public static final String TAG = "Skywyrms";

    /**
     * Body kind fixed per item instance; genes read from a stack are forced onto this body, and
     * the name and care hints use it.
     */
    private final DragonKind kind;

    public DragonEggItem(DragonKind kind, Properties properties) {
        super(properties);
        this.kind = kind;
    }

    public DragonKind kind() {
        return kind;
    }

    private static CompoundTag data(ItemStack stack) {
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom == null) return null;
        // copyTag hands back a copy, so edits to the result never reach the stack; only write
        // changes what is stored.
        CompoundTag all = custom.copyTag();
        return Nbt.getCompound(all, TAG);
    }

    /** Stores genes, owner and incubation progress on the stack. */
    public static void write(ItemStack stack, DragonGenes genes, UUID owner, int incubation) {
        // The component is replaced by a fresh compound holding only the TAG entry, so any other
        // custom data on the stack is dropped; a null owner leaves out the Owner key, which
        // owner() then reads as null.
        CompoundTag inner = new CompoundTag();
        inner.put("Genes", genes.toTag());
        if (owner != null) inner.putString("Owner", owner.toString());
        inner.putInt("Incubation", incubation);

        CompoundTag all = new CompoundTag();
        all.put(TAG, inner);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(all));
    }

    /** The stamped genes, or null for a bare item. */
    public DragonGenes genes(ItemStack stack) {
        CompoundTag inner = data(stack);
        if (inner == null) return null;
        CompoundTag tag = Nbt.getCompound(inner, "Genes");
        if (tag == null) return null;
        // Decoded with this item's kind, then withBody(kind) so the body always matches the item
        // whatever was stored.
        return DragonGenes.fromTag(tag, kind).withBody(kind);
    }

    private static UUID owner(ItemStack stack) {
        CompoundTag inner = data(stack);
        if (inner == null) return null;
        try {
            // An empty or absent Owner means no owner; a malformed string makes UUID.fromString
            // throw IllegalArgumentException, caught below to return null.
            String raw = Nbt.getString(inner, "Owner", "");
            return raw.isEmpty() ? null : UUID.fromString(raw);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static int progress(ItemStack stack) {
        CompoundTag inner = data(stack);
        // Missing data or a negative stored value gives 0, so the tooltip percentage and the
        // spawned egg never start below zero.
        return inner == null ? 0 : Math.max(0, Nbt.getInt(inner, "Incubation", 0));
    }

    // ---- presentation ----------------------------------------------------

    @Override
    public Component getName(ItemStack stack) {
        DragonGenes g = genes(stack);
        if (g == null || g.purebred()) return super.getName(stack);
        // Hybrids are named after their blood element and body kind.
        Component species = Component.translatable("entity.skywyrms.hybrid",
                Component.translatable("element.skywyrms." + g.blood().element() + ".adjective"),
                Component.translatable("entity.skywyrms." + kind.id()));
        return Component.translatable("entity.skywyrms.dragon_egg.named", species);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> out, TooltipFlag flag) {
        DragonGenes g = genes(stack);
        if (g == null) {
            out.accept(Component.translatable("item.skywyrms.dragon_egg.unknown",
                    DragonInfo.element(kind)).withStyle(ChatFormatting.GRAY));
        } else {
            // Long math avoids int overflow of progress times 100, and the result is capped at
            // 100; e.g. 3000 ticks with eggHatchTicks 12000 gives 300000 / 12000 = 25%.
            int pct = (int) Math.min(100L, progress(stack) * 100L / ModConfig.get().eggHatchTicks());
            out.accept(Component.translatable("info.skywyrms.egg_progress", pct)
                    .withStyle(ChatFormatting.YELLOW));
            for (Component line : DragonInfo.geneLines(g)) out.accept(line);
        }
        // Care hints by element (hybrids get one for each blood).
        out.accept(Component.translatable("egg.skywyrms.hint." + kind.element()).withStyle(ChatFormatting.DARK_AQUA));
        // Only hybrids get a second hint, taken from their blood element.
        if (g != null && !g.purebred())
            out.accept(Component.translatable("egg.skywyrms.hint." + g.blood().element()).withStyle(ChatFormatting.DARK_AQUA));
        out.accept(Component.translatable("item.skywyrms.dragon_egg.place").withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // On the client it reports SUCCESS and does nothing else; the entity is only created on
        // the server.
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;

        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();
        BlockPos clicked = context.getClickedPos();
        // A replaceable block at the click is filled directly; otherwise the egg goes into the
        // neighbouring block on the clicked face.
        BlockPos at = level.getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(context.getClickedFace());

        DragonGenes genes = genes(stack);
        // A bare item (no genes yet) hatches as a plain wild dragon.
        if (genes == null) genes = DragonGenes.wild(kind, kind, level.getRandom());
        // A present player's UUID wins over the owner stored on the stack; the stored owner is
        // only used when there is no player.
        UUID owner = player != null ? player.getUUID() : owner(stack);
        DragonEggEntity egg = DragonEggEntity.create(level, genes, owner, progress(stack));
        // If no entity is made, the use fails and the stack is left whole.
        if (egg == null) return InteractionResult.FAIL;

        // Centre on the block, facing the player.
        Vec3 spot = new Vec3(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        // Adding 180 degrees to the player's yaw turns the egg back toward them; with no player
        // the yaw is 0.
        egg.snapTo(spot.x, spot.y, spot.z, player != null ? player.getYRot() + 180.0F : 0.0F, 0.0F);
        // A blocked spot fails before the entity is added, so nothing is consumed.
        if (!level.noCollision(egg, egg.getBoundingBox())) return InteractionResult.FAIL;

        level.addFreshEntity(egg);
        level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.TURTLE_LAY_EGG, SoundSource.NEUTRAL, 1.0F, 0.8F);
        // Reached only after a successful spawn; creative players keep their egg.
        if (player == null || !player.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
