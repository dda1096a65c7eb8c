/*
 * Plays a frame animation from GameWorld.animations at a fixed point or on a moving player,
 * registered in the shared EffectBase.effects list by one of four static factories. Whoever walks
 * that list calls update to step frames and paint to draw. Update removes the effect itself,
 * either after a set number of full passes or once a wall-clock deadline has passed, and every 11
 * ticks it drops followers whose player has left the world.
 */
package game;

public final class FrameEffect extends EffectBase
{
	private FrameSet animation;

	private int frameIndex;

	private int x;

	private int y;

	/**
	 * 1 draws unflipped; any other value multiplies each frame's x offset by it and draws with
	 * transform 2.
	 */
	private int direction = 1;

	private Player followTarget;

	/**
	 * Loop budget: when a pass ends it is decremented and the effect is removed at zero or below,
	 * so 0 and 1 both give a single pass.
	 */
	private short loopsLeft = 0;

	/**
	 * Nonzero switches update to timed mode, where loopsLeft is ignored and frames wrap until the
	 * deadline.
	 */
	private long endTime = 0L;

	public static void addSprite(final int index, final int x, final int y, final int loops)
	{
		final FrameEffect fx;
		(fx = new FrameEffect()).animation = GameWorld.animations[index];
		fx.x = x;
		fx.y = y;
		fx.loopsLeft = (short) loops;
		EffectBase.effects.addElement(fx);
	}

	public static void addSpriteDirected(final int index, final int x, final int y, final int loops, final byte direction)
	{
		final FrameEffect fx;
		(fx = new FrameEffect()).animation = GameWorld.animations[index];
		fx.x = x;
		fx.y = y;
		fx.loopsLeft = (short) loops;
		fx.direction = direction;
		EffectBase.effects.addElement(fx);
	}

	public static void addFollowSprite(final int index, final Player target, final int loops)
	{
		final FrameEffect fx;
		(fx = new FrameEffect()).animation = GameWorld.animations[index];
		fx.followTarget = target;
		fx.loopsLeft = (short) loops;
		EffectBase.effects.addElement(fx);
	}

	public static void addTimedFollowSprite(final int index, final Player target, final int seconds)
	{
		final FrameEffect fx;
		(fx = new FrameEffect()).animation = GameWorld.animations[index];
		fx.followTarget = target;
		// Wall-clock deadline in milliseconds: 3 seconds means removal on the first update more
		// than 3000 ms after this call.
		fx.endTime = System.currentTimeMillis() + seconds * 1000;
		EffectBase.effects.addElement(fx);
	}

	@Override
	public final void paint(final Painter g)
	{
		if (this.followTarget != null)
		{
			this.x = this.followTarget.x;
			this.y = this.followTarget.y;
		}
		// The offset follows direction: a frame offset of 5 lands 5 pixels left of x when
		// direction is -1.
		final int px = this.x + this.animation.frames[this.frameIndex].offsetX * this.direction;
		final int py = this.y + this.animation.frames[this.frameIndex].offsetY;
		if (GameState.isOnScreen(px, py))
		{
			Frame.drawImage(g, this.animation.frames[this.frameIndex].imageId, px, py, (this.direction == 1) ? 0 : 2, 3);
		}
	}

	@Override
	public final void update()
	{
		if (this.endTime != 0L)
		{
			++this.frameIndex;
			if (this.frameIndex >= this.animation.frames.length)
			{
				this.frameIndex = 0;
			}
			if (System.currentTimeMillis() - this.endTime > 0L)
			{
				// FrameSet 120 clears the global special-effect flag whenever it ends.
				if (this.animation.id == 120)
				{
					GameState.specialEffectActive = false;
				}
				EffectBase.effects.removeElement(this);
			}
		}
		else
		{
			++this.frameIndex;
			if (this.frameIndex >= this.animation.frames.length)
			{
				// Example: loops 2 wraps once to frame 0, and the end of the second pass takes
				// loopsLeft to 0 and removes the effect.
				--this.loopsLeft;
				if (this.loopsLeft <= 0)
				{
					if (this.animation.id == 120)
					{
						GameState.specialEffectActive = false;
					}
					EffectBase.effects.removeElement(this);
				}
				else
				{
					this.frameIndex = 0;
				}
			}
		}
		// drop effects that follow a player no longer in the world
		if (GameState.tick % 11 == 0 && this.followTarget != null && this.followTarget != Player.current()
				&& !GameWorld.players.contains(this.followTarget))
		{
			EffectBase.effects.removeElement(this);
		}
	}
}
