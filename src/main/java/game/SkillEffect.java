/*
 * Loads one effect's layered sprite animation and plays it. The data comes from a cache entry that
 * is already loaded, from a bundled resource read through parseData, or, failing both, from a
 * fetch requested through SkillEffCache. Each parsed group becomes an EffectLayer of top and
 * bottom parts, and sequence lists which layer to show at each step. advanceFrame moves a cursor
 * through sequence according to the mode derived from endTime, and the two paint methods draw the
 * current layer's parts from the image SkillEffCache holds.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SkillEffect
{
	public SyncVector partLayers;

	public Frame[] sourceFrames;

	public byte[][] indexTables;

	public byte[] sequence;

	private byte currentIndex;

	private byte frameCursor;

	private boolean loaded;

	public short effectId;

	private byte playMode;

	public byte[] offsets;

	/**
	 * -1 selects looping with pauses, 0 endless looping, and any other value a deadline after
	 * which the effect reports finished.
	 */
	public long endTime;

	private long pauseUntil;

	/**
	 * Pause in milliseconds after each full pass in modes 2 and 3; zero or less means no pause.
	 */
	public int duration;

	public boolean finished;

	private boolean paused;

	public int baseSize;

	/**
	 * Largest absolute part y offset across all groups.
	 */
	public int maxExtent;

	public SkillEffect()
	{
		this.partLayers = new SyncVector();
		new SyncVector();
		this.indexTables = new byte[4][];
		new SyncVector();
		this.effectId = 0;
		this.playMode = 0;
		this.offsets = new byte[4];
		new SyncVector();
	}

	/**
	 * A cache entry is used only when its loaded flag is set. A missing resource or any
	 * exception asks SkillEffCache to fetch the effect instead.
	 */
	private void ensureLoaded()
	{
		try
		{
			final ChunkData w;
			// The cache is keyed by the effect id written as a decimal string.
			if ((w = (ChunkData) SkillEffCache.cache.get(this.effectId + "")) == null)
			{
				DataInputStream stream;
				if ((stream = MathUtil.openResource("/effdata/" + this.effectId)) != null)
				{
					// Reads the whole stream in one call, sized by available().
					final byte[] data = new byte[(short) stream.available()];
					stream.read(data, 0, data.length);
					stream.close();
					this.parseData(data);
				}
				else
				{
					SkillEffCache.requestEffect(this.effectId);
				}
			}
			else
			{
				System.currentTimeMillis();
				// An entry that is not yet loaded is ignored here, and isLoaded calls back in
				// until its flag is set.
				if (w != null && w.loaded)
				{
					this.partLayers = w.partLayers;
					this.sourceFrames = w.sourceFrames;
					this.baseSize = w.baseSize;
					this.maxExtent = w.maxExtent;
					this.sequence = w.sequence;
					this.offsets = w.offsets;
					this.indexTables = w.indexTables;
					this.loaded = w.loaded;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			SkillEffCache.requestEffect(this.effectId);
		}
	}

	/**
	 * Layout: byte frame count; per frame one skipped byte and four unsigned bytes; short group
	 * count; per group a byte part count, then per part short x, short y, byte sprite, byte flip
	 * and byte layer flag; unsigned-byte sequence length with short entries; one skipped byte;
	 * three byte-length tables into slots 0, 1 and 3; three offset bytes. Any read failure ends
	 * parsing silently.
	 */
	public final void parseData(final byte[] data)
	{
		if (data != null)
		{
			DataInputStream stream = null;
			try
			{
				// Earlier layers and frames are dropped, so parsing again replaces the data
				// instead of adding to it.
				this.partLayers.removeAllElements();
				this.sourceFrames = null;
				final byte count = (stream = new DataInputStream(new ByteArrayInputStream(data))).readByte();
				this.sourceFrames = new Frame[count];
				for (int fi = 0; fi < count; ++fi)
				{
					// a leading byte of each frame record is skipped
					stream.readUnsignedByte();
					this.sourceFrames[fi] = new Frame(stream.readUnsignedByte(), stream.readUnsignedByte(),
							stream.readUnsignedByte(), stream.readUnsignedByte());
				}
				int maxExt = 0;
				final short groupCount = stream.readShort();
				for (int g = 0; g < groupCount; ++g)
				{
					final byte partCount = stream.readByte();
					final SyncVector top = new SyncVector();
					final SyncVector bottom = new SyncVector();
					for (int p = 0; p < partCount; ++p)
					{
						final EffectPart part;
						(part = new EffectPart(stream.readShort(), stream.readShort(), stream
							.readByte())).flipped = stream.readByte();
						part.isBottom = stream.readByte();
						// Layer flag 0 puts the part on top, and any other value puts it
						// underneath.
						if (part.isBottom == 0)
						{
							top.addElement(part);
						}
						else
						{
							bottom.addElement(part);
						}
						if (maxExt < MathUtil.abs(part.offsetY))
						{
							maxExt = MathUtil.abs(part.offsetY);
						}
					}
					this.partLayers.addElement(new EffectLayer(top, bottom));
				}
				// Needs at least one frame; with none this throws, and parsing stops with loaded
				// still false.
				this.baseSize = this.sourceFrames[0].width;
				this.maxExtent = (short) maxExt;
				final short seqLen = (short) stream.readUnsignedByte();
				this.sequence = new byte[seqLen];
				for (int i = 0; i < seqLen; ++i)
				{
					// Each entry is read as a short but kept as its low byte, a layer index.
					this.sequence[i] = (byte) stream.readShort();
				}
				stream.readByte();
				final byte len0 = stream.readByte();
				this.indexTables[0] = new byte[len0];
				for (int i = 0; i < len0; ++i)
				{
					this.indexTables[0][i] = stream.readByte();
				}
				final byte len1 = stream.readByte();
				this.indexTables[1] = new byte[len1];
				for (int i = 0; i < len1; ++i)
				{
					this.indexTables[1][i] = stream.readByte();
				}
				final byte len3 = stream.readByte();
				this.indexTables[3] = new byte[len3];
				for (int i = 0; i < len3; ++i)
				{
					this.indexTables[3][i] = stream.readByte();
				}
				// loaded is set before the offsets are read, so a stream that ends among the
				// offset bytes still counts as loaded.
				this.loaded = true;
				try
				{
					// Defaults of table length minus 7, such as 4 for an 11-byte table, remain
					// only if the offset bytes are missing; slot 2 has no table, so slots 2 and 3
					// both use table 3.
					this.offsets[0] = (byte) (this.indexTables[0].length - 7);
					this.offsets[1] = (byte) (this.indexTables[1].length - 7);
					this.offsets[2] = (byte) (this.indexTables[3].length - 7);
					this.offsets[3] = (byte) (this.indexTables[3].length - 7);
				}
				catch (Exception ex)
				{}
				this.offsets[0] = stream.readByte();
				this.offsets[1] = stream.readByte();
				this.offsets[2] = stream.readByte();
				this.offsets[3] = this.offsets[2];
			}
			catch (Exception e)
			{
				try
				{
					stream.close();
					return;
				}
				catch (Exception ex2)
				{
					return;
				}
			}
			finally
			{
				try
				{
					stream.close();
				}
				catch (Exception ex3)
				{}
			}
		}
	}

	public SkillEffect(final short effectId, final long endTime, final int duration)
	{
		this.partLayers = new SyncVector();
		new SyncVector();
		this.indexTables = new byte[4][];
		new SyncVector();
		this.effectId = 0;
		this.playMode = 0;
		this.offsets = new byte[4];
		new SyncVector();
		this.effectId = effectId;
		this.endTime = endTime;
		this.duration = duration;
		this.ensureLoaded();
		if (endTime == -1L)
		{
			// Mode 3 loops with a pause after each pass and never sets finished; mode 1 loops and
			// sets finished at every wrap; mode 2 pauses too and sets finished at the last step
			// once endTime has passed.
			this.playMode = 3;
		}
		else if (endTime == 0L)
		{
			this.playMode = 1;
		}
		else
		{
			this.playMode = 2;
		}
	}

	/**
	 * Retries loading on every call until loaded is set, and returns false even when this call's
	 * attempt succeeds, so drawing begins on the next call.
	 */
	private boolean isLoaded()
	{
		if (this.loaded)
		{
			return true;
		}
		this.ensureLoaded();
		return false;
	}

	public final void paintTopLayer(final Painter g, final int x, final int y)
	{
		try
		{
			if (!this.isLoaded())
			{
				return;
			}
			if (this.paused)
			{
				return;
			}
			// A sequence entry beyond the parsed groups skips drawing instead of failing.
			if (this.currentIndex >= this.partLayers.size())
			{
				return;
			}
			final SyncVector top = ((EffectLayer) this.partLayers.elementAt(this.currentIndex)).topParts;
			for (int i = 0; i < top.size(); ++i)
			{
				final EffectPart part = (EffectPart) top.elementAt(i);
				final Frame frame = this.sourceFrames[part.spriteIndex];
				final ImageHolder holder;
				// With no image held yet, the part is skipped.
				if ((holder = SkillEffCache.getImage(this.effectId)) != null && holder.image != null)
				{
					final short ox = part.offsetX;
					int w = frame.width;
					int ht = frame.height;
					short sx = frame.srcX;
					short sy = frame.srcY;
					// clamp the source rectangle to the loaded image
					if (sx > holder.image.getWidth())
					{
						sx = 0;
					}
					if (sy > holder.image.getHeight())
					{
						sy = 0;
					}
					// Example: in an image 100 wide, srcX 90 with width 20 draws only 10 columns,
					// and a srcX above 100 restarts at 0.
					if (sx + w > holder.image.getWidth())
					{
						w = holder.image.getWidth() - sx;
					}
					if (sy + ht > holder.image.getHeight())
					{
						ht = holder.image.getHeight() - sy;
					}
					// Flag 1 flips the part with transform 2; the part is drawn at its offset from
					// x, y.
					g.drawRegion(holder.image, sx, sy, w, ht, (part.flipped == 1) ? 2 : 0, x + ox, y + part.offsetY, 0);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.err.println("Err DataSkillEff  paintBottomEff:" + this.effectId);
		}
	}

	/**
	 * Same steps as paintTopLayer, applied to the bottom parts of the current layer.
	 */
	public final void paintBottomLayer(final Painter g, final int x, final int y)
	{
		try
		{
			if (!this.isLoaded())
			{
				return;
			}
			if (this.paused)
			{
				return;
			}
			if (this.currentIndex >= this.partLayers.size())
			{
				return;
			}
			final SyncVector bottom = ((EffectLayer) this.partLayers.elementAt(this.currentIndex)).bottomParts;
			for (int i = 0; i < bottom.size(); ++i)
			{
				final EffectPart part = (EffectPart) bottom.elementAt(i);
				final Frame frame = this.sourceFrames[part.spriteIndex];
				final ImageHolder holder;
				if ((holder = SkillEffCache.getImage(this.effectId)) != null && holder.image != null)
				{
					final short ox = part.offsetX;
					int w = frame.width;
					int ht = frame.height;
					short sx = frame.srcX;
					short sy = frame.srcY;
					if (sx > holder.image.getWidth())
					{
						sx = 0;
					}
					if (sy > holder.image.getHeight())
					{
						sy = 0;
					}
					if (sx + w > holder.image.getWidth())
					{
						w = holder.image.getWidth() - sx;
					}
					if (sy + ht > holder.image.getHeight())
					{
						ht = holder.image.getHeight() - sy;
					}
					g.drawRegion(holder.image, sx, sy, w, ht, (part.flipped == 1) ? 2 : 0, x + ox, y + part.offsetY, 0);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.err.println("Err DataSkillEff  paintBottomEff:" + this.effectId);
		}
	}

	private void setPaused(final boolean paused)
	{
		// Without a positive duration, a pause request is ignored and playback goes on.
		if (this.duration > 0)
		{
			this.paused = paused;
			if (this.paused)
			{
				this.pauseUntil = System.currentTimeMillis() + this.duration;
			}
		}
		else
		{
			this.paused = false;
		}
	}

	public final void advanceFrame()
	{
		// Before the first advance currentIndex is 0, so layer 0 shows whatever the sequence
		// starts with; errors such as an empty sequence are swallowed, leaving currentIndex as it
		// was.
		if (this.partLayers.size() > 0)
		{
			try
			{
				if (!this.paused)
				{
					switch (this.playMode)
					{
						case 0:
						{
							++this.frameCursor;
							if (this.frameCursor >= this.sequence.length)
							{
								this.finished = true;
								this.frameCursor = 0;
							}
							this.currentIndex = this.sequence[this.frameCursor];
							break;
						}
						case 1:
						{
							++this.frameCursor;
							if (this.frameCursor >= this.sequence.length)
							{
								this.frameCursor = 0;
								this.finished = true;
							}
							this.currentIndex = this.sequence[this.frameCursor];
							break;
						}
						case 2:
						{
							++this.frameCursor;
							// The check is made only on the last index, so mode 2 sets finished at
							// the step that shows the final entry after the deadline.
							if (this.frameCursor == (byte) (this.sequence.length - 1)
									&& this.endTime - System.currentTimeMillis() < 0L)
							{
								this.finished = true;
							}
							if (this.frameCursor >= this.sequence.length)
							{
								this.frameCursor = 0;
								// After a wrap the cursor is 0, and both paint methods draw
								// nothing until pauseUntil has passed.
								this.setPaused(true);
							}
							this.currentIndex = this.sequence[this.frameCursor];
							break;
						}
						case 3:
						{
							++this.frameCursor;
							if (this.frameCursor >= this.sequence.length)
							{
								this.frameCursor = 0;
								this.setPaused(true);
							}
							this.currentIndex = this.sequence[this.frameCursor];
							break;
						}
					}
				}
				else if (this.pauseUntil - System.currentTimeMillis() < 0L)
				{
					this.setPaused(false);
				}
			}
			catch (Exception ex)
			{}
		}
	}
}
