package com.veldatro.skywyrms.entity;

/**
 * The six element dragon kinds; the kind owns its look, vitals and active ability.
 */
public enum DragonKind {
    /**
     * Arguments in order: id, animation key, max health, attack damage, armor, flying speed, walk
     * speed, flap rate, ability, RGB element color.
     */
    EMBER("ember_wyrm", "fire", 100, 10, 8, 0.6, 0.25, 1.00F, Ability.FIRE_BREATH, 0xFF8A2A),
    FROST("frost_wyrm", "ice", 80, 8, 6, 0.66, 0.27, 1.00F, Ability.FROST_BREATH, 0x9FEBFF),
    STORM("storm_wyrm", "storm", 70, 7, 4, 0.82, 0.27, 0.85F, Ability.LIGHTNING, 0xFFE94A),
    THORN("thorn_wyrm", "thorn", 110, 9, 10, 0.52, 0.23, 1.10F, Ability.VENOM_SPIT, 0x9BE03A),
    VOID("void_wyrm", "void", 90, 11, 6, 0.72, 0.27, 0.95F, Ability.VOID_BLINK, 0xD25BFF),
    TIDE("tide_wyrm", "tide", 80, 8, 6, 0.62, 0.25, 0.90F, Ability.TIDAL_JET, 0x45DDE6);

    /** The active ability of a kind, tagged with whether it is held. */
    public enum Ability {
        FIRE_BREATH(true, "fire_breath"),
        FROST_BREATH(true, "frost_breath"),
        LIGHTNING(false, "lightning"),
        VENOM_SPIT(false, "venom_spit"),
        VOID_BLINK(false, "void_blink"),
        TIDAL_JET(true, "tidal_jet");

        private final boolean held;
        private final String id;

        Ability(boolean held, String id) {
            this.held = held;
            this.id = id;
        }

        /** Whether the ability is held rather than fired once. */
        public boolean held() {
            return this.held;
        }

        /** The translation key fragment. */
        public String id() {
            return this.id;
        }
    }

    private final String id;
    private final String animKey;
    private final double maxHealth;
    private final double attackDamage;
    private final double armor;
    private final double flyingSpeed;
    private final double walkSpeed;
    private final float flapRate;
    private final Ability ability;
    private final int color;

    DragonKind(String id, String animKey, double maxHealth, double attackDamage, double armor,
               double flyingSpeed, double walkSpeed, float flapRate, Ability ability, int color) {
        this.id = id;
        this.animKey = animKey;
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.armor = armor;
        this.flyingSpeed = flyingSpeed;
        this.walkSpeed = walkSpeed;
        this.flapRate = flapRate;
        this.ability = ability;
        this.color = color;
    }

    /** The kind's id ("frost_wyrm"), also the name of its geo file. */
    public String id() {
        return this.id;
    }

    /** The animation key. */
    public String animKey() {
        return this.animKey;
    }

    public double maxHealth() {
        return this.maxHealth;
    }

    public double attackDamage() {
        return this.attackDamage;
    }

    public double armor() {
        return this.armor;
    }

    public double flyingSpeed() {
        return this.flyingSpeed;
    }

    public double walkSpeed() {
        return this.walkSpeed;
    }

    /** Wingbeat rate for this kind. */
    public float flapRate() {
        return this.flapRate;
    }

    public Ability ability() {
        return this.ability;
    }

    /** The element color. */
    public int color() {
        return this.color;
    }

    /** The parsed build data for this kind. */
    public GeoData geo() {
        return GeoData.get(this);
    }

    /** The render scale from the build data. */
    public float scale() {
        return geo().scale;
    }

    public boolean fireImmune() {
        return this == EMBER;
    }

    public String element() {
        // The element is the id text before the first underscore, so "frost_wyrm" yields "frost";
        // every id here contains an underscore, otherwise substring would throw.
        return this.id.substring(0, this.id.indexOf('_'));
    }

    /** Resolves a kind from an entity-type path ("skywyrms:frost_wyrm"), the id alone, or the element word. */
    public static DragonKind byName(String name) {
        if (name == null) {
            return null;
        }
        // Strips an optional namespace; with no colon indexOf returns -1 and the whole name is
        // kept.
        String n = name.substring(name.indexOf(':') + 1);
        for (DragonKind kind : values()) {
            // Matches either the full id or the element word, so "storm_wyrm",
            // "skywyrms:storm_wyrm" and "storm" all resolve to STORM; unknown names return null.
            if (kind.id.equals(n) || kind.element().equals(n)) {
                return kind;
            }
        }
        return null;
    }

    /**
     * Cached once so lookups do not copy the values array on every call.
     */
    private static final DragonKind[] VALUES = values();

    public static DragonKind byOrdinal(int ordinal) {
        // Out-of-range ordinals, including negatives, fall back to EMBER rather than failing.
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : EMBER;
    }
}
