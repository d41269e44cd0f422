/*
 * Checks hostile and defending combat AI. A hostile wild EMBER dragon picks the nearest targetable
 * player it can see within range, keeps that target up to a wider range and drops it on peaceful.
 * Dragons aimed at the player use their kind's ability when range and sight allow. Tamed dragons
 * choose targets from what hurt their owner or was hurt by it. Each case runs in a fresh game with
 * natural spawning off, so no other dragon joins in.
 */
package com.veldatro.skywyrms.entity.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.skywyrms.TestGame;
import com.veldatro.skywyrms.config.ModConfig;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonKind;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J18: hostile wild dragons hunt players; AI dragons use their ability or melee; tamed ones defend the owner. */
class HostileDragonTest {
    /**
     * Places an EMBER dragon at x on the ground line with the hostile flag set.
     */
    private static DragonEntity hostile(TestGame g, double x) {
        DragonEntity d = g.dragon(DragonKind.EMBER, x, 64, 0.5);
        d.setHostile(true);
        return d;
    }

    /**
     * Builds a stone wall across x, eight blocks high from y 64 and nine wide along z -4 to 4, to
     * block sight.
     */
    private static void wall(TestGame g, int x) {
        for (int y = 64; y < 72; y++) for (int z = -4; z <= 4; z++) g.level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
    }

    @BeforeEach
    void noWildSpawns() {
        // Wild dragons spawned by the server tick would join the fights and flights watched here.
        ModConfig.get().naturalSpawning = false;
    }

    @Test
    void hostileWildDragonHuntsAndHurtsThePlayer() {
        TestGame g = TestGame.start();
        DragonEntity d = hostile(g, 10.5);
        // Five ticks are enough to pick a target 10 blocks away, and 80 more let its attacks land.
        g.tick(5);
        assertSame(g.player, d.getTarget());
        g.tick(80);
        assertTrue(g.player.getHealth() < g.player.getMaxHealth());
    }

    @Test
    void spotsNearestPlayerWithin24AndKeepsUpTo40() {
        TestGame g = TestGame.start();
        // At 25.6 blocks the player is just past the 24-block spotting range.
        DragonEntity far = hostile(g, 25.6);
        g.tick(5);
        assertNull(far.getTarget());

        g = TestGame.start();
        // A second player at 2.5 is nearer to the dragon at 23.4, so it becomes the target.
        ServerPlayer near = g.join(new ServerPlayer(g.server, g.level, "Near"), 2.5, 64, 0.5);
        DragonEntity d = hostile(g, 23.4);
        g.tick(5);
        assertSame(near, d.getTarget());
        // Moving that player to -12 takes it past 24 blocks, yet the dragon keeps a target it
        // already has.
        near.teleportTo(-12.0, 64, 0.5);
        g.tick(10);
        assertSame(near, d.getTarget(), "kept at over 24 blocks");
        // Forty-one blocks from the dragon's current x is past the 40-block keep range, so the
        // target is dropped within 3 ticks.
        near.teleportTo(d.getX() - 41.0, 64, 0.5);
        g.tick(3);
        assertNotSame(near, d.getTarget(), "dropped beyond 40 blocks");

        g = TestGame.start();
        d = hostile(g, 10.5);
        g.tick(5);
        g.level.setDifficulty(Difficulty.PEACEFUL);
        g.tick(3);
        assertNull(d.getTarget(), "dropped when the game turns peaceful");
    }

    @Test
    void ignoresCreativeSpectatorHiddenPlayersAndPeaceful() {
        // Each setup must leave the dragon without a target. The cases are a creative player, only
        // a spectator nearby while the real player is 300 blocks away, peaceful difficulty, and a
        // wall at x 5 between player and dragon.
        List<Consumer<TestGame>> cases = List.of(
                g -> g.player.getAbilities().invulnerable = g.player.getAbilities().instabuild = true,
                g -> {
                    g.player.teleportTo(300.5, 64, 0.5);
                    g.join(new ServerPlayer(g.server, g.level, "Ghost") {
                        @Override
                        public boolean isSpectator() { return true; }
                    }, 0.5, 64, 0.5);
                },
                g -> g.level.setDifficulty(Difficulty.PEACEFUL),
                g -> wall(g, 5));
        for (Consumer<TestGame> setup : cases) {
            TestGame g = TestGame.start();
            setup.accept(g);
            DragonEntity d = hostile(g, 10.5);
            g.tick(25);
            assertNull(d.getTarget());
        }
        TestGame g = TestGame.start();
        DragonEntity tamed = hostile(g, 10.5);
        // Taming a hostile dragon clears its hostility, so it picks no target.
        tamed.tame(g.player);
        g.tick(25);
        assertNull(tamed.getTarget(), "a tamed dragon is no longer hostile");
    }

    @Test
    void abilityAttackBreathesOrCastsInRangeAndSight() {
        TestGame g = TestGame.start();
        // At 12.5 blocks the EMBER breathes and restarts its ability cooldown, which two ticks
        // later reads at least 108 and under 200.
        DragonEntity ember = aiming(g, DragonKind.EMBER, 12.5);
        assertTrue(ember.isBreathing(), "breath within 14.5 blocks");
        assertTrue(ember.aiAbilityCooldown() >= 108 && ember.aiAbilityCooldown() < 200);

        g = TestGame.start();
        ember = aiming(g, DragonKind.EMBER, 17.5);
        assertFalse(ember.isBreathing(), "out of breath range");

        g = TestGame.start();
        wall(g, 6);
        ember = aiming(g, DragonKind.EMBER, 12.5);
        assertFalse(ember.isBreathing(), "no line of sight");

        g = TestGame.start();
        // The STORM's lightning spends energy, so its energy drops below the maximum.
        DragonEntity storm = aiming(g, DragonKind.STORM, 30.5);
        assertTrue(storm.energy() < DragonEntity.MAX_ENERGY, "lightning cast within 34 blocks");
        assertTrue(storm.aiAbilityCooldown() >= 108);

        g = TestGame.start();
        // At 5.5 blocks a VOID dragon is too close to blink and spends no energy. Its cooldown is
        // set to a short retry of about a second, which reads above 15 and at most 20.
        DragonEntity blink = aiming(g, DragonKind.VOID, 5.5);
        assertEquals(DragonEntity.MAX_ENERGY, blink.energy(), "no blink within 7 blocks");
        assertTrue(blink.aiAbilityCooldown() > 15 && blink.aiAbilityCooldown() <= 20, "retries after a second");
    }

    /** A dragon with the player as its target and the ability off cooldown, after two ticks. */
    private static DragonEntity aiming(TestGame g, DragonKind kind, double x) {
        DragonEntity d = g.dragon(kind, x, 64, 0.5);
        d.setTarget(g.player);
        // A zero cooldown lets the ability fire on the first AI tick.
        d.setAiAbilityCooldown(0);
        g.tick(2);
        return d;
    }

    @Test
    void tamedDragonAttacksWhatHurtsOrIsHurtByItsOwnerButNotItsPets() {
        TestGame g = TestGame.start();
        DragonEntity guard = g.dragon(DragonKind.FROST, 5.5, 64, 0.5);
        guard.tame(g.player);
        DragonEntity attacker = g.dragon(DragonKind.THORN, -6.5, 64, 0.5);
        g.tick(1);
        // Damage from the attacker to the player marks it as the owner's attacker, and the guard
        // takes it as its target.
        g.player.hurtServer(g.level, attacker.damageSources().mobAttack(attacker), 1.0F);
        g.tick(2);
        assertSame(attacker, guard.getTarget());

        g = TestGame.start();
        guard = g.dragon(DragonKind.FROST, 5.5, 64, 0.5);
        guard.tame(g.player);
        DragonEntity victim = g.dragon(DragonKind.THORN, -6.5, 64, 0.5);
        g.tick(1);
        g.player.setLastHurtMob(victim); // the owner's hit
        g.tick(2);
        assertSame(victim, guard.getTarget());

        g = TestGame.start();
        guard = g.dragon(DragonKind.FROST, 5.5, 64, 0.5);
        guard.tame(g.player);
        // pet is tamed to the same owner, so even though it both hurts the owner and is hit by it,
        // the guard stays without a target.
        DragonEntity pet = g.dragon(DragonKind.THORN, -6.5, 64, 0.5);
        pet.tame(g.player);
        g.tick(1);
        g.player.hurtServer(g.level, pet.damageSources().mobAttack(pet), 1.0F);
        g.player.setLastHurtMob(pet);
        g.tick(4);
        assertNull(guard.getTarget(), "the owner's own pets are spared");
    }
}
