package com.veldatro.skywyrms.platform;

import com.veldatro.skywyrms.net.AbilityPayload;

import java.nio.file.Path;

import net.minecraft.world.item.CreativeModeTab;

/**
 * Loader-specific services; each loader installs its implementation through set before anything
 * calls get.
 */
public interface Platform {

    /** Name of the mod loader. */
    String loaderName();

    /** Ability button press -> server. */
    void sendToServer(AbilityPayload payload);

    /** A creative tab builder supplied by the loader. */
    CreativeModeTab.Builder creativeTabBuilder();

    /** The loader's config directory. */
    Path configDir();

    static Platform get() {
        Platform p = Holder.instance;
        if (p == null) {
            // Failing fast here shows that a call came before the loader installed its
            // implementation.
            throw new IllegalStateException("Skywyrms Platform not initialised yet");
        }
        return p;
    }

    static void set(Platform platform) {
        Holder.instance = platform;
    }

    final class Holder {
        /**
         * Volatile so an instance set on one thread is seen by others without locking.
         */
        static volatile Platform instance;

        private Holder() {
        }
    }
}
