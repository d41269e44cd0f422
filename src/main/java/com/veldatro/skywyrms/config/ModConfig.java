package com.veldatro.skywyrms.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.platform.Platform;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * All tuning knobs in one place: load(), fromJson() and toJson() share a single field
 * list. Item lists accept item ids ("minecraft:diamond", bare "diamond" allowed) and
 * tags ("#minecraft:meat"); an empty list keeps the default. Changes need a restart.
 */
public final class ModConfig {

    // wild spawning
    public boolean naturalSpawning = true;
    public int spawnIntervalTicks = 400;
    public float spawnChance = 0.12f;
    public int spawnSpacing = 96;
    public boolean breathAffectsBlocks = true;
    public float eggHatchMinutes = 15f;
    public float babyGrowMinutes = 40f;
    public float wildHybridChance = 0.08f;

    // tame / feed / breed items (empty = default)
    public List<String> tameItems = new ArrayList<>();
    public float tameChance = 1f / 3f;
    public List<String> foodItems = new ArrayList<>();
    public List<String> breedItems = new ArrayList<>();

    // stat multipliers (1.0 = normal)
    public float healthMultiplier = 1f;
    public float attackDamageMultiplier = 1f;
    public float armorMultiplier = 1f;
    public float walkSpeedMultiplier = 1f;
    public float flySpeedMultiplier = 1f;
    public float abilityDamageMultiplier = 1f;

    /** Ability ids -> enabled. Unknown keys simply never toggle anything. */
    public final Map<String, Boolean> abilities = new LinkedHashMap<>();

    /** Rider can see the own dragon through itself: "off", "first_person" or "always". */
    public String riderSeeThrough = "off";

    /** Flight wing sound: volume 1.0 = normal, pitch 1.0 = normal (lower = heavier). */
    public float wingSoundVolume = 1f;
    public float wingSoundPitch = 1f;

    /**
     * Sneak dismounts by default (in the air too). Turn on to let sneak fly the dragon
     * down instead: hold it in the air to sink, dismount only on the ground or in water.
     */
    public boolean sneakFliesDown = false;

    /** Master switch for riding: when off, nobody can climb onto a dragon. */
    public boolean allowRiding = true;

    /**
     * Master switch for saddles: when off, a saddle can't be put on (shears still take
     * one off).
     */
    public boolean allowSaddles = true;

    /** Chance (0..1) for a naturally spawning wild dragon to be hostile (default 0.33). */
    public float hostileChance = 0.33f;

    /** Whether a hostile wild dragon can be tamed with its taming item (default on). */
    public boolean hostileTamable = true;

    /**
     * Whether wild dragons despawn like normal mobs when no player is near. Default off:
     * wild dragons never despawn. Tamed, named, leashed and baby dragons always stay.
     */
    public boolean wildDespawn = false;

    /**
     * How far (in blocks) a tamed dragon told to roam may wander from where you left it.
     * Sneak + right-click cycles follow -> stay (in place) -> roam. Range 6..64.
     */
    public int wanderRadius = 20;

    /** Every ability id the toggle table understands; also the key order when saving. */
    public static final String[] ABILITY_IDS = {
            "fire_breath", "frost_breath", "lightning", "venom_spit", "void_blink", "tidal_jet"};

    private ModConfig() {
        for (String id : ABILITY_IDS) abilities.put(id, true);
    }

    private static ModConfig instance;

    public int eggHatchTicks() {
        // Minutes to ticks at 20 ticks per second: 15 minutes -> 18000 ticks. The floor of 20
        // ticks keeps a hatch from completing instantly.
        return Math.max(20, Math.round(eggHatchMinutes * 1200f));
    }

    public int babyGrowTicks() {
        return Math.max(20, Math.round(babyGrowMinutes * 1200f));
    }

    /** @return whether {@code id} is enabled (unknown ids count as enabled) */
    public boolean abilityEnabled(String id) {
        return abilities.getOrDefault(id, true);
    }

    /**
     * Renderer see-through mode: 0 = off, 1 = first person only, 2 = always; anything
     * unrecognized counts as 0.
     */
    public int seeThroughMode() {
        String m = riderSeeThrough == null ? "off" : riderSeeThrough.toLowerCase(Locale.ROOT);
        // "firstperson" without the underscore is accepted as well; null is treated as "off".
        return m.equals("always") ? 2 : (m.equals("first_person") || m.equals("firstperson") ? 1 : 0);
    }

    /**
     * Whether an item is on a matching list. The item's id and its tags are passed in,
     * so no registries are needed; the tag stream is only collected when a list actually
     * has a tag entry. Malformed entries never match and never throw.
     *
     * @param list   the configured entry list (may be null or empty)
     * @param itemId the item id, e.g. "minecraft:diamond"
     * @param tags   the item's tag ids as "namespace:path" strings
     */
    public static boolean matches(List<String> list, String itemId, Stream<String> tags) {
        // A null or empty list matches nothing; callers treat empty as "use the default items".
        if (list == null || list.isEmpty()) return false;
        List<String> tagList = null;
        for (String raw : list) {
            if (raw == null) continue;
            // Entries are trimmed and lowercased, but itemId is compared as given, so it must
            // already be lowercase.
            String e = raw.trim().toLowerCase(Locale.ROOT);
            if (e.isEmpty()) continue;
            if (e.startsWith("#")) {
                // The tag stream can be consumed only once, so it is collected on the first tag
                // entry and reused for the rest of the list.
                if (tagList == null) tagList = tags.toList();
                // "#meat" is looked up as "minecraft:meat"; the leading '#' is stripped before the
                // namespace is added.
                if (tagList.contains(withNamespace(e.substring(1)))) return true;
            } else if (withNamespace(e).equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    /** Bare ids default to the vanilla namespace ("diamond" = "minecraft:diamond"). */
    private static String withNamespace(String id) {
        // Any colon counts as a namespace, so "mymod:" passes through unchanged and simply never
        // matches.
        return id.indexOf(':') < 0 ? "minecraft:" + id : id;
    }

    public static synchronized ModConfig get() {
        // Loaded once per process and cached, which is why changes need a restart.
        if (instance == null) instance = load();
        return instance;
    }

    /** Reads the config file (creating it from defaults if missing) and re-writes it. */
    private static ModConfig load() {
        ModConfig config = new ModConfig();
        Path file;
        try {
            // If the platform has no config directory, defaults are used and nothing is written.
            file = Platform.get().configDir().resolve("skywyrms.json");
        } catch (RuntimeException e) {
            return config;
        }
        try {
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    // A file whose top level is not an object throws here; the catch below logs it
                    // and the defaults stay in place.
                    config = fromJson(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
            // The file is rewritten even after a successful read, so missing keys are added and
            // clamped values replace out-of-range ones.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(config.toJson(), writer);
            }
        } catch (Exception e) {
            // Read and write failures share this handler; a write failure after a good read keeps
            // the parsed values.
            Skywyrms.LOGGER.warn("Could not read or write {}: {}", file, e.toString());
        }
        return config;
    }

    /** Parses a (possibly partial) JSON object over the defaults, clamping all numbers. */
    public static ModConfig fromJson(JsonObject json) {
        ModConfig c = new ModConfig();
        if (json.has("naturalSpawning")) c.naturalSpawning = bool(json, "naturalSpawning", c.naturalSpawning);
        // Clamped as a float and then rounded: 400.6 gives 401, and anything under 20 becomes 20.
        c.spawnIntervalTicks = Math.round(number(json, "spawnIntervalTicks", c.spawnIntervalTicks, 20f, Integer.MAX_VALUE));
        c.spawnChance = number(json, "spawnChance", c.spawnChance, 0f, 1f);
        c.spawnSpacing = Math.round(number(json, "spawnSpacing", c.spawnSpacing, 16f, Integer.MAX_VALUE));
        c.breathAffectsBlocks = bool(json, "breathAffectsBlocks", c.breathAffectsBlocks);
        c.eggHatchMinutes = number(json, "eggHatchMinutes", c.eggHatchMinutes, 0.1f, 1000f);
        c.babyGrowMinutes = number(json, "babyGrowMinutes", c.babyGrowMinutes, 0.1f, 1000f);
        c.wildHybridChance = number(json, "wildHybridChance", c.wildHybridChance, 0f, 1f);

        // A missing or invalid list becomes empty, which means "use the default" rather than
        // "nothing matches".
        c.tameItems = strings(json, "tameItems");
        c.tameChance = number(json, "tameChance", c.tameChance, 0f, 1f);
        c.foodItems = strings(json, "foodItems");
        c.breedItems = strings(json, "breedItems");

        // Health and speed multipliers have a floor of 0.05 rather than 0; damage and armor
        // multipliers may be 0.
        c.healthMultiplier = number(json, "healthMultiplier", 1f, 0.05f, 100f);
        c.attackDamageMultiplier = number(json, "attackDamageMultiplier", 1f, 0f, 100f);
        c.armorMultiplier = number(json, "armorMultiplier", 1f, 0f, 100f);
        c.walkSpeedMultiplier = number(json, "walkSpeedMultiplier", 1f, 0.05f, 10f);
        c.flySpeedMultiplier = number(json, "flySpeedMultiplier", 1f, 0.05f, 10f);
        c.abilityDamageMultiplier = number(json, "abilityDamageMultiplier", 1f, 0f, 100f);

        if (json.has("abilities") && json.get("abilities").isJsonObject()) {
            JsonObject a = json.getAsJsonObject("abilities");
            // Only known ids are read. An ability left out of a present "abilities" object stays
            // enabled, and extra keys are dropped.
            for (String id : ABILITY_IDS) c.abilities.put(id, bool(a, id, true));
        }
        if (json.has("riderSeeThrough")) {
            try {
                // A non-string value keeps "off". A string is stored as is, and seeThroughMode()
                // maps unknown text to 0.
                c.riderSeeThrough = json.get("riderSeeThrough").getAsString();
            } catch (RuntimeException ignored) {
            }
        }
        c.wingSoundVolume = number(json, "wingSoundVolume", 1f, 0f, 4f);
        c.wingSoundPitch = number(json, "wingSoundPitch", 1f, 0.25f, 2f);
        c.sneakFliesDown = bool(json, "sneakFliesDown", false);
        c.allowRiding = bool(json, "allowRiding", true);
        c.allowSaddles = bool(json, "allowSaddles", true);
        c.hostileChance = number(json, "hostileChance", 0.33f, 0f, 1f);
        c.hostileTamable = bool(json, "hostileTamable", true);
        c.wildDespawn = bool(json, "wildDespawn", false);
        // Range 6..64 as described for the roam command; 6.4 rounds to 6.
        c.wanderRadius = Math.round(number(json, "wanderRadius", c.wanderRadius, 6f, 64f));
        return c;
    }

    /** Writes every option plus a "_help" block explaining the lists and toggles. */
    public JsonObject toJson() {
        JsonObject out = new JsonObject();
        out.addProperty("naturalSpawning", naturalSpawning);
        out.addProperty("spawnIntervalTicks", spawnIntervalTicks);
        out.addProperty("spawnChance", spawnChance);
        out.addProperty("spawnSpacing", spawnSpacing);
        out.addProperty("breathAffectsBlocks", breathAffectsBlocks);
        out.addProperty("eggHatchMinutes", eggHatchMinutes);
        out.addProperty("babyGrowMinutes", babyGrowMinutes);
        out.addProperty("wildHybridChance", wildHybridChance);
        out.add("tameItems", array(tameItems));
        out.addProperty("tameChance", tameChance);
        out.add("foodItems", array(foodItems));
        out.add("breedItems", array(breedItems));
        out.addProperty("healthMultiplier", healthMultiplier);
        out.addProperty("attackDamageMultiplier", attackDamageMultiplier);
        out.addProperty("armorMultiplier", armorMultiplier);
        out.addProperty("walkSpeedMultiplier", walkSpeedMultiplier);
        out.addProperty("flySpeedMultiplier", flySpeedMultiplier);
        out.addProperty("abilityDamageMultiplier", abilityDamageMultiplier);
        JsonObject a = new JsonObject();
        // Keys are written in ABILITY_IDS order because the constructor fills the map in that
        // order.
        for (Map.Entry<String, Boolean> e : abilities.entrySet()) a.addProperty(e.getKey(), e.getValue());
        out.add("abilities", a);
        out.addProperty("riderSeeThrough", riderSeeThrough);
        out.addProperty("wingSoundVolume", wingSoundVolume);
        out.addProperty("wingSoundPitch", wingSoundPitch);
        out.addProperty("sneakFliesDown", sneakFliesDown);
        out.addProperty("allowRiding", allowRiding);
        out.addProperty("allowSaddles", allowSaddles);
        out.addProperty("hostileChance", hostileChance);
        out.addProperty("hostileTamable", hostileTamable);
        out.addProperty("wildDespawn", wildDespawn);
        out.addProperty("wanderRadius", wanderRadius);

        // "_help" is written out but never read back by fromJson.
        JsonObject h = new JsonObject();
        help(h, "items", "Item lists take item ids (\"minecraft:diamond\" or just \"diamond\") and tags"
                + " (\"#minecraft:meat\"). An empty list [] keeps the default.");
        help(h, "tameItems", "Items that tame a wild adult dragon, e.g. [\"diamond\", \"emerald\", \"gold_ingot\"]."
                + " Default: meat (Tide Wyrm also fish).");
        help(h, "tameChance", "Chance per item that the dragon is tamed (0..1). Default 0.333.");
        help(h, "foodItems", "Items that heal a tamed dragon and help a hatchling grow."
                + " Default: meat (Tide Wyrm also fish).");
        help(h, "breedItems", "Items for breeding. Default: golden apples.");
        help(h, "multipliers", "healthMultiplier, attackDamageMultiplier, armorMultiplier, walkSpeedMultiplier,"
                + " flySpeedMultiplier, abilityDamageMultiplier: 1.0 = normal, 2.0 = double.");
        help(h, "abilities", "false switches an ability off for every dragon (riders and wild dragons,"
                + " and a hybrid's blood effect).");
        help(h, "riderSeeThrough", "\"off\", \"first_person\" or \"always\": the dragon you ride is drawn"
                + " see-through (only for you) so it does not block the view.");
        help(h, "wingSound", "wingSoundVolume and wingSoundPitch: 1.0 = normal; a lower pitch sounds heavier.");
        help(h, "allowRiding", "true (default): players can ride saddled dragons. false: nobody can climb on a"
                + " dragon; tamed dragons still follow and fight for their owner.");
        help(h, "allowSaddles", "true (default): a saddle can be put on a tamed dragon. false: saddles can't"
                + " be put on (shears still take off a saddle that is already on).");
        help(h, "hostileChance", "0 to 1, default 0.33: the chance that a naturally spawned wild dragon is"
                + " hostile. A hostile dragon attacks players who come within about 24 blocks (not in creative,"
                + " spectator or peaceful) and shows angry particles. Summoned dragons are never hostile.");
        help(h, "hostileTamable", "true (default): a hostile dragon can be tamed with its taming item like any"
                + " wild dragon and then stops being hostile. false: hostile dragons can't be tamed.");
        help(h, "wildDespawn", "false (default): wild dragons never despawn. true: wild dragons despawn like"
                + " other mobs when no player is near (at once beyond 128 blocks, now and then beyond 32)."
                + " Tamed, named, leashed dragons and hatchlings never despawn.");
        help(h, "wanderRadius", "6-64, default 20: how far a tamed dragon told to roam walks and flies from"
                + " the spot where you left it. Sneak + right-click a tamed dragon switches follow -> stay ->"
                + " roam.");
        help(h, "sneakFliesDown", "false (default): the sneak key (Left Shift) dismounts, also in the air."
                + " true: in the air the sneak key flies down and you only dismount on the ground or in water."
                + " In multiplayer set it on the server and in your own game.");
        help(h, "restart", "Changes take effect after restarting the game / server.");
        out.add("_help", h);
        return out;
    }

    // JSON helpers: every read tolerates absent or mistyped keys by falling back.

    private static boolean bool(JsonObject json, String key, boolean def) {
        try {
            return json.has(key) ? json.get(key).getAsBoolean() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Reads a number clamped to [min, max]; NaN, missing or mistyped values give the default. */
    private static float number(JsonObject json, String key, float def, float min, float max) {
        try {
            if (!json.has(key)) return def;
            // Non-numeric strings throw and fall back to the default. Infinity is not NaN, so it
            // is clamped to min or max.
            float v = json.get(key).getAsFloat();
            if (Float.isNaN(v)) return def;
            // Clamping order: 1.5 with range 0..1 gives 1, and -3 gives 0.
            return Math.max(min, Math.min(max, v));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * Reads a string or an array of strings; anything else gives an empty list, and reading
     * stops at the first mistyped array entry.
     */
    private static List<String> strings(JsonObject json, String key) {
        List<String> out = new ArrayList<>();
        if (json.has(key)) {
            JsonElement e = json.get(key);
            try {
                if (e.isJsonArray()) {
                    // A non-string entry throws and stops the loop; entries read before it are
                    // kept.
                    for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
                } else if (e.isJsonPrimitive()) {
                    // A single string is accepted as a one-item list, e.g. "diamond" ->
                    // ["diamond"].
                    out.add(e.getAsString());
                }
            } catch (RuntimeException ignored) {
            }
        }
        return out;
    }

    private static JsonArray array(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(s);
        return a;
    }

    private static void help(JsonObject h, String key, String text) {
        h.addProperty(key, text);
    }
}
