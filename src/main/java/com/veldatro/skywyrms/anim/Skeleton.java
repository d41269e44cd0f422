package com.veldatro.skywyrms.anim;

import java.util.LinkedHashMap;
import java.util.Map;

/** A rigged skeleton: an ordered set of named bones. */
public final class Skeleton {
	/**
	 * Insertion order is kept, so bones iterate in the order they were added; re-adding a name
	 * replaces the bone but keeps its original position.
	 */
	private final Map<String, Bone> bones = new LinkedHashMap<>();
	/**
	 * Shared fallback for missing names; writes to it are discarded on the next miss.
	 */
	private final Bone dummy = new Bone("__dummy__");

	public void add(Bone b) {
		bones.put(b.name, b);
	}

	/** Look up a bone; returns a safe disposable dummy if missing so animators never need null checks. */
	public Bone get(String name) {
		Bone b = bones.get(name);
		if (b == null) {
			// Cleared on every miss so edits from an earlier caller never leak into the next one.
			dummy.reset();
			return dummy;
		}
		return b;
	}

	public boolean has(String name) {
		return bones.containsKey(name);
	}

	public void reset() {
		for (Bone b : bones.values()) {
			b.reset();
		}
	}

	public Iterable<Bone> bones() {
		return bones.values();
	}
}
