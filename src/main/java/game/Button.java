/*
 * A labelled touch button that draws either an icon or a background image with its text. When a
 * press is released inside its bounds, it sends its command and param to its own listener or,
 * without one, to the current screen's handleEvent. clickIfHit runs hitTest, which also sets the
 * pressed look, and then fires.
 */
package game;

import javax.microedition.lcdui.Image;

public final class Button
{

	/**
	 * Places the button at posX,posY with the default size; param starts null.
	 */
	public Button(String label, Updatable handler, int cmd, int posX, int posY)
	{
		x = 0;
		y = 0;
		width = Dimens.buttonWidth;
		height = Dimens.buttonHeight;
		pressed = false;

		text = label;
		command = cmd;
		listener = handler;
		param = null;
		x = posX;
		y = posY;
		width = Dimens.buttonWidth;
		height = Dimens.buttonHeight;
	}

	public Button(String label, Updatable handler, int cmd, Object data)
	{
		x = 0;
		y = 0;
		width = Dimens.buttonWidth;
		height = Dimens.buttonHeight;
		pressed = false;

		text = label;
		command = cmd;
		listener = handler;
		param = data;
	}

	public Button(String label, int cmd, Object data)
	{
		x = 0;
		y = 0;
		width = Dimens.buttonWidth;
		height = Dimens.buttonHeight;
		pressed = false;

		text = label;
		command = cmd;
		param = data;
	}

	public Button(String label, int cmd)
	{
		x = 0;
		y = 0;
		width = Dimens.buttonWidth;
		height = Dimens.buttonHeight;
		pressed = false;

		text = label;
		command = cmd;
	}

	public Button(String label, int posX, int posY)
	{
		x = 0;
		y = 0;
		width = Dimens.buttonWidth;
		height = Dimens.buttonHeight;
		pressed = false;

		text = label;
		command = 0;
		x = posX;
		y = posY;
	}

	public final void fire()
	{
		// Commands of zero or below do nothing, so a button built with the label-and-position
		// constructor, which sets command 0, never fires.
		if(command > 0)
			if(listener != null)
				listener.handleEvent(command, param);
			else
				GameWorld.getScreen().handleEvent(command, param);
	}

	public final void paint(Painter graphics)
	{
		if(icon != null)
		{
			// The icon is drawn at a point half its width and height past x,y.
			graphics.drawImage(icon, x + Painter.imageWidth(icon) / 2, y + Painter.imageHeight(icon) / 2, 3);
		} else
		{
			// An empty label skips the background, but the text call below still runs.
			if(!"".equals(text))
				if(!pressed)
					graphics.drawImage(GameWorld.buttonBg, x, y, 0);
				else
					graphics.drawImage(GameWorld.buttonBgPressed, x, y, 0);
			Fonts.textFont.drawString(graphics, text, x + 36, y + 6, 2);
		}
	}

	public final boolean hitTest()
	{
		pressed = false;
		// The hit area reaches 3 pixels past each edge of the button.
		if(GameState.isPointerIn(x - 3, y - 3, width + 6, height + 6))
		{
			if(GameState.pointerPressed)
				pressed = true;
			// True only when the pointer is released inside the area while pointerDown is still
			// set.
			if(GameState.pointerReleased && GameState.pointerDown)
				return true;
		}
		return false;
	}

	public final void clickIfHit()
	{
		// A button still at the default 0,0 is skipped, so it never responds.
		if(x > 0 && y > 0 && hitTest())
		{
			fire();
			// Clearing the shared pointerPressed keeps buttons tested after this one from showing
			// as pressed by the same touch.
			GameState.pointerPressed = false;
			pressed = false;
		}
	}

	public String text;
	public String[] labels;
	public int command;
	public Updatable listener;
	public Image icon;
	public int x;
	public int y;
	public int width;
	public int height;
	private boolean pressed;
	public Object param;
}
