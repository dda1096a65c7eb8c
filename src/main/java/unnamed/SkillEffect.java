/*
 * Loads and plays a frame-based skill effect whose frames are groups of sprite parts cut from one
 * effect picture. Data comes from a loaded LevelData in ResourceCache.cache, or from the /effdata/
 * resource parsed by parseData. If neither is ready, ResourceCache.requestEffect is called and
 * later paint calls retry. advanceFrame steps through frameOrder in a play mode chosen from
 * duration, optionally pausing for holdMillis between passes. paintBack and paintFront draw the
 * back-layer and front-layer parts of the current frame at a given point.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// Skill effect
public final class SkillEffect {
    /**
     * One EffectGroup per frame number; currentFrame indexes it.
     */
    public SyncVector groups = new SyncVector();
    /**
     * Source rectangles in the effect picture, indexed by EffectPart.spriteIndex.
     */
    public Draw[] regions;
    /**
     * Four slots, but parseData fills only 0, 1 and 3; slot 2 stays null.
     */
    public byte[][] frameSets;
    /**
     * Playback sequence of frame numbers, each a group index.
     */
    public byte[] frameOrder;

    private byte currentFrame;
    /**
     * Position in frameOrder; it is a byte, advanced by advanceFrame.
     */
    private byte orderIndex;

    /**
     * Set once data is in place; ensureLoaded keeps retrying the load until it is true.
     */
    private boolean loaded;

    public short effectId;

    /**
     * Stays 0 only with the no-argument constructor; otherwise the second constructor sets 1, 2 or
     * 3 from duration.
     */
    private byte playMode;

    /**
     * Four bytes read at the end of the data, the last one copying the third.
     */
    public byte[] palette;

    /**
     * -1 selects endless passes with holds and 0 plain looping; any other value is compared with
     * System.currentTimeMillis as the time after which mode 2 may finish.
     */
    public long duration;

    /**
     * Wall-clock time at which the current hold ends.
     */
    private long phaseEnd;

    public int holdMillis;

    /**
     * Set at each wrap in modes 0 and 1, or in mode 2 on the last entry once duration has passed;
     * mode 3 never sets it, and nothing here clears it.
     */
    public boolean finished;

    /**
     * While true, both paint methods draw nothing and advanceFrame only waits for phaseEnd.
     */
    private boolean holding;

    /**
     * Width of the first region when parsed, or the cached level's mapWidth.
     */
    public int originX;

    /**
     * Largest absolute part offsetY when parsed, or the cached level's mapHeight.
     */
    public int extentX;

    public SkillEffect() {
        frameSets = new byte[4][];
        effectId = 0;
        playMode = 0;
        palette = new byte[4];
    }

    public SkillEffect(short effectId, long duration, int holdMillis) {
        frameSets = new byte[4][];
        this.effectId = 0;
        playMode = 0;
        palette = new byte[4];
        this.effectId = effectId;
        this.duration = duration;
        this.holdMillis = holdMillis;
        // Must follow the effectId assignment, since the cache key and resource path are built
        // from it.
        loadData();
        // Mode from duration: -1 gives 3, 0 gives 1, any other value gives 2.
        if (duration == -1L) {
            playMode = 3;
        }
        else if (duration == 0L) {
            playMode = 1;
        }
        else {
            playMode = 2;
        }
    }

    private void loadData() {
        try {
            final LevelData level;
            // The cache key is the id as a decimal string. A hit copies the level's fields only
            // when it is loaded; otherwise the effect stays unloaded and a later ensureLoaded
            // tries again.
            if ((level = (LevelData) ResourceCache.cache.get("" + effectId)) == null) {
                final DataInputStream stream;
                if ((stream = MathUtil.openResource("/effdata/" + effectId)) != null) {
                    // Reads as many bytes as available() reports, in a single read call.
                    final byte[] array = new byte[(short) stream.available()];
                    stream.read(array, 0, array.length);
                    stream.close();
                    parseData(array);
                }
                else {
                    // When the resource is missing, the effect is requested from ResourceCache and
                    // loaded stays false, so paint calls keep retrying.
                    ResourceCache.requestEffect(effectId);
                }
            }
            else {
                if (level != null) {
                    if (level.loaded) {
                        groups = level.entries;
                        regions = level.sprites;
                        originX = level.mapWidth;
                        extentX = level.mapHeight;
                        frameOrder = level.data;
                        palette = level.palette;
                        frameSets = level.frames;
                        loaded = level.loaded;
                    }
                }
            }
        }
        catch (Exception ex) {
            // Any load failure also triggers a request and leaves the effect unloaded.
            ex.printStackTrace();
            ResourceCache.requestEffect(effectId);
        }
    }

    public final void parseData(final byte[] array) {
        if (array != null) {
            DataInputStream dataInputStream = null;
            try {
                // Earlier groups and regions are discarded first, so a failed parse leaves groups
                // empty and regions null or partly filled.
                groups.removeAllElements();
                regions = null;
                dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
                // Layout: a region count, then per region one skipped byte and four unsigned bytes
                // for Draw.
                final byte regionCount = dataInputStream.readByte();
                regions = new Draw[regionCount];
                for (int i = 0; i < regionCount; ++i) {
                    final Draw[] regions = this.regions;
                    dataInputStream.readUnsignedByte();
                    final Draw draw = new Draw(
                            dataInputStream.readUnsignedByte(),
                            dataInputStream.readUnsignedByte(),
                            dataInputStream.readUnsignedByte(),
                            dataInputStream.readUnsignedByte()
                    );
                    regions[i] = draw;
                }
                int maxOffsetY = 0;
                // Next comes a short group count. Each group has a byte part count, and each part
                // has two shorts for offset X and Y, then sprite index, flip mode and layer bytes.
                final short groupCount = dataInputStream.readShort();
                for (int i = 0; i < groupCount; ++i) {
                    final byte partCount = dataInputStream.readByte();
                    final SyncVector front = new SyncVector();
                    final SyncVector back = new SyncVector();
                    EffectPart part;
                    for (int j = 0; j < partCount; ++j) {
                        part = new EffectPart(dataInputStream.readShort(), dataInputStream.readShort(), dataInputStream.readByte());
                        part.flipMode = dataInputStream.readByte();
                        part.layer = dataInputStream.readByte();
                        // Layer 0 goes to front and any other value to back.
                        if (part.layer == 0) {
                            front.addElement(part);
                        }
                        else {
                            back.addElement(part);
                        }
                        // Tracks the largest absolute offsetY; parts at -12 and 30 give 30, stored
                        // in extentX.
                        if (maxOffsetY < MathUtil.abs(part.offsetY)) {
                            maxOffsetY = MathUtil.abs(part.offsetY);
                        }
                    }
                    groups.addElement(new EffectGroup(front, back));
                }
                // Throws when the region count is 0; the catch then returns with loaded still
                // false.
                originX = regions[0].width;
                extentX = (short) maxOffsetY;
                final short orderLength;
                // The length is an unsigned byte, and each entry is read as a short and cut to a
                // byte.
                frameOrder = new byte[orderLength = (short) dataInputStream.readUnsignedByte()];
                for (int i = 0; i < orderLength; ++i) {
                    frameOrder[i] = (byte) dataInputStream.readShort();
                }
                // One byte is skipped, then three length-prefixed byte arrays are stored in slots
                // 0, 1 and 3.
                dataInputStream.readByte();
                int length;
                frameSets[0] = new byte[length = dataInputStream.readByte()];
                for (int i = 0; i < length; ++i) {
                    frameSets[0][i] = dataInputStream.readByte();
                }
                frameSets[1] = new byte[length = dataInputStream.readByte()];
                for (int i = 0; i < length; ++i) {
                    frameSets[1][i] = dataInputStream.readByte();
                }
                frameSets[3] = new byte[length = dataInputStream.readByte()];
                for (int i = 0; i < length; ++i) {
                    frameSets[3][i] = dataInputStream.readByte();
                }
                // loaded is set before the palette is read, so a stream that ends here still
                // leaves the effect playable.
                loaded = true;
                try {
                    // Provisional values are the lengths minus 7, so a 10-byte set gives 3. They
                    // are overwritten just below unless the stream ends first.
                    palette[0] = (byte) (frameSets[0].length - 7);
                    palette[1] = (byte) (frameSets[1].length - 7);
                    palette[2] = (byte) (frameSets[3].length - 7);
                    palette[3] = (byte) (frameSets[3].length - 7);
                }
                catch (Exception ex4) {}

                // The three trailing bytes replace the provisional values, and palette[3] copies
                // palette[2].
                palette[0] = dataInputStream.readByte();
                palette[1] = dataInputStream.readByte();
                palette[2] = dataInputStream.readByte();
                palette[3] = palette[2];
            }
            catch (Exception ex2) {
                try {
                    dataInputStream.close();
                }
                catch (Exception ex3) {}
                return;
            }
            finally {
                try {
                    dataInputStream.close();
                }
                catch (Exception ex5) {}
            }
        }
    }

    /**
     * Returns true only if data was already present. After a load attempt it returns false even
     * when the load succeeded, so the first paint after loading draws nothing.
     */
    private boolean ensureLoaded() {
        if (loaded) {
            return true;
        }
        loadData();
        return false;
    }

    public final void paintFront(final GameGraphics graphics, int x, final int y) {
        try {
            if (!ensureLoaded()) {
                return;
            }
            if (holding) {
                return;
            }
            // A frame number beyond the groups list draws nothing instead of throwing.
            if (currentFrame >= groups.size()) {
                return;
            }
            final SyncVector front = ((EffectGroup) groups.elementAt(currentFrame)).front;
            for (int i = 0; i < front.size(); ++i) {
                final EffectPart part = (EffectPart) front.elementAt(i);
                final Draw draw = regions[part.spriteIndex];

                final Picture picture;
                // The picture is looked up for each part, and parts are skipped until the picture
                // and its image exist.
                if ((picture = ResourceCache.getEffectPicture(effectId)) != null && picture.image != null) {
                    short srcX = draw.srcX;
                    short srcY = draw.srcY;
                    int width = draw.width;
                    int height = draw.height;
                    // keep the source rectangle inside the image
                    if (srcX > picture.image.getWidth()) {
                        srcX = 0;
                    }
                    if (srcY > picture.image.getHeight()) {
                        srcY = 0;
                    }
                    if (srcX + width > picture.image.getWidth()) {
                        width = picture.image.getWidth() - srcX;
                    }
                    if (srcY + height > picture.image.getHeight()) {
                        height = picture.image.getHeight() - srcY;
                    }
                    // flipMode 1 maps to transform 2 and anything else to 0; each part is placed
                    // at the given point plus its offsets.
                    graphics.drawRegion(picture.image, srcX, srcY, width, height, part.flipMode == 1 ? 2 : 0, x + part.offsetX, y + part.offsetY, 0);
                }
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.err.println("Err DataSkillEff  paintBottomEff:" + effectId);
        }
    }

    /**
     * Works like paintFront, but draws the back list of the current group.
     */
    public final void paintBack(final GameGraphics graphics, int x, final int y) {
        try {
            if (!ensureLoaded()) {
                return;
            }
            if (holding) {
                return;
            }
            if (currentFrame >= groups.size()) {
                return;
            }
            final SyncVector back = ((EffectGroup) groups.elementAt(currentFrame)).back;
            for (int i = 0; i < back.size(); ++i) {
                final EffectPart part = (EffectPart) back.elementAt(i);
                final Draw draw = regions[part.spriteIndex];

                final Picture picture;
                if ((picture = ResourceCache.getEffectPicture(effectId)) != null && picture.image != null) {
                    short srcX = draw.srcX;
                    short srcY = draw.srcY;
                    int width = draw.width;
                    int height = draw.height;
                    // keep the source rectangle inside the image
                    if (srcX > picture.image.getWidth()) {
                        srcX = 0;
                    }
                    if (srcY > picture.image.getHeight()) {
                        srcY = 0;
                    }
                    if (srcX + width > picture.image.getWidth()) {
                        width = picture.image.getWidth() - srcX;
                    }
                    if (srcY + height > picture.image.getHeight()) {
                        height = picture.image.getHeight() - srcY;
                    }
                    graphics.drawRegion(picture.image, srcX, srcY, width, height, part.flipMode == 1 ? 2 : 0, x + part.offsetX, y + part.offsetY, 0);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            System.err.println("Err DataSkillEff  paintBottomEff:" + effectId);
        }
    }

    /**
     * A hold starts only when holdMillis is positive; otherwise the flag is always cleared, so
     * passes run back to back.
     */
    private void setHolding(final boolean b) {
        if ( holdMillis > 0 ) {
            holding = b;
            if (holding) {
                phaseEnd = System.currentTimeMillis() + holdMillis;
            }
        }
        else {
            holding = false;
        }
    }

    public final void advanceFrame() {
        // With no groups nothing happens and orderIndex stays put.
        if (groups.size() > 0) {
            try {
            if (!holding) {
                switch (playMode) {
                    // Modes 0 and 1 loop through frameOrder without end, setting finished at each
                    // wrap to index 0.
                    case 0: {
                        ++orderIndex;
                        if (orderIndex >= frameOrder.length) {
                            orderIndex = 0;
                            finished = true;
                        }
                        currentFrame = frameOrder[orderIndex];
                        return;
                    }
                    case 1:
                        ++orderIndex;
                        if (orderIndex >= frameOrder.length) {
                            orderIndex = 0;
                            finished = true;
                        }
                        currentFrame = frameOrder[orderIndex];
                        return;
                    case 2: {
                        ++orderIndex;
                        // Mode 2 sets finished on reaching the last entry only after the duration
                        // time. With 4 entries and duration already past, the step to index 3 sets
                        // it, and the next step wraps and starts a hold.
                        if (orderIndex == (byte)(frameOrder.length - 1) && duration - System.currentTimeMillis() < 0L) {
                            finished = true;
                        }
                        if (orderIndex >= frameOrder.length) {
                            orderIndex = 0;
                            this.setHolding(true);
                        }
                        currentFrame = frameOrder[orderIndex];
                        return;
                    }
                    // Mode 3 wraps into a hold after each pass and never sets finished; it then
                    // falls through to default, which only returns.
                    case 3:
                        ++orderIndex;
                        if (orderIndex >= frameOrder.length) {
                            orderIndex = 0;
                            this.setHolding(true);
                        }
                        currentFrame = frameOrder[orderIndex];
                    default:
                        return;
                }
            }
            else if (phaseEnd - System.currentTimeMillis() >= 0L) {
                return;
            }
            // Once the hold has expired the flag is cleared, but the frame advances only on the
            // next call.
            this.setHolding(false);
            }
            catch (Exception ex5) {
                // Errors such as an empty frameOrder are swallowed, leaving currentFrame
                // unchanged.
                return;
            }
        }
    }
}
