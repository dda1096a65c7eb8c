/*
 * Moves a sprite toward its player's anchor object, or the fallback object when there is no
 * anchor, and draws it facing that aim point. follow runs repeatedly and aims a quarter of the
 * target's height above its y, stepping x and y with a shift-scaled velocity. It releases the
 * player when there is no target, the cooldown is zero or the sprite is inside the target box: it
 * clears rider and all motion state, detaches, and calls onReleased when releasable. paint turns
 * the atan2 angle into a frame through static tables that initClass loads and that clearStatics or
 * releaseTables drop.
 */
package game;

public final class SpringFollower
{
	static
	{
		Startup.setup(3);
		initClass();
	}

	public static void initTables() {
		frameIndex = (new byte[] {
				0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 
				2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 
				0, 1, 2, 1, 0
		});
		frameStarts = (new int[] {
				0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 
				217, 232, 255, 285, 307, 322, 345, 370
		});
		frameSizes = (new int[] {
				0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 
				3, 4, 5, 5, 5, 1
		});
	}

	public SpringFollower(Player player, ColorSet colorset)
	{
		sprite = null;
		cooldown = 0;
		target = player;
		sprite = colorset;
	}

	public final void follow() {
		if(target.anchor != null || target.fallback != null) {
			if(target.anchor != null) {
				targetX = target.anchor.x;
				targetY = target.anchor.y - target.anchor.height / 4;
			} else if(target.fallback != null) {
				targetX = target.fallback.x;
				targetY = target.fallback.y - target.fallback.height / 4;
			}
			int i = targetX - x;
			int j = targetY - y;
			int k = 4;
			// k is the shift that scales velocity into a step: offset sums under 30, negative ones
			// included, give 2, sums under 60 give 3, and larger sums give 4.
			if(i + j < 30) {
				k = 2;
			} else if(i + j < 60) {
				k = 3;
			}
			if(x != targetX) {
				// Within 4 pixels on either side, the sprite snaps onto the target coordinate.
				if(i > 0 && i < 5) {
					x = targetX;
				} else if(i < 0 && i > -5) {
					x = targetX;
				} else {
					// Precedence makes this (targetX - x) << 2; with x 0, targetX 40, k 4 and vx
					// 0, dx is 160, x moves 10 and vx becomes 160 & 15 = 0.
					dx = targetX - x << 2;
					vx += dx;
					x += vx >> k;
					// Only the low 4 bits carry into the next call, so vx is always 0 to 15 after
					// a step.
					vx &= 0xf;
				}
			}
			if(y != targetY) {
				if(j > 0 && j < 5) {
					y = targetY;
				} else if(j < 0 && j > -5) {
					y = targetY;
				} else {
					dy = targetY - y << 2;
					vy += dy;
					y += vy >> k;
					vy &= 0xf;
				}
			}
			// The box around the aim point reaches a quarter of the target's width and height on
			// each side.
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			if(target.anchor != null) {
				left = targetX - target.anchor.width / 4;
				right = targetX + target.anchor.width / 4;
				top = targetY - target.anchor.height / 4;
				bottom = targetY + target.anchor.height / 4;
			} else if(target.fallback != null) {
				left = targetX - target.fallback.width / 4;
				right = targetX + target.fallback.width / 4;
				top = targetY - target.fallback.height / 4;
				bottom = targetY + target.fallback.height / 4;
			}
			if(cooldown > 0) {
				cooldown--;
			}
			// keep following while the cooldown runs and the target area is not yet reached
			if(cooldown != 0 && (x < left || x > right || y < top || y > bottom)) {
				return;
			}
		}
		// Reached with no target, with the cooldown at zero, or with the sprite inside the box.
		target.rider = null;
		vy = vx = 0;
		dy = dx = 0;
		targetY = targetX = 0;
		y = x = 0;
		target.detach();
		if(target.releasable) {
			target.onReleased();
		}
	}

	public final void paint(Painter graphics) {
		// The angle runs from the sprite to the aim point with y flipped; an angle of 100 falls in
		// band 4, from 75 to 105, which draws colors[0] with size 6.
		int i = MathUtil.atan2(targetX - x, -(targetY - y));
		int j = 0;
		for(int k = 0; k < frameStarts.length - 1; k++) {
			if(i >= frameStarts[k] && i <= frameStarts[k + 1]) {
				j = k;
				// Band 16, from 345 to 370, folds back to frame 0, as do angles outside every
				// band.
				if(k >= 16) {
					j = 0;
				}
				break;
			}
		}

		// Any exception thrown while drawing is caught, and this frame is not drawn.
		try {
			Frame.drawImage(graphics, sprite.colors[frameIndex[j]], x, y, frameSizes[j], 3);
		} catch(Exception exception) { }
	
	}

	public static void releaseTables() {
		// paint reads frameStarts.length outside its try, so it must not run again until
		// initTables reloads the tables.
		frameIndex = null;
		frameStarts = null;
		frameSizes = null;
	}

	private int targetX;
	private int targetY;
	public int x;
	public int y;
	private int dx;
	private int dy;
	private int vx;
	private int vy;
	private static byte[] frameIndex;
	private static int[] frameStarts;
	private static int[] frameSizes;
	private Player target;
	private ColorSet sprite;
	public int cooldown;

	public static void initClass() {
		Startup.setup(58);
		initTables();
	}

	public static void clearStatics() {
		frameIndex = null;
		frameStarts = null;
		frameSizes = null;
	}
}
