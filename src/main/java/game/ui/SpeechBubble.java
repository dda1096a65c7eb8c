/*
 * Shows wrapped text in a rounded box that follows a speaker, and steps a multi-line message
 * through one bubble per line. createBubble builds and registers a bubble and makes it the
 * speaker's bubble. update tracks the speaker and unregisters the bubble once another bubble
 * replaces it, the speaker's bubble is cleared or its lifetime reaches zero. showMessage keeps all
 * lines in the first bubble and the static current; event 8000 swaps in the next line's bubble,
 * which retires the old one.
 */
package game.ui;

/** Speech bubble drawn above a speaker. Removed when the speaker
 * shows another bubble or none, or when its lifetime runs out.
 * A message of several lines is shown one line at a time; the next
 * line follows when event 8000 arrives. */
final public class SpeechBubble extends GameObject implements Listener
{
	
	private int width = 100;
	/**
	 * Counts down one per update and the bubble is removed on the update that reaches 0, so a
	 * lifetime of 1000 lasts 1000 updates.
	 */
	private int lifetime;
	/**
	 * Starts at 7 and falls to 1; it is added to every y in render, so the bubble rises 6 pixels
	 * as it appears.
	 */
	private int fadeTicks;
	
	private String [] lines;
	
	private int screenX;
	private int screenY;
	private int heightOffset;
	private Player speaker;
	private int lineIndex;
	private String [] allLines;
	public Button timer;
	
	static
	{
		Config.setMode (54);
		initStatics ();
	}
	
	public SpeechBubble ()
	{
	}

@Override
public void update ()
{
	if (speaker != null)
	{ 
		screenX = speaker.x;
		screenY = speaker.y;
		heightOffset = speaker.height + 10;
	}
	if (lifetime > 0) lifetime--;
	
	if (fadeTicks > 1) fadeTicks--;
	//Remove if replaced or timed out:
	if (
		(speaker != null && speaker.bubble != null &&
		speaker.bubble != this) ||
		
		(speaker != null && (speaker.bubble == null)) ||
		
		lifetime == 0)
	{
		listeners.removeElement (this);
		objects.removeElement (this);
	}
	
}

@Override
public void render (GameGraphics g)
{
	int sx = screenX;
	int sy = screenY;
	
	g.setColor (0xFFFFFF);
	// The box sits above the speaker and is one line taller than the text: two lines give (2 + 1)
	// * 12 + 1 = 37 pixels.
	g.fillRoundRect (sx - width / 2 - 1, sy - heightOffset - 15 + fadeTicks - (lines.length * 12) - 10, width + 2, (lines.length + 1) * 12 + 1, 12, 12);
	g.setColor (0);
	g.drawRoundRect (sx - width / 2 - 1, sy - heightOffset - 15 + fadeTicks - (lines.length * 12) - 10, width + 1, (lines.length + 1) * 12, 12, 12);
	FrameRegion.draw (g, 941, sx - 3, sy - heightOffset - 15 + fadeTicks + 2, 0, 17);
	
	for (int i = 0; i < lines.length; i++)
	{
		Fonts.textFont.drawString(g, lines [i], sx, sy - heightOffset - 15 + fadeTicks + (i * 12) - (lines.length * 12) - 4, 2, 0);
	}
}

//========================================
//Events
//========================================
@Override
public void onAction (int id, Object args)
{
 
   if (id == 8000)
   {
	   // Works on the static current, not this; past the last line it clears the speaker's bubble,
	   // so the shown bubble removes itself on its next update.
	   int next = current.lineIndex + 1;
	   if (next >= current.allLines.length)
	   {
		   
		   current.speaker.bubble = null;
		   current = null;
		   return;
	   }
	   // Passing current.lifetime carries the remaining, already counted-down lifetime to the next
	   // line's bubble, and creating it replaces speaker.bubble, which retires the old one.
	   SpeechBubble b = createBubble (current.allLines [next], current.lifetime, current.speaker);
	   b.lineIndex = next;
	   b.allLines = current.allLines;
	   b.timer = current.timer;
	   current = b;
   }
}

//===========================================
//Static Members
//===========================================

public static SpeechBubble current;

public static void showMessage (String s, Player speaker)
{
   String [] lines = TrigMath.split (s, "\n", 0);
   
   if (lines.length == 1)
   {
      createBubble (lines [0], 1000, speaker);
   }
   else
   {
	   //create a speech bubble attached to the speaker
	   SpeechBubble b = createBubble (lines [0], 1000, speaker);
	   current = b;
	   b.lineIndex = 0;
	   b.allLines = lines;
	   // The button is created with the bubble and id 8000, the id onAction waits for.
	   b.timer = new Button (Node.shared, b, 8000, null);
	   
   }
}

public static void onLoad ()
{
}

public static void stop ()
{
   current = null;
}

public static void initStatics ()
{
   Config.setMode (5);
   onLoad ();
}

public static SpeechBubble createBubble (String s, int lifetime, Player speaker)
{
   SpeechBubble b = new SpeechBubble ();
   // Text under 10 characters gets a 64-pixel box, but a 128-pixel-wide screen always uses 128;
   // lines wrap 10 pixels narrower than the box.
   if (s.length () < 10) b.width = 64;
   
   if (GameCanvas.width == 128)
   {
      b.width = 128;
   }
   b.lines = Fonts.layoutFont.wrap (s, b.width - 10);
   b.lifetime = lifetime;
   b.speaker = speaker;
   b.screenX = speaker.x;
   b.screenY = speaker.y;
   speaker.bubble = b;
   b.fadeTicks = 7;
   
   
   objects.addElement (b);
   return b;
}

public static void clearStatics ()
{
	current = null;
}
}
