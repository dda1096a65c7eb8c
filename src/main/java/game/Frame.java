package game;

/**
 * A frame of the sprite sheets: its place in the sheet. No sheet ships with the game, so no
 * image is ever loaded and drawing a frame leaves a blank placeholder.
 */
public final class Frame
{
    public short srcX;
    public short srcY;
    public int width;
    public int height;
    public static SyncHashtable loaded = new SyncHashtable();

    public Frame(int srcX, int srcY, int width, int height)
    {
        // Each value keeps only its low 8 bits: 300 becomes 44.
        this.srcX = (short) (srcX & 0xFF);
        this.srcY = (short) (srcY & 0xFF);
        this.width = width & 0xFF;
        this.height = height & 0xFF;
    }

    public static boolean isImageLoaded(int id)
    {
        // Integer keys compare by value, so a new Integer finds the stored entry.
        return loaded.get(new Integer(id)) != null;
    }

    public static void drawImage(Painter canvas, int id, int x, int y, int transform, int anchor)
    {
        ImageHolder holder = (ImageHolder) loaded.get(new Integer(id));
        if (holder != null && holder.image != null)
        {
            // Draws the whole image; an id with nothing loaded leaves the spot blank.
            canvas.drawRegion(holder.image, 0, 0, holder.image.getWidth(), holder.image.getHeight(), transform, x, y, anchor);
        }
    }
}
