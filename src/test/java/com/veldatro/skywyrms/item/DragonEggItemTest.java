/*
 * Checks the dragon egg item and the placed egg entity together. Placing an item spawns an egg
 * carrying the item's genes and progress, picking an egg up turns it back into an item, and the
 * name and tooltip reflect what the stack carries. place calls the item's useOn directly with a
 * hit on top of a block, so a null player stands for placement without a player. eggAt finds the
 * spawned egg by its exact x and z. Ownership follows the placing player, and a bare item rolls
 * wild genes.
 */
package com.veldatro.skywyrms.item;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEggEntity;
import com.veldatro.skywyrms.entity.DragonGenes;
import com.veldatro.skywyrms.entity.DragonKind;
import com.veldatro.skywyrms.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class DragonEggItemTest {
    /**
     * A hybrid of an EMBER body and FROST blood in generation 2, so its name and tooltip hints
     * differ from those of a purebred egg.
     */
    static final DragonGenes HYBRID = new DragonGenes(DragonKind.EMBER, DragonKind.FROST, 1.2f, 1f, 0.9f, 2, false);

    /**
     * Builds a hit at the centre of the clicked block's top face; player may be null.
     */
    static InteractionResult place(TestGame game, Player player, ItemStack stack, BlockPos clicked) {
        BlockHitResult hit = new BlockHitResult(new Vec3(clicked.getX() + 0.5, clicked.getY() + 1, clicked.getZ() + 0.5), Direction.UP, clicked, false);
        return stack.getItem().useOn(new UseOnContext(game.level, player, InteractionHand.MAIN_HAND, stack, hit));
    }

    /**
     * Returns the first egg whose x and z match exactly, or null when none does; placed eggs sit
     * at block centres such as 3.5, 0.5.
     */
    static DragonEggEntity eggAt(TestGame game, double x, double z) {
        return game.level.getEntities().stream().filter(e -> e instanceof DragonEggEntity && e.getX() == x && e.getZ() == z)
                .map(e -> (DragonEggEntity) e).findFirst().orElse(null);
    }

    /**
     * Casts to MutableComponent to read the translation key; the hint filter further down allows
     * for a null key.
     */
    static String key(Component c) {
        return ((MutableComponent) c).getKey();
    }

    @Test
    void placedEggIsOwnedByThePlacerAndOnlyItsOwnerPicksItUp() {
        TestGame game = TestGame.start();
        ServerPlayer other = game.join(new ServerPlayer(game.server, game.level, "Other"), 0, 0, 0);
        // The stack names other as owner, but the player who places it becomes the owner, and its
        // 300 progress ticks carry over.
        ItemStack stack = ModItems.eggStack(HYBRID, other.getUUID(), 300);
        assertEquals(InteractionResult.SUCCESS, place(game, game.player, stack, new BlockPos(3, 63, 0)));
        assertTrue(stack.isEmpty());
        DragonEggEntity egg = eggAt(game, 3.5, 0.5);
        assertNotNull(egg);
        // Clicking the top of the block at y 63 puts the egg at 64.
        assertEquals(64, egg.getY());
        assertEquals(HYBRID, egg.genes());
        assertEquals(game.player.getUUID(), egg.owner());
        assertEquals(300, egg.progressTicks());

        // A player who is not the owner gets the not_your_egg overlay and the egg stays.
        egg.interact(other, InteractionHand.MAIN_HAND);
        assertEquals("message.skywyrms.not_your_egg", key(other.overlayMessages.get(0)));
        assertFalse(egg.isRemoved());
        egg.interact(game.player, InteractionHand.MAIN_HAND);
        assertTrue(egg.isRemoved());
        ItemStack picked = game.player.getItemInHand(InteractionHand.MAIN_HAND);
        // The picked-up item is the egg item of the body kind.
        assertSame(ModItems.dragonEgg(DragonKind.EMBER), picked.getItem());

        // placed again without a player (a dispenser), the item's owner and progress come back
        place(game, null, picked, new BlockPos(6, 63, 0));
        DragonEggEntity again = eggAt(game, 6.5, 0.5);
        assertEquals(HYBRID, again.genes());
        assertEquals(game.player.getUUID(), again.owner());
        assertEquals(300, again.progressTicks());
    }

    @Test
    void bareItemGivesWildGenesAndPlacementRespectsTheSpot() {
        TestGame game = TestGame.start();
        // Snow at the clicked spot can be replaced, so the egg goes into that block rather than
        // above it.
        game.level.setBlockAndUpdate(new BlockPos(3, 64, 0), Blocks.SNOW.defaultBlockState());
        ItemStack stack = new ItemStack(ModItems.dragonEgg(DragonKind.TIDE));
        place(game, game.player, stack, new BlockPos(3, 64, 0));
        DragonEggEntity egg = eggAt(game, 3.5, 0.5);
        assertEquals(64, egg.getY(), "a replaceable block is placed into");
        DragonGenes g = egg.genes();
        // A bare item rolls wild genes: purebred of the item's kind, generation 0, with traits
        // between 0.9 and 1.1.
        assertTrue(g.purebred() && g.body() == DragonKind.TIDE && g.generation() == 0);
        assertTrue(g.health() >= 0.9f && g.health() <= 1.1f && g.speed() >= 0.9f && g.speed() <= 1.1f);

        ItemStack more = new ItemStack(ModItems.dragonEgg(DragonKind.TIDE));
        // Clicking y 63 at x 3 aims at the spot the egg already holds, so placement fails and the
        // stack is not used.
        assertEquals(InteractionResult.FAIL, place(game, game.player, more, new BlockPos(3, 63, 0)), "spot taken");
        assertEquals(1, more.getCount());
        // In creative the placement succeeds at a free spot without using up the item.
        game.player.getAbilities().instabuild = true;
        place(game, game.player, more, new BlockPos(8, 63, 0));
        assertEquals(1, more.getCount(), "a creative player keeps the item");
    }

    @Test
    void coOwnerAndCreativePlayersPickUpAndABookShowsTheSheet() {
        TestGame game = TestGame.start();
        ServerPlayer other = game.join(new ServerPlayer(game.server, game.level, "Other"), 0, 0, 0);
        UUID stranger = UUID.randomUUID();
        // The egg belongs to a random UUID with no player behind it, and other is only the
        // co-owner.
        DragonEggEntity egg = DragonEggEntity.create(game.level, HYBRID, stranger, 0);
        egg.setCoOwner(other.getUUID());
        game.level.addFreshEntity(egg);

        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOOK));
        egg.interact(game.player, InteractionHand.MAIN_HAND);
        // Using a book sends chat lines, and the second one is the progress line.
        assertEquals("info.skywyrms.egg_progress", key(game.player.messages.get(1)));
        assertFalse(egg.isRemoved(), "the book never picks the egg up");

        egg.interact(other, InteractionHand.MAIN_HAND);
        assertTrue(egg.isRemoved(), "the co-owner may claim it");
        assertFalse(other.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());

        DragonEggEntity foreign = DragonEggEntity.create(game.level, HYBRID, stranger, 0);
        game.level.addFreshEntity(foreign);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // A creative player may pick up an egg it does not own, and unlike a player's placement,
        // the item keeps the stranger as owner.
        game.player.getAbilities().instabuild = true;
        foreign.interact(game.player, InteractionHand.MAIN_HAND);
        assertTrue(foreign.isRemoved());
        place(game, null, game.player.getItemInHand(InteractionHand.MAIN_HAND), new BlockPos(5, 63, 5));
        assertEquals(stranger, eggAt(game, 5.5, 5.5).owner(), "a creative pickup keeps the old owner");
    }

    @Test
    void nameAndTooltipShowWhatTheItemCarries() {
        TestGame.start();
        ModConfig.get().eggHatchMinutes = 10; // 12000 ticks
        DragonEggItem item = ModItems.dragonEgg(DragonKind.EMBER);
        // The hybrid's 6000 progress ticks are half of the configured hatch time, so its progress
        // reads 50.
        ItemStack hybrid = ModItems.eggStack(HYBRID, null, 6000);
        ItemStack pure = ModItems.eggStack(DragonGenes.pure(DragonKind.EMBER), null, 0);
        ItemStack bare = new ItemStack(item);
        // A hybrid uses the named-egg key, while a purebred stack and a bare item both use the
        // plain item name.
        assertEquals("entity.skywyrms.dragon_egg.named", key(item.getName(hybrid)));
        assertEquals("item.skywyrms.ember_wyrm_egg", key(item.getName(pure)));
        assertEquals("item.skywyrms.ember_wyrm_egg", key(item.getName(bare)));

        List<Component> lines = tooltip(item, hybrid);
        assertEquals("info.skywyrms.egg_progress", key(lines.get(0)));
        assertEquals(50, ((MutableComponent) lines.get(0)).getArgs()[0]);
        assertTrue(lines.stream().anyMatch(c -> "info.skywyrms.genes".equals(key(c))));
        // Hint lines come one per kind, body first and then blood.
        List<String> hints = lines.stream().map(DragonEggItemTest::key).filter(k -> k != null && k.startsWith("egg.")).toList();
        assertEquals(List.of("egg.skywyrms.hint.ember", "egg.skywyrms.hint.frost"), hints);
        // A bare item shows an unknown-genes line, the hint for its own kind and a placement hint.
        assertEquals(List.of("item.skywyrms.dragon_egg.unknown", "egg.skywyrms.hint.ember", "item.skywyrms.dragon_egg.place"),
                tooltip(item, bare).stream().map(DragonEggItemTest::key).toList());
    }

    /**
     * Collects tooltip lines from appendHoverText with an empty context, the default display and
     * normal flags.
     */
    static List<Component> tooltip(Item item, ItemStack stack) {
        List<Component> out = new ArrayList<>();
        item.appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, out::add, TooltipFlag.NORMAL);
        return out;
    }
}
