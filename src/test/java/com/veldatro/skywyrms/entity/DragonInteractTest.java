/*
 * Tests what happens when a player uses items on an ember dragon through interact(): taming, food,
 * the book's info sheet, stay/roam/follow orders and saddles, plus the spawn egg item. setUp
 * starts the game and reloads the config, so each test begins from the loaded values. It also
 * turns natural spawning off and places the dragon at 4.5 64 0.5. use() puts a stack in the main
 * hand and interacts, held() reads how many items remain, and lastOverlay() gives the key of the
 * newest overlay message, which is how most outcomes are checked.
 */
package com.veldatro.skywyrms.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DragonInteractTest {
    TestGame game;
    ModConfig cfg;
    DragonEntity dragon;

    @BeforeEach
    void setUp() {
        game = TestGame.start();
        cfg = TestGame.reloadConfig();
        cfg.naturalSpawning = false;
        dragon = game.dragon(DragonKind.EMBER, 4.5, 64, 0.5);
    }

    private InteractionResult use(Item item, int count) {
        // Replaces whatever is in the main hand, so held() afterwards counts only what is left of
        // this stack.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
        return dragon.interact(game.player, InteractionHand.MAIN_HAND);
    }

    private int held() {
        return game.player.getItemInHand(InteractionHand.MAIN_HAND).getCount();
    }

    private String lastOverlay() {
        List<Component> m = game.player.overlayMessages;
        // Returns null when there is no overlay message; the cast assumes the newest one is a
        // MutableComponent.
        return m.isEmpty() ? null : ((MutableComponent) m.get(m.size() - 1)).getKey();
    }

    private void tame() {
        // Sets the owner by UUID directly, without going through a tame item.
        dragon.tameTo(game.player.getUUID());
    }

    @Test
    void spawnEggSpawnsItsKindWithWildGenes() {
        ItemStack egg = new ItemStack(ModItems.spawnEgg(DragonKind.FROST));
        game.player.setItemInHand(InteractionHand.MAIN_HAND, egg);
        BlockPos ground = new BlockPos(10, 63, 10);
        // A hit on the top face of the block at y 63, so the dragon should stand on it at y 64.
        var hit = new BlockHitResult(new Vec3(10.5, 64, 10.5), Direction.UP, ground, false);
        egg.getItem().useOn(new UseOnContext(game.level, game.player, InteractionHand.MAIN_HAND, egg, hit));
        List<DragonEntity> found = game.level.getEntitiesOfClass(DragonEntity.class,
                new net.minecraft.world.phys.AABB(ground).inflate(2), d -> d.getKind() == DragonKind.FROST);
        assertEquals(1, found.size());
        DragonEntity d = found.get(0);
        assertEquals(64, d.getY(), 1e-9);
        DragonGenes g = d.genes();
        assertTrue(g.purebred());
        // Purebred, yet with at least one trait off 1, which the test takes as rolled wild genes.
        assertFalse(g.health() == 1f && g.speed() == 1f && g.power() == 1f, "wild, not pure genes");
        assertEquals(d.getMaxHealth(), d.getHealth());
        // The single spawn egg is used up.
        assertEquals(0, egg.getCount());
    }

    @Test
    void bookSendsGeneSheet() {
        dragon.setHostile(true);
        assertEquals(InteractionResult.SUCCESS, use(Items.BOOK, 1));
        List<String> keys = game.player.messages.stream()
                .map(c -> c instanceof MutableComponent m && m.getKey() != null ? m.getKey() : c.getString()).toList();
        assertTrue(keys.get(0).contains("entity.skywyrms.ember_wyrm"), keys.toString());
        assertEquals(List.of("info.skywyrms.hostile", "info.skywyrms.genes", "info.skywyrms.stats",
                "info.skywyrms.ability", "info.skywyrms.pure_bonus", "info.skywyrms.traits",
                "info.skywyrms.generation"), keys.subList(1, keys.size()));
        // The book is read but not used up.
        assertEquals(1, held());
    }

    @Test
    void tameItemTamesAtTameChance() {
        cfg.tameChance = 1f;
        // Health is lowered first to show that taming heals the dragon to full.
        dragon.setHealth(5f);
        assertEquals(InteractionResult.SUCCESS, use(Items.BEEF, 2));
        assertTrue(dragon.isTame());
        assertTrue(dragon.isOwnedBy(game.player));
        assertEquals(dragon.getMaxHealth(), dragon.getHealth());
        assertEquals(1, held());
    }

    @Test
    void tamingRules() {
        // A failed roll still eats the item.
        cfg.tameChance = 0f;
        use(Items.BEEF, 2);
        assertFalse(dragon.isTame());
        assertEquals(1, held());
        // Not a tame item, or a hatchling: nothing happens.
        assertEquals(InteractionResult.PASS, use(Items.GOLDEN_APPLE, 1));
        cfg.tameChance = 1f;
        dragon.makeHatchling(1000);
        assertEquals(InteractionResult.PASS, use(Items.BEEF, 1));
        // setAge(0) makes the dragon an adult again for the cases that follow.
        dragon.setAge(0);
        // A dragon fighting this player refuses without eating.
        dragon.setTarget(game.player);
        use(Items.BEEF, 1);
        assertFalse(dragon.isTame());
        assertEquals(1, held());
        dragon.setTarget(null);
        // Hostile: refused with hostileTamable off, tamed (and calmed) with it on.
        dragon.setHostile(true);
        cfg.hostileTamable = false;
        use(Items.BEEF, 1);
        assertFalse(dragon.isTame());
        assertEquals("message.skywyrms.hostile_untamable", lastOverlay());
        cfg.hostileTamable = true;
        use(Items.BEEF, 1);
        assertTrue(dragon.isTame());
        assertFalse(dragon.isHostile());
        // The tide wyrm also takes fish; the others don't.
        assertFalse(dragon.isTameItem(new ItemStack(Items.COD)));
        assertTrue(game.dragon(DragonKind.TIDE, 0, 64, 9).isTameItem(new ItemStack(Items.COD)));
        // Setting tameItems replaces the defaults, so beef stops taming once the list holds only
        // golden_apple.
        cfg.tameItems = List.of("golden_apple");
        assertTrue(dragon.isTameItem(new ItemStack(Items.GOLDEN_APPLE)));
        assertFalse(dragon.isTameItem(new ItemStack(Items.BEEF)));
    }

    @Test
    void foodGrowsHatchlingsAndHealsHurtAdults() {
        tame();
        dragon.makeHatchling(24000);
        use(Items.BEEF, 1);
        // Age starts at -24000, and one beef adds 120 s × 20 = 2400 ticks, leaving -21600. That is
        // 2400 / 24000 = 0.1 of the way grown.
        assertEquals(-24000 + 120 * 20, dragon.getAge());
        assertEquals(0.1f, dragon.growth(), 1e-3);
        assertEquals("message.skywyrms.growing", lastOverlay());

        dragon.setAge(0);
        dragon.setHealth(dragon.getMaxHealth() - 20);
        assertEquals(InteractionResult.SUCCESS, use(Items.BEEF, 1));
        // Beef heals 12 of the 20 missing points, leaving max - 8.
        assertEquals(dragon.getMaxHealth() - 8, dragon.getHealth(), 1e-3);
        dragon.setHealth(dragon.getMaxHealth());
        // At full health an adult refuses food and the beef stays in hand.
        assertEquals(InteractionResult.PASS, use(Items.BEEF, 1));
        assertEquals(1, held());
    }

    @Test
    void sneakUseCyclesFollowStayRoam() {
        tame();
        // Each sneaking use with an empty hand moves the owned dragon to the next order: stay,
        // then roam, then follow.
        game.player.setShiftKeyDown(true);
        use(Items.AIR, 1);
        assertTrue(dragon.isOrderedToSit());
        assertEquals("message.skywyrms.staying", lastOverlay());
        dragon.snapTo(7.5, 64, 3.5);
        use(Items.AIR, 1);
        assertTrue(dragon.isWandering());
        // Home is the block the dragon stood in when told to roam (7.5, 3.5 becomes 7, 64, 3), and
        // moving the dragon afterwards leaves home unchanged.
        assertEquals(new BlockPos(7, 64, 3), dragon.wanderHome());
        assertEquals("message.skywyrms.wandering", lastOverlay());
        dragon.snapTo(20.5, 64, 3.5);
        assertEquals(new BlockPos(7, 64, 3), dragon.wanderHome());
        use(Items.AIR, 1);
        assertFalse(dragon.isWandering() || dragon.isOrderedToSit());
        assertEquals("message.skywyrms.following", lastOverlay());
        // Someone else's tamed dragon takes no orders.
        dragon.tameTo(java.util.UUID.randomUUID());
        // Once another UUID owns it, the use passes and the order stays as it was.
        assertEquals(InteractionResult.PASS, use(Items.AIR, 1));
        assertFalse(dragon.isOrderedToSit());
    }

    @Test
    void saddleOnShearsOffAndDropOnDeath() {
        tame();
        cfg.allowSaddles = false;
        use(Items.SADDLE, 1);
        assertFalse(dragon.isSaddled());
        assertEquals("message.skywyrms.saddles_disabled", lastOverlay());
        cfg.allowSaddles = true;
        dragon.makeHatchling(1000);
        use(Items.SADDLE, 1);
        assertFalse(dragon.isSaddled());
        assertEquals("message.skywyrms.too_young_to_ride", lastOverlay());
        dragon.setAge(0);
        // At adult age the saddle goes on and the single saddle is used up.
        use(Items.SADDLE, 1);
        assertTrue(dragon.isSaddled());
        assertEquals(0, held());

        // Shears take the saddle off and drop it as an item near the dragon.
        use(Items.SHEARS, 1);
        assertFalse(dragon.isSaddled());
        assertEquals(1, saddlesOnGround());

        dragon.setSaddled(true);
        // 1000 magic damage kills the dragon, and the saddle put back on drops too, making two
        // near the body.
        dragon.hurtServer(game.level, dragon.damageSources().magic(), 1000f);
        assertFalse(dragon.isAlive() && dragon.getHealth() > 0);
        assertEquals(2, saddlesOnGround());
    }

    private int saddlesOnGround() {
        // Counts saddle item entities within 4 blocks of the dragon's bounding box.
        return game.level.getEntitiesOfClass(ItemEntity.class, dragon.getBoundingBox().inflate(4),
                e -> e.getItem().is(Items.SADDLE)).size();
    }
}
