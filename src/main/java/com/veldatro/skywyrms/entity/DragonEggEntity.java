/*
 * Models a dragon egg as a mob that keeps its genes, owner, co-owner and an incubation tick count
 * on the server. Each server tick, incubate adds one or two ticks, depending on a synced warm
 * flag. Every 40 ticks that flag is refreshed by checking the surroundings against the egg's body
 * and blood kinds. The tick count is turned into a synced percent, which drives random wobbles and
 * forced cracks; these are broadcast as entity events that start the client-side wobble animation.
 * At 100% hatch spawns a baby dragon and discards the egg, while a player with an empty main hand
 * can take the egg as an item that keeps its progress.
 */
package com.veldatro.skywyrms.entity;

import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.registry.ModEntities;
import com.veldatro.skywyrms.registry.ModItems;
import com.veldatro.skywyrms.registry.ModSounds;

import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A dragon egg lying in the world. It incubates while loaded, faster when its surroundings suit
 * one of its elements, wobbles and cracks as it nears the end, and finally hatches into a baby
 * dragon tamed to its owner.
 */
public class DragonEggEntity extends Mob {

    /**
     * Entity event bytes sent by wobble and read by handleEntityEvent; any other byte goes on to
     * the superclass.
     */
    public static final byte EVENT_WOBBLE = 80;
    public static final byte EVENT_CRACK = 81;

    /**
     * Body and blood kinds are synced as enum ordinals so clients can name the egg and choose
     * particles; setGenes writes both.
     */
    private static final EntityDataAccessor<Integer> DATA_BODY =
            SynchedEntityData.defineId(DragonEggEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_BLOOD =
            SynchedEntityData.defineId(DragonEggEntity.class, EntityDataSerializers.INT);
    /** Incubation progress as 0–100. */
    private static final EntityDataAccessor<Integer> DATA_PERCENT =
            SynchedEntityData.defineId(DragonEggEntity.class, EntityDataSerializers.INT);
    /**
     * Changed only by the periodic check in incubate; while true it doubles the incubation rate
     * and, on clients, spawns element particles.
     */
    private static final EntityDataAccessor<Boolean> DATA_WARM =
            SynchedEntityData.defineId(DragonEggEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Stays null until setGenes runs; genes() then fills it in from the synced body kind.
     */
    private DragonGenes genes;
    /**
     * When null, isClaimableBy lets anyone claim the egg and hatch spawns an untamed baby.
     */
    private UUID owner;   // only the owner and co-owner can claim it
    private UUID coOwner; // may also claim it
    /** Incubation progress in ticks, counted only while it's loose and alive. */
    private int progress;
    /** Client-side wobble animation, set by entity events. */
    public int wobbleTicks;
    /**
     * Set to 1 for a crack and 0.55 for a wobble; the client counts wobbleTicks down by one each
     * tick.
     */
    public float wobbleStrength;

    public DragonEggEntity(EntityType<? extends DragonEggEntity> type, Level level) {
        super(type, level);
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    /**
     * May return null when the type cannot create an entity. Negative progress is clamped to 0,
     * and the percent is synced at once; the egg is neither positioned nor added to the level
     * here.
     */
    public static DragonEggEntity create(ServerLevel level, DragonGenes genes, UUID owner, int progress) {
        DragonEggEntity egg = ModEntities.egg().create(level, EntitySpawnReason.BREEDING);
        if (egg != null) {
            egg.setGenes(genes);
            egg.owner = owner;
            egg.progress = Math.max(0, progress);
            egg.updatePercent();
        }
        return egg;
    }

    /**
     * Finds a clear spot on a sturdy surface near {@code at}, searching in growing rings; falls
     * back to {@code at} itself when none is found.
     */
    public void placeNear(ServerLevel level, Vec3 at) {
        BlockPos center = BlockPos.containing(at);
        // Searches square rings around the center column: r=0 is that column alone, r=1 adds 8
        // columns, and r=2 adds 16 (the 5x5 square minus the 3x3). In each column heights are
        // tried from 2 above down to 3 below, and the first fit wins.
        for (int r = 0; r <= 3; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue; // ring only
                    for (int dy = 2; dy >= -3; dy--) {
                        BlockPos pos = center.offset(dx, dy, dz);
                        // The block underneath must offer a sturdy top face to rest on.
                        if (!level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
                            continue;
                        }
                        // The candidate box uses the type's dimensions, centered on the block with
                        // its bottom at the block's floor.
                        AABB box = getType().getDimensions().makeBoundingBox(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                        if (level.noCollision(this, box)) {
                            this.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                                    this.random.nextFloat() * 360f, 0f);
                            return;
                        }
                    }
                }
            }
        }
        // If no spot fits, the egg goes to the exact requested position, even when that spot is
        // obstructed.
        this.snapTo(at.x, at.y, at.z, this.random.nextFloat() * 360f, 0f); // give up quietly
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_BODY, 0);
        builder.define(DATA_BLOOD, 0);
        builder.define(DATA_PERCENT, 0);
        builder.define(DATA_WARM, false);
    }

    public DragonGenes genes() {
        // A missing record is filled in as average traits of the synced body kind and stored, so
        // later calls return the same record.
        if (this.genes == null) this.setGenes(DragonGenes.pure(this.body()));
        return this.genes;
    }

    public void setGenes(DragonGenes genes) {
        this.genes = genes;
        // genes must be non-null here, since its kinds are read straight away to sync their
        // ordinals.
        this.entityData.set(DATA_BODY, genes.body().ordinal());
        this.entityData.set(DATA_BLOOD, genes.blood().ordinal());
    }

    public DragonKind body() {
        return DragonKind.byOrdinal(this.entityData.get(DATA_BODY));
    }

    public DragonKind blood() {
        return DragonKind.byOrdinal(this.entityData.get(DATA_BLOOD));
    }

    /** 0..1 */
    public float progressFraction() {
        return Mth.clamp(this.entityData.get(DATA_PERCENT) / 100f, 0f, 1f);
    }

    public boolean isWarm() {
        return this.entityData.get(DATA_WARM);
    }

    public UUID owner() {
        return this.owner;
    }

    public UUID coOwner() {
        return this.coOwner;
    }

    public void setCoOwner(UUID coOwner) {
        // A co-owner equal to the owner is stored as null, so the same player is never held twice.
        this.coOwner = coOwner == null || coOwner.equals(this.owner) ? null : coOwner;
    }

    /** Anyone may claim an unowned egg; otherwise only the owner or co-owner. */
    public boolean isClaimableBy(Player player) {
        UUID id = player.getUUID();
        // The call is written as id.equals(coOwner) so that a null co-owner simply fails the test.
        return this.owner == null || this.owner.equals(id) || id.equals(this.coOwner);
    }

    public int progressTicks() {
        return this.progress;
    }

    public void setProgressTicks(int ticks) {
        this.progress = Math.max(0, ticks);
        this.updatePercent();
    }

    private void updatePercent() {
        // The long multiply keeps progress*100 from overflowing int; eggHatchTicks must be
        // positive. For example, 12000 ticks of a 24000-tick hatch gives 50. Synced data is
        // written only when the percent changes.
        int percent = Mth.clamp((int) ((long) this.progress * 100 / ModConfig.get().eggHatchTicks()), 0, 100);
        if (percent != this.entityData.get(DATA_PERCENT)) {
            this.entityData.set(DATA_PERCENT, percent);
        }
    }

    @Override
    protected Component getTypeName() {
        DragonKind body = this.body();
        Component dragon = Component.translatable("entity.skywyrms." + body.id());
        // A hybrid is named by its body kind with the blood element's adjective in front; a
        // purebred uses the body name alone.
        if (this.blood() != body) {
            dragon = Component.translatable("entity.skywyrms.hybrid",
                    Component.translatable("element.skywyrms." + this.blood().element() + ".adjective"), dragon);
        }
        return Component.translatable("entity.skywyrms.dragon_egg.named", dragon);
    }

    @Override
    public void tick() {
        super.tick();
        // Clients only animate: they count down the wobble and, while warm, spawn one particle
        // with a chance of 1 in 12 per tick. They then return before any incubation logic.
        if (this.level().isClientSide()) {
            if (this.wobbleTicks > 0) this.wobbleTicks--;
            if (this.isWarm() && this.random.nextInt(12) == 0) {
                // Particles scatter within ±r/2 horizontally, where r is 0.6 of the egg's width,
                // and anywhere along its height.
                double r = this.getBbWidth() * 0.6;
                this.level().addParticle(DragonEntity.elementParticle(this.random.nextBoolean() ? this.body() : this.blood()),
                        this.getX() + (this.random.nextDouble() - 0.5) * r,
                        this.getY() + this.random.nextDouble() * this.getBbHeight(),
                        this.getZ() + (this.random.nextDouble() - 0.5) * r,
                        0, 0.02, 0);
            }
            return;
        }
        if (!(this.level() instanceof ServerLevel level) || !this.isAlive()) return;
        this.incubate(level);
    }

    private void incubate(ServerLevel level) {
        // The environment check runs every couple of seconds, not every tick.
        if (this.tickCount % 40 == 1) {
            // The egg is warm if either kind likes its surroundings. The blood kind is scanned
            // only when it differs from the body, so a purebred is scanned once. The first check
            // falls on tickCount 1.
            boolean warm = likes(level, this.body()) || (this.blood() != this.body() && likes(level, this.blood()));
            if (warm != this.isWarm()) this.entityData.set(DATA_WARM, warm);
        }
        int before = this.entityData.get(DATA_PERCENT);
        // Warmth reads the synced flag, so the rate holds between checks; an egg kept warm the
        // whole time hatches in half the configured ticks.
        this.progress += this.isWarm() ? 2 : 1;
        this.updatePercent();
        int percent = this.entityData.get(DATA_PERCENT);
        if (percent >= 100) {
            // If hatch cannot create the baby, the egg stays and hatching is retried on the next
            // tick.
            this.hatch(level);
            return;
        }
        // Per-tick odds of a random wobble are 1 in 40 at 90% or more, 1 in 120 at 75%, 1 in 300
        // at 60%, and none below 60%. At 85% or more a random wobble is a crack.
        int chance = percent >= 90 ? 40 : percent >= 75 ? 120 : percent >= 60 ? 300 : 0;
        if (chance > 0 && this.random.nextInt(chance) == 0) {
            this.wobble(level, percent >= 85);
        }
        // Crossing 85% or 95% always cracks.
        if ((before < 85 && percent >= 85) || (before < 95 && percent >= 95)) {
            // This can fire on the same tick as a random wobble, in which case both events are
            // sent.
            this.wobble(level, true);
        }
    }

    private void wobble(ServerLevel level, boolean crack) {
        // Only cracks play a sound, and it is played from the server; a plain wobble is just the
        // client animation.
        level.broadcastEntityEvent(this, crack ? EVENT_CRACK : EVENT_WOBBLE);
        if (crack) {
            this.playSound(ModSounds.get(ModSounds.EGG_CRACK), 0.7f, 0.9f + this.random.nextFloat() * 0.25f);
        }
    }

    @Override
    public void handleEntityEvent(byte event) {
        if (event == EVENT_WOBBLE || event == EVENT_CRACK) {
            // A crack shakes for 24 ticks at full strength, and a wobble for 16 ticks at 0.55.
            this.wobbleTicks = event == EVENT_CRACK ? 24 : 16;
            this.wobbleStrength = event == EVENT_CRACK ? 1f : 0.55f;
        } else {
            super.handleEntityEvent(event);
        }
    }

    /** Whether the surroundings suit the given element, scanned in a small area around the egg. */
    private boolean likes(ServerLevel level, DragonKind element) {
        BlockPos pos = this.blockPosition();
        // Storm reads as: thunder with open sky, or height 110 or more with open sky, or a
        // lightning rod nearby, because && binds tighter than ||. Ember and void also pass
        // anywhere in the Nether and the End respectively.
        return switch (element) {
            case EMBER -> level.dimension() == Level.NETHER
                    || near(level, pos, 2, s -> s.is(BlockTags.FIRE) || s.is(BlockTags.CAMPFIRES)
                    || s.is(Blocks.LAVA) || s.is(Blocks.MAGMA_BLOCK));
            case FROST -> near(level, pos, 1, s -> s.is(BlockTags.SNOW) || s.is(BlockTags.ICE));
            case TIDE -> this.isInWater();
            case THORN -> near(level, pos, 2, s -> s.is(BlockTags.LEAVES) || s.is(Blocks.MOSS_BLOCK) || s.is(Blocks.MOSS_CARPET));
            case STORM -> (level.isThundering() && level.canSeeSky(pos)) || pos.getY() >= 110
                    && level.canSeeSky(pos) || near(level, pos, 2, DragonEggEntity::isLightningRod);
            case VOID -> level.dimension() == Level.END || near(level, pos, 2,
                    s -> s.is(Blocks.OBSIDIAN) || s.is(Blocks.CRYING_OBSIDIAN)
                            || s.is(Blocks.END_STONE) || s.is(Blocks.END_ROD));
        };
    }

    private static boolean isLightningRod(BlockState state) {
        return state.is(BlockTags.LIGHTNING_RODS);
    }

    private boolean near(ServerLevel level, BlockPos center, int radius, Predicate<BlockState> test) {
        // The box reaches radius blocks horizontally and one block up and down, so radius 2 tests
        // 5×3×5 = 75 positions and radius 1 tests 27; the scan stops at the first match.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -1, -radius), center.offset(radius, 1, radius))) {
            if (test.test(level.getBlockState(pos))) return true;
        }
        return false;
    }

    /** The shell opens and the hatchling appears in its place, tamed to the owner if there is one. */
    public void hatch(ServerLevel level) {
        DragonGenes g = this.genes();
        // The baby's entity type follows the body kind; if creation fails, nothing happens and the
        // egg remains.
        DragonEntity baby = ModEntities.type(g.body()).create(level, EntitySpawnReason.BREEDING);
        if (baby != null) {
            baby.snapTo(this.getX(), this.getY(), this.getZ(), this.getYRot(), 0f);
            baby.setGenes(g, true);
            baby.makeHatchling(ModConfig.get().babyGrowTicks());
            // Only the owner is passed to tameTo; the co-owner has no part in the hatchling.
            if (this.owner != null) baby.tameTo(this.owner);
            baby.setPersistenceRequired();
            // The baby is added to the level before the effects play and the egg is discarded.
            level.addFreshEntity(baby);

            double h = this.getBbHeight() * 0.5;
            level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + h, this.getZ(), 12, 0.3, 0.3, 0.3, 0.04);
            level.sendParticles(DragonEntity.elementParticle(g.body()), this.getX(), this.getY() + h, this.getZ(),
                    20, 0.35, 0.35, 0.35, 0.05);
            level.sendParticles(DragonEntity.elementParticle(g.blood()), this.getX(), this.getY() + h, this.getZ(),
                    12, 0.35, 0.35, 0.35, 0.05);
            level.sendParticles(ParticleTypes.ITEM_SNOWBALL, this.getX(), this.getY() + h, this.getZ(),
                    18, 0.25, 0.25, 0.25, 0.12);
            level.playSound(null, this.getX(), this.getY(), this.getZ(), ModSounds.get(ModSounds.EGG_HATCH),
                    SoundSource.NEUTRAL, 1.0f, 1.0f);
            baby.playSound(ModSounds.voice(g.body(), ModSounds.Voice.BABY), 1.0f, 1.1f);

            // The hatch message reaches the owner only when they are online on this server.
            ServerPlayer player = this.owner == null ? null
                    : level.getServer().getPlayerList().getPlayer(this.owner);
            if (player != null) {
                DragonEntity.message(player, Component.translatable("message.skywyrms.hatched", baby.getDisplayName()));
            }
            this.discard();
        }
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        boolean client = this.level().isClientSide();
        // A book in either hand shows the egg's info; both sides return SUCCESS, but only the
        // server sends it.
        if (stack.is(Items.BOOK)) {
            if (!client && player instanceof ServerPlayer sp) DragonInfo.sendEgg(sp, this);
            return InteractionResult.SUCCESS;
        }
        // An empty main hand picks the egg up; the item keeps the genes and raw progress ticks, so
        // incubation can resume later.
        if (stack.isEmpty() && hand == InteractionHand.MAIN_HAND) {
            if (!client) {
                boolean claimable = this.isClaimableBy(player);
                // Creative players skip the ownership check and can pick up anyone's egg.
                if (!claimable && !player.isCreative()) {
                    DragonEntity.message(player, Component.translatable("message.skywyrms.not_your_egg"));
                    return InteractionResult.SUCCESS;
                }
                // A claiming player becomes the owner; a creative pickup of someone else's egg keeps the old one.
                ItemStack egg = ModItems.eggStack(this.genes(),
                        claimable ? player.getUUID() : this.owner, this.progress);
                // When the inventory has no room, the stack is dropped at the egg's position
                // instead.
                if (!player.getInventory().add(egg) && this.level() instanceof ServerLevel level) {
                    this.spawnAtLocation(level, egg);
                }
                this.playSound(SoundEvents.ITEM_PICKUP, 0.6f, 0.8f);
                this.discard();
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only damage tagged as bypassing invulnerability reaches the normal health path, against
        // the egg's 10 maximum health.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.hurtServer(level, source, amount);
        }
        // Other damage never hurts it: a creative player removes it, other players only make it wobble.
        if (source.getEntity() instanceof Player player) {
            if (player.isCreative()) {
                this.discard();
                return true;
            }
            this.wobble(level, false);
            DragonEntity.message(player, Component.translatable("message.skywyrms.egg_hint"));
        }
        // Returning false means no damage was taken; damage not from a player is ignored without
        // any feedback.
        return false;
    }

    @Override
    protected void tickDeath() {
        // Removed at once, without the death animation.
        this.remove(Entity.RemovalReason.KILLED);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /**
     * Staying collidable while alive keeps the egg clickable for pickup and book interaction.
     */
    @Override
    public boolean canBeCollidedWith(Entity other) {
        return this.isAlive();
    }

    /**
     * Together with isPushable returning false, the egg neither pushes others nor is pushed.
     */
    @Override
    protected void doPush(Entity entity) {
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean canBreatheUnderwater() {
        // This keeps a tide egg sitting in water, where it incubates warm, from drowning.
        return true;
    }

    @Override
    public boolean isAffectedByPotions() {
        return false;
    }

    @Override
    public boolean shouldDropExperience() {
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        // Returning null leaves hits and death silent.
        return null;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return null;
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Saving goes through genes(), so a record is always written, even when none was ever set.
        output.store("Genes", CompoundTag.CODEC, this.genes().toTag());
        if (this.owner != null) output.putString("EggOwner", this.owner.toString());
        if (this.coOwner != null) output.putString("EggCoOwner", this.coOwner.toString());
        // Only raw ticks are saved; the synced percent is recomputed from the current config on
        // load.
        output.putInt("Incubation", this.progress);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        CompoundTag g = input.read("Genes", CompoundTag.CODEC).orElse(null);
        // A stored tag with an unknown body kind falls back to ember. When no tag is stored at
        // all, the genes stay unset and genes() later derives them from the synced body.
        if (g != null) this.setGenes(DragonGenes.fromTag(g, DragonKind.EMBER));
        String o = input.getStringOr("EggOwner", "");
        try {
            // A missing or malformed owner string leaves the owner null, which makes the egg
            // claimable by anyone.
            this.owner = o.isEmpty() ? null : UUID.fromString(o);
        } catch (IllegalArgumentException ignored) {
            this.owner = null;
        }
        String co = input.getStringOr("EggCoOwner", "");
        try {
            this.coOwner = co.isEmpty() ? null : UUID.fromString(co);
        } catch (IllegalArgumentException ignored) {
            this.coOwner = null;
        }
        // Negative stored progress is clamped to 0 before the percent is re-synced.
        this.progress = Math.max(0, input.getIntOr("Incubation", 0));
        this.updatePercent();
    }
}
