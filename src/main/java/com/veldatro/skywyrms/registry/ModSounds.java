/*
 * Names and lazily creates every mod SoundEvent, cached by name. names() builds the list to
 * register: the five voices for each DragonKind, then the fixed effect names. Voice names come
 * from the kind's element, and register creates each listed event through get and passes it with
 * its id. get accepts any string, so a name outside names() still yields an event, but register
 * won't pass it on.
 */
package com.veldatro.skywyrms.registry;

import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.entity.DragonKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Skywyrms sounds. Every sound is a variable-range event, created lazily on
 * first lookup.
 *
 * <p>Voices are per element; {@link #names()} lists every sound that gets
 * registered.
 */
public final class ModSounds {

    private ModSounds() {
    }

    /** One element's voice set. */
    public enum Voice {
        AMBIENT("ambient"), HURT("hurt"), DEATH("death"), ROAR("roar"), BABY("baby");

        public final String id;

        Voice(String id) {
            this.id = id;
        }
    }

    /**
     * Each constant is both the cache key and the path of the sound's id.
     */
    public static final String FLAP = "dragon.flap";
    public static final String STEP = "dragon.step";
    public static final String FIRE_BREATH = "ability.fire_breath";
    public static final String FROST_BREATH = "ability.frost_breath";
    public static final String TIDAL_JET = "ability.tidal_jet";
    public static final String LIGHTNING = "ability.lightning";
    public static final String VENOM_SPIT = "ability.venom_spit";
    public static final String VENOM_SPLAT = "ability.venom_splat";
    public static final String VOID_BLINK = "ability.void_blink";
    public static final String VOID_ARRIVE = "ability.void_arrive";
    public static final String EGG_CRACK = "egg.crack";
    public static final String EGG_HATCH = "egg.hatch";

    /**
     * Keyed by name in insertion order; filled only by get.
     */
    private static final Map<String, SoundEvent> EVENTS = new LinkedHashMap<>();

    /**
     * Builds a new list on each call, voices grouped by kind in enum order, then the fixed names.
     */
    public static List<String> names() {
        List<String> names = new ArrayList<>();
        for (DragonKind kind : DragonKind.values()) {
            for (Voice voice : Voice.values()) names.add(voiceName(kind, voice));
        }
        Collections.addAll(names, FLAP, STEP,
                FIRE_BREATH, FROST_BREATH, TIDAL_JET, LIGHTNING, VENOM_SPIT, VENOM_SPLAT, VOID_BLINK, VOID_ARRIVE,
                EGG_CRACK, EGG_HATCH);
        return names;
    }

    /**
     * For an element e and HURT the name is "dragon.e.hurt"; the element, not the kind, picks the
     * voice.
     */
    public static String voiceName(DragonKind kind, Voice voice) {
        return "dragon." + kind.element() + "." + voice.id;
    }

    /**
     * Synchronized; the first call for a name creates a variable-range event under the mod id, and
     * later calls return that instance.
     */
    public static synchronized SoundEvent get(String name) {
        SoundEvent existing = EVENTS.get(name);
        if (existing != null) return existing;
        SoundEvent event = SoundEvent.createVariableRangeEvent(Skywyrms.id(name));
        EVENTS.put(name, event);
        return event;
    }

    /** The voice a kind's element makes. */
    public static SoundEvent voice(DragonKind kind, Voice voice) {
        return get(voiceName(kind, voice));
    }

    public static void register(BiConsumer<Identifier, SoundEvent> registrar) {
        // Every listed name is created here if it isn't cached yet.
        for (String name : names()) registrar.accept(Skywyrms.id(name), get(name));
    }
}
