/*
 * Tests eggs and hatchlings on the server. Incubation progress counts every tick and counts double
 * when the egg is warm. Eggs crack with a sound at 85% and 95% and hatch at 100% into a baby tamed
 * to the egg's owner, which then grows to adult size over the configured time. Warmth depends on
 * the egg's kinds and its surroundings. warmth() starts a new game for each case, builds the
 * surroundings in the chosen dimension and checks isWarm after two ticks. Hatch and grow times are
 * set in minutes, where the tests take 1 minute as 1200 ticks.
 */
package com.veldatro.skywyrms.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.registry.ModSounds;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class DragonEggIncubationTest {
    static DragonEggEntity egg(ServerLevel level, DragonGenes genes, java.util.UUID owner, int x, int y, int z) {
        // Places the egg at the centre of the block column x, z, at height y.
        DragonEggEntity egg = DragonEggEntity.create(level, genes, owner, 0);
        egg.snapTo(x + 0.5, y, z + 0.5);
        level.addFreshEntity(egg);
        return egg;
    }

    static void set(ServerLevel level, int x, int y, int z, Block block) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
    }

    static long crackSounds(ServerLevel level) {
        // Counts the egg.crack sounds the level has recorded so far; tests compare the count
        // before and after a tick.
        return level.sounds.stream().filter(s -> s.sound() == ModSounds.get("egg.crack")).count();
    }

    @Test
    void warmEggHatchesIntoAHatchlingTamedToItsOwner() {
        TestGame game = TestGame.start();
        ModConfig.get().eggHatchMinutes = 0.25f; // 300 ticks, 150 when warm
        DragonGenes genes = new DragonGenes(DragonKind.EMBER, DragonKind.VOID, 1.1f, 1f, 1f, 1, false);
        DragonEggEntity egg = egg(game.level, genes, game.player.getUUID(), 6, 64, 0);
        set(game.level, 7, 64, 0, Blocks.LAVA);
        game.tick(140);
        assertTrue(egg.isWarm());
        // 140 ticks at double rate make 280 progress, and the bound accepts slightly less. That is
        // already past 85% of 300, which is 255.
        assertTrue(egg.progressTicks() >= 278, "warm eggs count double: " + egg.progressTicks());
        assertTrue(crackSounds(game.level) >= 1, "cracked when crossing 85%");
        // 20 more ticks take progress past 300, so the egg hatches and is removed.
        game.tick(20);
        assertTrue(egg.isRemoved());
        DragonEntity baby = game.level.getEntitiesOfClass(DragonEntity.class, egg.getBoundingBox().inflate(1), e -> true).get(0);
        assertEquals(DragonKind.EMBER, baby.getKind());
        assertEquals(genes, baby.genes());
        assertTrue(baby.isBaby() && baby.isTame() && baby.isOwnedBy(game.player));
        assertEquals("message.skywyrms.hatched", ((MutableComponent) game.player.overlayMessages.get(0)).getKey());
    }

    @Test
    void hatchlingGrowsUpAndItsOwnerIsTold() {
        TestGame game = TestGame.start();
        // 200/1200 minutes is 200 ticks to grow up.
        ModConfig.get().babyGrowMinutes = 200 / 1200f;
        DragonEntity baby = game.dragon(DragonKind.FROST, 4.5, 64, 0.5);
        baby.tame(game.player);
        baby.makeHatchling(ModConfig.get().babyGrowTicks());
        float adultWidth = baby.getType().getDimensions().width();
        // A new hatchling is at 0.32 of adult size. Halfway through, after 100 ticks, the scale is
        // about 0.32 + 0.68 × 0.5 = 0.66.
        assertEquals(0.32f, baby.getAgeScale(), 1e-4);
        game.tick(100);
        assertTrue(baby.isBaby());
        assertEquals(0.66f, baby.getAgeScale(), 0.03f);
        assertTrue(baby.getBbWidth() < adultWidth * 0.7f, "the hitbox grows with it");
        // 101 more ticks complete the 200, making it an adult at full scale and full hitbox width.
        game.tick(101);
        assertFalse(baby.isBaby());
        assertEquals(1f, baby.getAgeScale());
        assertEquals(adultWidth, baby.getBbWidth(), 1e-4);
        assertEquals("message.skywyrms.grown_up", ((MutableComponent) game.player.overlayMessages.get(0)).getKey());
    }

    @Test
    void crackPointsAt85And95Percent() {
        TestGame game = TestGame.start();
        // 1000/1200 minutes is 1000 ticks, so 85% is progress 850 and 95% is progress 950.
        ModConfig.get().eggHatchMinutes = 1000 / 1200f;
        DragonEggEntity egg = egg(game.level, DragonGenes.pure(DragonKind.THORN), null, 6, 64, 0);
        // 799 plus one tick is 800, still below 850.
        egg.setProgressTicks(799);
        game.tick(1);
        assertEquals(0, crackSounds(game.level), "no cracks below 85%");
        for (int start : new int[] {849, 949}) {
            // Starting one below each mark, the next tick crosses it: 849 to 850, then 949 to 950.
            egg.setProgressTicks(start);
            // A seed whose roll for a random crack misses, so only the crossing cracks.
            ((RandomSource.Simple) egg.getRandom()).random().setSeed(1);
            long before = crackSounds(game.level);
            game.tick(1);
            assertEquals(before + 1, crackSounds(game.level), "crossing " + start);
        }
        // 999 plus one tick reaches 1000, which is 100%.
        egg.setProgressTicks(999);
        game.tick(1);
        assertTrue(egg.isRemoved(), "hatched at 100%");
    }

    @Test
    void warmthByElement() {
        // Ember eggs are warmed by fire or magma at these distances, but not by lava three blocks
        // away; in the Nether they are warm with nothing placed.
        warmth(Level.OVERWORLD, DragonKind.EMBER, l -> set(l, 2, 64, 0, Blocks.FIRE), true);
        warmth(Level.OVERWORLD, DragonKind.EMBER, l -> set(l, 0, 63, 2, Blocks.MAGMA_BLOCK), true);
        warmth(Level.OVERWORLD, DragonKind.EMBER, l -> set(l, 3, 64, 0, Blocks.LAVA), false);
        warmth(Level.NETHER, DragonKind.EMBER, l -> { }, true);
        // Frost is warmed by packed ice close by, while a snow block two blocks away is not
        // enough.
        warmth(Level.OVERWORLD, DragonKind.FROST, l -> set(l, 1, 65, 1, Blocks.PACKED_ICE), true);
        warmth(Level.OVERWORLD, DragonKind.FROST, l -> set(l, 2, 64, 0, Blocks.SNOW_BLOCK), false);
        // Tide is warm only with water in the egg's own block; water one block away does not
        // count.
        warmth(Level.OVERWORLD, DragonKind.TIDE, l -> set(l, 0, 64, 0, Blocks.WATER), true);
        warmth(Level.OVERWORLD, DragonKind.TIDE, l -> set(l, 1, 64, 0, Blocks.WATER), false);
        warmth(Level.OVERWORLD, DragonKind.THORN, l -> set(l, -2, 65, 2, Blocks.OAK_LEAVES), true);
        // Storm is warmed by a lightning rod or by a thunderstorm, but not by a storm when there
        // is a stone roof overhead.
        warmth(Level.OVERWORLD, DragonKind.STORM, l -> set(l, 2, 64, -2, Blocks.LIGHTNING_ROD), true);
        warmth(Level.OVERWORLD, DragonKind.STORM, l -> l.setThundering(true), true);
        warmth(Level.OVERWORLD, DragonKind.STORM, l -> { l.setThundering(true); set(l, 0, 70, 0, Blocks.STONE); }, false);
        warmth(Level.OVERWORLD, DragonKind.VOID, l -> set(l, 0, 63, 0, Blocks.OBSIDIAN), true);
        warmth(Level.END, DragonKind.VOID, l -> { }, true);
        // With nothing placed, no kind is warm in the overworld at y 64.
        for (DragonKind kind : DragonKind.values()) warmth(Level.OVERWORLD, kind, l -> { }, false);
        // a hybrid is warmed by its blood too; height with open sky suits storm
        TestGame game = TestGame.start();
        DragonEggEntity hybrid = egg(game.level, new DragonGenes(DragonKind.TIDE, DragonKind.STORM, 1, 1, 1, 1, false), null, 0, 112, 0);
        game.tick(2);
        assertTrue(hybrid.isWarm());
    }

    /** An egg at 0 64 0 in a fresh world, with the surroundings made by setup. */
    static void warmth(ResourceKey<Level> dimension, DragonKind kind, Consumer<ServerLevel> setup, boolean warm) {
        TestGame game = TestGame.start();
        // The surroundings are built in the chosen dimension's level before the egg is placed
        // there.
        ServerLevel level = game.server.getLevel(dimension);
        setup.accept(level);
        DragonEggEntity egg = egg(level, DragonGenes.pure(kind), null, 0, 64, 0);
        game.tick(2);
        assertEquals(warm, egg.isWarm(), kind + " in " + dimension);
    }
}
