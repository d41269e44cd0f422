package com.veldatro.skywyrms.anim;

/**
 * Poses a dragon skeleton from one frame's {@link AnimState}. Every call starts from the rest pose and
 * adds plain curves on top, so the same inputs always give the same pose. Bone values are model-part
 * values: offsets in pixels from the parent (y points down, the head is toward -z, the dragon's left
 * is +x), angles in radians. Bone names match the parts of the dragon_geo files.
 */
public final class DragonAnimator {
	private static final String BODY = "body";
	private static final String SADDLE = "saddle";
	private static final String NECK_1 = "neck_1";
	private static final String NECK_2 = "neck_2";
	private static final String HEAD = "head";
	private static final String JAW = "jaw";
	private static final String[] TAIL = {"tail_1", "tail_2", "tail_3", "tail_4"};

	/** Hip to ground, in pixels, of the front and hind legs (thigh and shin of equal length). */
	private static final float FRONT_LEG = 11;
	private static final float HIND_LEG = 12;
	/** Body sink of a full takeoff crouch, and of the softest and hardest touchdown. */
	private static final float CROUCH_DIP = 4;
	private static final float LAND_DIP_SOFT = 1.5F;
	private static final float LAND_DIP_HARD = 5;
	/** Body drop when sitting (the geo files' sit_drop). */
	private static final float SIT_DROP = 6;
	private static final float PI = (float) Math.PI;

	private DragonAnimator() {
	}

	/** Resets the skeleton to its rest pose and poses it from the state. */
	public static void animate(Skeleton skeleton, AnimState s) {
		skeleton.reset();
		float flap = flapScale(s.kind);
		float tailScale = tailScale(s.kind);
		float ground = 1 - s.fly;
		float impact = landImpact(s);
		float dip = seatDip(s);

		// ---- idle acts: one weight per act ----
		float idleE = s.idleW * clamp(sin(PI * s.idleT) * 1.6F, 0, 1);
		float lookL = s.idle == AnimState.IDLE_LOOK_L ? idleE : 0;
		float lookR = s.idle == AnimState.IDLE_LOOK_R ? idleE : 0;
		float stretch = s.idle == AnimState.IDLE_STRETCH ? s.idleW * sin(PI * s.idleT) : 0;
		float yawn = s.idle == AnimState.IDLE_YAWN ? s.idleW * sin(PI * s.idleT) : 0;
		float shake = s.idle == AnimState.IDLE_SHAKE ? s.idleW * sin(PI * s.idleT) * sin(PI * 10 * s.idleT) : 0;

		// ---- body: sink, flight pitch and bank, sit, leap ----
		Bone body = skeleton.get(BODY);
		body.y += dip + SIT_DROP * s.sit + s.walkSpeed * 0.8F * Math.abs(sin(s.walkPos * 1.3324F));
		body.rx += -s.pitch - 0.3F * s.sit - 0.35F * s.leap + 0.12F * stretch;
		body.rz += -s.roll + 0.06F * shake;

		// ---- neck and head ----
		float yaw = clamp(s.headYaw, -1.3F, 1.3F);
		float look = yaw - 0.9F * lookL + 0.9F * lookR;
		float pitch = clamp(s.headPitch, -0.9F, 0.9F);
		float bite = sin(PI * s.bite);
		float breathe = 0.03F * sin(s.time * 0.08F);
		Bone neck1 = skeleton.get(NECK_1);
		neck1.rx += breathe + 0.3F * s.stoop * s.fly + 0.25F * s.breath - 0.25F * s.roar + 0.35F * bite
				- 0.3F * s.hurt + 0.3F * impact - 0.15F * s.leap - 0.35F * stretch - 0.15F * yawn + 0.1F * s.sit;
		neck1.ry += 0.3F * look + 0.2F * s.yawVel * s.fly + 0.35F * shake;
		Bone neck2 = skeleton.get(NECK_2);
		neck2.rx += 0.3F * pitch + 0.15F * s.stoop * s.fly + 0.1F * s.breath;
		neck2.ry += 0.3F * look + 0.1F * s.hurt * sin(s.hurt * PI * 4);
		Bone head = skeleton.get(HEAD);
		// The head keeps partly level against the body pitch and faces the look direction.
		head.rx += 0.7F * pitch + 0.4F * s.pitch - 0.1F * s.breath - 0.35F * s.roar + 0.2F * bite
				- 0.25F * s.hurt - 0.4F * yawn + 0.2F * s.sit - 0.1F * s.leap;
		head.ry += 0.4F * look + 0.04F * s.breath * sin(s.time * 0.9F) + 0.4F * shake;
		head.rz += 0.15F * (lookR - lookL) + 0.25F * s.hurt * sin(s.hurt * PI * 4) + 0.3F * shake;

		// ---- jaw: breath, roar, bite (opens, then snaps shut), yawn ----
		float biteOpen = s.bite <= 0 ? 0 : s.bite < 0.6F ? sin(PI * 0.5F * s.bite / 0.6F) : clamp(1 - (s.bite - 0.6F) / 0.15F, 0, 1);
		skeleton.get(JAW).rx += clamp(0.45F * s.breath + 0.75F * s.roar + 0.7F * biteOpen + 0.8F * yawn + 0.15F * s.hurt, 0, 0.9F);

		// ---- tail: walk swing, idle sway, turn counter-swing, flight straightening ----
		for (int i = 0; i < TAIL.length; i++) {
			Bone t = skeleton.get(TAIL[i]);
			float k = 1 + 0.3F * i;
			t.ry += k * (0.12F * s.walkSpeed * sin(s.walkPos * 0.6662F - 0.6F * i)
					+ 0.05F * tailScale * sin(s.time * 0.06F - 0.5F * i)
					- 0.15F * s.yawVel - 0.3F * shake * (1 - s.fly));
			t.rx += 0.08F * s.fly * (i == 0 ? 2 : 1) - 0.1F * s.vertVel * s.fly + 0.05F * s.stoop;
			if (i == 0) {
				t.rx += 0.3F * s.hurt - 0.2F * impact + 0.3F * stretch - 0.25F * s.sit;
			} else if (i == 1) {
				t.rx += 0.25F * s.sit;
			}
		}

		// ---- legs ----
		poseLeg(skeleton, "front_left", true, 0, dip, s, stretch);
		poseLeg(skeleton, "front_right", true, PI, dip, s, stretch);
		poseLeg(skeleton, "hind_left", false, PI, dip, s, stretch);
		poseLeg(skeleton, "hind_right", false, 0, dip, s, stretch);

		// ---- wings ----
		poseWing(skeleton.get("wing_left"), skeleton.get("wing_left_outer"), 1, s, flap, ground, impact, stretch, shake);
		poseWing(skeleton.get("wing_right"), skeleton.get("wing_right_outer"), -1, s, flap, ground, impact, stretch, shake);

		skeleton.get(SADDLE).visible = s.saddled;
	}

	/**
	 * How far the rider sinks, in model pixels: the takeoff crouch and the touchdown dip, both on the
	 * ground only. {@link #animate} lowers the body by the same amount.
	 */
	public static float seatDip(AnimState s) {
		float ground = clamp(1 - s.fly, 0, 1);
		return ground * (CROUCH_DIP * s.crouch + landImpact(s) * (LAND_DIP_SOFT + (LAND_DIP_HARD - LAND_DIP_SOFT) * s.landPow));
	}

	/** Touchdown sink curve: 0 at the start of the landing, full a quarter in, back to 0 at the end. */
	private static float landImpact(AnimState s) {
		return s.land <= 0 || s.land >= 1 ? 0 : Math.max(0, sin(PI * (float) Math.sqrt(s.land)));
	}

	/**
	 * Thigh and shin of one leg: a trot on the ground, knees bent to keep the feet down while the body
	 * sinks, folded when sitting, tucked in flight and reaching down in the landing flare.
	 */
	private static void poseLeg(Skeleton skeleton, String leg, boolean front, float phase, float dip, AnimState s, float stretch) {
		Bone thigh = skeleton.get(leg + "_leg");
		Bone shin = skeleton.get(leg + "_shin");
		// Front elbows bend back, hind knees forward.
		float bend = front ? 1 : -1;
		float length = front ? FRONT_LEG : HIND_LEG;
		float knee = (float) Math.acos(clamp(1 - dip / length, -1, 1));
		float swing = s.walkSpeed * sin(s.walkPos * 0.6662F + phase);
		float ground = 1 - s.fly;

		// The dip already fades out with fly, so the knee term is not faded again.
		thigh.rx += ground * 0.55F * swing + bend * knee;
		shin.rx += ground * 0.45F * s.walkSpeed * Math.max(0, -sin(s.walkPos * 0.6662F + phase)) * bend - 2 * bend * knee;
		if (front) {
			thigh.rx += s.fly * (0.9F + 0.3F * s.speed) - 0.15F * s.sit - 0.5F * stretch - 0.4F * s.leap;
			shin.rx += -1.2F * s.fly + 0.4F * s.sit + 0.5F * stretch;
		} else {
			thigh.rx += s.fly * (0.7F + 0.5F * s.speed + 0.4F * s.stoop) - 1.1F * s.sit + 0.9F * s.leap;
			shin.rx += 0.4F * s.fly + 1.9F * s.sit - 0.3F * s.leap;
		}
		// Flaring to land, the legs swing forward under the body.
		thigh.rx -= 1.1F * s.flare * s.fly;
		shin.rx -= 0.2F * s.flare * s.fly * bend;
	}

	/**
	 * One wing, arm and outer section, blended from the folded ground pose to the raised takeoff pose
	 * by {@code wingLift} and to the flight pose by {@code fly}. {@code side} is 1 for the left wing
	 * (+x) and -1 for the right. Raise lifts the tip (about z), sweep moves it back (about y).
	 */
	private static void poseWing(Bone arm, Bone outer, float side, AnimState s, float flap, float ground, float impact,
			float stretch, float shake) {
		// Folded along the flank: the arm laid back, the outer section turned forward beside it.
		float raise = 0.25F;
		float sweep = 1.4F;
		float outRaise = -0.15F;
		float outSweep = -2.75F;

		// Raised for takeoff and landing.
		raise = lerp(s.wingLift, raise, 1.0F);
		sweep = lerp(s.wingLift, sweep, 0.3F);
		outRaise = lerp(s.wingLift, outRaise, 0.4F);
		outSweep = lerp(s.wingLift, outSweep, -0.3F);

		// Flight: flapping blended to a held glide, swept back in a stoop, cupped forward in a flare.
		float amp = flap * (1 + 0.25F * Math.max(0, s.vertVel)) * (1 - s.glide);
		float fRaise = amp * cos(s.flapPhase) + 0.1F * s.glide - 0.4F * s.leap;
		float fSweep = 0.15F + 0.2F * s.speed + 0.7F * s.stoop - 0.5F * s.flare;
		float fOutRaise = 0.7F * amp * cos(s.flapPhase - 0.7F) - 0.05F * s.glide - 0.3F * s.flare;
		float fOutSweep = 0.8F * s.stoop - 0.1F * s.glide;
		raise = lerp(s.fly, raise, fRaise);
		sweep = lerp(s.fly, sweep, fSweep);
		outRaise = lerp(s.fly, outRaise, fOutRaise);
		outSweep = lerp(s.fly, outSweep, fOutSweep);

		// Stretch idle: spread up and out.
		raise = lerp(stretch, raise, 0.9F);
		sweep = lerp(stretch, sweep, -0.1F);
		outRaise = lerp(stretch, outRaise, 0.3F);
		outSweep = lerp(stretch, outSweep, 0);

		// Ground-only extras: roar half-raises, a touchdown spreads, a hit twitches, a shake flutters.
		raise += ground * (0.3F * s.roar + 0.2F * impact) + 0.15F * s.hurt;
		outRaise += 0.2F * shake + ground * 0.15F * impact;

		arm.rz += -side * raise;
		arm.ry += -side * sweep;
		outer.rz += -side * outRaise;
		outer.ry += -side * outSweep;
	}

	/** Wingbeat amplitude by animation key: light kinds beat wider, heavy ones narrower. */
	private static float flapScale(String kind) {
		return switch (kind == null ? "" : kind) {
			case "storm" -> 1.1F;
			case "void" -> 1.05F;
			case "tide" -> 0.95F;
			case "thorn" -> 0.85F;
			default -> 1.0F;
		};
	}

	/** Idle tail sway by animation key: the sea kind swishes most, the heavy one least. */
	private static float tailScale(String kind) {
		return switch (kind == null ? "" : kind) {
			case "tide" -> 1.6F;
			case "void" -> 1.2F;
			case "ice" -> 0.9F;
			case "thorn" -> 0.8F;
			default -> 1.0F;
		};
	}

	private static float sin(float a) {
		return (float) Math.sin(a);
	}

	private static float cos(float a) {
		return (float) Math.cos(a);
	}

	private static float lerp(float t, float a, float b) {
		return a + (b - a) * t;
	}

	private static float clamp(float v, float lo, float hi) {
		return v < lo ? lo : v > hi ? hi : v;
	}
}
