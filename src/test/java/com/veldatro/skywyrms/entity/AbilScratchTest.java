package com.veldatro.skywyrms.entity;

import com.veldatro.skywyrms.TestGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class AbilScratchTest {
    static void look(ServerPlayer p, Vec3 at) {
        Vec3 d = at.subtract(p.getEyePosition());
        p.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        p.setXRot((float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }
    @Test
    void explore() {
        for (DragonKind k : new DragonKind[]{DragonKind.VOID}) {
            TestGame g = TestGame.start();
            DragonEntity d = g.dragon(k, 0.5, 64, 0.5);
            d.tameTo(g.player.getUUID());
            d.setSaddled(true);
            d.interact(g.player, InteractionHand.MAIN_HAND);
            ServerPlayer v = new ServerPlayer(g.server, g.level, "Victim");
            v.setPos(0.5, 64, 10.5);
            g.level.addFreshEntity(v);
            g.tick(2);
            look(g.player, v.getBoundingBox().getCenter()); g.player.setXRot(0); v.setPos(0.5,64,36.5);
            System.out.println(k + " mouth=" + d.mouthPosition() + " rider=" + g.player.position() + " yRot=" + g.player.getYRot() + " x=" + g.player.getXRot());
            d.onAbilityKey(g.player, true);
            g.tick(1);
            System.out.println("  t1 breathing=" + d.isBreathing() + " energy=" + d.energy() + " d=" + d.position());
            g.tick(19);
            d.onAbilityKey(g.player, false);
            g.tick(1);
            System.out.printf("  t21 breathing=%s energy=%.2f hp=%.1f fire=%s frozen=%d poison=%s slow=%s v=%s vpos=%s d=%s bolts=%d%n", d.isBreathing(), d.energy(), v.getHealth(), v.isOnFire(), v.getTicksFrozen(),
                v.hasEffect(MobEffects.POISON), v.hasEffect(MobEffects.SLOWNESS), v.getDeltaMovement(), v.position(), d.position(), g.level.getEntities().size());
        }
    }
}
