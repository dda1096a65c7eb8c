package app.combat;

/**
 * Draws sprites by id. No sprite images ship: a sprite that is not loaded draws nothing.
 */
public final class Draw {
    /**
     * False for a missing array, an out-of-range id or an empty slot, so callers may pass any id.
     */
    public static boolean isImageLoaded(int spriteId) {
        return Assets.spriteImages != null && spriteId >= 0 && spriteId < Assets.spriteImages.length && Assets.spriteImages[spriteId] != null;
    }

    public static void draw(GameGraphics g, int spriteId, int x, int y, int transform, int anchor) {
        if(isImageLoaded(spriteId)) {
            javax.microedition.lcdui.Image image = Assets.spriteImages[spriteId];
            // Draws the whole image; transform and anchor pass straight through, and anchor 0
            // becomes top-left.
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
        }
    }

    /**
     * The three draw variants make the same call under different names.
     */
    public static void drawSprite(GameGraphics g, int spriteId, int x, int y, int transform, int anchor) {
        draw(g, spriteId, x, y, transform, anchor);
    }

    public static void drawImage(GameGraphics g, int spriteId, int x, int y, int transform, int anchor) {
        draw(g, spriteId, x, y, transform, anchor);
    }

    public static void drawFrame(GameGraphics g, int spriteId, int x, int y, int transform, int anchor) {
        draw(g, spriteId, x, y, transform, anchor);
    }
}
