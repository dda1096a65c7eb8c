package game.ui;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Game2 implements Runnable {
    public static GameCanvas instance;

    public static MenuBar screen;

    private int scale = 1;

    public static boolean running;

    static {
        Config.setMode(40);
        cinitclone();
    }

    public GameCanvas() {
        setFullScreenMode(true);
        scale = 1;
        Graphics2.scale = 1;
    }

    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    @Override
    protected final void paint(Graphics g) {
        screen.paint(g);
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
        int adjustedX = x / scale;
        int adjustedY = y / scale;
        screen.pointerDragged(adjustedX, adjustedY);
    }

    protected final void pointerPressed(int x, int y) {
        int adjustedX = x / scale;
        int adjustedY = y / scale;
        screen.pointerPressed(adjustedX, adjustedY);
    }

    protected final void pointerReleased(int x, int y) {
        int adjustedX = x / scale;
        int adjustedY = y / scale;
        screen.pointerReleased(adjustedX, adjustedY);
    }

    public final int getScaledHeight() {
        return scale == 1 ? getHeight() : 0;
    }

    public final int getScaledWidth() {
        return scale == 1 ? getWidth() : 0;
    }

    @Override
    public final void run() {
        try {
            Sleeper.sleep(10L);
        } catch (Exception e) {
        }

        running = true;
        while (running) {
            try {
                long startTime = System.currentTimeMillis();
                screen.update();
                long duration = System.currentTimeMillis() - startTime;
                try {
                    Sleeper.sleep(duration < GameState.frameTime ? GameState.frameTime - duration : 1L);
                } catch (Exception e2) {
                }
            } catch (Exception runExp) {
                try {
                    Sleeper.sleep(1000L);
                } catch (Exception intExp) {
                    intExp.printStackTrace();
                }
                runExp.printStackTrace();
            }
        }
    }

    public static void init() {
    }

    public static void clearStatics() {
        instance = null;
        running = false;
    }

    public static void cinitclone() {
        Config.setMode(9);
        init();
    }

    public static void clears() {
        instance = null;
        running = false;
    }
}
