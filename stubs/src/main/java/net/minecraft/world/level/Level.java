// Stand-in for Level (Minecraft): a dimension holding entities, a block map over flat ground, biomes, rules, time and thunder.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A dimension held in memory: blocks set through setBlock override a generated flat column
 * (bedrock at the min y, stone, three dirt, then grass just below groundY, air above), and
 * entities live in one list run by tick. Unlike Minecraft, there are no chunks, lighting or block
 * updates.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    /** Half the width of the world border. */
    public static final int MAX_LEVEL_SIZE = 30_000_000;

    private final boolean clientSide;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final RandomSource random = RandomSource.create();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, Holder<Biome>> biomes = new HashMap<>();
    private final GameRules gameRules = new GameRules();
    /** Blocks below this y are flat ground (grass on dirt on stone on bedrock); air above. */
    public int groundY = 64;
    private int topSetY = Integer.MIN_VALUE;
    private Holder<Biome> defaultBiome = BuiltInRegistries.BIOME.getOrThrow(Biomes.PLAINS);
    private Difficulty difficulty = Difficulty.NORMAL;
    private long gameTime;
    private boolean thundering;
    /** Everything sent or played here, in order (particles, sounds, entity events). */
    public final List<SentParticle> particles = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<EntityEvent> entityEvents = new ArrayList<>();

    protected Level(boolean clientSide, ResourceKey<Level> dimension, DimensionType dimensionType) {
        this.clientSide = clientSide;
        this.dimension = dimension;
        this.dimensionType = dimensionType;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    public boolean isClientSide() { return clientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    public RandomSource getRandom() { return random; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
    /** The server running this level; a client level has none (null). */
    public MinecraftServer getServer() { return null; }

    // ---- time, weather, rules ----
    public long getGameTime() { return gameTime; }
    protected void advanceTime() { gameTime++; }
    public boolean isThundering() { return thundering; }
    public void setThundering(boolean thundering) { this.thundering = thundering; }
    public GameRules getGameRules() { return gameRules; }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    /**
     * Built from the difficulty alone, while Minecraft also weighs game time, time spent in the
     * chunk and the moon phase.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(difficulty); }

    // ---- blocks ----
    public int getMinY() { return dimensionType.minY(); }
    public int getMaxY() { return dimensionType.minY() + dimensionType.height() - 1; }
    public boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }
    /**
     * Every column within the border span counts as loaded, whereas Minecraft answers true only
     * for loaded chunks.
     */
    public boolean hasChunkAt(BlockPos pos) {
        return Math.abs(pos.getX()) < MAX_LEVEL_SIZE && Math.abs(pos.getZ()) < MAX_LEVEL_SIZE;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        int y = pos.getY();
        if (isOutsideBuildHeight(y) || y >= groundY) return Blocks.AIR.defaultBlockState();
        if (y == getMinY()) return Blocks.BEDROCK.defaultBlockState();
        if (y == groundY - 1) return Blocks.GRASS_BLOCK.defaultBlockState();
        return (y >= groundY - 4 ? Blocks.DIRT : Blocks.STONE).defaultBlockState();
    }
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /**
     * The flags are ignored, so no neighbour updates or client sync happen, unlike Minecraft; only
     * a y outside the build height is refused.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        blocks.put(pos.immutable(), state);
        topSetY = Math.max(topSetY, pos.getY());
        return true;
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    /**
     * A source fluid keeps the whole block state, so a waterlogged block stays, whereas Minecraft
     * leaves just the fluid's own block.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).isSource() ? getBlockState(pos) : Blocks.AIR.defaultBlockState(), 3);
    }

    /** One above the highest block in the column that the heightmap type counts (the min y if none). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = Math.min(getMaxY(), Math.max(topSetY, groundY - 1)); y >= getMinY(); y--) {
            if (type.isOpaque().test(getBlockState(p.set(x, y, z)))) return y + 1;
        }
        return getMinY();
    }
    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    /** True when no solid block, nor an entity the mover collides with, overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Each block that blocks motion counts as a full cube and the world border is not checked,
        // unlike Minecraft, which uses collision shapes.
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++)
                    if (getBlockState(new BlockPos(x, y, z)).blocksMotion()) return false;
        for (Entity other : entities)
            if (other != entity && !other.isRemoved() && other.canBeCollidedWith(entity)
                    && other.getBoundingBox().intersects(box)) return false;
        return true;
    }
    public boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }

    /** Walks the ray block by block (every block is a full cube) and stops at the first one the context hits. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo(), d = to.subtract(from);
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / d.x, tdy = sy == 0 ? Double.MAX_VALUE : sy / d.y,
                tdz = sz == 0 ? Double.MAX_VALUE : sz / d.z;
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.x : from.x - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.y : from.y - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.z : from.z - z);
        Direction face = nearest(d.reverse());
        double t = 0;
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            if (ctx.getBlock().hits(state) || ctx.getFluid().hits(state.getFluidState()))
                return new BlockHitResult(from.add(d.scale(t)), face, pos, t == 0);
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx <= ty && tx <= tz) {
                t = tx;
                tx += tdx;
                x += sx;
                face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty;
                ty += tdy;
                y += sy;
                face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz;
                tz += tdz;
                z += sz;
                face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, nearest(d), BlockPos.containing(to));
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.x), ay = Math.abs(v.y), az = Math.abs(v.z);
        if (ax >= ay && ax >= az) return v.x > 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return v.y > 0 ? Direction.UP : Direction.DOWN;
        return v.z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- biomes ----
    public Holder<Biome> getBiome(BlockPos pos) {
        // Biomes vary only by column, since y is dropped, whereas Minecraft stores them per
        // 4-block cell in all three axes.
        return biomes.getOrDefault(new BlockPos(pos.getX(), 0, pos.getZ()), defaultBiome);
    }
    /** Sets the biome of every column not set one by one. */
    public void setDefaultBiome(ResourceKey<Biome> biome) { defaultBiome = BuiltInRegistries.BIOME.getOrThrow(biome); }

    // ---- entities ----
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        for (Entity e : entities) if (e.getUUID().equals(entity.getUUID())) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }
    /** Every entity in the level that is not removed. */
    public List<Entity> getEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved()) out.add(e);
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e)))
                out.add(type.cast(e));
        }
        return out;
    }
    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (!e.isRemoved() && e.getUUID().equals(uuid)) return e;
        return null;
    }
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }
    /** Records the event; here both sides share one entity, so it is not replayed. */
    public void broadcastEntityEvent(Entity entity, byte event) {
        entityEvents.add(new EntityEvent(entity, event));
    }

    // ---- particles and sounds ----
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        // Recorded on either side, though in Minecraft only a client level shows particles.
        particles.add(new SentParticle(particle, x, y, z, 1, xd, yd, zd, 0));
    }
    public void addParticle(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow,
                            double x, double y, double z, double xd, double yd, double zd) {
        addParticle(particle, x, y, z, xd, yd, zd);
    }
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // The except argument is ignored, whereas Minecraft uses it to leave that player out.
        sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
    /** Plays only on this side; a server level has no one listening, so it keeps nothing. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        if (clientSide) sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }

    public record SentParticle(ParticleOptions particle, double x, double y, double z, int count,
                               double xd, double yd, double zd, double speed) {
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    public record EntityEvent(Entity entity, byte event) {
    }

    /** One tick: time advances, every entity not riding ticks (riders ride along), removed ones are dropped. */
    public void tick() {
        advanceTime();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved() || e.isPassenger()) continue;
            e.tick();
            tickPassengers(e);
        }
        entities.removeIf(Entity::isRemoved);
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity p : vehicle.getPassengers()) {
            if (p.isRemoved() || p.getVehicle() != vehicle) continue;
            p.rideTick();
            tickPassengers(p);
        }
    }
}
