/*
 * Moves a projectile toward a player (mode 0) or a Caption point (mode 1) in fixed-point steps,
 * turning at most 15 degrees per update. It ends on arrival or after a tick limit, by calling the
 * player's onHit or marking the point selected. The lookup tables, trail particle list, power tier
 * and sprite row are static, so every live missile shares them. init must have run before update,
 * and clearStatics or unloadTables null the tables until it runs again.
 */
package game;

import java.util.Vector;

public final class Missile extends EffectBase
{
	private int angle;

	private int dx;

	private int dy;

	private short speed = 256;

	private int x;

	private int y;

	private int ticks;

	private int hitDamage;

	private int hitEffect;

	private int mode;

	private Player target;

	private Caption targetPoint;

	private boolean fromPlayer;

	private int skillId;

	private static int shotIndex = 1;

	/**
	 * Set by each spawnTargeted call; picks the trail particle kind and the body size of
	 * non-player missiles, and zero or less gives neither.
	 */
	private static int skillPower;

	private static Vector particles;

	private static int effectFrame;

	private int frameColumn = 0;

	private int frameIndex;

	/**
	 * Indexed by the direction bucket 0 to 15; selects which 23-pixel-high band of the image the
	 * largest tier draws.
	 */
	private static byte[] columnCycle;

	private static int[] frameRows;

	/**
	 * Inclusive degree limits of 17 buckets; the last one, 345 to 370, is folded into bucket 0.
	 */
	private static int[] angleBounds;
	/**
	 * Loading the class runs Startup.setup(1) and then initClass, so the tables exist before any
	 * missile is spawned.
	 */
	static
	{
		Startup.setup(1);
		initClass();
	}

	public static void init()
	{
		Missile.particles = new Vector();
		Missile.effectFrame = 0;
		Missile.columnCycle = new byte[] { 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
		Missile.frameRows = new int[] { 0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1 };
		Missile.angleBounds = new int[] { 0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307,
				322, 345, 370 };
	}

	// velocity is kept in fixed point, scaled by 1024
	private void setAngle(int angle)
	{
		this.angle = angle;
		this.dx = (speed * MathUtil.cos(angle) >> 10);
		this.dy = (speed * MathUtil.sin(angle) >> 10);
	}

	public static void spawnTargeted(int x, int y, boolean fromPlayer, short power, int skillId, int hitDamage, int hitEffect, Player target)
	{
		Missile.skillPower = power;
		// The power is stored before the missile is added, so it also changes how every existing
		// missile trails and draws.
		EffectBase.effects.addElement(new Missile(x, y, fromPlayer, skillId, hitDamage, hitEffect, target));
	}

	public static void spawnAimed(int x, int y, Caption targetPoint)
	{
		EffectBase.effects.addElement(new Missile(x, y, targetPoint));
	}

	private Missile(int x, int y, boolean fromPlayer, int skillId, int hitDamage, int hitEffect, Player target)
	{
		this.mode = 0;
		this.x = x;
		this.y = y;
		this.fromPlayer = fromPlayer;
		this.skillId = skillId;
		this.hitDamage = hitDamage;
		this.hitEffect = hitEffect;
		this.target = target;
		if (fromPlayer)
		{
			// The launch at 90, 180 or 270 degrees in turn relies on the homing step below to turn
			// toward the target.
			this.setAngle(shotIndex * 90);
			++shotIndex;
			if (shotIndex > 3)
			{
				shotIndex = 1;
				return;
			}
		}
		else
		{
			if (x > target.x)
			{
				// Non-player shots start at heading 240 when the target is to the left and 300
				// otherwise.
				this.setAngle(240);
				return;
			}
			this.setAngle(300);
		}
	}

	private Missile(int x, int y, Caption targetPoint)
	{
		this.mode = 1;
		this.x = x;
		this.y = y;
		this.targetPoint = targetPoint;
		if (x > targetPoint.x)
		{
			this.setAngle(240);
		}
		else
		{
			this.setAngle(300);
		}
		// Whatever setAngle chose above, an aimed missile starts at heading 180 with speed 256.
		this.speed = 256;
		this.angle = 180;
		this.dx = (this.speed * MathUtil.cos(this.angle) >> 10);
		this.dy = (this.speed * MathUtil.sin(this.angle) >> 10);
	}

	@Override
	public final void update()
	{
		// One trail particle per update, with the kind chosen by power tier: above 100, 51 to 100,
		// 31 to 50 and 1 to 30.
		if (Missile.skillPower > 100)
		{
			final ActorAnimation particle = new ActorAnimation(this.x, this.y, 2);
			Missile.particles.addElement(particle);
		}
		else if (Missile.skillPower > 50 && Missile.skillPower <= 100)
		{
			final ActorAnimation particle = new ActorAnimation(this.x, this.y, 5);
			Missile.particles.addElement(particle);
		}
		else if (Missile.skillPower > 30 && Missile.skillPower <= 50)
		{
			final ActorAnimation particle = new ActorAnimation(this.x, this.y, 4);
			Missile.particles.addElement(particle);
		}
		else if (Missile.skillPower > 0 && Missile.skillPower <= 30)
		{
			final ActorAnimation particle = new ActorAnimation(this.x, this.y, 3);
			Missile.particles.addElement(particle);
		}
		if (this.target != null)
		{
			final int tx = this.target.x - this.x;
			final int ty = this.target.y - (this.target.height >> 1) - this.y;
			// Mode 0 missiles always have a target, so their ticks rise here and again below,
			// twice per update, and pass 60 on the 31st update.
			++this.ticks;
			if ((MathUtil.abs(tx) >= 16 || MathUtil.abs(ty) >= 16) && this.ticks <= 60)
			{
				final int angleTo;
				// Turns only when the target lies within 90 degrees of the heading or more than 64
				// pixels away, since 4096 is 64 squared.
				if (Math.abs((angleTo = MathUtil.atan2(tx, ty)) - this.angle) < 90 || tx * tx + ty * ty > 4096)
				{
					if (Math.abs(angleTo - this.angle) < 15)
					{
						this.angle = angleTo;
					}
					else if (angleTo - this.angle >= 0 && angleTo - this.angle < 180 || angleTo - this.angle < -180)
					{
						this.angle = MathUtil.normalizeAngle(this.angle + 15);
					}
					else
					{
						this.angle = MathUtil.normalizeAngle(this.angle - 15);
					}
				}
				// Speed climbs by 1024 per update from 256 and stops at 8448, the first value not
				// below 8192, after eight steps.
				if (this.speed < 8192)
				{
					this.speed += 1024;
				}
				this.dx = (this.speed * MathUtil.cos(this.angle) >> 10);
				this.dy = (this.speed * MathUtil.sin(this.angle) >> 10);
				// The pixel offset to the target is added to the 1024-scaled velocity before the
				// shift, so an offset of 1024 pixels on its own adds one pixel of travel.
				final int stepX = (tx + this.dx) >> 10;
				this.x += stepX;
				final int stepY = (ty + this.dy) >> 10;
				this.y += stepY;
				// pick the sprite direction from the angle of this step
				final int angleOfStep = MathUtil.atan2(stepX, -stepY);
				int col = 0;
				for (int idx = 0; idx < Missile.angleBounds.length - 1; ++idx)
				{
					if (angleOfStep >= Missile.angleBounds[idx] && angleOfStep <= Missile.angleBounds[idx + 1])
					{
						// Example: a step at 90 degrees falls between 75 and 105, bucket 4, giving
						// column 0 and row 6; a value on a boundary takes the lower bucket because
						// the loop stops at the first match.
						col = ((idx < 16) ? idx : 0);
						break;
					}
				}
				this.frameIndex = col;
				this.frameColumn = Missile.columnCycle[this.frameIndex];
				Missile.effectFrame = Missile.frameRows[this.frameIndex];
			}
		}
		int dxTo = 0;
		int dyTo = 0;
		if (this.mode != 0)
		{
			if (this.mode == 1)
			{
				dxTo = this.targetPoint.x - this.x;
				dyTo = this.targetPoint.y - 10 - this.y;
				++this.ticks;
				// Coming within 16 pixels on both axes, or passing 60 ticks, marks the point
				// selected and removes the missile before it moves again.
				if ((MathUtil.abs(dxTo) < 16 && MathUtil.abs(dyTo) < 16) || this.ticks > 60)
				{
					this.targetPoint.selected = true;
					EffectBase.effects.removeElement(this);
					return;
				}
			}
		}
		else
		{
			dxTo = this.target.x - this.x;
			dyTo = this.target.y - 10 - this.y;
			++this.ticks;
			// While the target's status is 5 or 14, the missile closes half of the remaining
			// distance each update.
			if (this.target.status == 5 || this.target.status == 14)
			{
				this.x += (this.target.x - this.x) / 2;
				this.y += (this.target.y - this.y) / 2;
			}
			// The hit is applied on timeout as well, so a missile that never arrives still calls
			// onHit once the tick limit passes.
			if ((MathUtil.abs(dxTo) < 16 && MathUtil.abs(dyTo) < 16) || this.ticks > 60)
			{
				this.target.onHit(this.hitDamage, this.hitEffect, this.fromPlayer, this.skillId);
				EffectBase.effects.removeElement(this);
				return;
			}
		}
		final int angleTo;
		if (Math.abs((angleTo = MathUtil.atan2(dxTo, dyTo)) - this.angle) < 90 || dxTo * dxTo + dyTo * dyTo > 4096)
		{
			if (Math.abs(angleTo - this.angle) < 15)
			{
				this.angle = angleTo;
			}
			else if (angleTo - this.angle >= 0 && angleTo - this.angle < 180 || angleTo - this.angle < -180)
			{
				this.angle = MathUtil.normalizeAngle(this.angle + 15);
			}
			else
			{
				this.angle = MathUtil.normalizeAngle(this.angle - 15);
			}
		}
		final int stepX = (dxTo + this.dx) >> 10;
		this.x += stepX;
		final int stepY = (dyTo + this.dy) >> 10;
		this.y += stepY;
		// The shared list advances once per live missile's update, so with two missiles each
		// particle ages two frames per round; a particle past frame 3 is removed and idx-- keeps
		// the next one from being skipped.
		for (int idx = 0; idx < Missile.particles.size(); ++idx)
		{
			final ActorAnimation particle;
			(particle = (ActorAnimation) Missile.particles.elementAt(idx)).advance();
			if (particle.frame > 3)
			{
				Missile.particles.removeElementAt(idx--);
			}
		}
	}

	@Override
	public final void paint(final Painter g)
	{
		if (this.fromPlayer)
		{
			final int phase;
			// For skill 114 the body alternates: remainders 0 to 3 of every 7 ticks draw one image
			// and 4 to 6 the other.
			if ((phase = GameState.tick % 7) < 4)
			{
				if (this.skillId == 114)
				{
					Frame.drawImage(g, 1299, this.x, this.y, 0, 3);
					return;
				}
			}
			else if (this.skillId == 114)
			{
				Frame.drawImage(g, 1307, this.x, this.y, 0, 3);
				return;
			}
			final int step;
			// The other skills cycle four images in 4-tick windows, and remainder 16 and above
			// draws nothing; player missiles with any other skill id draw no body.
			if (this.skillId == 115)
			{
				if ((step = GameState.tick % 20) < 4)
				{
					Frame.drawImage(g, 1379, this.x, this.y, 0, 3);
					return;
				}
				if (step < 8)
				{
					Frame.drawImage(g, 1380, this.x, this.y, 0, 3);
					return;
				}
				if (step < 12)
				{
					Frame.drawImage(g, 1379, this.x, this.y, 0, 3);
					return;
				}
				if (step < 16)
				{
					Frame.drawImage(g, 1382, this.x, this.y, 0, 3);
					return;
				}
			}
			else if (this.skillId == 116)
			{
				if ((step = GameState.tick % 17) < 4)
				{
					Frame.drawImage(g, 1399, this.x, this.y, 0, 3);
					return;
				}
				if (step < 8)
				{
					Frame.drawImage(g, 1400, this.x, this.y, 0, 3);
					return;
				}
				if (step < 12)
				{
					Frame.drawImage(g, 1401, this.x, this.y, 0, 3);
					return;
				}
				if (step < 16)
				{
					Frame.drawImage(g, 1402, this.x, this.y, 0, 3);
					return;
				}
			}
			else if (this.skillId == 139)
			{
				if ((step = GameState.tick % 20) < 4)
				{
					Frame.drawImage(g, 1459, this.x, this.y, 0, 3);
					return;
				}
				if (step < 8)
				{
					Frame.drawImage(g, 1380, this.x, this.y, 0, 3);
					return;
				}
				if (step < 12)
				{
					Frame.drawImage(g, 1461, this.x, this.y, 0, 3);
					return;
				}
				if (step < 16)
				{
					Frame.drawImage(g, 1382, this.x, this.y, 0, 3);
					return;
				}
			}
			else if (this.skillId == 144 || this.skillId == 163)
			{
				if ((step = GameState.tick % 20) < 4)
				{
					Frame.drawImage(g, 1459, this.x, this.y, 0, 3);
					return;
				}
				if (step < 8)
				{
					Frame.drawImage(g, 1380, this.x, this.y, 0, 3);
					return;
				}
				if (step < 12)
				{
					Frame.drawImage(g, 1461, this.x, this.y, 0, 3);
					return;
				}
				if (step < 16)
				{
					Frame.drawImage(g, 1382, this.x, this.y, 0, 3);
				}
			}
		}
		else
		{
			// Non-player bodies are cut from GameWorld.missileImage; only the top tier uses
			// frameColumn, taking a 31 by 23 region at y = frameColumn × 23.
			if (Missile.skillPower > 100)
			{
				g.drawRegion(GameWorld.missileImage, 0, this.frameColumn * 23, 31, 23, Missile.effectFrame, this.x, this.y, 0);
			}
			else if (Missile.skillPower > 50 && Missile.skillPower <= 100)
			{
				g.drawRegion(GameWorld.missileImage, 0, 0, 14, 14, Missile.effectFrame, this.x, this.y, 0);
			}
			else if (Missile.skillPower > 30 && Missile.skillPower <= 50)
			{
				g.drawRegion(GameWorld.missileImage, 0, 0, 8, 8, Missile.effectFrame, this.x, this.y, 0);
			}
			else if (Missile.skillPower > 0 && Missile.skillPower <= 30)
			{
				g.drawRegion(GameWorld.missileImage, 0, 0, 8, 8, Missile.effectFrame, this.x, this.y, 0);
			}
			// Trail particles are painted only by non-player missiles, and each of them paints the
			// whole shared list.
			for (int i = 0; i < Missile.particles.size(); ++i)
			{
				final ActorAnimation particle;
				if ((particle = (ActorAnimation) Missile.particles.elementAt(i)) != null)
				{
					particle.paint(g);
				}
			}
		}
	}

	/**
	 * Same resets as clearStatics; after either, update throws on the null particle list until
	 * init runs again.
	 */
	public static void unloadTables()
	{
		Missile.skillPower = 0;
		Missile.particles = null;
		Missile.effectFrame = 0;
		Missile.columnCycle = null;
		Missile.frameRows = null;
		Missile.angleBounds = null;
	}

	public static void initClass()
	{
		Startup.setup(12);
		init();
	}

	public static void clearStatics()
	{
		Missile.skillPower = 0;
		Missile.particles = null;
		Missile.effectFrame = 0;
		Missile.columnCycle = null;
		Missile.frameRows = null;
		Missile.angleBounds = null;
	}
}
