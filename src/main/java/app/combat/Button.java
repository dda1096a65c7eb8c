/*
 * A menu entry that holds a caption or an icon, a position, an action code and an optional
 * payload. checkPressed tests the pointer against the bounds padded by 3 pixels and sets the
 * pressed look while hovering. release calls fire when a click lands. fire sends the action to the
 * listener or, when there is none, to the display's dispatch. An action of zero or below sends
 * nothing.
 */
package app.combat;

import javax.microedition.lcdui.Image;

public final class Button  {
    public String caption;
    public String[] lines;
    public ActionListener listener;
    public int action;
    public Image icon;
    public int posX = 0;
    public int posY = 0;
    /**
     * All constructors start from the GameScreen menu size. Only the first constructor sets width
     * and height again, to the same values.
     */
    public int width = GameScreen.menuWidth;
    public int height = GameScreen.menuHeight;
    private boolean pressed = false;
    public Object payload;



    public Button(String caption, ActionListener listener, int action, int posX, int posY) {
        this.pressed = false;
        this.caption = caption;
        this.action = action;
        this.listener = listener;
        this.payload = null;
        this.posX = posX;
        this.posY = posY;
        this.width = GameScreen.menuWidth;
        this.height = GameScreen.menuHeight;

    }

    public Button(String caption, ActionListener listener, int action, Object payload) {
        this.pressed = false;
        this.caption = caption;
        this.action = action;
        this.listener = listener;
        this.payload = payload;

    }

    /**
     * No listener is set, so fire sends this button's action through the display's dispatch.
     */
    public Button(String title, int action, Object payload) {
        this.pressed = false;
        this.caption = title;
        this.action = action;
        this.payload = payload;
    }

    public Button(String label, int action) {
        this.pressed = false;
        this.caption = label;
        this.action = action;

    }

    /**
     * The action is 0, so fire does nothing and this button acts only as a caption at the given
     * position.
     */
    public Button(String label, int x, int y) {
        this.pressed = false;
        this.caption = label;
        this.action = 0;
        this.posX = x;
        this.posY = y;
    }

    public final void fire() {
        if(this.action > 0) {
            if(this.listener != null) {
                this.listener.handleMessage(this.action, this.payload);
            } else {
                Assets.display().dispatch(this.action, this.payload);
            }
        }

    }

    public final void draw(GameGraphics g) {
        if(this.icon != null) {
            // With an icon, the icon is drawn with anchor 3 at the position plus half its width
            // and height, and the caption is not drawn.
            g.drawImage(this.icon, this.posX + GameGraphics.imageWidth(this.icon) / 2, this.posY + GameGraphics.imageHeight(this.icon) / 2, 3);
        } else {
            // The up or down background is drawn only for a non-empty caption. The caption text is
            // drawn either way, 36 pixels right of and 6 pixels below the position.
            if(!"".equals(this.caption)) {
                if(!this.pressed) {
                    g.drawImage(Assets.buttonUp, this.posX, this.posY, 0);
                } else {
                    g.drawImage(Assets.buttonDown, this.posX, this.posY, 0);
                }
            }

            Font.labelFont.drawText(g, this.caption, this.posX + 36, this.posY + 6, 2);
        }
    }

    public final boolean checkPressed() {
        // pressed is cleared on every call, so it stays true only while the pointer is inside and
        // hoverActive is set. A 100 by 20 button at (10,10) tests a 106 by 26 region starting at
        // (7,7).
        this.pressed = false;
        if(MainCanvas.isPointerIn(this.posX - 3, this.posY - 3, this.width + 6, this.height + 6)) {
            if(MainCanvas.hoverActive) {
                this.pressed = true;
            }

            if(MainCanvas.mouseDown && MainCanvas.mouseClicked) {
                return true;
            }
        }

        return false;
    }

    public final void release() {
        // A button at x or y of 0 or less never fires from here. Clearing hoverActive after firing
        // stops later checkPressed calls from showing a pressed look until hover is set again.
        if(this.posX > 0 && this.posY > 0 && this.checkPressed()) {
            this.fire();
            MainCanvas.hoverActive = false;
            this.pressed = false;
        }

    }
}
