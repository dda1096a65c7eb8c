/*
 * Single full-screen canvas that passes painting, key and pointer events to the current gameScreen
 * and, as a Runnable, runs the frame loop that ticks it. The static running flag is shared between
 * the loop and the reset methods, and setting it false ends the loop at its next check.
 */
package app.combat;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
   public GameScreen gameScreen;
   public static GameCanvas instance;
   /**
    * Divisor for pointer coordinates; it is 1 after construction, so coordinates pass through
    * unchanged.
    */
   private int scale = 1;
   public static boolean running;

   public GameCanvas() {
      this.setFullScreenMode(true);
      this.scale = 1;
      GameGraphics.mode = 1;
   }

   /**
    * Creates the shared canvas on the first call; resetInstance drops it so the next call builds a
    * new one.
    */
   public static GameCanvas getInstance() {
      if(instance == null) {
         instance = new GameCanvas();
      }

      return instance;
   }

   @Override
   protected final void paint(Graphics graphics) {
      // gameScreen must be assigned before the canvas is shown, as every handler here calls it
      // without a null check.
      this.gameScreen.paint(graphics);
   }

   @Override
   protected final void keyPressed(int keyCode) {
      this.gameScreen.onKeyPressed(keyCode);
   }

   @Override
   protected final void keyReleased(int keyCode) {
      this.gameScreen.onKeyReleased(keyCode);
   }

   protected final void pointerDragged(int x, int y) {
      int scaledX = x / this.scale;
      int scaledY = y / this.scale;
      this.gameScreen.onPointerDragged(scaledX, scaledY);
   }

   protected final void pointerPressed(int x, int y) {
      int scaledX = x / this.scale;
      int scaledY = y / this.scale;
      this.gameScreen.onPointerPressed(scaledX, scaledY);
   }

   protected final void pointerReleased(int x, int y) {
      int scaledX = x / this.scale;
      int scaledY = y / this.scale;
      this.gameScreen.onPointerReleased(scaledX, scaledY);
   }

   public final int getScreenHeight() {
      return this.scale == 1?this.getHeight():0;
   }

   public final int getScreenWidth() {
      return this.scale == 1?this.getWidth():0;
   }

   // Game loop: ticks the screen and sleeps for the rest of the frame time
   @Override
   public final void run() {
      try {
         ThreadUtil.sleep(10L);
      } catch (Exception e) {
      }

      running = true;
      while(running) {
         try {
            long start = System.currentTimeMillis();
            this.gameScreen.tick();
            long elapsed = System.currentTimeMillis() - start;

            try {
               // For example, with a frameTime of 50 and a tick taking 20 ms the thread sleeps 30
               // ms; a tick of 60 ms still sleeps 1 ms.
               ThreadUtil.sleep(elapsed < BotConfig.frameTime?BotConfig.frameTime - elapsed:1L);
            } catch (Exception e) {
            }
         } catch (Exception e) {
            // A failing tick does not end the loop: the thread pauses one second, prints the error
            // and tries the next frame.
            try {
               ThreadUtil.sleep(1000L);
            } catch (Exception sleepError) {
               sleepError.printStackTrace();
            }

            e.printStackTrace();
         }
      }

   }

   public static void prepare() {
   }

   public static void resetInstance() {
      instance = null;
      running = false;
   }

   public static void staticInit() {
      Settings.setMode(9);
      prepare();
   }

   public static void staticReset() {
      instance = null;
      running = false;
   }

   static {
      Settings.setMode(40);
      staticInit();
   }
}
