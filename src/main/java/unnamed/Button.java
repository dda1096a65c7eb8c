/*
 * A tappable button that draws either an icon or a background image with a label. update asks
 * isTapped, which reads the shared pointer state in GameState. On a tap it calls trigger, which
 * sends actionCode and payload to the handler or, when there is none, to Assets.performAction.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Button {
   public String label;
   private boolean pressed = false;
   public int left = 0;
   public int top = 0;
   public int width;
   public int height;
   public Object payload;
   public ActionListener handler;
   public int actionCode;
   public String[] options;
   public Image icon;

   public final void trigger() {
      // An actionCode of 0 or below makes the button inert, and a set handler takes precedence
      // over the Assets fallback.
      if(this.actionCode > 0) {
         if(this.handler != null) {
            this.handler.onAction(this.actionCode, this.payload);
            return;
         }

         Assets.getInstance().performAction(this.actionCode, this.payload);
      }

   }

   /**
    * The only constructor that takes both a handler and a position.
    */
   public Button(String label, ActionListener handler, int actionCode, int left, int top) {
      this.width = SoftkeyBar.softkeyWidth;
      this.height = SoftkeyBar.softkeyHeight;
      this.label = label;
      this.actionCode = actionCode;
      this.handler = handler;
      this.payload = null;
      this.left = left;
      this.top = top;
      this.width = SoftkeyBar.softkeyWidth;
      this.height = SoftkeyBar.softkeyHeight;
   }

   public Button(String label, ActionListener handler, int actionCode, Object payload) {
      this.width = SoftkeyBar.softkeyWidth;
      this.height = SoftkeyBar.softkeyHeight;
      this.label = label;
      this.actionCode = actionCode;
      this.handler = handler;
      this.payload = payload;
   }

   public Button(String label, int actionCode, Object payload) {
      this.width = SoftkeyBar.softkeyWidth;
      this.height = SoftkeyBar.softkeyHeight;
      this.label = label;
      this.actionCode = actionCode;
      this.payload = payload;
   }

   public Button(String label, int actionCode) {
      this.width = SoftkeyBar.softkeyWidth;
      this.height = SoftkeyBar.softkeyHeight;
      this.label = label;
      this.actionCode = actionCode;
   }

   public Button(String label, int left, int top) {
      this.width = SoftkeyBar.softkeyWidth;
      this.height = SoftkeyBar.softkeyHeight;
      this.label = label;
      this.actionCode = 0;
      this.left = left;
      this.top = top;
   }

   public final void draw(GameGraphics g) {
      if(this.icon != null) {
         // The point passed is the icon's centre, measured from left and top.
         g.drawImage(this.icon, this.left + GameGraphics.imageWidth(this.icon) / 2, this.top + GameGraphics.imageHeight(this.icon) / 2, 3);
      } else {
         // An empty label skips the background image, but the text call below still runs.
         if(!"".equals(this.label)) {
            if(!this.pressed) {
               g.drawImage(Assets.buttonImage, this.left, this.top, 0);
            } else {
               g.drawImage(Assets.buttonPressedImage, this.left, this.top, 0);
            }
         }

         Fonts.labelFont.drawText(g, this.label, this.left + 36, this.top + 6, 2);
      }
   }

   /**
    * pressed is recomputed on every call, so it stays true only while the pointer is held over the
    * button. The hit area grows by 3 pixels on each side: a 60 by 20 button at (10, 10) tests a 66
    * by 26 area from (7, 7). A tap counts only on release with tapValid set.
    */
   public final boolean isTapped() {
      this.pressed = false;
      if(GameState.isPointerIn(this.left - 3, this.top - 3, this.width + 6, this.height + 6)) {
         if(GameState.pointerDown) {
            this.pressed = true;
         }

         if(GameState.pointerReleased && GameState.tapValid) {
            return true;
         }
      }

      return false;
   }

   public final void update() {
      // A button at left or top 0 never responds, and the constructors without a position leave
      // both at 0. pointerDown is cleared after firing so later checks do not see the same press.
      if(this.left > 0 && this.top > 0 && this.isTapped()) {
         this.trigger();
         GameState.pointerDown = false;
         this.pressed = false;
      }

   }
}
