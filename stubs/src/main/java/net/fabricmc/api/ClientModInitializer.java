// Stand-in for ClientModInitializer (Fabric Loader): the mod's client entrypoint, run after the main one.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
