/*
 * Describes a tappable button: draw paints an icon, or a caption over a normal or pressed
 * background, hitTest reads the shared pointer state from GameCanvas, and update fires when a
 * press lands inside. fire sends the action and payload to the button's own handler, or to the
 * Assets singleton when it has none.
 */
package game.ui;

import javax.microedition.lcdui.Image;

public final class Button {
   public String caption;
   public String[] lines;
   public Listener handler;
   public int action;
   public Image icon;
   public int x = 0;
   public int y = 0;
   /**
    * Constructors that do not set w and h keep these MenuBar sizes, and those without x and y stay
    * at 0, 0.
    */
   public int w = MenuBar.buttonWidth;
   public int h = MenuBar.buttonHeight;
   private boolean hovered = false;
   public Object payload;

   public Button(String caption, Listener handler, int action, int x, int y) {
      this.caption = caption;
      this.action = action;
      this.handler = handler;
      this.payload = null;
      this.x = x;
      this.y = y;
      this.w = MenuBar.buttonWidth;
      this.h = MenuBar.buttonHeight;
   }

   public Button(String caption, Listener handler, int action, Object payload) {
      this.caption = caption;
      this.action = action;
      this.handler = handler;
      this.payload = payload;
   }

   public Button(String caption, int action, Object payload) {
      this.caption = caption;
      this.action = action;
      this.payload = payload;
   }

   public Button(String caption, int action) {
      this.caption = caption;
      this.action = action;
   }

   public Button(String caption, int x, int y) {
      this.caption = caption;
      this.action = 0;
      this.x = x;
      this.y = y;
   }

   public final void fire() {
      // An action of 0 or below does nothing, which is the case for the caption-and-position
      // constructor.
      if(this.action > 0) {
         if(this.handler != null) {
            this.handler.onAction(this.action, this.payload);
         } else {
            Assets.getInstance().onAction(this.action, this.payload);
         }
      }

   }

   public final void draw(GameGraphics g) {
      if(this.icon != null) {
         // The centre point is placed half the icon's size in from x, y, so with a centring anchor
         // of 3 the icon's top-left lands on x, y.
         g.drawImage(this.icon, this.x + GameGraphics.imageWidth(this.icon) / 2, this.y + GameGraphics.imageHeight(this.icon) / 2, 3);
      } else {
         // An empty caption gets no background, but the font still draws the empty string.
         if(!"".equals(this.caption)) {
            if(!this.hovered) {
               g.drawImage(Assets.buttonImage, this.x, this.y, 0);
            } else {
               g.drawImage(Assets.buttonPressedImage, this.x, this.y, 0);
            }
         }

         Fonts.buttonFont.drawString(g, this.caption, this.x + 36, this.y + 6, 2);
      }

   }

   public final boolean hitTest() {
      this.hovered = false;
      // The hit area is padded by 3 px on every side, so a 60x20 button at 10, 10 reacts anywhere
      // in a 66x26 box starting at 7, 7.
      if(GameCanvas.inArea(this.x - 3, this.y - 3, this.w + 6, this.h + 6)) {
         if(GameCanvas.pointerDown) {
            this.hovered = true;
         }

         if(GameCanvas.pointerDown && GameCanvas.pointerPressed) {
            return true;
         }
      }

      return false;
   }

   public final void update() {
      // A button with x or y at 0 or below never fires from here. Clearing pointerDown after
      // firing stops the same press from firing again on the next update.
      if(this.x > 0 && this.y > 0 && this.hitTest()) {
         this.fire();
         GameCanvas.pointerDown = false;
         this.hovered = false;
      }

   }
}
