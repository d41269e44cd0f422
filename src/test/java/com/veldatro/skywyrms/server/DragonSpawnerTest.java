/*
 * Checks the dragon spawner through ticks of the test game and through direct calls. A tick spawns
 * one wild dragon of the biome's kind on a ring around the player, and each spawn gate on its own
 * blocks spawning. Hybrid and hostile rolls follow their chances, biome tags pick the kinds, and
 * the floor scan, biome sample point and height range give fixed values. setUp gives each test a
 * fresh game and config.
 */
package com.veldatro.skywyrms.server;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonGenes;
import com.veldatro.skywyrms.entity.DragonKind;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DragonSpawnerTest {
    TestGame game;
    ModConfig cfg;

    @BeforeEach
    void setUp() {
        game = TestGame.start();
        cfg = TestGame.reloadConfig();
        // An interval of 1 and a chance of 1 make every tick a spawn attempt whose roll passes, so
        // each test starts from a sure spawn and turns one condition off at a time.
        cfg.spawnIntervalTicks = 1;
        cfg.spawnChance = 1f;
    }

    private List<DragonEntity> dragons() {
        // The box reaches 200 blocks out on every side of the player, which is well past the
        // 91-block outer edge of the ring checked below.
        return game.level.getEntitiesOfClass(DragonEntity.class, game.player.getBoundingBox().inflate(200), d -> true);
    }

    @Test
    void serverTickSpawnsAWildDragonOfTheBiomeOnTheRing() {
        cfg.hostileChance = 1f;
        game.tick(1);
        List<DragonEntity> spawned = dragons();
        assertEquals(1, spawned.size());
        DragonEntity d = spawned.get(0);
        assertEquals(DragonKind.STORM, d.getKind());
        // Only the horizontal distance is measured here; the height is checked on its own against
        // the floor.
        double dist = Math.sqrt(Math.pow(d.getX() - game.player.getX(), 2) + Math.pow(d.getZ() - game.player.getZ(), 2));
        // The bounds are inclusive, and the message shows the measured distance if the check
        // fails.
        assertTrue(dist >= 39 && dist <= 91, "distance " + dist);
        // On the flat test ground the grass top is at 63, so the floor and the spawn height are
        // 64, as floorAndHeightRange also shows.
        assertEquals(64, d.getY(), 1e-9);
        DragonGenes g = d.genes();
        assertEquals(0, g.generation());
        // Each wild trait must lie between 0.9 and 1.1 inclusive.
        for (float t : new float[] {g.health(), g.speed(), g.power()}) assertTrue(t >= 0.9f && t <= 1.1f);
        // If all three were exactly 1 the genes would be pure; at least one trait must differ.
        assertFalse(g.health() == 1f && g.speed() == 1f && g.power() == 1f, "wild, not pure genes");
        // hostileChance was set to 1 above, so the hostile roll always passes.
        assertTrue(d.isHostile());
        assertFalse(d.isTame());
    }

    @Test
    void spawnRulesKeepDragonsAway() {
        // Each gate is tried alone over three ticks: the config flag, then the SPAWN_MOBS game
        // rule, then a zero chance. The previous gate is restored before the next one is tried.
        cfg.naturalSpawning = false;
        game.tick(3);
        assertTrue(dragons().isEmpty());

        cfg.naturalSpawning = true;
        game.level.getGameRules().set(GameRules.SPAWN_MOBS, false);
        game.tick(3);
        assertTrue(dragons().isEmpty());

        game.level.getGameRules().set(GameRules.SPAWN_MOBS, true);
        cfg.spawnChance = 0f;
        game.tick(3);
        assertTrue(dragons().isEmpty());

        // Spacing counts wild dragons only.
        cfg.spawnSpacing = 1000;
        DragonEntity tame = game.dragon(DragonKind.STORM, 10, 64, 10);
        tame.tameTo(game.player.getUUID());
        // With a spacing of 1000, the tame dragon at 10, 64, 10 does not block this first spawn.
        // The wild dragon just spawned does block the second one.
        assertNotNull(DragonSpawner.trySpawn(game.level, game.player, cfg));
        assertNull(DragonSpawner.trySpawn(game.level, game.player, cfg));
    }

    @Test
    void hybridAndHostileRolls() {
        game.level.setDefaultBiome(Biomes.FROZEN_OCEAN);
        // A hybrid chance of 1 forces a hybrid, and a hostile chance of 0 forces a peaceful
        // dragon.
        cfg.wildHybridChance = 1f;
        cfg.hostileChance = 0f;
        DragonEntity d = DragonSpawner.trySpawn(game.level, game.player, cfg);
        assertNotNull(d);
        assertFalse(d.isPurebred());
        // Sorting by enum order makes the check hold whichever of the two kinds became the body
        // kind and whichever became the blood.
        assertEquals(List.of(DragonKind.FROST, DragonKind.TIDE),
                List.of(d.getKind(), d.blood()).stream().sorted().toList());
        assertFalse(d.isHostile());
    }

    @Test
    void kindsForFollowsBiomeTags() {
        var biomes = BuiltInRegistries.BIOME;
        assertEquals(List.of(DragonKind.VOID), DragonSpawner.kindsFor(biomes.getOrThrow(Biomes.THE_END)));
        assertEquals(List.of(DragonKind.EMBER), DragonSpawner.kindsFor(biomes.getOrThrow(Biomes.NETHER_WASTES)));
        assertEquals(List.of(DragonKind.EMBER), DragonSpawner.kindsFor(biomes.getOrThrow(Biomes.DESERT)));
        assertEquals(List.of(DragonKind.EMBER), DragonSpawner.kindsFor(biomes.getOrThrow(Biomes.BADLANDS)));
        assertEquals(List.of(DragonKind.STORM), DragonSpawner.kindsFor(biomes.getOrThrow(Biomes.MEADOW)));
        assertEquals(List.of(DragonKind.STORM), DragonSpawner.kindsFor(biomes.getOrThrow(Biomes.WINDSWEPT_HILLS)));
        assertEquals(List.of(DragonKind.THORN), DragonSpawner.kindsFor(biomes.getOrThrow(Biomes.TAIGA)));
        assertEquals(List.of(DragonKind.THORN), DragonSpawner.kindsFor(biomes.getOrThrow(Biomes.MANGROVE_SWAMP)));
        // Cold biomes get frost instead of thorn.
        assertEquals(List.of(DragonKind.FROST), DragonSpawner.kindsFor(biomes.getOrThrow(Biomes.SNOWY_TAIGA)));
        // Frozen ocean matches both the cold rule and the ocean rule, so both kinds come back,
        // frost first.
        assertEquals(List.of(DragonKind.FROST, DragonKind.TIDE), DragonSpawner.kindsFor(biomes.getOrThrow(Biomes.FROZEN_OCEAN)));
        assertEquals(List.of(DragonKind.TIDE), DragonSpawner.kindsFor(biomes.getOrThrow(Biomes.RIVER)));
    }

    @Test
    void floorAndHeightRange() {
        ServerLevel nether = game.server.getLevel(Level.NETHER);
        // Flat ground (grass top at y 63): the floor is 64.
        assertEquals(64, DragonSpawner.findFloor(nether, 1, 45, 0));
        // A block at 68 leaves only four air blocks there, and the scan from 65 down finds none.
        nether.setBlock(new BlockPos(0, 68, 0), Blocks.STONE.defaultBlockState(), 3);
        // Integer.MIN_VALUE is the answer when no floor is found.
        assertEquals(Integer.MIN_VALUE, DragonSpawner.findFloor(nether, 0, 45, 0));
        // Starting at 70, above the stone, the answer is 69, the block on top of the stone at 68.
        assertEquals(69, DragonSpawner.findFloor(nether, 0, 70, 0));
        // A ceiling dimension samples the biome at the floor, else at the player's height.
        assertEquals(new BlockPos(0, 69, 0), DragonSpawner.biomePos(nether, 0, 0, 70));
        assertEquals(new BlockPos(0, 45, 0), DragonSpawner.biomePos(nether, 0, 0, 45));
        assertEquals(new BlockPos(5, 64, 5), DragonSpawner.biomePos(game.level, 5, 5, 100));

        // In the nether, heights 2 to 246 are accepted, and 1 and 247 are the first heights turned
        // away on each side.
        assertFalse(DragonSpawner.inHeightRange(nether, 1));
        assertTrue(DragonSpawner.inHeightRange(nether, 2));
        assertTrue(DragonSpawner.inHeightRange(nether, 246));
        assertFalse(DragonSpawner.inHeightRange(nether, 247));
    }
}
