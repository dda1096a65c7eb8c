/*
 * Holds a frame counter and screen position for one of six animation kinds. advance adds one frame
 * on each call for kind 0, and one frame on every second call for kinds 1 to 5. paint cuts the
 * current frame out of that kind's sheet, drawing kinds 2 to 5 at 20 pixels right and 4 pixels
 * down.
 */
package game;

public final class ActorAnimation
{

	public ActorAnimation(int x, int y, int kind)
	{
		frame = 0;
		tick = 0;
		this.x = x;
		this.y = y;
		this.kind = kind;
	}

	public final void advance()
	{
		if(kind == 1)
		{
			// tick halves the frame rate: calls 1 to 4 take frame from 0 to 0, 1, 1, 2.
			tick++;
			if(tick % 2 == 0) {
				frame++;
			}
		} else if(kind == 0)
		{
			frame++;
		} else if(kind == 2 || kind == 3 || kind == 4 || kind == 5)
		{
			tick++;
			if(tick % 2 == 0) {
				frame++;
			}
		}
	}

	public final void paint(Painter graphics)
	{
		// Each sheet is a vertical strip, so the source y is frame times the cell height; kind 1
		// at frame 3 reads rows 60 to 79.
		if(kind == 0)
			graphics.drawRegion(GameWorld.kindSheet0, 0, frame * 3, 3, 3, 0, x, y, 0);
		else
		if(kind == 1)
			graphics.drawRegion(GameWorld.kindSheet1, 0, frame * 20, 20, 20, 0, x, y, 33);
		else
		if(kind == 2)
			graphics.drawRegion(GameWorld.kindSheet2, 0, frame * 15, 14, 15, 0, x + 20, y + 4, Anchor.topLeft);
		else
		if(kind == 3)
			graphics.drawRegion(GameWorld.kindSheet3, 0, frame << 3, 8, 8, 0, x + 20, y + 4, Anchor.topLeft);
		else
		if(kind == 4)
			graphics.drawRegion(GameWorld.kindSheet4, 0, frame << 3, 8, 8, 0, x + 20, y + 4, Anchor.topLeft);
		else
			if(kind == 5) {
				graphics.drawRegion(GameWorld.kindSheet5, 0, frame * 14, 14, 14, 0, x + 20, y + 4, Anchor.topLeft);
			}
	}

	public int frame;
	private int kind;
	private int x;
	private int y;
	private int tick;
}
