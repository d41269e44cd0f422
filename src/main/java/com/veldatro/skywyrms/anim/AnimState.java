package com.veldatro.skywyrms.anim;

/**
 * Per-frame animation inputs for a dragon.
 */
public final class AnimState {
	public float time;
	public float walkPos;       // accumulated walk phase
	public float walkSpeed;
	public float fly;           // 0 grounded .. 1 airborne
	public float flapPhase;     // wing-beat accumulator
	public float glide;         // wings spread
	public float pitch;
	public float roll;          // bank
	public float headYaw;       // head look offset
	public float headPitch;
	public float yawVel;        // turn rate
	public float vertVel;       // climb/dive rate
	public float speed;
	public float sit;
	public float breath;
	public float roar;
	public float bite;
	public float hurt;
	public float stoop;         // steep dive amount
	public float crouch;
	/*Takeoff and landing*/
	public float wingLift;
	public float leap;
	public float flare;
	public float land;
	public float landPow;
	/*Idle reactions*/
	public int idle;            // IDLE_* code
	public float idleT;
	public float idleW;
	public boolean saddled;
	/*Dragon kind id*/
	public String kind = "fire";

	/** Shallow copy of every field. */
	public AnimState copy() {
		// Every field, including the takeoff, landing and idle fields, must be copied here; any
		// new field added to the class needs a line too, or copies will silently keep its default.
		AnimState c = new AnimState();
		c.time = time;
		c.walkPos = walkPos;
		c.walkSpeed = walkSpeed;
		c.fly = fly;
		c.flapPhase = flapPhase;
		c.glide = glide;
		c.pitch = pitch;
		c.roll = roll;
		c.headYaw = headYaw;
		c.headPitch = headPitch;
		c.yawVel = yawVel;
		c.vertVel = vertVel;
		c.speed = speed;
		c.sit = sit;
		c.breath = breath;
		c.roar = roar;
		c.bite = bite;
		c.hurt = hurt;
		c.stoop = stoop;
		c.saddled = saddled;
		// The kind string reference is shared, which is fine since strings are immutable.
		c.kind = kind;
		c.crouch = crouch;
		c.wingLift = wingLift;
		c.leap = leap;
		c.flare = flare;
		c.land = land;
		c.landPow = landPow;
		c.idle = idle;
		c.idleT = idleT;
		c.idleW = idleW;
		return c;
	}

	public static final int IDLE_NONE = 0;
	public static final int IDLE_LOOK_L = 1;
	public static final int IDLE_LOOK_R = 2;
	public static final int IDLE_STRETCH = 3;
	public static final int IDLE_YAWN = 4;
	public static final int IDLE_SHAKE = 5;

	/**
	 * Tick counts for takeoff windup and landing, kept beside the idle codes so animators share
	 * one source.
	 */
	public static final int TAKEOFF_WINDUP = 6;
	public static final int LAND_TICKS = 18;
}
