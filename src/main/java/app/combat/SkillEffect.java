/*
 * Plays a frame-based skill effect whose layout is decoded from a binary resource and whose pixels
 * come from EffectCache's image for the same id. The constructor picks a play mode from endTime
 * and loads: loadData copies a ready cached SpriteData, else parses /effdata/<id>, else asks
 * EffectCache.load, and painting keeps retrying through ensureLoaded. advanceFrame steps
 * sequenceIndex once per call and maps it through sequence to a frame group, whose top and bottom
 * part lists paintTop and paintBottom draw at a given point, clipped to the image bounds.
 */
package app.combat;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SkillEffect {
    /**
     * One EffectGroup per frame, indexed by the values stored in sequence.
     */
    public SyncVector frameGroups = new SyncVector();

    public ImageRegion[] parts;

    /**
     * Slots 0, 1 and 3 are filled by parseData from three length-prefixed byte blocks.
     */
    public byte[][] partData = new byte[4][];

    public byte[] sequence;

    private byte currentFrame;

    /**
     * Position in sequence; its entry picks currentFrame.
     */
    private byte sequenceIndex;

    private boolean loaded;

    public short effectId = 0;

    /**
     * Chosen by the constructor from endTime; advanceFrame switches on it.
     */
    private byte playMode = 0;

    public byte[] offsets = new byte[4];

    public long endTime;

    private long nextFrameTime;

    /**
     * Milliseconds to pause after each loop in modes 2 and 3; zero or less disables pausing.
     */
    public int duration;

    public boolean finished;

    private boolean paused;

    public int width;

    public int height;

    public SkillEffect() {
    }

    private void loadData() {
        try {
            SpriteData data;
            // Cache key is the id as a decimal string, so effect 42 looks up "42".
            if ((data = (SpriteData)EffectCache.cache.get("" + this.effectId)) == null) {
                DataInputStream in;
                if ((in = Geometry.openResource("/effdata/" + this.effectId)) != null) {
                    // Buffer size is available() narrowed to short, and a single read call fills
                    // it.
                    byte[] buffer = new byte[(short)in.available()];
                    in.read(buffer, 0, buffer.length);
                    in.close();
                    this.parseData(buffer);
                } else {
                    EffectCache.load(this.effectId);
                }

                // Returns after parsing or requesting a load; a cached entry appearing later is
                // picked up on the next call, and an entry not yet loaded changes nothing, leaving
                // loaded false so painting retries.
                return;
            }

            if (data != null && data.loaded) {
                this.frameGroups = data.frameGroups;
                this.parts = data.parts;
                this.width = data.width;
                this.height = data.height;
                this.sequence = data.sequence;
                this.offsets = data.offsets;
                this.partData = data.partData;
                this.loaded = data.loaded;
            }

            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any read or parse exception falls back to asking EffectCache to load the id.
            EffectCache.load(this.effectId);
        }
    }

    /**
     * Byte layout read in order: a part count, then per part one skipped byte and four unsigned
     * bytes for an ImageRegion; a short group count, then per group a part count and per part
     * short offsetX, short offsetY, byte part index, byte flipped, byte layer; an unsigned-byte
     * sequence length with short entries; one skipped byte and three byte-counted blocks; finally
     * three offset bytes. A null array does nothing.
     */
    public final void parseData(byte[] data) {
        if (data != null) {
            DataInputStream in = null;

            try {
                // Old groups and parts are cleared first, and loaded is only set after the three
                // blocks are read, so a parse that fails earlier leaves a partial effect without
                // setting loaded.
                this.frameGroups.removeAllElements();
                this.parts = null;
                in = new DataInputStream(new ByteArrayInputStream(data));
                int partCount = in.readByte();
                this.parts = new ImageRegion[partCount];

                for (int i = 0; i < partCount; ++i) {
                    in.readUnsignedByte();
                    this.parts[i] = new ImageRegion(in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte());
                }

                int maxHeight = 0;
                int groupCount = in.readShort();

                for (int i = 0; i < groupCount; ++i) {
                    int count = in.readByte();
                    SyncVector topParts = new SyncVector();
                    SyncVector bottomParts = new SyncVector();

                    for (int k = 0; k < count; ++k) {
                        EffectPart part;
                        (part = new EffectPart(in.readShort(), in.readShort(), in.readByte())).flipped = in.readByte();
                        part.layer = in.readByte();
                        // Layer 0 parts go to the top list, any other layer to the bottom list.
                        if (part.layer == 0) {
                            topParts.addElement(part);
                        } else {
                            bottomParts.addElement(part);
                        }

                        // height is the largest absolute offsetY: parts at -20 and 12 give 20.
                        if (maxHeight < Geometry.abs(part.offsetY)) {
                            maxHeight = Geometry.abs(part.offsetY);
                        }
                    }

                    this.frameGroups.addElement(new EffectGroup(topParts, bottomParts));
                }

                // width comes from the first part region; with no parts this throws and the catch
                // leaves loaded unset.
                this.width = this.parts[0].width;
                this.height = (short)maxHeight;
                short seqLen = (short)in.readUnsignedByte();
                this.sequence = new byte[seqLen];

                for (int i = 0; i < seqLen; ++i) {
                    // Entries are read as shorts but kept as bytes, keeping the low 8 bits.
                    this.sequence[i] = (byte)in.readShort();
                }

                in.readByte();
                int count = in.readByte();
                this.partData[0] = new byte[count];

                int l;
                for (l = 0; l < count; ++l) {
                    this.partData[0][l] = in.readByte();
                }

                count = in.readByte();
                this.partData[1] = new byte[count];

                for (l = 0; l < count; ++l) {
                    this.partData[1][l] = in.readByte();
                }

                count = in.readByte();
                this.partData[3] = new byte[count];

                for (l = 0; l < count; ++l) {
                    this.partData[3][l] = in.readByte();
                }

                // Set before the offset bytes are read, so an effect whose data ends here still
                // plays.
                this.loaded = true;

                try {
                    // These length-derived values remain only if the reads below fail; the inner
                    // catch covers a failure while computing them.
                    this.offsets[0] = (byte)(this.partData[0].length - 7);
                    this.offsets[1] = (byte)(this.partData[1].length - 7);
                    this.offsets[2] = (byte)(this.partData[3].length - 7);
                    this.offsets[3] = (byte)(this.partData[3].length - 7);
                } catch (Exception exception) {
                }

                this.offsets[0] = in.readByte();
                this.offsets[1] = in.readByte();
                this.offsets[2] = in.readByte();
                // offsets[3] copies offsets[2], as the data carries three values.
                this.offsets[3] = this.offsets[2];
            } catch (Exception e) {
            } finally {
                try {
                    in.close();
                } catch (Exception exception) {
                }

            }

        }
    }

    /**
     * endTime -1 selects mode 3 (loop with pauses), 0 selects mode 1 (flag finished at each wrap),
     * and any other value mode 2 (loop with pauses until endTime, checked at the last index).
     */
    public SkillEffect(short effId, long endTime, int delay) {
        this.effectId = effId;
        this.endTime = endTime;
        this.duration = delay;
        this.loadData();
        if (endTime == -1L) {
            this.playMode = 3;
        } else if (endTime == 0L) {
            this.playMode = 1;
        } else {
            this.playMode = 2;
        }
    }

    /**
     * Returns false on any call that had to load, so the paint that triggers a successful parse
     * still draws nothing.
     */
    private boolean ensureLoaded() {
        if (this.loaded) {
            return true;
        } else {
            this.loadData();
            return false;
        }
    }

    public final void paintTop(GameGraphics g, int x, int y) {
        try {
            if (!this.ensureLoaded()) {
                return;
            }

            if (this.paused) {
                return;
            }

            // Skips drawing when sequence names a frame that has no group.
            if (this.currentFrame >= this.frameGroups.size()) {
                return;
            }

            SyncVector topParts = ((EffectGroup)this.frameGroups.elementAt(this.currentFrame)).topParts;

            for (int i = 0; i < topParts.size(); ++i) {
                EffectPart part = (EffectPart)topParts.elementAt(i);
                ImageRegion frame = this.parts[part.partIndex];
                EffectImage img;
                // The image is looked up per part; with no image yet nothing draws, and loaded is
                // unaffected.
                if ((img = EffectCache.getImage(this.effectId)) != null && img.image != null) {
                    short offsetX = part.offsetX;
                    int frameW = frame.width;
                    int frameH = frame.height;
                    short srcX = frame.srcX;
                    short srcY = frame.srcY;
                    // Source region is clamped to the image: a 64 pixel wide image with srcX 50
                    // and width 20 draws 14 columns; srcX past the edge restarts at 0.
                    if (srcX > img.image.getWidth()) {
                        srcX = 0;
                    }

                    if (srcY > img.image.getHeight()) {
                        srcY = 0;
                    }

                    if (srcX + frameW > img.image.getWidth()) {
                        frameW = img.image.getWidth() - srcX;
                    }

                    if (srcY + frameH > img.image.getHeight()) {
                        frameH = img.image.getHeight() - srcY;
                    }

                    // flipped 1 mirrors the part with transform 2; offsets are relative to the
                    // given x and y.
                    g.drawRegion(img.image, srcX, srcY, frameW, frameH, part.flipped == 1 ? 2 : 0, x + offsetX, y + part.offsetY, 0);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            System.err.println("Err DataSkillEff  paintBottomEff:" + this.effectId);
        }
    }

    /**
     * Same clamping and drawing as paintTop, over the current frame's bottom list.
     */
    public final void paintBottom(GameGraphics g, int x, int y) {
        try {
            if (!this.ensureLoaded()) {
                return;
            }

            if (this.paused) {
                return;
            }

            if (this.currentFrame >= this.frameGroups.size()) {
                return;
            }

            SyncVector bottomParts = ((EffectGroup)this.frameGroups.elementAt(this.currentFrame)).bottomParts;

            for (int i = 0; i < bottomParts.size(); ++i) {
                EffectPart part = (EffectPart)bottomParts.elementAt(i);
                ImageRegion frame = this.parts[part.partIndex];
                EffectImage img;
                if ((img = EffectCache.getImage(this.effectId)) != null && img.image != null) {
                    short offsetX = part.offsetX;
                    int frameW = frame.width;
                    int frameH = frame.height;
                    short srcX = frame.srcX;
                    short srcY = frame.srcY;
                    if (srcX > img.image.getWidth()) {
                        srcX = 0;
                    }

                    if (srcY > img.image.getHeight()) {
                        srcY = 0;
                    }

                    if (srcX + frameW > img.image.getWidth()) {
                        frameW = img.image.getWidth() - srcX;
                    }

                    if (srcY + frameH > img.image.getHeight()) {
                        frameH = img.image.getHeight() - srcY;
                    }

                    g.drawRegion(img.image, srcX, srcY, frameW, frameH, part.flipped == 1 ? 2 : 0, x + offsetX, y + part.offsetY, 0);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            System.err.println("Err DataSkillEff  paintBottomEff:" + this.effectId);
        }
    }

    // pausing only applies when a delay between loops is set
    private void setPaused(boolean pause) {
        if (this.duration > 0) {
            // Setting paused false just clears the flag; pausing stamps the time at which frames
            // may resume.
            if (!(this.paused = pause)) {
                return;
            }

            this.nextFrameTime = System.currentTimeMillis() + (long)this.duration;
        } else {
            this.paused = false;
        }

    }

    public final void advanceFrame() {
        if (this.frameGroups.size() > 0) {
            try {
                if (this.paused) {
                    // While paused a call only checks the clock; the call that unpauses does not
                    // step a frame.
                    if (this.nextFrameTime - System.currentTimeMillis() < 0L) {
                        this.setPaused(false);
                    }
                } else {
                    byte nextIndex;
                    switch (this.playMode) {
                        case 0:
                            // Modes 0 and 1 wrap to index 0 and set finished on each wrap, so
                            // playback keeps looping after finishing.
                            nextIndex = ++this.sequenceIndex;
                            if (nextIndex >= this.sequence.length) {
                                this.finished = true;
                                this.sequenceIndex = 0;
                            }

                            this.currentFrame = this.sequence[this.sequenceIndex];
                            break;
                        case 1:
                            nextIndex = ++this.sequenceIndex;
                            if (nextIndex >= this.sequence.length) {
                                this.sequenceIndex = 0;
                                this.finished = true;
                            }

                            this.currentFrame = this.sequence[this.sequenceIndex];
                            break;
                        case 2:
                            nextIndex = ++this.sequenceIndex;
                            // Mode 2 flags finished on reaching the last index once endTime has
                            // passed: with 5 entries, reaching index 4 late sets it, and the next
                            // call wraps to 0 and pauses.
                            if ((byte)(sequence.length - 1) == nextIndex && this.endTime - System.currentTimeMillis() < 0L) {
                                this.finished = true;
                            }

                            if (nextIndex >= this.sequence.length) {
                                this.sequenceIndex = 0;
                                this.setPaused(true);
                            }

                            this.currentFrame = this.sequence[this.sequenceIndex];
                            break;
                        case 3:
                            // Mode 3 loops with pauses and never sets finished.
                            nextIndex = ++this.sequenceIndex;
                            if (nextIndex >= this.sequence.length) {
                                this.sequenceIndex = 0;
                                this.setPaused(true);
                            }

                            this.currentFrame = this.sequence[this.sequenceIndex];
                    }
                }
            } catch (Exception ignored) {
            }

        }
    }
}
