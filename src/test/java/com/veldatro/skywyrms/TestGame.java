package com.veldatro.skywyrms;

import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonKind;
import com.veldatro.skywyrms.registry.ModEntities;

import example.LoaderExample;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;

/**
 * Test helper: starts the mod the way the game does, through a loader (once per JVM; Surefire
 * gives each test class its own), and a fresh server with one player and its client per call.
 */
public final class TestGame {
    public static Path gameDir;
    private static String loaded;

    public MinecraftServer server;
    public ServerLevel level;
    public ServerPlayer player;
    public Minecraft mc;

    private TestGame() {
    }

    /** Loads the mod through the named loader (first call only) and starts a new world. */
    public static synchronized TestGame start(String loader) {
        try {
            if (loaded == null) {
                gameDir = Files.createTempDirectory("skywyrms-game");
                LoaderExample.load(loader, gameDir);
                loaded = loader;
            } else if (!loaded.equals(loader)) {
                throw new IllegalStateException("this JVM already runs " + loaded);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        TestGame game = new TestGame();
        game.server = LoaderExample.startServer();
        game.level = game.server.overworld();
        game.player = game.server.getPlayerList().getPlayers().get(0);
        game.mc = LoaderExample.startClient(game.server);
        return game;
    }

    /** Fabric is the default loader for the job tests. */
    public static TestGame start() {
        return start("fabric");
    }

    /** Runs n rounds of server tick, server hook, client tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) LoaderExample.tick(server, mc);
    }

    /** A dragon of the kind, made by its registered type and added to the level at x, y, z. */
    public DragonEntity dragon(DragonKind kind, double x, double y, double z) {
        DragonEntity dragon = ModEntities.type(kind).create(level, EntitySpawnReason.TRIGGERED);
        dragon.snapTo(x, y, z);
        level.addFreshEntity(dragon);
        return dragon;
    }

    /** Another player joins the world at x, y, z. */
    public ServerPlayer join(ServerPlayer other, double x, double y, double z) {
        other.setPos(x, y, z);
        level.addFreshEntity(other);
        server.getPlayerList().add(other);
        return other;
    }

    /** Forgets the loaded config, so the next ModConfig.get() reads the file again. */
    public static ModConfig reloadConfig() {
        try {
            Field instance = ModConfig.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return ModConfig.get();
    }
}
