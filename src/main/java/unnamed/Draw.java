package unnamed;

/**
 * Draws the package's sprites and images by id, and as an instance holds one source region of an
 * effect sheet. No art ships, so no id is loaded and the draw calls leave a blank placeholder.
 */
public final class Draw {
    public short srcX;
    public short srcY;
    public int width;
    public int height;
    public static javax.microedition.lcdui.Image[] images = new javax.microedition.lcdui.Image[2048];

    public Draw(int srcX, int srcY, int width, int height) {
        // Source x and y are kept as shorts, so values past 32767 wrap.
        this.srcX = (short) srcX;
        this.srcY = (short) srcY;
        this.width = width;
        this.height = height;
    }

    public static boolean isImageLoaded(int imageId) {
        // Negative, out-of-range and unloaded ids count as not loaded, so drawing them does
        // nothing.
        return imageId >= 0 && imageId < images.length && images[imageId] != null;
    }

    public static void drawImage(GameGraphics g, int imageId, int x, int y, int transform, int anchor) {
        if (isImageLoaded(imageId)) {
            javax.microedition.lcdui.Image image = images[imageId];
            // Draws the whole image with the given transform and anchor.
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
        }
    }

    public static void drawSprite(GameGraphics g, int spriteId, int x, int y, int transform, int anchor) {
        // Sprite ids index the same image table as image ids.
        drawImage(g, spriteId, x, y, transform, anchor);
    }
}
