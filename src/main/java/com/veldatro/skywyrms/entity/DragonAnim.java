package com.veldatro.skywyrms.entity;

import com.veldatro.skywyrms.anim.AnimState;
import com.veldatro.skywyrms.anim.DragonAnimator;

import net.minecraft.util.Mth;

/**
 * Per-entity animation integrator: one instance per dragon, advanced once per tick from the entity state
 * and read back with the partial tick. Each value keeps its previous-tick copy for interpolation.
 */
public final class DragonAnim
{
	private static final float TWO_PI = (float) (Math.PI * 2);
	/** Degrees to radians factor for the body and head angles fed into the animation state. */
	private static final float DEG = (float) (Math.PI / 180);
	/** A quarter wingbeat cycle (pi / 2): a beat is reported when the flap phase crosses it. */
	private static final float HALF_PI = (float) (Math.PI / 2);

	/** Wing blend weight: 1 = airborne wings, 0 = ground pose. Eased on takeoff and landing. */
	public float fly, flyO;

	/** Glide blend (0..1): 1 = wings held for gliding, 0 = flapping. */
	public float glide, glideO;

	/** Smoothed air pitch (radians). */
	public float pitch, pitchO;

	/** Smoothed air bank (radians). */
	public float roll, rollO;

	/** Filtered body yaw rate, normalized to -1..1. */
	public float yawVel, yawVelO;

	/** Filtered sideslip (lateral velocity / top flight speed). */
	public float sideVel;

	/** Filtered vertical velocity, normalized to -1..1. */
	public float vertVel, vertVelO;

	/** Steep-dive weight (0..1). */
	public float stoop, stoopO;

	/** Filtered horizontal speed relative to the top flight speed. */
	public float speed, speedO;

	/** Sit blend weight. */
	public float sit, sitO;

	/** Breath blend weight. */
	public float breath, breathO;

	/** Roar pulse, rising and falling over {@link #ROAR_DURATION} ticks. */
	public float roar, roarO;

	/** Bite progress (0..1) over {@link #BITE_DURATION} ticks. */
	public float bite, biteO;

	// Wingbeat phase in radians, wrapped at 2 * pi; a beat is reported when it crosses pi / 2.
	public float flapPhase, flapPhaseO;

	private float flapRate = 0.1F;
	private int airTicks;
	private boolean wasFlying;

	/** Takeoff crouch depth (1 = full crouch, 0 = standing). */
	public float crouch, crouchO;

	/** Wing raise (1 = wings lifted, 0 = folded). */
	public float wingLift, wingLiftO;

	/** Takeoff leap pulse (0..1), spiking on liftoff then decaying. */
	public float leap, leapO;

	/** Landing flare (0..1): rises while the dragon comes down slowly near the ground. */
	public float flare, flareO;

	private int windup, crouchHold, leapTicks = -1;
	private int landTicks = -1;
	private float landPow;
	private int wingHold;

	/** Filtered vertical velocity while flying, used for the landing power. */
	private float descent;

	// Idle: at most one planned activity per 160-tick window.
	private int idleAct, idleTicks, idleDuration;

	/** Window index the current plan was rolled for. */
	private long idleWindow = Long.MIN_VALUE;

	/** Game tick the planned idle may start in this window, or -1 when none is planned. */
	private long idlePlannedStart = -1L;

	/** The activity planned for the window. */
	private int idlePlannedAct;
	public float idleW, idleWO;

	/** Set on the tick a leaping takeoff starts. */
	public boolean leapNow;

	/** Set on the tick of a touchdown outside water, with the landing power (0..1). */
	public boolean touchdownNow;
	public float touchdownPow;

	/** Idle activity started this tick, or 0. */
	public int idleStarted;

	/** Scratch state for {@link #seatDip}. */
	private final AnimState scratch = new AnimState();

	/** Remaining roar ticks (0 = none). */
	public int roarTicks;

	/** Remaining bite ticks (0 = none). */
	public int biteTicks;

	/** Countdown that keeps the breath pose active. */
	public int flashTicks;

	// Roar and bite lengths in ticks.
	public static final int ROAR_DURATION = 32;
	public static final int BITE_DURATION = 10;

	private static final int IDLE_WINDOW = 160;

	/**
	 * Advances one tick from the entity state. Returns true on the tick a wingbeat happens.
	 */
	public boolean tick(DragonEntity d)
	{
		flyO = fly;
		glideO = glide;
		pitchO = pitch;
		rollO = roll;
		yawVelO = yawVel;
		vertVelO = vertVel;
		stoopO = stoop;
		speedO = speed;
		sitO = sit;
		breathO = breath;
		roarO = roar;
		biteO = bite;
		flapPhaseO = flapPhase;
		crouchO = crouch;
		wingLiftO = wingLift;
		leapO = leap;
		flareO = flare;
		idleWO = idleW;
		leapNow = false;
		touchdownNow = false;
		idleStarted = 0;

		boolean flying = d.isFlying();
		boolean tookOff = flying && !wasFlying;
		boolean touchedDown = !flying && wasFlying;
		wasFlying = flying;
		airTicks = flying ? airTicks + 1 : 0;

		double vx = d.getX() - d.xo;
		double vy = d.getY() - d.yo;
		double vz = d.getZ() - d.zo;
		float horiz = (float) Math.sqrt(vx * vx + vz * vz);
		// The 0.1 floor keeps the speed ratios below finite when the top speed is 0 or tiny.
		float topSpeed = Math.max(0.1F, d.flightTopSpeed());

		// ---- takeoff ----
		if (tookOff)
		{
			windup = 0;
			crouchHold = 0;
			landTicks = -1;
			if (crouch > 0.3F)
			{
				// Taking off out of a crouch is a leap, starting just before a beat.
				leapNow = true;
				leapTicks = 0;
				// Setting the previous-tick phase too keeps this tick's lerp from sweeping
				// backward, and the next increment crosses pi / 2 so the first beat fires at once.
				flapPhaseO = flapPhase = HALF_PI - 0.05F;
				flapRate = 0.45F;
			}
		}

		if (!flying && windup > 0)
		{
			windup--;
			// Over six ticks the crouch rises 1/6 per tick, reaching 1 when windup hits 0, and is
			// then held for five more ticks.
			crouch = 1 - windup / (float) AnimState.TAKEOFF_WINDUP;
			wingLift = approach(wingLift, 1, 1 / 3F);
			if (windup == 0)
			{
				crouchHold = 5;
			}
		}
		else if (!flying && crouchHold > 0)
		{
			crouchHold--;
		}
		else
		{
			crouch = approach(crouch, 0, flying ? 0.5F : 0.25F);
		}

		// The leap rises over 2 ticks, then decays over 10.
		if (leapTicks >= 0)
		{
			leapTicks++;
			// Values run 0.5, 1 over ticks 1 to 2, then fall 0.1 per tick to 0 at tick 12; losing
			// flight ends the leap early.
			leap = leapTicks <= 2 ? leapTicks / 2F : Math.max(0, 1 - (leapTicks - 2)/10F);
			if (leapTicks > 12 || !flying)
			{
				leapTicks = -1;
			}
		}
		else
		{
			leap = approach(leap, 0, 0.2F);
		}

		// ---- landing flare ----
		if (flying)
		{
			// The min keeps the sharpest recent drop rather than letting the filter soften it:
			// falling at -0.5 after a filtered -0.2 stores -0.5.
			descent = Math.min((float) vy, descent*0.6F + (float) vy*0.4F);
		}
		float flareT = 0;
		if (flying && airTicks > 10 && !d.isInWater())
		{
			double agl = d.heightAboveGround(6);
			// The ramp is full below 1.2 blocks above ground and none above 4.5; commit is 0 when
			// climbing faster than 0.04 and full at a sink of 0.08.
			float near = 1 - smoothstep(1.2F, 4.5F, (float) agl);
			float commit = Mth.clamp((0.04F - (float) vy)/0.12F, 0, 1);
			float slow = 1 - smoothstep(0.55F, 0.95F, horiz/topSpeed);
			flareT = near*commit*slow;
		}
		if (touchedDown)
		{
			windup = 0;
			leapTicks = -1;
			landTicks = 0;
			// A filtered descent of -0.06 or slower gives power 0 and -0.51 or faster gives 1; for
			// example -0.285 gives 0.5.
			landPow = Mth.clamp((-descent - 0.06F)/0.45F, 0, 1);
			wingLift = 1;
			wingHold = 3;
			if (!d.isInWater())
			{
				touchdownNow = true;
				touchdownPow = landPow;
			}
			descent = 0;
		}
		flare = flying ? approach(flare, flareT, 0.15F) : approach(flare, 0, 0.2F);

		if (landTicks >= 0)
		{
			if (++landTicks >= AnimState.LAND_TICKS)
			{
				landTicks = -1;
			}
		}

		// Wing raise settles back once the leap or the ground windup is over.
		if (flying && leapTicks >= 0)
		{
			if (fly > 0.9F)
			{
				wingLift = approach(wingLift, 0, 0.2F);
			}
		}
		else if (flying || (windup <= 0 && crouchHold <= 0))
		{
			if (wingHold > 0)
			{
				wingHold--;
			}
			else
			{
				wingLift = approach(wingLift, 0, flying ? 0.2F : 0.125F);
			}
		}

		// ---- wing blend ----
		float flyT = flying ? 1 : 0;

		// Close to the ground while not climbing, the wings partly fold toward the ground pose.
		if (flying && vy < 0.03 && airTicks > 14)
		{
			double agl = d.heightAboveGround(3);
			if (agl < 2.6)
			{
				// At 0 blocks the target is 0.82 and at 2.6 blocks it is 1, so the wings fold at
				// most 18% near the ground.
				flyT = 0.82F + 0.18F*(float) (agl/2.6);
			}
		}

		// A leaping takeoff opens the wings over about 7 ticks, a normal one over 12; landings
		// close them over 5 ticks, plain ground time over 10.
		float flyRate = flying ? leapTicks >= 0 ? 1 / 7F : 1 / 12F : landTicks >= 0 ? 0.2F : 0.1F;
		fly = approach(fly, flyT, flyRate);

		// ---- filtered flight drivers ----
		float tSpeed = Mth.clamp(horiz/topSpeed, 0, 1);
		float tVert = Mth.clamp((float) vy/0.5F, -1, 1);
		float yawRate = Mth.wrapDegrees(d.yBodyRot - d.yBodyRotO);
		float tYaw = Mth.clamp(yawRate/6, -1, 1);
		float rad = d.yBodyRot*DEG;
		// Lateral velocity relative to the body facing.
		float latV = (float) (vx*-Mth.cos(rad) + vz*-Mth.sin(rad));
		float sideTarget = Mth.clamp(latV/topSpeed, -1, 1);
		speed += (tSpeed - speed)*0.2F;
		vertVel += (tVert - vertVel)*0.2F;
		yawVel += (tYaw - yawVel)*0.18F;
		sideVel += (sideTarget - sideVel)*0.2F;

		// A steep dive raises the stoop weight.
		float stoopT = flying ? Mth.clamp(((float) -vy/topSpeed - 0.95F)/0.75F, 0, 1) : 0;
		stoop += (stoopT - stoop)*0.12F;
		float pitchT = 0;
		float rollT = 0;
		if (flying)
		{
			// Pitch fades in with movement, so a hover stays level.
			float moving = Mth.clamp((horiz + Math.abs((float) vy))/0.15F, 0, 1);
			// The nose-down limit loosens with the stoop.
			pitchT = Mth.clamp((float) Math.atan2(vy, Math.max(horiz, 0.3F))*0.85F, -0.65F - 0.5F*stoop, 0.5F)*moving;
			// The nose-up limit ramps up over the first ticks of flight.
			pitchT = Math.min(pitchT, 0.22F + 0.28F*smoothstep(8, 30, airTicks));

			// Bank from the turn rate plus the sideslip.
			float side = sideVel;
			// While reversing a turn, the sideslip term is damped when it opposes the turn.
			if (side*yawVel < 0)
			{
				// A yaw rate of 0.25 or more removes the sideslip term entirely.
				side *= Math.max(0, 1 - Math.abs(yawVel)*4);
			}
			rollT = Mth.clamp(yawVel*0.95F + side*1.25F, -0.62F, 0.62F);

			// The landing flare raises the nose and levels the bank.
			pitchT = Mth.lerp(flare, pitchT, 0.18F);
			rollT *= 1 - 0.7F*flare;
		}
		pitch += (pitchT - pitch)*0.15F;
		roll += (rollT - roll)*0.12F;

		// ---- wingbeat ----
		// Periodic flap bursts interrupt gliding unless the dragon is diving.
		boolean beatBurst = (d.tickCount + d.getId()*13) % 130 < 42;
		boolean glideNow = flying && airTicks > 20 && speed > 0.55F && vertVel <= 0.08F && (!beatBurst || vertVel < -0.25F) && flare < 0.3F;
		glide = approach(glide, glideNow ? 1 : 0, 0.1F);
		float rate;
		if (!flying)
		{
			rate = 0.1F;
		}
		else if (airTicks < 14)
		{
			rate = 0.45F;
		}
		else if (flare > 0.4F)
		{
			rate = 0.34F;
		}
		else if (vertVel > 0.3F)
		{
			rate = 0.4F;
		}
		else if (speed < 0.15F)
		{
			rate = 0.36F;
		}
		else
		{
			rate = 0.26F;
		}
		rate = Mth.lerp(glide, rate, 0.05F)*d.getKind().flapRate();
		flapRate += (rate - flapRate)*0.2F;
		flapPhase += flapRate;
		// The beat test runs on the unwrapped phase before the wrap below, so a crossing is never
		// lost; gliding (glide 0.6 or more) reports no beats.
		boolean beat = flying && glide < 0.6F && wrapsPast(flapPhaseO, flapPhase, HALF_PI);

		if (flapPhase > TWO_PI)
		{
			flapPhase -= TWO_PI;
			// Both copies shift by 2 * pi together so the interpolated phase never jumps a full
			// turn between frames.
			flapPhaseO -= TWO_PI;
		}

		sit = approach(sit, d.isInSittingPose() && !flying ? 1 : 0, 0.05F);

		tickIdle(d, flying);

		// ---- breath ----
		boolean breathing = d.isBreathing() || flashTicks > 0;
		breath = approach(breath, breathing ? 1 : 0, breathing ? 0.2F : 0.125F);
		if (flashTicks > 0)
		{
			flashTicks--;
		}

		// ---- roar: a sine pulse over the roar length ----
		if (roarTicks > 0)
		{
			roarTicks--;
			roar = Mth.sin((float) Math.PI*(1 - roarTicks/(float) ROAR_DURATION));
		}
		else
		{
			roar = 0;
		}
		// ---- bite: linear progress over the bite length ----
		if (biteTicks > 0)
		{
			biteTicks--;
			bite = 1 - biteTicks/(float) BITE_DURATION;
		}
		else
		{
			bite = 0;
			// Clearing the previous copy as well stops a finished bite from interpolating down
			// from its last value on the following frame.
			biteO = 0;
		}

		return beat;
	}

	/** Starts the takeoff crouch, unless one is running, the dragon is already crouched or it is flying. */
	public void startWindup()
	{
		// The crouch check keeps a fresh windup from snapping an existing crouch back toward 0.
		if (windup <= 0 && !(crouch > 0.5F) && !wasFlying)
		{
			windup = AnimState.TAKEOFF_WINDUP;
			idleW = 0;
			idleAct = 0;
		}
	}

	// ============================================================ seat offset

	/**
	 * Vertical seat offset computed by {@link DragonAnimator#seatDip} from the smoothed fly, crouch and
	 * landing values.
	 */
	public float seatDip(float pt)
	{
		scratch.fly = Mth.lerp(pt, flyO, fly);
		scratch.crouch = Mth.lerp(pt, crouchO, crouch);
		scratch.land = landValue(pt);
		scratch.landPow = landPow;
		return DragonAnimator.seatDip(scratch);
	}

	/** Landing progress (0..1) over 18 ticks, or 0 when not landing. */
	private float landValue(float pt)
	{
		// The lower clamp of 0.001 keeps a started landing distinguishable from the 0 meaning no
		// landing.
		return landTicks >= 0 ? Mth.clamp((landTicks + pt)/AnimState.LAND_TICKS, 0.001F, 1) : 0;
	}

	// ============================================================ idle windows

	private void tickIdle(DragonEntity d, boolean flying)
	{
		boolean ridden = d.isVehicle();
		boolean sitting = d.isInSittingPose();
		// Calm = on the ground, wings folded, standing still and doing nothing else.
		boolean calm =
			!flying && fly < 0.01F && crouch < 0.01F && wingLift < 0.05F && landTicks < 0 && windup == 0 && d.walkAnimation.speed() < 0.08F && !d.isBreathing() && roarTicks == 0 && biteTicks == 0 && d.hurtTime == 0 && d.isAlive();

		// Roll the window's plan once, from a hash of the window and the entity id.
		long gt = d.level().getGameTime();
		long win = Math.floorDiv(gt, IDLE_WINDOW);
		if (win != idleWindow)
		{
			idleWindow = win;
			long h = mix(win + d.getId()*0x9E3779B97F4A7C15L);
			idlePlannedStart = -1L;
			// The low byte below 115 gives a planned idle in about 115 of 256 windows, roughly
			// 45%.
			if ((h & 0xFF) < 115)
			{
				// The start falls in the first 100 ticks of the 160-tick window, leaving at least
				// 60 ticks for the idle to run before the next plan is rolled.
				idlePlannedStart = win*IDLE_WINDOW + (int) ((h >>> 8) % (IDLE_WINDOW - 60));
				// Of 20 rolls: 7 pick a look left or right from one more hash bit, 4 pick the yawn,
				// 5 the stretch and 4 the shake.
				int roll = (int) ((h >>> 20) % 20);
				idlePlannedAct =
					roll < 7 ? (h >>> 40 & 1) == 0 ? AnimState.IDLE_LOOK_L : AnimState.IDLE_LOOK_R
						: roll < 11 ? AnimState.IDLE_YAWN :
						roll < 16 ? AnimState.IDLE_STRETCH : AnimState.IDLE_SHAKE;
			}
		}

		// Start the planned idle within a few ticks of its start tick; ridden dragons only allow the yawn,
		// sitting ones only the looks (besides the yawn).
		if (idleAct == 0 && idlePlannedStart >= 0 && gt >= idlePlannedStart && gt < idlePlannedStart + 6)
		{
			int act = idlePlannedAct;
			boolean allowed = act == AnimState.IDLE_YAWN || !ridden && (!sitting || act == AnimState.IDLE_LOOK_L || act == AnimState.IDLE_LOOK_R);
			if (calm && allowed)
			{
				idleAct = act;
				idleTicks = 0;
				idleDuration = idleDuration(idleAct);
				idleStarted = idleAct;
				// One start per window.
				idlePlannedStart = -1L;
			}
		}

		if (idleAct != 0)
		{
			idleTicks++;
			// Fade out when the idle is over or the dragon stops being calm.
			boolean keep = calm && (!ridden || idleAct == AnimState.IDLE_YAWN);
			boolean returning = idleTicks >= idleDuration;
			// A finished idle drops its weight at rate 1, ending it in one tick; losing calm
			// instead fades it at 0.2 per tick.
			idleW = keep && !returning ? approach(idleW, 1, 0.25F) : approach(idleW, 0, returning ? 1 : 0.2F);
			// The activity clears only after the weight has reached 0, so the pose never cuts off
			// mid-blend.
			if (idleW <= 0 && (returning || !keep))
			{
				idleAct = 0;
				idleWO = 0;
			}
		}
	}

	/**
	 * Starts an idle activity directly, without consulting the window plan.
	 */
	public void playIdle(int id)
	{
		idleAct = id;
		idleTicks = 0;
		idleDuration = idleDuration(id);
		idleStarted = id;
		idleW = 0;
	}

	/** Per-activity length in ticks. */
	private static int idleDuration(int act)
	{
		return switch (act)
		{
			case AnimState.IDLE_YAWN -> 46;
			case AnimState.IDLE_SHAKE -> 30;
			case AnimState.IDLE_STRETCH -> 64;
			default -> 70;
		};
	}

	// ============================================================ math

	/** splitmix64 finalizer, for hash-derived idle picks. */
	private static long mix(long z)
	{
		z = (z ^ z >>> 30)*0xBF58476D1CE4E5B9L;
		z = (z ^ z >>> 27)*0x94D049BB133111EBL;

		return z ^ z >>> 31;
	}

	/** Smooth 0..1 ramp from e0 to e1 (clamped, standard smoothstep). */
	private static float smoothstep(float e0, float e1, float x)
	{
		float t = Mth.clamp((x - e0)/(e1 - e0), 0, 1);

		return t*t*(3 - 2*t);
	}

	/** True when the value went from below the threshold to at or above it. */
	private static boolean wrapsPast(float before, float after, float threshold)
	{
		return before < threshold && after >= threshold;
	}

	/** Moves value toward target by at most rate, without overshoot. */
	private static float approach(float value, float target, float rate)
	{
		return value < target ? Math.min(target, value + rate) : Math.max(target, value - rate);
	}

	// ============================================================ handoff to the animation state

	/**
	 * Fills the animation state for one frame at the given partial tick. {@code walkPos} is scaled by 0.75,
	 * and {@code time} is offset per entity id so dragons do not animate in lockstep.
	 */
	public void fill(AnimState s, DragonEntity d, float pt)
	{
		s.kind = d.getKind().animKey();
		s.saddled = d.isSaddled();
		// The id term adds a fixed offset from 0 to 210 ticks.
		s.time = d.tickCount + pt + d.getId()*37%211;
		s.walkPos = d.walkAnimation.position(pt)*0.75F;
		s.walkSpeed = Math.min(1, d.walkAnimation.speed(pt));
		s.fly = Mth.lerp(pt, flyO, fly);
		s.flapPhase = Mth.lerp(pt, flapPhaseO, flapPhase);
		s.glide = Mth.lerp(pt, glideO, glide);
		s.pitch = Mth.lerp(pt, pitchO, pitch);
		s.roll = Mth.lerp(pt, rollO, roll);
		s.yawVel = Mth.lerp(pt, yawVelO, yawVel);
		s.vertVel = Mth.lerp(pt, vertVelO, vertVel);
		s.stoop = Mth.lerp(pt, stoopO, stoop);
		s.speed = Mth.lerp(pt, speedO, speed);
		s.sit = Mth.lerp(pt, sitO, sit);
		s.breath = Mth.lerp(pt, breathO, breath);
		s.roar = Mth.lerp(pt, roarO, roar);
		s.bite = Mth.lerp(pt, biteO, bite);
		// The hurt countdown is guarded against a zero duration to avoid dividing by it.
		s.hurt = d.hurtTime > 0 && d.hurtDuration > 0 ? Mth.clamp((d.hurtTime - pt)/d.hurtDuration, 0, 1) : 0;
		float bodyY = Mth.rotLerp(pt, d.yBodyRotO, d.yBodyRot);
		float headY = Mth.rotLerp(pt, d.yHeadRotO, d.yHeadRot);
		s.headYaw = Mth.wrapDegrees(headY - bodyY)*DEG;
		s.headPitch = Mth.lerp(pt, d.xRotO, d.getXRot())*DEG;
		s.crouch = Mth.lerp(pt, crouchO, crouch);
		s.wingLift = Mth.lerp(pt, wingLiftO, wingLift);
		s.leap = Mth.lerp(pt, leapO, leap);
		s.flare = Mth.lerp(pt, flareO, flare);
		s.land = landValue(pt);
		s.landPow = landPow;
		s.idle = idleAct;
		// Max(1, ...) keeps the progress defined before an idle duration has ever been set.
		s.idleT = idleAct == 0 ? 0 : Mth.clamp((idleTicks + pt)/Math.max(1, idleDuration), 0, 1);
		s.idleW = Mth.lerp(pt, idleWO, idleW);
	}
}
