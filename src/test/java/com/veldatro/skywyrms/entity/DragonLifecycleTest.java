/*
 * Exercises the dragon and egg lifecycle: which far dragons despawn, how dragons and eggs survive
 * a save-and-load round trip, how genes set stats and clamp on load, and how crossing and wild
 * rolls produce genes. setUp gives each test a fresh game and reloads the config. It also turns
 * natural spawning off, so only the dragons placed here exist. The test then edits that same
 * config object directly to switch wildDespawn on.
 */
package com.veldatro.skywyrms.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.config.ModConfig;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DragonLifecycleTest {
    TestGame game;
    ModConfig cfg;

    @BeforeEach
    void setUp() {
        game = TestGame.start();
        cfg = TestGame.reloadConfig();
        cfg.naturalSpawning = false;
    }

    @Test
    void farWildDragonsDespawnOnlyWithWildDespawn() {
        // Before wildDespawn is switched on, a wild dragon 200 blocks out on x survives a tick.
        DragonEntity kept = game.dragon(DragonKind.STORM, 200.5, 64, 0.5);
        game.tick(1);
        assertFalse(kept.isRemoved());

        cfg.wildDespawn = true;
        // Five dragons are placed so that only wild lacks every exemption. near is only 20 blocks
        // out on x, while tame, named and baby sit 200 blocks away but are owned, named or a
        // hatchling.
        DragonEntity wild = game.dragon(DragonKind.STORM, 200.5, 64, 20.5);
        DragonEntity near = game.dragon(DragonKind.STORM, 20.5, 64, 0.5);
        DragonEntity tame = game.dragon(DragonKind.STORM, 0.5, 64, 200.5);
        tame.tameTo(game.player.getUUID());
        DragonEntity named = game.dragon(DragonKind.STORM, -200.5, 64, 0.5);
        named.setCustomName(Component.literal("Ash"));
        DragonEntity baby = game.dragon(DragonKind.STORM, 0.5, 64, -200.5);
        baby.makeHatchling(24000);
        game.tick(1);
        assertTrue(wild.isRemoved());
        assertFalse(near.isRemoved() || tame.isRemoved() || named.isRemoved() || baby.isRemoved());
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> T reload(T entity) {
        TagValueOutput out = new TagValueOutput();
        entity.saveWithoutId(out);
        T copy = ((EntityType<T>) entity.getType()).create(game.level, EntitySpawnReason.LOAD);
        copy.load(new TagValueInput(out.buildResult()));
        return copy;
    }

    @Test
    void dragonAndEggSaveAndLoad() {
        DragonEntity d = game.dragon(DragonKind.THORN, 3.5, 64, 7.5);
        DragonGenes genes = new DragonGenes(DragonKind.THORN, DragonKind.VOID, 1.2f, 0.85f, 1.1f, 3, true);
        d.setGenes(genes, true);
        d.setSaddled(true);
        d.setEnergy(42f);
        d.setHostile(true);
        d.setWandering(true);
        d.makeHatchling(24000);
        // A 24000-tick hatchling set to age -6000 has growth 1 - 6000/24000 = 0.75, which the
        // reloaded copy must report.
        d.setAge(-6000);
        DragonEntity c = reload(d);
        assertEquals(genes, c.genes());
        assertEquals(DragonKind.VOID, c.blood());
        assertTrue(c.isSaddled());
        assertEquals(42f, c.energy());
        // Energy is kept as a float and also read back as the whole number 42.
        assertEquals(42, c.getEnergy());
        assertTrue(c.isHostile());
        // The wander home is the block position where wandering was switched on: 3.5, 64, 7.5
        // floors to 3, 64, 7.
        assertEquals(new BlockPos(3, 64, 7), c.wanderHome());
        assertEquals(-6000, c.getAge());
        assertEquals(0.75f, c.growth(), 1e-3);
        assertEquals(d.getMaxHealth(), c.getMaxHealth(), 1e-3);

        UUID owner = game.player.getUUID(), co = UUID.randomUUID();
        DragonEggEntity egg = DragonEggEntity.create(game.level, genes, owner, 5000);
        egg.setCoOwner(co);
        DragonEggEntity e = reload(egg);
        assertEquals(genes, e.genes());
        assertEquals(owner, e.owner());
        assertEquals(co, e.coOwner());
        assertEquals(5000, e.progressTicks());
        assertEquals(egg.progressFraction(), e.progressFraction());
    }

    @Test
    void genesSetStatsAndLoadClamped() {
        DragonEntity d = game.dragon(DragonKind.STORM, 0.5, 64, 5.5);
        // The body always follows the entity's kind; stats mix body and blood.
        d.setGenes(new DragonGenes(DragonKind.EMBER, DragonKind.EMBER, 1.2f, 1f, 1f, 0, false), true);
        assertEquals(new DragonGenes(DragonKind.STORM, DragonKind.EMBER, 1.2f, 1f, 1f, 0, false), d.genes());
        // Max health averages two base values, 70 and 100, to 85 and scales that by the 1.2 health
        // gene to 102, and health starts full.
        assertEquals((70 + 100) / 2.0 * 1.2, d.getMaxHealth(), 1e-3);
        assertEquals(d.getMaxHealth(), d.getHealth());

        TagValueOutput out = new TagValueOutput();
        // The saved values lie out of range so that load must clamp them: health 5 comes back as
        // 1.3, speed 0.1 as 0.8 and generation -2 as 0. The body is replaced by the kind passed to
        // load.
        new DragonGenes(DragonKind.FROST, DragonKind.TIDE, 5f, 0.1f, 1f, -2, false).save(out);
        DragonGenes loaded = DragonGenes.load(new TagValueInput(out.buildResult()), DragonKind.EMBER);
        assertEquals(new DragonGenes(DragonKind.EMBER, DragonKind.TIDE, 1.3f, 0.8f, 1f, 0, false), loaded);
        // An empty tag yields null rather than default genes.
        assertNull(DragonGenes.load(new TagValueInput(new TagValueOutput().buildResult()), DragonKind.EMBER));
    }

    @Test
    void vigorAndWildGenes() {
        RandomSource random = RandomSource.create();
        DragonGenes ember = new DragonGenes(DragonKind.EMBER, DragonKind.EMBER, 1.3f, 1.3f, 1.3f, 2, false);
        DragonGenes pureFrost = DragonGenes.pure(DragonKind.FROST);
        // Crossing an EMBER body with pure FROST genes sets vigor, and the health factor becomes
        // the health trait times VIGOR_BONUS.
        DragonGenes vigorous = DragonGenes.cross(ember, pureFrost, random);
        assertTrue(vigorous.vigor());
        assertEquals(vigorous.health() * DragonGenes.VIGOR_BONUS, vigorous.healthFactor(), 1e-6);

        // Two hundred random draws check that wild genes keep the given body and blood, generation
        // 0 and no vigor, with each trait between 0.9 and 1.1.
        for (int i = 0; i < 200; i++) {
            DragonGenes w = DragonGenes.wild(DragonKind.TIDE, DragonKind.STORM, random);
            assertEquals(new DragonGenes(DragonKind.TIDE, DragonKind.STORM, w.health(), w.speed(), w.power(), 0, false), w);
            for (float t : new float[] {w.health(), w.speed(), w.power()}) assertTrue(t >= 0.9f && t <= 1.1f);
        }
    }
}
