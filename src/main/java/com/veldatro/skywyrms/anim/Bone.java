package com.veldatro.skywyrms.anim;

/** A single rigged part: a socket with rest and current transforms. */
public final class Bone {
	public final String name;
	public float x0, y0, z0, rx0, ry0, rz0;
	public float x, y, z, rx, ry, rz;
	public float sx = 1, sy = 1, sz = 1;
	public boolean visible = true;

	/**
	 * Rest values stay zero, so reset puts this bone at the origin with unit scale.
	 */
	public Bone(String name) {
		this.name = name;
	}

	public Bone(String name, float x0, float y0, float z0, float rx0, float ry0, float rz0) {
		this.name = name;
		this.x0 = x0;
		this.y0 = y0;
		this.z0 = z0;
		this.rx0 = rx0;
		this.ry0 = ry0;
		this.rz0 = rz0;
		// Current transforms start equal to the rest pose.
		reset();
	}

	/** Reset current transforms to the rest pose. */
	public void reset() {
		x = x0;
		y = y0;
		z = z0;
		rx = rx0;
		ry = ry0;
		rz = rz0;
		sx = 1;
		sy = 1;
		sz = 1;
		visible = true;
	}
}
