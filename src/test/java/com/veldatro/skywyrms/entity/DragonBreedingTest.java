/*
 * Tests breeding through interact() and DragonGenes.cross. feed() gives a player four golden
 * apples and uses them on a dragon, and lastKey() reads the key of the newest overlay message that
 * player got; outcomes are checked by those keys. The first test lets a pair tamed by two
 * different owners lay an egg. The second walks through the refusal cases. The third crosses fixed
 * genes many times to check trait clamping, averaging and generation.
 */
package com.veldatro.skywyrms.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.veldatro.skywyrms.TestGame;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class DragonBreedingTest {
    static String lastKey(ServerPlayer p) {
        List<Component> m = p.overlayMessages;
        // Returns null when the player has had no overlay message; the cast assumes the newest one
        // is a MutableComponent.
        return m.isEmpty() ? null : ((MutableComponent) m.get(m.size() - 1)).getKey();
    }

    static String feed(DragonEntity dragon, ServerPlayer player) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GOLDEN_APPLE, 4));
        dragon.interact(player, InteractionHand.MAIN_HAND);
        return lastKey(player);
    }

    @Test
    void ownersFeedTwoTamedAdultsAndTheyLayAnEggWithCrossedGenes() {
        TestGame game = TestGame.start();
        // A second player owns the frost dragon, so the egg's two owners can be told apart.
        ServerPlayer other = game.join(new ServerPlayer(game.server, game.level, "Other"), 4.5, 64, 4.5);
        DragonEntity ember = game.dragon(DragonKind.EMBER, 10.5, 64, 0.5);
        DragonEntity frost = game.dragon(DragonKind.FROST, 20.5, 64, 0.5);
        ember.tame(game.player);
        frost.tame(other);
        assertEquals("message.skywyrms.in_love", feed(ember, game.player));
        assertEquals("message.skywyrms.in_love", feed(frost, other));

        DragonEggEntity egg = null;
        // Polls once per tick for up to 400 ticks, stopping as soon as any egg entity exists in
        // the level.
        for (int i = 0; i < 400 && egg == null; i++) {
            game.tick(1);
            egg = game.level.getEntities().stream().filter(e -> e instanceof DragonEggEntity)
                    .map(e -> (DragonEggEntity) e).findFirst().orElse(null);
        }
        assertNotNull(egg, "no egg laid");
        DragonGenes g = egg.genes();
        assertEquals(Set.of(DragonKind.EMBER, DragonKind.FROST), Set.of(g.body(), g.blood()));
        // Two purebred parents of different kinds give a first-generation egg with vigor; the last
        // test shows that same-kind purebreds give none.
        assertEquals(1, g.generation());
        assertTrue(g.vigor());
        assertEquals(Set.of(game.player.getUUID(), other.getUUID()), Set.of(egg.owner(), egg.coOwner()));
        assertEquals("message.skywyrms.egg_laid", lastKey(game.player));
        assertEquals("message.skywyrms.egg_laid", lastKey(other));
        assertFalse(ember.isInLove() || frost.isInLove());
        assertTrue(egg.distanceTo(ember) < 12 && egg.getY() == 64, "egg beside the pair on the ground");
    }

    @Test
    void loveFoodIsRefusedToHatchlingsRestingParentsAndDragonsAlreadyInLove() {
        TestGame game = TestGame.start();
        DragonEntity baby = game.dragon(DragonKind.THORN, 5.5, 64, 0.5);
        baby.tame(game.player);
        baby.makeHatchling(2400);
        assertEquals("message.skywyrms.too_young_to_breed", feed(baby, game.player));
        assertFalse(baby.isInLove());

        DragonEntity adult = game.dragon(DragonKind.THORN, 15.5, 64, 0.5);
        adult.tame(game.player);
        assertEquals("message.skywyrms.in_love", feed(adult, game.player));
        assertEquals(3, game.player.getItemInHand(InteractionHand.MAIN_HAND).getCount(), "one apple eaten");
        assertEquals("message.skywyrms.already_in_love", feed(adult, game.player));
        // A positive age is the rest period after breeding, and it blocks love food with its own
        // message.
        adult.setAge(6000);
        assertEquals("message.skywyrms.breeding_rest", feed(adult, game.player));
    }

    @Test
    void genesCrossOneKindFromEachParent() {
        RandomSource r = RandomSource.create();
        // The fields are body, blood, health, speed, power, generation and vigor, in the order the
        // assertions below read them.
        DragonGenes a = new DragonGenes(DragonKind.EMBER, DragonKind.FROST, 1.3f, 0.8f, 1.3f, 2, true);
        DragonGenes b = new DragonGenes(DragonKind.STORM, DragonKind.TIDE, 1.3f, 0.8f, 0.8f, 5, false);
        Set<DragonKind> bodies = EnumSet.noneOf(DragonKind.class);
        for (int i = 0; i < 100; i++) {
            DragonGenes c = DragonGenes.cross(a, b, r);
            // Body and blood come one from each parent, either way round.
            assertTrue(a.has(c.body()) && b.has(c.blood()) || b.has(c.body()) && a.has(c.blood()), c.toString());
            assertFalse(c.vigor(), "vigor needs two purebreds");
            // Generation is the higher parent's generation plus one: max(2, 5) + 1 = 6.
            assertEquals(6, c.generation());
            // Both parents have health 1.3, so the child stays near that value but never exceeds
            // MAX_TRAIT. Speed 0.8 likewise stays below 0.95 and never drops under MIN_TRAIT.
            assertTrue(c.health() <= DragonGenes.MAX_TRAIT && c.health() > 1.15f, "clamped high: " + c);
            assertTrue(c.speed() >= DragonGenes.MIN_TRAIT && c.speed() < 0.95f, "clamped low: " + c);
            // Power is the mean of 1.3 and 0.8, which is 1.05, with up to 0.2 of drift either way.
            assertEquals(1.05f, c.power(), 0.2f, "averaged with drift");
            bodies.add(c.body());
        }
        // Over 100 crosses, each of the four parental kinds turns up as the body at least once.
        assertEquals(4, bodies.size(), "any kind of either parent can become the body");
        DragonGenes ember = DragonGenes.pure(DragonKind.EMBER);
        assertFalse(DragonGenes.cross(ember, ember, r).vigor(), "same kind gives no vigor");
    }
}
