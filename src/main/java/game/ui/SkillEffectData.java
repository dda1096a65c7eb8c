/*
 * Holds one animated effect definition keyed by effectId, loaded from EffectCache or from the
 * resource /effdata/<id> and decoded by parse. The result is frame regions, one layer of parts per
 * animation frame, and a frame sequence. advance walks frameSeq according to playMode and sets
 * curFrame. paintTop and paintBottom draw that layer's parts, cut from EffectCache's image for the
 * same id. Until loading succeeds, each paint call retries loadData and draws nothing.
 */
package game.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SkillEffectData {
   /**
    * One EffectLayer per animation frame; frameSeq entries and curFrame index into it.
    */
   public SynchronizedVector layers = new SynchronizedVector();
   public FrameRegion[] frames;
   public byte[][] frameData;
   public byte[] frameSeq;
   /**
    * Layer being drawn; it is 0, not frameSeq[0], until the first advance.
    */
   private byte curFrame;
   /**
    * Position in frameSeq; as a byte it counts up to 127.
    */
   private byte frameStep;
   private boolean loaded;
   public short effectId = 0;
   /**
    * Stays 0 with the no-argument constructor; the other constructor picks 1, 2 or 3 from endTime.
    */
   private byte playMode = 0;
   public byte[] offsets;
   /**
    * In mode 2, the time after which reaching the last step sets finished.
    */
   public long endTime;
   private long pauseEnd;
   /**
    * Pause between cycles in milliseconds, as it is added to currentTimeMillis; 0 or less disables
    * pausing.
    */
   public int duration;
   public boolean finished;
   private boolean paused;
   public int width;
   /**
    * Largest absolute part offsetY, while width is the first frame region's width.
    */
   public int range;

   /**
    * Loads nothing; a later parse, or the lazy loadData in isReady with effectId 0 unless changed,
    * fills it.
    */
   public SkillEffectData() {
      new SynchronizedVector();
      this.frameData = new byte[4][];
      new SynchronizedVector();
      this.offsets = new byte[4];
      new SynchronizedVector();
   }

   private void loadData() {
      try {
         MapData cached;
         // The cache key is the id as a decimal string.
         if((cached = (MapData)EffectCache.cache.get("" + this.effectId)) == null) {
            DataInputStream dis;
            // On a cache miss the whole resource is read and parsed; a missing resource is
            // reported and loaded stays false, so the next paint retries.
            if((dis = TrigMath.openResource("/effdata/" + this.effectId)) != null) {
               byte[] e = new byte[(short)dis.available()];
               dis.read(e, 0, e.length);
               dis.close();
               this.parse(e);
            } else {
               EffectCache.reportMissing(this.effectId);
            }
         } else {
            // A cached entry that is not dirty is ignored without reading the resource, leaving
            // loaded false.
            if(cached == null || !cached.dirty) {
               return;
            }

            // Takes the cached tables by reference, so this object and the cache share them.
            this.layers = cached.entries;
            this.frames = cached.icons;
            this.width = cached.width;
            this.range = cached.height;
            this.frameSeq = cached.data;
            this.offsets = cached.palette;
            this.frameData = cached.tiles;
            this.loaded = cached.dirty;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         EffectCache.reportMissing(this.effectId);
      }

   }

   /**
    * Layout: a byte frame count, then per frame one skipped byte and four unsigned bytes for
    * FrameRegion. Next a short layer count, then per layer a byte part count and, per part, short
    * x, short y, byte frame index, byte flip, byte bottom flag. Then an unsigned byte sequence
    * length with that many shorts, a skipped byte, three byte-prefixed arrays and three offset
    * bytes.
    */
   public final void parse(byte[] data) {
      if (data == null) {
          return;
      }
      DataInputStream dis = null;
      try {
         // Clearing first makes a repeat parse replace the layers instead of appending.
         this.layers.removeAllElements();
         this.frames = null;
         dis = new DataInputStream(new ByteArrayInputStream(data));
         // A count byte above 127 reads negative here, so the allocation throws and the swallowed
         // exception ends the parse with loaded false.
         byte frameCount = dis.readByte();
         this.frames = new FrameRegion[frameCount];
         for(int i = 0; i < frameCount; ++i) {
            FrameRegion[] regions = this.frames;
            dis.readUnsignedByte();
            regions[i] = new FrameRegion(dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte());
         }

         // largest absolute vertical offset over all parts
         int maxOffsetY = 0;
         short layerCount = dis.readShort();
         for(int layer = 0; layer < layerCount; ++layer) {
            byte partCount = dis.readByte();
            SynchronizedVector v1 = new SynchronizedVector();
            SynchronizedVector v2 = new SynchronizedVector();

            FramePart p;
            for(int k = 0; k < partCount; ++k) {
               (p = new FramePart(dis.readShort(), dis.readShort(), dis.readByte())).flip = dis.readByte();
               p.isBottom = dis.readByte();
               // A zero flag sends the part to the top list, any other value to the bottom list.
               if(p.isBottom == 0) {
                  v1.addElement(p);
               } else {
                  v2.addElement(p);
               }

               if(maxOffsetY < TrigMath.abs(p.offsetY)) {
                  maxOffsetY = TrigMath.abs(p.offsetY);
               }
            }

            this.layers.addElement(new EffectLayer(v1, v2));
         }

         // With zero frames this throws, leaving layers built but loaded false.
         this.width = this.frames[0].width;
         this.range = (short)maxOffsetY;
         short seqLength = (short)dis.readUnsignedByte();
         this.frameSeq = new byte[seqLength];

         for(int k = 0; k < seqLength; ++k) {
            // Each entry is read as a short and kept as its low byte.
            this.frameSeq[k] = (byte)dis.readShort();
         }

         dis.readByte();
         byte len0 = dis.readByte();
         this.frameData[0] = new byte[len0];

         for(int k = 0; k < len0; ++k) {
            this.frameData[0][k] = dis.readByte();
         }

         byte len1 = dis.readByte();
         this.frameData[1] = new byte[len1];

         for(int k = 0; k < len1; ++k) {
            this.frameData[1][k] = dis.readByte();
         }

         byte len3 = dis.readByte();
         // The third array goes to slot 3, so slot 2 stays null.
         this.frameData[3] = new byte[len3];

         for(int k = 0; k < len3; ++k) {
            this.frameData[3][k] = dis.readByte();
         }

         // Set before the offset bytes, so a stream that ends after the arrays still counts as
         // loaded.
         this.loaded = true;

         try {
            // Each array length minus 7 is a fallback that survives only where the reads below
            // fail; a 10-byte array gives 3.
            this.offsets[0] = (byte)(this.frameData[0].length - 7);
            this.offsets[1] = (byte)(this.frameData[1].length - 7);
            this.offsets[2] = (byte)(this.frameData[3].length - 7);
            this.offsets[3] = (byte)(this.frameData[3].length - 7);
         } catch (Exception ex) {
         }

         this.offsets[0] = dis.readByte();
         this.offsets[1] = dis.readByte();
         this.offsets[2] = dis.readByte();
         this.offsets[3] = this.offsets[2];
      } catch (Exception ex) {
      }finally{
		try {
			dis.close();
		} catch (Exception ex) {
		}

      }

   }

   /**
    * endTime -1 gives mode 3, 0 gives mode 1 and any other value mode 2.
    */
   public SkillEffectData(short effectId, long endTime, int duration) {
      new SynchronizedVector();
      this.frameData = new byte[4][];
      new SynchronizedVector();
      this.offsets = new byte[4];
      new SynchronizedVector();
      this.effectId = effectId;
      this.endTime = endTime;
      this.duration = duration;
      this.loadData();
      if(endTime == -1L) {
         this.playMode = 3;
      } else if(endTime == 0L) {
         this.playMode = 1;
      } else {
         this.playMode = 2;
      }

   }

   /**
    * The call that retries loading returns false even if the retry succeeds, so drawing starts on
    * the next call.
    */
   private boolean isReady() {
      if(this.loaded) {
         return true;
      } else {
         this.loadData();
         return false;
      }
   }

   /**
    * Draws layer curFrame's top parts at the base point plus each part's offset, fetching the
    * effect image again for every part.
    */
   public final void paintTop(GameGraphics gf, int baseX, int baseY) {
      try {
    	  if (!isReady())
    		  return;

    	  if(this.paused) {
    		  return;
    	  }
    	  
    	  if(this.curFrame >= this.layers.size()) {
     	 	return;
    	  }
    	  
    	  EffectLayer layer = (EffectLayer)this.layers.elementAt(this.curFrame);
	      SynchronizedVector sv = layer.topParts;
	      int sw = sv.size();
	
	      for(int i = 0; i < sw; ++i) {
	          FramePart part = (FramePart)sv.elementAt(i);
	          FrameRegion region = this.frames[part.frameIndex];
	          EffectImage ef;
	          if((ef = EffectCache.getImage(this.effectId)) != null && ef.image != null) {
	             short x = part.offsetX;
	             int w = region.width;
	             int h = region.height;
	             short rx = region.x;
	             short ry = region.y;
	             // A region start past the image edge falls back to 0, and the size is cut to fit:
	             // in a 100-pixel-wide image, x 90 with width 20 draws width 10.
	             if(rx > ef.image.getWidth()) {
	                rx = 0;
	             }
						
	             if(ry > ef.image.getHeight()) {
	                ry = 0;
	             }
						
	             if(rx + w > ef.image.getWidth()) {
	                w = ef.image.getWidth() - rx;
	             }
	        	  
	             if(ry + h > ef.image.getHeight()) {
	                h = ef.image.getHeight() - ry;
	             }
	
	             // Flip value 1 passes transform 2; anything else passes 0.
	             gf.drawRegion(ef.image, rx, ry, w, h, part.flip == 1?2:0, baseX + x, baseY + part.offsetY, 0);
	         }
	      }
      } catch (Exception ex) {
          ex.printStackTrace();
          System.err.println("Err DataSkillEff  paintBottomEff:" + this.effectId);
       }

   }

   /**
    * Same steps as paintTop, applied to bottomParts.
    */
   public final void paintBottom(GameGraphics gf, int baseX, int baseY) {
      try {
    	  if (!isReady())
    		  return;

    	  if(this.paused) {
    		  return;
    	  }
    	  
    	  if(this.curFrame >= this.layers.size()) {
     	 	return;
    	  }
    	  
    	  EffectLayer layer = (EffectLayer)this.layers.elementAt(this.curFrame);
	      SynchronizedVector sv = layer.bottomParts;
	      int sw = sv.size();

	      for(int i = 0; i < sw; ++i) {
	          FramePart part = (FramePart)sv.elementAt(i);
	          FrameRegion region = this.frames[part.frameIndex];
	          EffectImage ef;
	          if((ef = EffectCache.getImage(this.effectId)) != null && ef.image != null) {
	             short x = part.offsetX;
	             int w = region.width;
	             int h = region.height;
	             short rx = region.x;
	             short ry = region.y;
	             if(rx > ef.image.getWidth()) {
	                rx = 0;
	             }
						
	             if(ry > ef.image.getHeight()) {
	                ry = 0;
	             }
						
	             if(rx + w > ef.image.getWidth()) {
	                w = ef.image.getWidth() - rx;
	             }
	        	  
	             if(ry + h > ef.image.getHeight()) {
	                h = ef.image.getHeight() - ry;
	             }
	
	             gf.drawRegion(ef.image, rx, ry, w, h, part.flip == 1?2:0, baseX + x, baseY + part.offsetY, 0);
	         }
	      }
      } catch (Exception ex) {
          ex.printStackTrace();
          System.err.println("Err DataSkillEff  paintBottomEff:" + this.effectId);
       }

   }

   /**
    * Pausing stamps pauseEnd as now plus duration; unpausing only clears the flag. With duration 0
    * or less the effect never pauses, so cycles run back to back.
    */
   private void setPaused(boolean pause) {
      if(this.duration > 0) {
         this.paused = pause;
         if(!this.paused) {
            return;
         }

         this.pauseEnd = System.currentTimeMillis() + (long)this.duration;
      } else {
         this.paused = false;
      }

   }

   /**
    * Does nothing until layers exist. While paused, the call that finds pauseEnd passed only
    * unpauses, and stepping resumes on the next call.
    */
   public final void advance() {
      if(this.layers.size() > 0) {
    	  try {
		      if(!this.paused) {
		         switch(this.playMode) {
		         // Modes 0 and 1 loop and set finished on each wrap: with three entries the steps
		         // go 1, 2, then wrap to 0 and set finished.
		         case 0:
		            ++this.frameStep;
		            if(this.frameStep >= this.frameSeq.length) {
		               this.finished = true;
		               this.frameStep = 0;
		            }
		
		            this.curFrame = this.frameSeq[this.frameStep];
		            break;
		         case 1:
		            ++this.frameStep;
		            if(this.frameStep >= this.frameSeq.length) {
		               this.frameStep = 0;
		               this.finished = true;
		            }
		
		            this.curFrame = this.frameSeq[this.frameStep];
		            break;
		         // Mode 2 sets finished only on reaching the last step after endTime has passed;
		         // each wrap pauses for duration.
		         case 2:
		            ++this.frameStep;
		            if(this.frameStep == (byte)(this.frameSeq.length - 1) && this.endTime - System.currentTimeMillis() < 0L) {
		               this.finished = true;
		            }
		
		            if(this.frameStep >= this.frameSeq.length) {
		               this.frameStep = 0;
		               this.setPaused(true);
		            }
		
		            this.curFrame = this.frameSeq[this.frameStep];
		            break;
		         case 3:
		            // Mode 3 loops with a pause on each wrap and never sets finished.
		            ++this.frameStep;
		            if(this.frameStep >= this.frameSeq.length) {
		               this.frameStep = 0;
		               this.setPaused(true);
		            }
		
		            this.curFrame = this.frameSeq[this.frameStep];
		         }
		      } else if(this.pauseEnd - System.currentTimeMillis() < 0L) {
		         this.setPaused(false);
		      }
    	  } catch (Exception ex) {
         }
      }
   }
}
