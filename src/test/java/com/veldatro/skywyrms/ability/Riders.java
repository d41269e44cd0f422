package com.veldatro.skywyrms.ability;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.client.ModKeys;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonKind;
import com.veldatro.skywyrms.registry.ModEntities;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Test helper: the game's player on a tamed, saddled adult dragon, and what riders do. */
public final class Riders {
    private Riders() {
    }

    /** A dragon at 0.5 64 0.5, tamed to the player and saddled, mounted by the owner's empty-hand use. */
    public static DragonEntity mount(TestGame g, DragonKind kind) {
        DragonEntity d = g.dragon(kind, 0.5, 64, 0.5);
        d.tameTo(g.player.getUUID());
        d.setSaddled(true);
        d.interact(g.player, InteractionHand.MAIN_HAND);
        assertSame(d, g.player.getVehicle());
        return d;
    }

    /** The client's copy of the ridden dragon, in mc.level with mc.player on it (what entity sync shows the client). */
    public static DragonEntity mountClient(TestGame g, DragonEntity server) {
        DragonEntity c = ModEntities.type(server.getKind()).create(g.mc.level, EntitySpawnReason.TRIGGERED);
        c.snapTo(server.getX(), server.getY(), server.getZ());
        c.setSaddled(true);
        g.mc.level.addFreshEntity(c);
        assertTrue(g.mc.player.startRiding(c));
        return c;
    }

    /** Another player standing at x 64 z, a target for abilities. */
    public static ServerPlayer victim(TestGame g, double x, double z) {
        ServerPlayer v = new ServerPlayer(g.server, g.level, "Victim");
        v.setPos(x, 64, z);
        g.level.addFreshEntity(v);
        return v;
    }

    /** Turns the player's view to the middle of the entity. */
    public static void look(Player p, Entity at) {
        Vec3 d = at.getBoundingBox().getCenter().subtract(p.getEyePosition());
        p.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        p.setXRot((float) Math.toDegrees(Math.atan2(-d.y, Math.hypot(d.x, d.z))));
    }

    /** The movement keys the client last sent. */
    public static void keys(ServerPlayer p, boolean forward, boolean jump, boolean sneak) {
        p.setLastClientInput(new Input(forward, false, false, false, jump, sneak, false));
    }

    /**
     * J13 through the loader the game was started with: holding the ability key on the client while riding an
     * ember dragon breathes fire at what the rider faces until the key is released.
     */
    public static void holdAbilityKey(TestGame g) {
        DragonEntity d = mount(g, DragonKind.EMBER);
        mountClient(g, d);
        ServerPlayer v = victim(g, 0.5, 10.5);
        look(g.player, v);
        ModKeys.ABILITY.setDown(true);
        g.tick(15);
        assertTrue(d.isBreathing());
        assertTrue(d.energy() < DragonEntity.MAX_ENERGY);
        ModKeys.ABILITY.setDown(false);
        g.tick(1);
        assertFalse(d.isBreathing());
        assertTrue(v.isOnFire());
        assertTrue(v.getHealth() < v.getMaxHealth());
    }
}
