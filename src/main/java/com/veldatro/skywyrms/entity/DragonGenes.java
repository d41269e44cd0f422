package com.veldatro.skywyrms.entity;

import com.veldatro.skywyrms.compat.Nbt;

import java.util.function.ToDoubleFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The genetics of one individual: its body kind, its blood kind, three quality multipliers, its
 * generation and whether it carries hybrid vigor.
 */
public record DragonGenes(DragonKind body, DragonKind blood, float health, float speed, float power,
                          int generation, boolean vigor) {

    /**
     * Every inherited or loaded trait is clamped to this range; wild traits fall within 0.9..1.1.
     */
    public static final float MIN_TRAIT = 0.8f;
    public static final float MAX_TRAIT = 1.3f;
    /** Multiplier applied to every trait of an offspring of two purebreds of different kinds. */
    public static final float VIGOR_BONUS = 1.05f;
    /**
     * Standard deviation of the Gaussian drift added to each inherited trait.
     */
    private static final double DRIFT = 0.035;

    public boolean purebred() {
        return this.body == this.blood;
    }

    public boolean has(DragonKind kind) {
        return this.body == kind || this.blood == kind;
    }

    public DragonGenes withBody(DragonKind kind) {
        return new DragonGenes(kind, this.blood, this.health, this.speed, this.power,
                this.generation, this.vigor);
    }

    /** The vigor bonus is applied when a trait is read, not stored in it. */
    private float expressed(float trait) {
        // For example, a stored 1.3 reads as 1.365 with vigor, so an expressed factor can go past
        // MAX_TRAIT.
        return this.vigor ? trait * VIGOR_BONUS : trait;
    }

    public float healthFactor() {
        return this.expressed(this.health);
    }

    public float speedFactor() {
        return this.expressed(this.speed);
    }

    public float powerFactor() {
        return this.expressed(this.power);
    }

    /**
     * Stats that blend both lines ride on the mix of both kinds, so a hybrid sits between its
     * parents instead of snapping to one.
     */
    public double mix(ToDoubleFunction<DragonKind> stat) {
        return (stat.applyAsDouble(this.body) + stat.applyAsDouble(this.blood)) * 0.5;
    }

    /** Wild eggs: first generation, traits near average. */
    public static DragonGenes wild(DragonKind body, DragonKind blood, RandomSource random) {
        return new DragonGenes(body, blood, wildTrait(random), wildTrait(random), wildTrait(random), 0, false);
    }

    /** A fresh pure dragon: everything average. */
    public static DragonGenes pure(DragonKind kind) {
        return new DragonGenes(kind, kind, 1f, 1f, 1f, 0, false);
    }

    /** Skewed toward 1.0: most eggs in the wild are unremarkable. */
    private static float wildTrait(RandomSource random) {
        // The sum of two uniforms gives a triangular spread over 0.9..1.1 that peaks at 1.0.
        return 0.9f + (random.nextFloat() + random.nextFloat()) * 0.1f;
    }

    /**
     * Offspring of two parents. Each parent passes on either its body or its blood kind, and which
     * of the two becomes the body is random. Traits average the parents' with a little random drift,
     * clamped to 0.8..1.3; the generation is one past the older parent's.
     */
    public static DragonGenes cross(DragonGenes first, DragonGenes second, RandomSource random) {
        DragonKind fromFirst = random.nextBoolean() ? first.body : first.blood;
        DragonKind fromSecond = random.nextBoolean() ? second.body : second.blood;
        boolean secondGivesBody = random.nextBoolean();
        DragonKind body = secondGivesBody ? fromSecond : fromFirst;
        DragonKind blood = secondGivesBody ? fromFirst : fromSecond;

        // Vigor needs two purebreds of different kinds; it is not passed on, since a hybrid is
        // never purebred.
        boolean vigor = first.purebred() && second.purebred() && first.body != second.body;

        return new DragonGenes(
                body,
                blood,
                inherit(first.health, second.health, random),
                inherit(first.speed, second.speed, random),
                inherit(first.power, second.power, random),
                Math.max(first.generation, second.generation) + 1,
                vigor);
    }

    private static float inherit(float left, float right, RandomSource random) {
        // For example, parents of 1.0 and 1.2 give 1.1 plus drift, then the result is clamped.
        return clampTrait((left + right) * 0.5f + (float) (random.nextGaussian() * DRIFT));
    }

    private static float clampTrait(float value) {
        return Mth.clamp(value, MIN_TRAIT, MAX_TRAIT);
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Body", this.body.element());
        tag.putString("Blood", this.blood.element());
        tag.putFloat("Health", this.health);
        tag.putFloat("Speed", this.speed);
        tag.putFloat("Power", this.power);
        tag.putInt("Generation", this.generation);
        tag.putInt("Vigor", this.vigor ? 1 : 0);
        return tag;
    }

    public static DragonGenes fromTag(CompoundTag tag, DragonKind fallbackBody) {
        DragonKind body = DragonKind.byName(Nbt.getString(tag, "Body", ""));
        if (body == null) body = fallbackBody;
        DragonKind blood = DragonKind.byName(Nbt.getString(tag, "Blood", ""));
        // Missing blood defaults to the body kind, which makes the genes purebred.
        if (blood == null) blood = body;
        return new DragonGenes(
                body,
                blood,
                clampTrait(Nbt.getFloat(tag, "Health", 1f)),
                clampTrait(Nbt.getFloat(tag, "Speed", 1f)),
                clampTrait(Nbt.getFloat(tag, "Power", 1f)),
                Math.max(0, Nbt.getInt(tag, "Generation", 0)),
                Nbt.getInt(tag, "Vigor", 0) != 0);
    }

    /**
     * Reads the "Genes" compound of an entity tag, with the body forced to {@code body}; answers
     * null when the entity has no genes stored.
     */
    public static DragonGenes loadTag(CompoundTag entityTag, DragonKind body) {
        CompoundTag tag = Nbt.getCompound(entityTag, "Genes");
        // withBody overrides the stored body, so the entity type decides the body kind.
        return tag == null ? null : fromTag(tag, body).withBody(body);
    }

    public void save(ValueOutput output) {
        ValueOutput out = output.child("Genes");
        out.putString("Body", this.body.element());
        out.putString("Blood", this.blood.element());
        out.putFloat("Health", this.health);
        out.putFloat("Speed", this.speed);
        out.putFloat("Power", this.power);
        out.putInt("Generation", this.generation);
        out.putInt("Vigor", this.vigor ? 1 : 0);
    }

    public static DragonGenes load(ValueInput input, DragonKind body) {
        ValueInput in = input.child("Genes").orElse(null);
        // The body is never read here; the caller's kind is always used.
        if (in == null) return null;
        DragonKind blood = DragonKind.byName(in.getStringOr("Blood", ""));
        if (blood == null) blood = body;
        return new DragonGenes(
                body,
                blood,
                clampTrait(in.getFloatOr("Health", 1f)),
                clampTrait(in.getFloatOr("Speed", 1f)),
                clampTrait(in.getFloatOr("Power", 1f)),
                Math.max(0, in.getIntOr("Generation", 0)),
                in.getIntOr("Vigor", 0) != 0);
    }
}
