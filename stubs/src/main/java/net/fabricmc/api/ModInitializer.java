// Stand-in for ModInitializer (Fabric Loader): the mod's main entrypoint, run on both sides.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
