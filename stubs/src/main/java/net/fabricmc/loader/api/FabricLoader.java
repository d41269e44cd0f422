// Stand-in for FabricLoader (Fabric Loader): the loader instance, giving the game and config dirs.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static Path gameDir = Path.of("run");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() { return INSTANCE; }

    /** Sets the game folder (default {@code run/}); the config dir lies inside it. */
    public static void setGameDir(Path dir) { gameDir = dir; }

    public Path getConfigDir() { return gameDir.resolve("config"); }
}
