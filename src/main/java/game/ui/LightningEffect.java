/*
 * Draws a branching lightning bolt from a root point to a set of target nodes. spawn drops targets
 * far from the root, builds once and registers the effect. build turns each target into a jagged
 * chain of segment nodes kept per branch, plus a head node and short random offshoots. update
 * reruns build on odd ticks so the bolt flickers, can move the root along the list, and drops the
 * effect from the object list after several rebuilds. render joins each node to the element its
 * link index names, in two colors.
 */
package game.ui;

/** Lightning! With a tree-like structure. */
final public class LightningEffect extends GameObject
{
	/**
	 * Index 0 colors every linked segment; index 1, replaced in spawn, colors the extra offset
	 * lines for nodes whose mark is -1.
	 */
	private int [] colors = {16579837, 11188220};
	private SynchronizedVector nodes;
	//Segment nodes of each branch:
	private SynchronizedVector [] branches;
	private Node root;
	private long lastTime = 0;
	private boolean continuous = false;
	private boolean running = true;
	private int frames = 0;
	
	public LightningEffect ()
	{
		nodes = new SynchronizedVector ();
	}

	public static void spawn (SynchronizedVector nodes, Node root, int color)
	{
		LightningEffect effect = new LightningEffect ();
		effect.colors [1] = color;
		
		// Drops targets 100 or more pixels away horizontally or 50 or more vertically from the
		// root; the decrement rechecks the element that shifted into the removed slot. This edits
		// the caller's vector, which build then keeps as the effect's list.
		for (int i = 0; i < nodes.size (); i++)
		{
			Node n;
			if ((n = ((Node)nodes.elementAt (i))) != null)
			if (TrigMath.abs (n.x - root.x) >= 100 || TrigMath.abs (n.y - root.y) >= 50)
			{
				nodes.removeElementAt (i);
				i--;
			}
		}
		
		// Always builds in continuous mode, so chains follow list order and update later advances
		// the root along the list.
		effect.build (nodes, root, true);
		objects.addElement (effect);
	}
	
	/** Build the structure. 
	 * 
	 *@param continuous Connect the nodes in list order, each from the previous one, instead of from the root in random order. */
	private void build (SynchronizedVector nodes, Node root, boolean continuous)
	{
		if (nodes.size () == 0) return;
		this.continuous = continuous;
		if (!continuous)
		{
			//Sort the nodes on their X position:
			SynchronizedVector A = nodes;
			int m = nodes.size ();
			int count = m;
			for (int j = 0; j < count - 1; j ++)
			for (int i = j + 1; i < count; i ++)
			{
				Node n = (Node)A.elementAt (j);
				Node s;
				if (n.x > (s = (Node)A.elementAt (i)).x) { A.setElementAt (n, (i)); A.setElementAt (s, j); n = s; }
			}
		}
		
		this.nodes = nodes;
		this.root = root;
		// One branch per target node; branch 0 also starts with the root, so its first path node
		// links back to the root.
		this.branches = new SynchronizedVector [nodes.size ()];
		for (int i = 0; i < branches.length; i++)
			branches [i] = new SynchronizedVector ();
		//Set the root node:
		root.parent = -1;
		branches [0].addElement (root);
		int r = -1;
		for (int j = 0; j < nodes.size (); j++)
		{
			//Generate a path:
			int startX = root.x;
			int startY = root.y;
			// In continuous mode each chain starts from the previous target, giving one connected
			// bolt; the first chain, and every chain in random mode, starts at the root.
			if (continuous && r != -1)
			{
				Node nx;
				startX = (nx = (Node)nodes.elementAt (r)).x;
				startY = nx.y;
			}
			if (!continuous)
			{
				//Count the free nodes:
				int nrfree = 0;
				int ri = -1;
				// A mark of -1 means the target is still free; picking sets it to 0, so each
				// target gets one chain per build.
				for (int i2 = 0; i2 < nodes.size (); i2++)
					if (((Node)nodes.elementAt (i2)).mark == -1) nrfree++;
				
				//Pick a random free node:
				if (nrfree != 0)
				{
				int pick = TrigMath.randomInt (nrfree);
				int picked = 0;
				for (int i2 = 0; i2 < nodes.size (); i2++)
				{
					Node n;
					if ((n = (Node)nodes.elementAt (i2)).mark == -1)
					{
						if (pick == picked) { n.mark = 0; ri = i2; break; }
						picked++;
					}
				}
				}
				r = ri;
			}
			else
			{
				//Take the next node in order:
				r++;
			}
			
			// count starts at the index of the branch's last element and rises by one per new
			// node, so each node is passed the index of the element before it: -1 for an empty
			// branch, 0 (the root) for branch 0.
			int count = branches [r].size () - 1;
			Node to;
			int angle = TrigMath.angleOf ((to = (Node)nodes.elementAt (r)).x - startX, -(to.y - startY));
			
			int len = 10 + TrigMath.randomInt (15);
			int w = 0;
			while (true)
			{
				//Jitter the angle after the first step:
				int jittered = 0;
				if (w != 0) jittered = angle - 5 + TrigMath.randomInt (10);
				int heading = TrigMath.normalizeAngle (jittered);
				// Step w lies len times w along the jittered heading; the shift by 10 divides out
				// the fixed-point scale of cos and sin, and y is negated to match the negated y
				// given to angleOf.
				int xd = (len * w * TrigMath.cos (heading)) >> 10;
				int yd = -(len * w * TrigMath.sin (heading)) >> 10;
				Node n = new Node (startX + xd, startY + yd, count++);
				branches [r].addElement (n);
				// Stops once a step reaches within 20 pixels of the target's distance. Example:
				// len 20 and a target 100 away give steps at 0, 20, 40, 60 and 80; 80 reaches 100
				// - 20, so the chain has five nodes.
				if (TrigMath.distance (startX, startY, startX + xd, startY + yd) 
				>= TrigMath.distance (startX, startY, to.x, to.y) - 20)
				break;
				else
				w++;
			}
		}
		
		
		
		//Decorate:
		for (int i = 0; i < branches.length; i++)
		{
			int c = branches [i].size ();
			Node n = (Node)nodes.elementAt (i);
			//Link the head:
			n.parent = ((byte)(branches [i].size () - 1));
			n.mark = -1;
			Node head = new Node (n.x, n.y, n.parent);
			head.mark = -1;
			branches [i].addElement (head);
			
			for (int j = 1; j < c; j++)
			{
				Node s = (Node)branches [i].elementAt (j);
				
				//1st Order branches:
				int rBranches = TrigMath.randomInt (2);
				for (int k = 0; k < rBranches; k++)
				{
					int ran = 180 + TrigMath.randomInt (180);
					int len = 5 + TrigMath.randomInt (10);
					int xd = (len * TrigMath.cos (TrigMath.normalizeAngle (ran))) >> 10;
					int yd = -(len * TrigMath.sin (TrigMath.normalizeAngle (ran))) >> 10;
					Node n2 = new Node (s.x + xd, s.y + yd, j);
					n2.mark = 0;
					branches [i].addElement (n2);
				}
			}
		}
		
	}
	
	@Override
	public void update ()
	{
		//Rebuild the structure on every other frame:
		try
		{
		if (root == null)
		{
			removals.addElement (this);
			return;
		}
		// Rebuilds only on odd ticks, so the bolt's shape changes every other frame.
		if (GameCanvas.tick % 2 != 1) return;
		
		root.parent = -1;
		root.mark = -1;
		// Clears marks and links so the random pick in build sees every target as free again.
		for (int i = 0; i < nodes.size (); i++)
		{
			Node n;
			n = (Node)nodes.elementAt (i);
			n.mark = -1;
			n.parent = -1;
		}
		
		
		// currentTimeMillis / 10 counts hundredths of a second, so at most once per 300 ms the
		// first listed target becomes the root and leaves the list, moving the bolt forward.
		if (continuous && running && nodes.size () > 1 &&
			(System.currentTimeMillis () / 10 - lastTime > 30))
		{
			lastTime = System.currentTimeMillis () / 10;
			root = (Node)nodes.elementAt (0);
			nodes.removeElementAt (0);
		}
		
		build (nodes, root, continuous);
		
		
		// frames is checked before it is incremented, so the effect leaves the object list during
		// the fifth rebuild.
		if (frames > 3)
		{
			drawLimit = 7;
			objects.removeElement (this);
		}
		frames ++;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}
	//Cosmetic phase, 0-11:
	private int phase = 0;
	//Number of segments drawn of nodes so far:
	private int drawn = 0;
	private int drawLimit = 7;
	
	@Override
	public void render (GameGraphics g)
	{
		drawn = 0;
		if (++ phase >= 12) phase = 0;
		
		if (branches != null)
		for (int i = 0; i < branches.length; i++)
			for (int j = 0; j < branches [i].size (); j++)
			{
				Node s;
				//Branch head:
				if ((s = (Node)branches [i].elementAt (j)).parent >= 0 && s.parent < branches [i].size ())
				{
					Node pa = (Node)branches [i].elementAt (s.parent);
					if (GameCanvas.isOnScreen (s.x, s.y) && GameCanvas.isOnScreen (pa.x, pa.y))
					{
						g.setColor (colors [0]);
						g.drawLine (s.x, s.y, pa.x, pa.y);
						if (s.mark == -1)
						{
							//Second color:
							g.setColor (colors [1]);
							g.drawLine (s.x - 1, s.y, pa.x - 1, pa.y);
							if (continuous && running)
							g.drawLine (s.x + 1, s.y, pa.x + 1, pa.y);
						}
					}
					// In running continuous mode drawing stops after drawLimit linked nodes,
					// counted even when off screen, and the limit grows by 7, so each frame
					// reveals seven more segments.
					if (continuous && running)
					{
					drawn ++;
					if (drawn >= drawLimit)
					{
					drawLimit += 7;
					return;
					}
					}
				}
			}
	}
}
