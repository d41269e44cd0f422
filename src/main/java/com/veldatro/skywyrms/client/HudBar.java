package com.veldatro.skywyrms.client;

import com.veldatro.skywyrms.Skywyrms;
import com.veldatro.skywyrms.entity.DragonEntity;
import com.veldatro.skywyrms.entity.DragonKind;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;

/**
 * The on-dragon HUD line, drawn with glyphs from the mod's "hud" font: an
 * energy ring whose segments light up with the energy share, the kind/blood
 * icon, then the ability name, blood element and energy percentage.
 */
public final class HudBar {
	private static final FontDescription FONT = new FontDescription.Resource(Skywyrms.id("hud"));
	private static final int WHITE = 0xFFFFFF;
	private static final int SEGMENTS = 24;
	private static final int RING_ADVANCE = 20;
	private static final char ICON = '\uE010';
	private static final char RING = '\uE060';
	private static final char SEGMENT = '\uE061';

	private HudBar() {
	}

	/** The HUD line for a dragon: energy ring, kind icon, ability name, blood element and energy. */
	public static Component build(DragonEntity dragon) {
		DragonKind kind = dragon.getKind();
		DragonKind blood = dragon.blood();
		// Clamped to 0..100; e.g. 50 energy lights round(50*24/100) = 12 of 24 segments.
		int energy = Math.max(0, Math.min(100, dragon.getEnergy()));
		int lit = Math.round(energy * SEGMENTS / 100f);
		MutableComponent out = Component.empty();
		// Empty ring, then step back so the segments overlay it.
		out.append(glyphs(RING + move(-RING_ADVANCE), WHITE));
		// Lit segments, blended from the own kind's color toward the blood kind's.
		for (int k = 0; k < lit; k++) {
			// The blend goes from 0 at the first segment to 1 at the last, so only a full ring
			// reaches the blood color.
			int color = blood == kind ? kind.color()
					: mix(kind.color(), blood.color(), k / (float) (SEGMENTS - 1));
			// Each segment has its own glyph, SEGMENT+k, and steps back the ring width so every
			// segment draws over the same ring.
			out.append(glyphs((char) (SEGMENT + k) + move(-RING_ADVANCE), color));
		}
		// Icon for the own kind / blood kind pair.
		out.append(glyphs(move(4)
				+ (char) (ICON + kind.ordinal() * 6 + blood.ordinal())
				+ move(4), WHITE));
		out.append(Component.literal(" "));
		// Ability name in the kind's color.
		out.append(Component.translatable("ability." + Skywyrms.MOD_ID + "." + kind.ability().id())
				.withColor(kind.color()));
		if (blood != kind) {
			out.append(Component.literal(" + ").withStyle(ChatFormatting.GRAY));
			out.append(Component.translatable("element." + Skywyrms.MOD_ID + "." + blood.element())
					.withColor(blood.color()));
		}
		out.append(Component.literal(" " + energy + "%").withStyle(ChatFormatting.GRAY));
		return out;
	}

	/**
	 * Linear blend per 8-bit channel of two RGB colors; alpha is dropped.
	 */
	private static int mix(int a, int b, float t) {
		int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
		int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
		int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
		return (r << 16) | (g << 8) | bl;
	}

	private static MutableComponent glyphs(String s, int rgb) {
		return Component.literal(s).withColor(rgb)
				.withStyle(st -> st.withFont(FONT).withShadowColor(0));
	}

	/**
	 * Builds a horizontal cursor move of {@code px} pixels from power-of-two
	 * advance glyphs (starting at E000 for negative and E008 for positive moves).
	 */
	static String move(int px) {
		StringBuilder sb = new StringBuilder();
		int base = px < 0 ? 0xE000 : 0xE008;
		int left = Math.abs(px);
		// Negative moves can be up to 255 px per full pass, positive ones up to 63; a larger size
		// just repeats the biggest step. E.g. -20 becomes 16 then 4, glyphs E004 and E002.
		int[] steps = px < 0 ? new int[] {128, 64, 32, 16, 8, 4, 2, 1} : new int[] {32, 16, 8, 4, 2, 1};
		for (int step : steps) {
			// Each step is a power of two, so its bit position picks the glyph offset from the
			// base.
			int index = Integer.numberOfTrailingZeros(step);
			while (left >= step) {
				sb.append((char) (base + index));
				left -= step;
			}
		}
		return sb.toString();
	}
}
