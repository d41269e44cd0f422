package com.veldatro.skywyrms.entity;

import com.veldatro.skywyrms.TestGame;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import org.junit.jupiter.api.Test;

class RideScratchTest {
    static Input in(boolean fwd, boolean jump, boolean shift) { return new Input(fwd, false, false, false, jump, shift, false); }
    void p(String s, TestGame g, DragonEntity d) {
        System.out.printf("%s d=%s yRot=%.1f fly=%s ground=%s v=%s dive=%.3f veh=%s p=%s%n", s, d.position(), d.getYRot(), d.isFlying(), d.onGround(), d.getDeltaMovement(), d.diveBoost(), g.player.getVehicle()!=null, g.player.position());
    }
    @Test
    void explore() {
        TestGame g = TestGame.start();
        DragonEntity d = g.dragon(DragonKind.EMBER, 4.5, 64, 0.5);
        d.tameTo(g.player.getUUID());
        d.setSaddled(true);
        d.interact(g.player, InteractionHand.MAIN_HAND);
        g.tick(5);
        g.player.setYRot(90);
        g.player.setLastClientInput(in(false, true, false));
        g.tick(20); p("climb", g, d);
        g.player.setLastClientInput(in(true, false, false));
        g.player.setXRot(0);
        for (int i=0;i<5;i++){ g.tick(4); p("level", g, d);}
        g.player.setXRot(60);
        for (int i=0;i<15;i++){ g.tick(2); p("dive", g, d);}
        g.player.setLastClientInput(in(false, false, false));
        g.tick(20); p("after", g, d);
        g.player.setLastClientInput(in(false, false, true));
        g.tick(2); p("sneak", g, d);
    }
}
