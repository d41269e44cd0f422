package com.veldatro.skywyrms.entity;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.client.ModKeys;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.registry.ModEntities;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import org.junit.jupiter.api.Test;

class ClientScratchTest {
    @Test
    void explore() {
        TestGame g = TestGame.start();
        DragonEntity d = g.dragon(DragonKind.EMBER, 0.5, 64, 0.5);
        d.tameTo(g.player.getUUID());
        d.setSaddled(true);
        d.interact(g.player, InteractionHand.MAIN_HAND);
        DragonEntity c = ModEntities.type(DragonKind.EMBER).create(g.mc.level, EntitySpawnReason.TRIGGERED);
        c.snapTo(0.5, 64, 0.5);
        g.mc.level.addFreshEntity(c);
        c.setSaddled(true);
        System.out.println("ride " + g.mc.player.startRiding(c));
        ModKeys.ABILITY.setDown(true);
        g.tick(1);
        System.out.println("breathing " + d.isBreathing() + " " + d.energy());
        g.tick(5);
        ModKeys.ABILITY.setDown(false);
        g.tick(1);
        System.out.println("breathing " + d.isBreathing() + " " + d.energy() + " overlay " + g.mc.player.overlayMessages.size());
        ModConfig.get().sneakFliesDown = true;
        c.setFlying(true);
        c.setPos(0.5, 70, 0.5);
        g.tick(1);
        g.mc.options.keyShift.setDown(true);
        for (int i = 0; i < 5; i++) { g.tick(1); System.out.println("c=" + c.position() + " desc=" + DragonEntity.descendKeyDown + " riding=" + g.mc.player.isPassenger()+ " fly=" + c.isFlying()); }
    }
}
