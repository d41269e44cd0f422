/*
 * Checks that seatDip matches the body's sink on the ground, is 0 at rest and in flight, and that
 * animate starts every pose from rest.
 */
package com.veldatro.skywyrms.anim;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rider's seat dip is the body's sink, and every pose starts from the rest pose. */
class DragonAnimatorTest {
    @Test
    void riderSinksWithTheBodyAndNotAtRestOrInFlight() {
        Skeleton skeleton = new Skeleton();
        Bone body = new Bone("body", 0, 10, 0, 0, 0, 0);
        skeleton.add(body);
        AnimState s = new AnimState();
        assertEquals(0, DragonAnimator.seatDip(s));
        s.crouch = 1;
        s.land = 0.3F;
        s.landPow = 1;
        DragonAnimator.animate(skeleton, s);
        assertTrue(DragonAnimator.seatDip(s) > 0);
        // With crouch 1, land 0.3 and landPow 1 on the ground, dip = 4 + sin(π√0.3)·5 ≈ 4 +
        // 0.989·5 ≈ 8.94.
        assertEquals(10 + DragonAnimator.seatDip(s), body.y, 1e-4);
        s.fly = 1;
        assertEquals(0, DragonAnimator.seatDip(s));
        DragonAnimator.animate(skeleton, new AnimState());
        assertEquals(10, body.y, 1e-4, "each pose starts from the rest pose");
    }
}
