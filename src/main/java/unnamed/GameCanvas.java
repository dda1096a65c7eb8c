/*
 * Full-screen canvas singleton that forwards painting, key and pointer events to the current
 * Screen and runs the game loop. run drives the loop on whatever thread starts it: it calls
 * screen.update and sleeps out the rest of FrameTiming.frameTime until running is cleared by
 * clearCanvas or clearStatics. Pointer coordinates are divided by scale before they reach the
 * screen, and the constructor fixes scale at 1. The static helpers clear input, rebuild the
 * screens that hold language texts and paint the background.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable { public static GameCanvas instance;
    public Screen screen;
    private int scale = 1;
    public static boolean running;
    public static int width;
    public static int height;
    public static int centerX;
    public static int screenType;
    public static boolean largeScreen;
    public static ActionListener defaultListener;
    public GameCanvas() {
setFullScreenMode(true);
scale = 1;
GameGraphics.scale = 1;
}
public static GameCanvas getInstance() {
if (instance == null) {
instance = new GameCanvas();
}
return instance;
}
@Override
protected final void paint(Graphics graphics) {
// screen must be set before the first paint or input event, otherwise these forwarding calls throw
// a NullPointerException.
screen.paint(graphics);
}
@Override
protected final void keyPressed(int keyCode) {
screen.keyPressed(keyCode);
}
@Override
protected final void keyReleased(int keyCode) {
screen.keyReleased(keyCode);
}
protected final void pointerDragged(int x, int y) {
int scaledX = x / scale;
int scaledY = y / scale;
screen.pointerDragged(scaledX, scaledY);
}
protected final void pointerPressed(int x, int y) {
int scaledX = x / scale;
int scaledY = y / scale;
screen.pointerPressed(scaledX, scaledY);
}
protected final void pointerReleased(int x, int y) {
int scaledX = x / scale;
int scaledY = y / scale;
screen.pointerReleased(scaledX, scaledY);
}
public final int scaledHeight() {
// Only the unscaled case is computed; any scale other than 1 gives 0.
return (scale == 1 ? getHeight() : 0);
}
public final int scaledWidth() {
return (scale == 1 ? getWidth() : 0);
}
@Override
public final void run() {
try {
Sleeper.sleep(10L);
}
catch (Exception ex) {
}
// Set after a short initial sleep; clearing it from another thread ends the loop after the current
// frame.
running = true;
while (running) {
try {
// Example: with frameTime 50 and an update taking 12 ms the thread sleeps 38 ms; an update of 60
// ms still gives a 1 ms sleep.
long lastTime = System.currentTimeMillis();
screen.update();
lastTime = System.currentTimeMillis() - lastTime;
try {
// sleep for the rest of the frame, at least 1 ms
Sleeper.sleep((lastTime < FrameTiming.frameTime ? FrameTiming.frameTime - lastTime : 1L));
}
catch (Exception ex) {
}
}
catch (Exception e) {
// A failing update is logged and the loop pauses one second before trying again, so a repeating
// exception does not spin the thread.
try {
Sleeper.sleep(1000L);
}
catch (Exception ex) {
ex.printStackTrace();
}
e.printStackTrace();
}
}
}
public static void initCanvas() {
}
public static ActionListener getListener() {
return defaultListener;
}
// consumes the keys and pointer of this frame
public static void flush() {
GameState.clearKeys();
GameState.clearPointer();
}
public static void reset() {
flush();
GameState.activeMenu = null;
}
public static void render(GameGraphics g) {
GameState.paintBackground(g);
}
// rebuilds the screens that hold texts of the language
public static void reload() {
SaveSlotScreen.reset();
CharacterCreateScreen.reset();
CharacterCreateScreen.initTables();
ChatTabs.resetInstance();
GameState.app.buildScreens();
}
public static void clearCanvas() {
instance = null;
running = false;
}
public static void initClass() {
unnamed.GameSettings.setLevel(9);
initCanvas();
}
public static void clearStatics() {
instance = null;
running = false;
}
static {
unnamed.Static.regClass(40);
initClass();
}
}
