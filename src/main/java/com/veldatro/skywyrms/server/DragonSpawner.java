package com.veldatro.skywyrms.server;

import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonGenes;
import com.veldatro.skywyrms.entity.DragonKind;
import com.veldatro.skywyrms.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Very rare wild spawning. Ticks periodically, rolls a small chance per player, and
 * creates the dragon only after that roll succeeds. It honours the mobSpawning gamerule.
 */
public final class DragonSpawner {
    private DragonSpawner() {}

    /**
     * Runs only on ticks that are a multiple of spawnIntervalTicks, then rolls spawnChance once
     * per non-spectator player, so crowded servers roll more often in total.
     */
    public static void tick(MinecraftServer server) {
        ModConfig cfg = ModConfig.get();
        if (!cfg.naturalSpawning || server.getTickCount() % cfg.spawnIntervalTicks != 0) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator()) continue;
            ServerLevel level = player.level();
            if (!mobSpawning(level)) continue;
            if (level.getRandom().nextFloat() < cfg.spawnChance) trySpawn(level, player, cfg);
        }
    }

    private static boolean mobSpawning(ServerLevel level) {
        return level.getGameRules().get(GameRules.SPAWN_MOBS);
    }

    /** One wild roll at a random ring around the player; the spawned dragon, or null. */
    public static DragonEntity trySpawn(ServerLevel level, ServerPlayer player, ModConfig cfg) {
        RandomSource random = level.getRandom();
        // Angle and distance pick a point on a ring 40 to 90 blocks from the player; at a = 0 and
        // dist = 60 the point is 60 blocks east.
        double a = random.nextDouble() * Math.PI * 2.0;
        double dist = 40.0 + random.nextDouble() * 50.0;
        int x0 = Mth.floor(player.getX() + Math.cos(a) * dist);
        int z0 = Mth.floor(player.getZ() + Math.sin(a) * dist);
        // Unloaded target chunks end the attempt instead of forcing a chunk load.
        if (!level.hasChunkAt(new BlockPos(x0, 0, z0))) return null;
        int nearY = Mth.floor(player.getY());
        // The biome is read at ground level, so a tall canopy does not decide the kind.
        BlockPos biomePos = biomePos(level, x0, z0, nearY);

        List<DragonKind> biomeKinds = kindsFor(level.getBiome(biomePos));
        if (biomeKinds.isEmpty()) return null;
        DragonKind kind = biomeKinds.get(random.nextInt(biomeKinds.size()));
        // A wild hybrid carries the blood of a second kind from the same biome.
        DragonKind hybridOf = kind;
        // A hybrid needs at least two kinds in the biome; removing the chosen kind guarantees the
        // second parent differs.
        if (biomeKinds.size() > 1 && random.nextFloat() < cfg.wildHybridChance) {
            List<DragonKind> others = new ArrayList<>(biomeKinds);
            others.remove(kind);
            hybridOf = others.get(random.nextInt(others.size()));
        }

        // Spacing between wild dragons only: tame dragons nearby don't block a spawn.
        double space = cfg.spawnSpacing;
        // The box reaches 96 blocks up and down from the biome sample, so dragons flying high
        // above still count for spacing.
        if (!level.getEntitiesOfClass(DragonEntity.class,
                new AABB(biomePos).inflate(space, 96.0, space),
                d -> !d.isTame()).isEmpty()) return null;

        DragonEntity dragon = newDragon(level, kind);
        // findSpot leaves the dragon positioned at the spot it found, and the following steps rely
        // on that position.
        if (dragon == null || !findSpot(level, random, dragon, kind, x0, z0, nearY)) return null;

        // Only the yaw is randomised here; the position stays where findSpot placed it.
        dragon.snapTo(dragon.getX(), dragon.getY(), dragon.getZ(),
                random.nextFloat() * 360.0F, 0.0F);
        dragon.setGenes(DragonGenes.wild(kind, hybridOf, random), true);
        dragon.setHostile(random.nextFloat() < cfg.hostileChance);
        BlockPos bp = dragon.blockPosition();
        dragon.finalizeSpawn(level, level.getCurrentDifficultyAt(bp), EntitySpawnReason.NATURAL, null);
        // A rejected add returns null, just like every failed check above.
        return level.addFreshEntity(dragon) ? dragon : null;
    }

    /** A fresh dragon entity of the given kind, or null if it could not be created. */
    public static DragonEntity newDragon(ServerLevel level, DragonKind kind) {
        return ModEntities.type(kind).create(level, EntitySpawnReason.NATURAL);
    }

    /** Where biome facts are read: natural terrain, not the top canopy branch. */
    public static BlockPos biomePos(ServerLevel level, int x, int z, int nearY) {
        int sampleY = level.dimensionType().hasCeiling()
                ? findFloor(level, x, nearY, z)
                : level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // Falls back to the player's height when the sampled height misses the range, including
        // the MIN_VALUE that findFloor returns on failure.
        return new BlockPos(x, inHeightRange(level, sampleY) ? sampleY : nearY, z);
    }

    /**
     * Probes the centre and up to five random columns around it for a spot the dragon fits.
     * In ceiling dimensions it looks for a floor near {@code nearY}; elsewhere ground across
     * the dragon's footprint is preferred, with canopy tops as a fallback. A floor under
     * fluid is refused, except for the tide dragon.
     */
    public static boolean findSpot(ServerLevel level, RandomSource random, DragonEntity dragon,
                                   DragonKind kind, int x0, int z0, int nearY) {
        boolean ceiling = level.dimensionType().hasCeiling();
        // Half the bounding-box width in whole blocks beyond the centre column; a width of 3.0
        // gives radius = 1, so a 3x3 column footprint is checked.
        int radius = Mth.ceil(dragon.getBbWidth() / 2.0F - 0.5F);
        int[] spotX = new int[6], spotZ = new int[6], surfaces = new int[6];
        for (int tries = 0; tries < spotX.length; tries++) {
            // The first try uses the ring point itself; later tries scatter up to 12 blocks in
            // each direction.
            int x = spotX[tries] = tries == 0 ? x0 : x0 + random.nextInt(25) - 12;
            int z = spotZ[tries] = tries == 0 ? z0 : z0 + random.nextInt(25) - 12;
            // MIN_VALUE marks "no canopy recorded" for the second round.
            surfaces[tries] = Integer.MIN_VALUE;
            // Only the two opposite footprint corners are checked for loaded chunks.
            if (!level.hasChunkAt(new BlockPos(x - radius, 0, z - radius))
                    || !level.hasChunkAt(new BlockPos(x + radius, 0, z + radius))) continue;

            if (ceiling) {
                int floor = findFloor(level, x, nearY, z);
                // Up to three lifts above the floor give room for a dragon taller than the
                // five-block gap findFloor guarantees.
                for (int lift = 0; lift <= 3 && inHeightRange(level, floor); lift++) {
                    if (fits(level, dragon, x, floor + lift, z)) return true;
                }
                continue;
            }

            int terrain = level.getHeight(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // The block just under the leaf-free surface is tested, so water or lava there rejects
            // the column.
            if (kind != DragonKind.TIDE
                    && !level.getFluidState(new BlockPos(x, terrain - 1, z)).isEmpty()) continue;

            // Highest ground and highest canopy across the dragon's footprint.
            int ground = terrain;
            int top = level.getHeight(
                    Heightmap.Types.MOTION_BLOCKING, x, z);
            for (int ox = -radius; ox <= radius; ox++)
                for (int oz = -radius; oz <= radius; oz++) {
                    ground = Math.max(ground, level.getHeight(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            x + ox, z + oz));
                    top = Math.max(top, level.getHeight(
                            Heightmap.Types.MOTION_BLOCKING,
                            x + ox, z + oz));
                }
            if (inHeightRange(level, ground) && fits(level, dragon, x, ground, z)) return true;
            // Canopy tops are saved for later instead of tried at once, so ground anywhere among
            // the six columns wins over leaves.
            if (top > ground && inHeightRange(level, top)) surfaces[tries] = top;
        }
        // Round two: no ground spot fit anywhere, so try landing on a recorded canopy.
        for (int tries = 0; tries < spotX.length; tries++) {
            if (surfaces[tries] != Integer.MIN_VALUE
                    && fits(level, dragon, spotX[tries], surfaces[tries], spotZ[tries])) return true;
        }
        return false;
    }

    public static boolean fits(ServerLevel level, DragonEntity dragon, int x, int y, int z) {
        // Moves the dragon as a side effect; when fits returns false the dragon stays at the last
        // probed position.
        dragon.snapTo(x + 0.5, y, z + 0.5, 0.0F, 0.0F);
        return level.noCollision(dragon);
    }

    /** Whether a floor height keeps clear of the world's bottom and top margins. */
    public static boolean inHeightRange(ServerLevel level, int floorY) {
        // Keeps at least two blocks above the world floor and nine below the build limit.
        return floorY > level.getMinY() + 1 && floorY < level.getMaxY() - 8;
    }

    /** Scanning down from 20 above to 30 below {@code nearY}, the first y with a solid block
     *  beneath and five air blocks from y up, or MIN_VALUE if none. */
    public static int findFloor(ServerLevel level, int x, int nearY, int z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The scan bounds are clamped to the same margins that inHeightRange applies.
        for (int y = Math.min(nearY + 20, level.getMaxY() - 8);
             y > Math.max(nearY - 30, level.getMinY() + 2); y--) {
            cursor.set(x, y - 1, z);
            if (!level.getBlockState(cursor).isSolid()) continue;
            boolean clear = true;
            for (int h = 0; h < 5 && clear; h++) {
                cursor.set(x, y + h, z);
                clear = level.getBlockState(cursor).isAir();
            }
            if (clear) return y;
        }
        return Integer.MIN_VALUE;
    }

    /** A random kind that could spawn here, or null where none can: per-biome table. */
    public static DragonKind kindFor(Holder<Biome> biome, RandomSource random) {
        List<DragonKind> kinds = kindsFor(biome);
        return kinds.isEmpty() ? null : kinds.get(random.nextInt(kinds.size()));
    }

    /** The kinds that could spawn in this biome; empty where none can. */
    public static List<DragonKind> kindsFor(Holder<Biome> biome) {
        // End and Nether checks come first and return at once, so those biomes never also get
        // overworld kinds.
        if (biome.is(BiomeTags.IS_END)) return List.of(DragonKind.VOID);
        if (biome.is(BiomeTags.IS_NETHER)) return List.of(DragonKind.EMBER);
        // A biome may match several rules, which gives the wild-hybrid roll more than one kind to
        // pick from.
        List<DragonKind> kinds = new ArrayList<>(3);
        if (biome.is(BiomeTags.IS_BADLANDS) || biome.is(BiomeTags.IS_SAVANNA)
                || biome.is(Biomes.DESERT)) kinds.add(DragonKind.EMBER);
        boolean cold = biome.is(BiomeTags.SPAWNS_SNOW_FOXES)
                || biome.is(BiomeTags.SPAWNS_COLD_VARIANT_FROGS);
        if (cold) kinds.add(DragonKind.FROST);
        if (biome.is(BiomeTags.IS_MOUNTAIN) || biome.is(BiomeTags.IS_HILL)
                || biome.is(Biomes.PLAINS) || biome.is(Biomes.SUNFLOWER_PLAINS)
                || biome.is(Biomes.MEADOW)) kinds.add(DragonKind.STORM);
        // Cold biomes get frost, not thorn.
        if (!cold && (biome.is(BiomeTags.IS_FOREST) || biome.is(BiomeTags.IS_JUNGLE)
                || biome.is(BiomeTags.IS_TAIGA) || biome.is(Biomes.SWAMP)
                || biome.is(Biomes.MANGROVE_SWAMP))) kinds.add(DragonKind.THORN);
        if (biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_DEEP_OCEAN)
                || biome.is(BiomeTags.IS_BEACH) || biome.is(BiomeTags.IS_RIVER))
            kinds.add(DragonKind.TIDE);
        return kinds;
    }
}
