/*
 * Tests ridden dragons' abilities on a server started through TestGame. Each case mounts the
 * player on a saddled dragon through Riders, places victim players, aims with look, then presses
 * or releases the ability key through onAbilityKey and ticks. The cases cover held breaths,
 * one-shot casts, energy gating and regeneration, the per-ability config switch, hybrid blood
 * bonuses, the breath cone and block changes. ModConfig is shared by all tests, so every test that
 * changes a setting sets it back.
 */
package com.veldatro.skywyrms.ability;

import static com.veldatro.skywyrms.ability.Riders.*;
import static com.veldatro.skywyrms.entity.DragonKind.*;
import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonGenes;
import com.veldatro.skywyrms.entity.DragonKind;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import org.junit.jupiter.api.Test;

class RiderAbilityTest {
    /**
     * Order must match the flags in marks. STORM has no entry, so a storm-blooded dragon is
     * expected to leave none of the four marks.
     */
    private static final DragonKind[] BLOODS = {EMBER, FROST, THORN, VOID};

    private static boolean hurt(ServerPlayer v) {
        return v.getHealth() < v.getMaxHealth();
    }

    /** Which blood bonuses the victim shows, in the order of BLOODS: burning, frozen, poisoned, weakened. */
    private static List<Boolean> marks(ServerPlayer v) {
        return List.of(v.isOnFire(), v.getTicksFrozen() > 0, v.hasEffect(MobEffects.POISON),
                v.hasEffect(MobEffects.WEAKNESS));
    }

    @Test
    void abilityKeyTravelsThroughFabricNetworking() {
        // Drives the key through the client key binding instead of onAbilityKey, on the default
        // loader.
        holdAbilityKey(TestGame.start());
    }

    @Test
    void heldBreathsHitDrainAndStopOnReleaseOrEmpty() {
        for (DragonKind kind : List.of(EMBER, FROST, TIDE)) {
            TestGame g = TestGame.start();
            DragonEntity d = mount(g, kind);
            // The victim stands 8 blocks ahead of the dragon at z 0.5, so the tide case passes
            // only if the breath pushes it more than a block back, past z 9.5.
            ServerPlayer v = victim(g, 0.5, 8.5);
            look(g.player, v);
            d.onAbilityKey(g.player, true);
            g.tick(14);
            assertTrue(hurt(v), kind.name());
            assertTrue(switch (kind) {
                case EMBER -> v.isOnFire();
                case FROST -> v.getTicksFrozen() > 0 && v.hasEffect(MobEffects.SLOWNESS);
                default -> v.getZ() > 9.5;
            }, kind.name());
            float energy = d.energy();
            // A single tick measured on its own, well into the breath, must cost exactly 1.25.
            g.tick(1);
            assertEquals(energy - 1.25F, d.energy(), 1e-4, "a breath tick costs BREATH_COST");
            d.onAbilityKey(g.player, false);
            assertFalse(d.isBreathing());
            energy = d.energy();
            // Five ticks after release must leave energy unchanged: draining stops with the key,
            // and regeneration has not started yet.
            g.tick(5);
            assertEquals(energy, d.energy());

            // At 1.25 a tick, 16 energy runs out after about 13 ticks, well inside 30. The breath
            // must then stop by itself at exactly 0.
            d.setEnergy(16);
            d.onAbilityKey(g.player, true);
            g.tick(30);
            assertFalse(d.isBreathing());
            assertEquals(0, d.energy());
        }
    }

    @Test
    void castsSpendTheirCostHitOnceAndCoolDown() {
        for (DragonKind kind : List.of(STORM, THORN, VOID)) {
            TestGame g = TestGame.start();
            DragonEntity d = mount(g, kind);
            g.tick(1);
            // The void victim is 36 blocks out with pitch levelled to 0, and that case expects
            // dragon and rider both past z 30 with the rider still seated.
            ServerPlayer v = victim(g, 0.5, kind == VOID ? 36.5 : 10.5);
            look(g.player, v);
            if (kind == VOID) g.player.setXRot(0);
            int cost = DragonAbilities.cost(kind.ability());
            // Casts act at the press: the full cost is gone and the victim is hurt before any tick
            // runs.
            d.onAbilityKey(g.player, true);
            assertEquals(DragonEntity.MAX_ENERGY - cost, d.energy(), kind.name());
            assertTrue(hurt(v), kind.name());
            assertTrue(switch (kind) {
                case STORM -> g.level.getEntities().stream()
                        .anyMatch(e -> e instanceof LightningBolt b && b.isVisualOnly());
                case THORN -> v.hasEffect(MobEffects.POISON);
                default -> d.getZ() > 30 && g.player.getVehicle() == d && g.player.getZ() > 30;
            }, kind.name());
            // Releasing first makes the next press a fresh one, which must spend nothing while the
            // cast cools down.
            d.onAbilityKey(g.player, false);
            d.onAbilityKey(g.player, true);
            assertEquals(DragonEntity.MAX_ENERGY - cost, d.energy(), "cooling down");
            // Ticking exactly the cooldown must be enough for the next press to spend a second
            // cost.
            g.tick(DragonAbilities.cooldown(kind.ability()));
            d.onAbilityKey(g.player, true);
            assertEquals(DragonEntity.MAX_ENERGY - 2 * cost, d.energy(), kind.name());
        }
    }

    @Test
    void energyGatesAbilitiesAndRegeneratesAfterTheDelayFasterForPurebreds() {
        TestGame g = TestGame.start();
        DragonEntity ember = mount(g, EMBER);
        // Ember breath is refused at 14 energy and starts at 15.
        ember.setEnergy(14);
        ember.onAbilityKey(g.player, true);
        assertFalse(ember.isBreathing());
        ember.setEnergy(15);
        ember.onAbilityKey(g.player, true);
        assertTrue(ember.isBreathing());

        // For a pure storm and an ember-blooded storm hybrid, the cast is refused at 29 and at 30
        // takes all 30. Energy stays 0 for 25 ticks, and the 26th tick brings the first
        // regeneration: 0.6875 for the purebred against 0.55, a ratio of 1.25.
        for (DragonKind blood : List.of(STORM, EMBER)) {
            g = TestGame.start();
            DragonEntity storm = mount(g, STORM);
            storm.setGenes(DragonGenes.wild(STORM, blood, storm.getRandom()), true);
            storm.setEnergy(29);
            storm.onAbilityKey(g.player, true);
            assertEquals(29, storm.energy());
            storm.setEnergy(30);
            storm.onAbilityKey(g.player, true);
            assertEquals(0, storm.energy());
            g.tick(25);
            assertEquals(0, storm.energy());
            g.tick(1);
            assertEquals(blood == STORM ? 0.6875F : 0.55F, storm.energy(), 1e-4);
        }
    }

    @Test
    void abilitySwitchedOffInConfigDoesNothing() {
        // With each kind's own ability id off, after 15 ticks nothing breathes, energy stays full,
        // the victim is unhurt and the dragon stays at z 0.5. The finally block turns the ability
        // back on even if an assertion fails.
        for (DragonKind kind : DragonKind.values()) {
            ModConfig.get().abilities.put(kind.ability().id(), false);
            try {
                TestGame g = TestGame.start();
                DragonEntity d = mount(g, kind);
                ServerPlayer v = victim(g, 0.5, 10.5);
                look(g.player, v);
                d.onAbilityKey(g.player, true);
                g.tick(15);
                assertFalse(d.isBreathing(), kind.name());
                assertEquals(DragonEntity.MAX_ENERGY, d.energy(), kind.name());
                assertFalse(hurt(v), kind.name());
                assertEquals(0.5, d.getZ(), 0.1, kind.name());
            } finally {
                ModConfig.get().abilities.put(kind.ability().id(), true);
            }
        }
    }

    @Test
    void hybridHitAddsItsBloodBonusUnlessThatBloodsAbilityIsOff() {
        for (DragonKind blood : List.of(STORM, EMBER, FROST, THORN, VOID)) {
            for (boolean bloodAbilityOn : new boolean[] {true, false}) {
                TestGame g = TestGame.start();
                DragonEntity d = mount(g, STORM);
                d.setGenes(DragonGenes.wild(STORM, blood, d.getRandom()), true);
                ServerPlayer v = victim(g, 0.5, 10.5);
                look(g.player, v);
                // Storm blood is never switched off, because its id is also the storm body's own
                // cast.
                if (!bloodAbilityOn && blood != STORM) ModConfig.get().abilities.put(blood.ability().id(), false);
                d.onAbilityKey(g.player, true);
                // The switch is restored right after the press and before any assertion, so only
                // its value at cast time matters.
                ModConfig.get().abilities.put(blood.ability().id(), true);
                assertTrue(hurt(v));
                for (int i = 0; i < BLOODS.length; i++) {
                    // Exactly one mark, at the blood's BLOODS index, is expected with the blood
                    // ability on. All marks are false when it is off or the blood is STORM.
                    assertEquals(bloodAbilityOn && BLOODS[i] == blood, marks(v).get(i), blood + " blood, mark " + i);
                }
            }
        }
    }

    @Test
    void breathConeReachesTwentyBlocksWidensWithDistanceAndStopsAtWalls() {
        TestGame g = TestGame.start();
        DragonEntity d = mount(g, FROST);
        // A stone wall fills x -4 to -1, y 64 to 67 at z 12.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-4, 64, 12), new BlockPos(-1, 67, 12))) {
            g.level.setBlockAndUpdate(p.immutable(), Blocks.STONE.defaultBlockState());
        }
        ServerPlayer ahead = victim(g, 0.5, 18.5), far = victim(g, 0.5, 27.5),
                aside = victim(g, 3, 12.5), wide = victim(g, 6, 12.5), walled = victim(g, -2, 14.5);
        look(g.player, ahead);
        d.onAbilityKey(g.player, true);
        g.tick(14);
        // Expected: 18 blocks straight ahead is hit and 27 blocks is out of reach. At 12 blocks,
        // 2.5 off-axis is hit and 5.5 off-axis is missed. The victim behind the wall is spared.
        assertEquals(List.of(true, false, true, false, false),
                List.of(hurt(ahead), hurt(far), hurt(aside), hurt(wide), hurt(walled)));
    }

    @Test
    void breathChangesBlocksOnlyWithMobGriefingAndTheConfigSwitch() {
        // Setting 0 has the mobGriefing rule and breathAffectsBlocks both on. Setting 1 turns off
        // only the rule and setting 2 only the config switch. Only setting 0 may change blocks.
        for (int setting = 0; setting < 3; setting++) {
            for (DragonKind kind : List.of(EMBER, FROST)) {
                TestGame g = TestGame.start();
                g.level.getGameRules().set(GameRules.MOB_GRIEFING, setting != 1);
                ModConfig.get().breathAffectsBlocks = setting != 2;
                Block ground = kind == FROST ? Blocks.WATER : Blocks.GRASS_BLOCK;
                Block made = kind == FROST ? Blocks.FROSTED_ICE : Blocks.FIRE;
                for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-4, 63, 6), new BlockPos(4, 63, 14))) {
                    g.level.setBlockAndUpdate(p.immutable(), ground.defaultBlockState());
                }
                DragonEntity d = mount(g, kind);
                // Pitch 25 tilts the view down, so the breath meets the floor ahead.
                g.player.setXRot(25);
                d.onAbilityKey(g.player, true);
                g.tick(40);
                ModConfig.get().breathAffectsBlocks = true;
                int changed = 0;
                // The count covers y 63 and 64, so frosted ice in the water layer and fire
                // standing on the grass are both found.
                for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-4, 63, 6), new BlockPos(4, 64, 14))) {
                    if (g.level.getBlockState(p).is(made)) changed++;
                }
                assertEquals(setting == 0, changed > 0, kind + " setting " + setting);
            }
        }
    }
}
