/*
 * Draws a short-lived jagged bolt from a start point through a queue of target points, and
 * rebuilds it with fresh randomness on every odd game tick. create filters the queue and registers
 * the effect. build turns the points into one layer per target: a chain of jittered nodes with
 * side branches, each node linked to its parent by parentIndex within the same layer. update
 * resets the points' marks and rebuilds, and paint draws each node to its parent; after the fifth
 * rebuild the effect takes itself off the effect list.
 */
package game;

public final class Lightning extends EffectBase {
	public static final void create(SyncVector lightningQueue, Point input, int color) {
		Lightning lightning = new Lightning();
		lightning.colors[1] = color;
		// Drops targets 100 or more away horizontally or 50 or more vertically from input (a
		// target at dx 120 goes); i-- rechecks the element that shifts into slot i, and null
		// entries stay.
		for (int i = 0; i < lightningQueue.size(); i++) {
			Point point = (Point) lightningQueue.elementAt(i);
			if (point != null)
				if (MathUtil.abs(point.x - input.x) >= 100
						|| MathUtil.abs(point.y - input.y) >= 50) {
					lightningQueue.removeElementAt(i);
					i--;
				}
		}
		lightning.build(lightningQueue, input, true);
		EffectBase.effects.addElement(lightning);
	}

	/**
	 * colors[0] is the main stroke and colors[1] the highlight stroke, which create replaces.
	 */
	private int[] colors = {16579837, 11188220};
	private SyncVector points;
	private SyncVector[] layers;
	private Point head;
	/**
	 * Stored as currentTimeMillis()/10, so a difference of 30 is 300 ms.
	 */
	private long lastTick;
	/**
	 * Set by build from sortNow; chooses chained mode and turns on the segment-by-segment reveal
	 * in paint.
	 */
	private boolean fast;
	private boolean ready;

	public Lightning()
	{
		lastTick = 0;
		fast = false;
		ready = true;
		frames = 0;
		phase = 0;
		drawn = 0;
		limit = 7;
		points = new SyncVector();
	}
	
	/**
	 * Requires a non-empty list. Unsorted mode sorts the points by x in place, takes them in
	 * random order and starts each bolt at input. Sorted mode takes them in list order and starts
	 * each bolt at the previous point. A mark of -1 means not yet picked.
	 */
	private final void build(SyncVector sortedPoints, Point input, boolean sortNow) {
		if (sortedPoints.size() == 0)
			return;
		fast = sortNow;
		if (!sortNow) {
			SyncVector rawPoints = sortedPoints;
			int count = sortedPoints.size();
			for (int i = 0; i < count - 1; i++) {
				Point outer = (Point) rawPoints.elementAt(i);
				for (int j = i + 1; j < count; j++) {
					Point inner = (Point) rawPoints.elementAt(j);
					if (outer.x > inner.x) {
						rawPoints.setElementAt(outer, j);
						rawPoints.setElementAt(inner, i);
						outer = inner;
					}
				}
			}
		}
		points = sortedPoints;
		head = input;
		// One layer per target; layer 0 also holds input as node 0, so its first node links to it.
		layers = new SyncVector[sortedPoints.size()];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new SyncVector();
		}

		input.parentIndex = -1;
		layers[0].addElement(input);
		int i = -1;
		int j = 0;
		while (j < sortedPoints.size()) {
			int sourceX = input.x;
			int sourceY = input.y;
			if (sortNow && i != -1) {
				Point point = (Point) sortedPoints.elementAt(i);
				sourceX = point.x;
				sourceY = point.y;
			}
			if (sortNow) {
				i++;
			} else {
				int count = 0;
				SyncVector rawPoints = sortedPoints;
				for (int k = 0; k < rawPoints.size(); k++) {
					Point point = (Point) rawPoints.elementAt(k);
					if (point.mark == -1) {
						count++;
					}
				}

				// pick a random point that is still unmarked
				int picked = -1;
				if (count != 0) {
					// Takes the target-th unmarked point in list order: with marks -1, 0, -1 and
					// target 1, index 2 is picked and marked 0.
					int target = MathUtil.randomInt(count);
					int current = 0;
					for (int k = 0; k < rawPoints.size(); k++) {
						Point point = (Point) rawPoints.elementAt(k);
						if (point.mark == -1) {
							if (target == current) {
								picked = k;
								point.mark = 0;
								break;
							}
							current++;
						}
					}
				}
				i = picked;
			}
			// A layer's first node links to that layer's last existing node: index 0 (input) in
			// layer 0 and -1 (no line) elsewhere. The post-increment then links each later node to
			// the one before.
			int parentIndex = layers[i].size() - 1;
			Point endpoint = (Point) sortedPoints.elementAt(i);
			int angle = MathUtil.atan2(endpoint.x - sourceX, -(endpoint.y - sourceY));
			int radius = MathUtil.randomInt(15) + 10;
			int layerIndex = 0;
			while (true) {
				int angleOffset = 0;
				if (layerIndex != 0) {
					int rand = MathUtil.randomInt(10);
					angleOffset = angle - 5 + rand;
				}
				int normalizedAngle = MathUtil.normalizeAngle(angleOffset);
				// Nodes sit layerIndex*radius from the source, not from the previous node, and are
				// turned -5 to +4 from the direct angle; >> 10 divides the product by 1024.
				int deltaX = radius * layerIndex * MathUtil.cos(normalizedAngle) >> 10;
				int deltaY = -(radius * layerIndex * MathUtil.sin(normalizedAngle)) >> 10;
				Point node = new Point(sourceX + deltaX, sourceY + deltaY, parentIndex++);
				layers[i].addElement(node);
				int currentDistance = MathUtil.distance(sourceX, sourceY, sourceX + deltaX, sourceY + deltaY);
				int targetDistance = MathUtil.distance(sourceX, sourceY, endpoint.x, endpoint.y);
				// Stops within 20 of the target: radius 20 and distance 100 give nodes at 0, 20,
				// 40, 60 and 80, five nodes.
				if (currentDistance >= targetDistance - 20)
					break;
				layerIndex++;
			}
			j++;
		}
		for (int k = 0; k < layers.length; k++) {
			int nodeCount = layers[k].size();
			Point point = (Point) sortedPoints.elementAt(k);
			// The target takes the chain's last node as parent and mark -1, ready for the next
			// random pick; the appended copy closes the chain and carries the highlight mark.
			point.parentIndex = (byte) (layers[k].size() - 1);
			point.mark = -1;
			Point extra = new Point(point.x, point.y, point.parentIndex);
			extra.mark = -1;
			layers[k].addElement(extra);
			for (int m = 1; m < nodeCount; m++) {
				Point node = (Point) layers[k].elementAt(m);
				// Nodes 1 onward may get a side branch at 180 to 359 degrees, 5 to 14 long; mark 0
				// leaves it without highlight.
				int branchCount = MathUtil.randomInt(2);
				for (int n = 0; n < branchCount; n++) {
					int branchAngle = 180 + MathUtil.randomInt(180);
					int branchLength = 5 + MathUtil.randomInt(10);
					int dx = branchLength * MathUtil.cos(MathUtil.normalizeAngle(branchAngle)) >> 10;
					int dy = -(branchLength * MathUtil.sin(MathUtil.normalizeAngle(branchAngle))) >> 10;
					Point branch = new Point(node.x + dx, node.y + dy, m);
					branch.mark = 0;
					layers[k].addElement(branch);
				}
			}
		}
		return;
	}

	private int frames;
	private int phase;
	private int drawn;
	private int limit;

	@Override
	public final void update() {
		if (head == null) {
			EffectBase.removals.addElement(this);
			return;
		}
		try {
			// Rebuilds only on odd ticks.
			if (GameState.tick % 2 != 1)
				return;
			// Clearing every mark makes all targets eligible again for build's random pick.
			head.parentIndex = -1;
			head.mark = -1;
			for (int i = 0; i < points.size(); i++) {
				Point point = (Point) points.elementAt(i);
				point.mark = -1;
				point.parentIndex = -1;
			}
			// In chained mode with two or more targets left, at most once per 300 ms the head
			// moves to the first target, which leaves the queue.
			if (fast && ready && points.size() > 1 && System.currentTimeMillis() / 10 - lastTick > 30) {
				lastTick = System.currentTimeMillis() / 10;
				head = (Point) points.elementAt(0);
				points.removeElementAt(0);
			}
			build(points, head, fast);
			// frames counts rebuilds, so the effect leaves on the fifth one (frames 4).
			if (frames > 3) {
				limit = 7;
				EffectBase.effects.removeElement(this);
			}
			frames++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void paint(Painter graphics) {
		// drawn restarts on every paint but limit carries over, so chained mode shows 7, then 14,
		// then 21 segments.
		drawn = 0;
		phase++;
		if (phase >= 12)
			phase = 0;
		if (layers == null)
			return;
		for (int layerIndex = 0; layerIndex < layers.length; layerIndex++) {
			for (int segmentIndex = 0; segmentIndex < layers[layerIndex].size(); segmentIndex++) {
				Point current = (Point) layers[layerIndex].elementAt(segmentIndex);
				// Skips nodes whose parent is -1 or out of range, such as the first node of layers
				// after 0.
				if (current.parentIndex >= 0 && current.parentIndex < layers[layerIndex].size()) {
					Point target = (Point) layers[layerIndex].elementAt(current.parentIndex);
					if (GameState.isOnScreen(current.x, current.y) && GameState.isOnScreen(target.x, target.y)) {
						graphics.setColor(colors[0]);
						graphics.drawLine(current.x, current.y, target.x, target.y);
						// Segments marked -1, such as the one closing on each target, get a
						// highlight one pixel left, and one pixel right as well in chained mode.
						if (current.mark == -1) {
							graphics.setColor(colors[1]);
							graphics.drawLine(current.x - 1, current.y, target.x - 1, target.y);
							if (fast && ready) {
								graphics.drawLine(current.x + 1, current.y, target.x + 1, target.y);
							}
						}
					}
					if (fast && ready) {
						drawn++;
						if (drawn >= limit) {
							 limit += 7;
							 return;
						}
					}
				}
			}
		}
	}

}
