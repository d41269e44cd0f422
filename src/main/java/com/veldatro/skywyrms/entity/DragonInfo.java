/*
 * Builds the chat lines a player sees when inspecting a dragon or a dragon egg. Element words,
 * abilities, infusions, traits and hints are all translation keys formed from a kind's element
 * word, and each is tinted with that kind's color. The genetic sheet comes from geneLines. Both
 * senders first send their own header lines and then the lines from geneLines, so those always
 * come last.
 */
package com.veldatro.skywyrms.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/** Presentation data for the dragon inspection view. */
public final class DragonInfo {
    private DragonInfo() {}

    /** A localized element word ("fire", "огонь") carrying its element color. */
    public static MutableComponent element(DragonKind kind) {
        // The key is formed from DragonKind.element(), which is the id up to its first underscore.
        // For EMBER, "ember_wyrm" gives "element.skywyrms.ember".
        return Component.translatable("element.skywyrms." + kind.element()).withColor(kind.color());
    }

    /**
     * Rounds the scaled value to the nearest integer, so 0.875 gives 87.5 and prints "88", and
     * 1.234 prints "123". Callers supply the percent sign, if any, through the translation.
     */
    private static String percent(float factor) {
        return Integer.toString(Math.round(factor * 100.0F));
    }

    /**
     * Genetic sheet lines: body and blood genotype, vitals, the active body ability (or its infusion layer),
     * traits and generation.
     */
    public static List<Component> geneLines(DragonGenes genes) {
        List<Component> lines = new ArrayList<>();

        // Body element comes first and blood element second, so the "info.skywyrms.genes"
        // translation must use its arguments in that order.
        MutableComponent genesLine = Component.translatable("info.skywyrms.genes",
                element(genes.body()),
                element(genes.blood()));
        // The two spaces and the gray purebred or hybrid tag are siblings of the translated line,
        // so they are never passed to the translation as arguments.
        genesLine.append(Component.literal("  "));
        genesLine.append(Component
                .translatable(genes.purebred() ? "info.skywyrms.purebred" : "info.skywyrms.hybrid")
                .withStyle(ChatFormatting.GRAY));
        lines.add(genesLine);

        // Health, speed and power are passed in that order as percent strings, not numbers.
        lines.add(Component
                .translatable("info.skywyrms.stats", percent(genes.healthFactor()), percent(genes.speedFactor()),
                        percent(genes.powerFactor()))
                .withStyle(ChatFormatting.GRAY));
        if (genes.vigor()) {
            lines.add(Component.translatable("info.skywyrms.vigor").withStyle(ChatFormatting.GREEN));
        }

        // The ability always comes from the body kind, even for hybrids; the blood kind only adds
        // an infusion layer to it.
        Component ability = Component
                .translatable("ability.skywyrms." + genes.body().ability().id())
                .withColor(genes.body().color());
        // Purebreds get two lines, the ability and the pure bonus. Hybrids instead get one
        // combined line naming the blood element's infusion in the blood color.
        if (genes.purebred()) {
            lines.add(Component.translatable("info.skywyrms.ability", ability));
            lines.add(Component.translatable("info.skywyrms.pure_bonus").withStyle(ChatFormatting.GRAY));
        } else {
            lines.add(Component.translatable("info.skywyrms.ability_infused", ability,
                    Component
                            .translatable("infusion.skywyrms." + genes.blood().element())
                            .withColor(genes.blood().color())));
        }

        // Purebreds list only the body trait. Hybrids append ", " and the blood trait. append
        // returns the same component, so the reassignment keeps the same object.
        MutableComponent traits = Component.translatable("trait.skywyrms." + genes.body().element());
        if (!genes.purebred()) {
            traits = traits.append(Component.literal(", "))
                    .append(Component.translatable("trait.skywyrms." + genes.blood().element()));
        }
        lines.add(Component.translatable("info.skywyrms.traits", traits)
                .withStyle(ChatFormatting.GRAY));

        lines.add(Component.translatable("info.skywyrms.generation", genes.generation())
                .withStyle(ChatFormatting.DARK_GRAY));
        // A new list is built on each call, so callers may keep or change it.
        return lines;
    }

    /** Sends the full inspection to one player. */
    public static void send(ServerPlayer player, DragonEntity dragon) {
        // copy() styles a copy, so the entity's own display name component is not restyled.
        DragonGenes genes = dragon.genes();

        player.sendSystemMessage(Component.literal("")
                .append(dragon.getDisplayName().copy().withColor(dragon.getKind().color()).withStyle(ChatFormatting.BOLD)));
        if (dragon.isHostile()) {
            player.sendSystemMessage(Component.translatable("info.skywyrms.hostile").withStyle(ChatFormatting.RED));
        }
        if (dragon.isBaby()) {
            // Growth is shown as a rounded percent; for example, a growth of 0.42 shows 42.
            player.sendSystemMessage(Component.translatable("info.skywyrms.growth", Math.round(dragon.growth() * 100.0F))
                    .withStyle(ChatFormatting.YELLOW));
        }
        for (Component line : geneLines(genes)) {
            player.sendSystemMessage(line);
        }
    }

    /** The egg inspection: incubation progress, warmth or the possible-hatchlings hint. */
    public static void sendEgg(ServerPlayer player, DragonEggEntity egg) {
        // An egg's header takes the body element's color from its genes, while a dragon's header
        // takes its kind's color.
        DragonGenes genes = egg.genes();

        player.sendSystemMessage(Component.literal("").append(egg.getDisplayName().copy()
                .withColor(genes.body().color()).withStyle(ChatFormatting.BOLD)));
        // A progress fraction of 0.5 shows 50.
        player.sendSystemMessage(Component.translatable("info.skywyrms.egg_progress",
                Math.round(egg.progressFraction() * 100.0F)).withStyle(ChatFormatting.YELLOW));

        // A warm egg shows only the warmth line. A cold egg shows hatchling hints instead: one for
        // a purebred, and body then blood for a hybrid.
        if (egg.isWarm()) {
            player.sendSystemMessage(Component.translatable("info.skywyrms.egg_warm").withStyle(ChatFormatting.GOLD));
        } else {
            player.sendSystemMessage(Component.translatable("egg.skywyrms.hint." + genes.body().element())
                    .withStyle(ChatFormatting.GRAY));
            if (!genes.purebred()) {
                player.sendSystemMessage(Component.translatable("egg.skywyrms.hint." + genes.blood().element())
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        for (Component line : geneLines(genes)) {
            player.sendSystemMessage(line);
        }
    }
}
