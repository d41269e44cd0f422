/*
 * Checks how ModConfig loads. A missing file is written out with defaults and a _help entry.
 * Out-of-range values are clamped and written back. Unreadable JSON falls back to defaults without
 * touching the file. fromJson's handling of bad numbers, item lists, ability toggles and the
 * see-through mode is also tested. Gson's parseString is lenient, so the test JSON can use bare
 * keys, single quotes and NaN.
 */
package com.veldatro.skywyrms.config;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldatro.skywyrms.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ModConfigTest {
    private static ModConfig parse(String json) {
        return ModConfig.fromJson(JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    void configFileInTheLoadersConfigDir() throws Exception {
        TestGame.start();
        Path file = TestGame.gameDir.resolve("config/skywyrms.json");
        // Deleting the file first makes the reload write a fresh one holding the defaults, which
        // is then read back.
        Files.deleteIfExists(file);
        ModConfig cfg = TestGame.reloadConfig();
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertTrue(written.has("_help"));
        assertEquals(0.12f, written.get("spawnChance").getAsFloat());
        assertEquals(20, written.get("wanderRadius").getAsInt());

        Files.writeString(file, "{\"spawnChance\": -0.5, \"wanderRadius\": 100, \"allowRiding\": false}");
        cfg = TestGame.reloadConfig();
        // -0.5 is raised to 0 and 100 is cut to 64, and the file is rewritten with those values
        // plus _help.
        assertEquals(List.of(0f, 64, false), List.of(cfg.spawnChance, cfg.wanderRadius, cfg.allowRiding));
        written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(List.of(0f, 64, false, true), List.of(written.get("spawnChance").getAsFloat(),
                written.get("wanderRadius").getAsInt(), written.get("allowRiding").getAsBoolean(), written.has("_help")));

        Files.writeString(file, "{ \"spawnChance\": 0.5,");
        // Truncated JSON gives the defaults in memory, and the broken file is left exactly as
        // written.
        cfg = TestGame.reloadConfig();
        assertEquals(List.of(0.12f, 20, true), List.of(cfg.spawnChance, cfg.wanderRadius, cfg.allowRiding));
        assertEquals("{ \"spawnChance\": 0.5,", Files.readString(file));
    }

    @Test
    void numbersAreClampedRoundedOrDefaulted() {
        ModConfig c = parse("{spawnChance: 1.5, tameChance: -3, spawnIntervalTicks: 5, spawnSpacing: 400.6,"
                + " wanderRadius: 6.4, healthMultiplier: 0, attackDamageMultiplier: 0, wingSoundPitch: 'loud',"
                + " eggHatchMinutes: NaN, naturalSpawning: {}, sneakFliesDown: true}");
        // In order: 1.5 → 1 and -3 → 0 (clamped); 5 → 20; 400.6 → 401 and 6.4 → 6 (rounded). A
        // health multiplier of 0 becomes 0.05, but a damage multiplier of 0 stays 0. The string,
        // NaN and object fall back to 1, 15 and true.
        assertEquals(List.of(1f, 0f, 20, 401, 6, 0.05f, 0f, 1f, 15f, true, true),
                List.of(c.spawnChance, c.tameChance, c.spawnIntervalTicks, c.spawnSpacing, c.wanderRadius,
                        c.healthMultiplier, c.attackDamageMultiplier, c.wingSoundPitch, c.eggHatchMinutes,
                        c.naturalSpawning, c.sneakFliesDown));
    }

    @Test
    void itemListsTakeBareIdsAndTags() {
        ModConfig c = parse("{tameItems: 'diamond', foodItems: ['beef', {}, 'pork'], breedItems: {}}");
        // A lone string becomes a one-item list, non-string entries are dropped, and an object
        // gives an empty list.
        assertEquals(List.of(List.of("diamond"), List.of("beef"), List.of()), List.of(c.tameItems, c.foodItems, c.breedItems));

        List<String> list = List.of(" Diamond ", "mymod:gem", "", "#meat", "#c:fish");
        // Matching trims entries, ignores case, and gives bare ids and tags the minecraft
        // namespace. #-entries are checked against the item's tag stream, so mymod:gem never
        // matches minecraft:gem.
        assertTrue(ModConfig.matches(list, "minecraft:diamond", Stream.of()));
        assertTrue(ModConfig.matches(list, "mymod:gem", Stream.of()));
        assertFalse(ModConfig.matches(list, "minecraft:gem", Stream.of("minecraft:gems")));
        assertTrue(ModConfig.matches(list, "minecraft:beef", Stream.of("minecraft:meat")));
        assertTrue(ModConfig.matches(list, "minecraft:cod", Stream.of("c:fish")));
        assertFalse(ModConfig.matches(List.of(), "minecraft:diamond", Stream.of()));
    }

    @Test
    void abilityTogglesAndSeeThroughMode() {
        ModConfig c = parse("{abilities: {lightning: false, fire_breath: [], teleport: false}, riderSeeThrough: 'Always'}");
        // A false value disables an ability and a non-boolean value leaves it on. teleport is not
        // kept in the map yet still reads as enabled.
        assertEquals(List.of(false, true, true, false), List.of(c.abilityEnabled("lightning"),
                c.abilityEnabled("fire_breath"), c.abilityEnabled("teleport"), c.abilities.containsKey("teleport")));
        assertEquals(2, c.seeThroughMode());
        // Mode names are matched loosely, so Always gives 2 and both first_person and FirstPerson
        // give 1. Unknown names and null give 0, and a non-string value is stored as off.
        assertEquals(List.of(1, 1, 0, 0), Stream.of("first_person", "FirstPerson", "sideways", null).map(m -> {
            c.riderSeeThrough = m;
            return c.seeThroughMode();
        }).toList());
        assertEquals("off", parse("{riderSeeThrough: {}}").riderSeeThrough);
    }
}
