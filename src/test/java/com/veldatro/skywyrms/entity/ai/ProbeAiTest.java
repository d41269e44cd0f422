package com.veldatro.skywyrms.entity.ai;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonKind;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

class ProbeAiTest {
    void p(String s, DragonEntity d, TestGame g) {
        System.out.printf("%s t=%d pos=%.2f %.2f %.2f fly=%b ai=%b tgt=%s br=%b hp=%.1f e=%.1f cd=%d sit=%b dist=%.1f%n", s, g.server.getTickCount(), d.getX(), d.getY(), d.getZ(),
                d.isFlying(), d.isAiFlying(), d.getTarget() == null ? null : d.getTarget().getName().getString(), d.isBreathing(), g.player.getHealth(), d.energy(),
                d.aiAbilityCooldown(), d.isInSittingPose(), d.distanceTo(g.player));
    }

    @Test
    void ability() {
        for (DragonKind k : DragonKind.values()) {
            TestGame g = TestGame.start();
            DragonEntity d = g.dragon(k, 12.5, 64, 0.5);
            d.setTarget(g.player);
            d.setAiAbilityCooldown(0);
            g.tick(2);
            p("ab " + k, d, g);
        }
    }

    @Test
    void far() {
        TestGame g = TestGame.start();
        DragonEntity d = g.dragon(DragonKind.FROST, 100.5, 64, 0.5);
        d.tame(g.player);
        g.tick(3); p("far", d, g);
        g.tick(30); p("far", d, g);
        TestGame g2 = TestGame.start();
        DragonEntity h = g2.dragon(DragonKind.FROST, 42.5, 64, 0.5);
        h.tame(g2.player);
        h.makeHatchling(24000);
        g2.tick(3); p("hatch", h, g2);
    }

    @Test
    void sit() {
        TestGame g = TestGame.start();
        DragonEntity d = g.dragon(DragonKind.FROST, 30.5, 64, 0.5);
        d.tame(g.player);
        d.setOrderedToSit(true);
        for (int i = 0; i < 5; i++) { g.tick(20); p("sit", d, g); }
    }

    @Test
    void roam() {
        TestGame g = TestGame.start();
        DragonEntity d = g.dragon(DragonKind.STORM, 60.5, 64, 0.5);
        ((RandomSource.Simple) d.getRandom()).random().setSeed(1);
        d.tame(g.player);
        d.setWandering(true);
        double max = 0; int flyt = 0;
        for (int i = 0; i < 6000; i++) { g.tick(1); max = Math.max(max, Math.hypot(d.getX() - 60.5, d.getZ() - 0.5)); if (d.isFlying()) flyt++; if (i % 200 == 0) p("roam", d, g); }
        System.out.println("roam max " + max + " flyticks " + flyt);
    }

    @Test
    void wild() {
        TestGame g = TestGame.start();
        DragonEntity d = g.dragon(DragonKind.STORM, 60.5, 64, 0.5);
        ((RandomSource.Simple) d.getRandom()).random().setSeed(1);
        int first = -1; double maxY = 0;
        for (int i = 0; i < 6000; i++) { g.tick(1); if (d.isFlying() && first < 0) first = i; maxY = Math.max(maxY, d.getY()); if (i % 200 == 0) p("wild", d, g); }
        System.out.println("wild first " + first + " maxY " + maxY);
    }
}
