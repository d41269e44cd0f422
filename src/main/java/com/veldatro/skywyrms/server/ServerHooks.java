/*
 * Routes each server tick to the wild dragon spawner and forwards ability-key packets to the
 * dragon the player is riding; a packet is dropped when the player rides anything else or nothing.
 */
package com.veldatro.skywyrms.server;

import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.net.AbilityPayload;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Thin server-side entry points. */
public final class ServerHooks {
    private ServerHooks() {}

    public static void onServerTick(MinecraftServer server) {
        DragonSpawner.tick(server);
    }

    public static void onAbility(ServerPlayer player, AbilityPayload payload) {
        if (player.getVehicle() instanceof DragonEntity d) {
            // Any nonzero ability value is passed on as true, and zero as false.
            d.onAbilityKey(player, payload.ability() != 0);
        }
    }
}
