package unnamed;

/**
 * Jagged lightning from an origin point to a set of targets. It is rebuilt on alternate frames and
 * removed after five rebuilds.
 */
public final class LightningBolt extends GameObject {
    // Color pair used to render the bolt (primary stroke, highlight line).
    private int[] colors = {16579837, 11188220};
    // Target points the bolt reaches.
    private SyncVector points = new SyncVector();
    // Vertices of each bolt arm, one list per target point.
    private SyncVector[] segments;
    // Point the bolt starts from.
    private Strings origin;
    // Time (in 10 ms units) when the origin last moved to the next target.
    private long lastTick = 0L;
    // When true, each arm continues from the previous target and the origin walks along the targets;
    // otherwise targets are sorted by x and visited in random order.
    private boolean branching = false;
    // Enables the extra highlight line and the per-frame vertex limit while branching.
    private boolean animated = true;
    // Update counter; the bolt is removed once it exceeds three.
    private int tickCount = 0;
    // Frame counter cycling from 0 to 11.
    private int frame = 0;
    // Vertices drawn so far in the current frame.
    private int visibleCount = 0;
    // Maximum number of vertices drawn in one frame; grows by 7 each time it is reached.
    private int drawLimit = 7;

    // Spawns and activates a new LightningBolt from origin toward each listed target point close enough to it.
    public static void spawn(SyncVector targets, Strings origin, int color) {
        LightningBolt bolt;
        (bolt = new LightningBolt()).colors[1] = color;
        for (int i = 0; i < targets.size(); ++i) {
            Strings point;
            // Drops targets 100 px or more away horizontally or 50 px or more vertically, editing
            // the caller's vector. Null entries stay. The decrement keeps the next element from
            // being skipped.
            if ((point = (Strings) targets.elementAt(i)) != null && (MathUtil.abs(point.x - origin.x) >= 100 || MathUtil.abs(point.y - origin.y) >= 50)) {
                targets.removeElementAt(i);
                --i;
            }
        }
        bolt.build(targets, origin, true);
        GameObject.objects.addElement(bolt);
    }

    // Builds the vertex lists for each bolt arm, jittering the direction toward each target point.
    private void build(SyncVector targets, Strings start, boolean branching) {
        // With no targets, origin stays null, so update queues the bolt for removal.
        if (targets.size() != 0) {
            this.branching = branching;
            if (!branching) {
                // Sort the targets by x.
                SyncVector sort = targets;
                int size = targets.size();
                for (int i = 0; i < size - 1; ++i) {
                    Strings most = (Strings) sort.elementAt(i);
                    for (int j = i + 1; j < size; ++j) {
                        Strings temp = (Strings) sort.elementAt(j);
                        if (most.x > temp.x) {
                            sort.setElementAt(most, j);
                            sort.setElementAt(temp, i);
                            most = temp;
                        }
                    }
                }
            }
            this.points = targets;
            this.origin = start;
            this.segments = new SyncVector[targets.size()];
            for (int i = 0; i < this.segments.length; ++i) {
                this.segments[i] = new SyncVector();
            }
            // The root vertex has parentIndex -1, so draw never draws a line from it.
            start.parentIndex = -1;
            this.segments[0].addElement(start);
            int target = -1;
            int done = 0;
            while (done < targets.size()) {
                int fromX = start.x;
                int fromY = start.y;
                // In branching mode each arm after the first starts at the previous target,
                // chaining the arms.
                if (branching && target != -1) {
                    Strings previous = (Strings) targets.elementAt(target);
                    fromX = previous.x;
                    fromY = previous.y;
                }
                if (branching) {
                    ++target;
                } else {
                    // Pick a random target that has not been visited yet.
                    SyncVector list = targets;
                    int unvisited = 0;
                    for (int k = 0; k < list.size(); ++k) {
                        // State -1 marks a target not yet picked. The loop at the end of build
                        // resets it so the next rebuild can pick it again.
                        if (((Strings) list.elementAt(k)).state == -1) {
                            ++unvisited;
                        }
                    }
                    int picked;
                    pick:
                    {
                        if (unvisited != 0) {
                            int choice = MathUtil.randomInt(unvisited);
                            int seen = 0;
                            for (int k = 0; k < list.size(); ++k) {
                                Strings candidate = (Strings) list.elementAt(k);
                                if (candidate.state == -1) {
                                    if (choice == seen) {
                                        candidate.state = 0;
                                        picked = k;
                                        break pick;
                                    }
                                    ++seen;
                                }
                            }
                        }
                        picked = -1;
                    }
                    target = picked;
                }
                // A new vertex links to the arm's current last vertex, then each later one links
                // to the one before. An empty arm's first vertex gets -1 and becomes an undrawn
                // root.
                int parent = this.segments[target].size() - 1;
                Strings end = (Strings) targets.elementAt(target);
                int direction = MathUtil.atan2Degrees(end.x - fromX, -(end.y - fromY));
                // The step between vertices is 10 to 24 px.
                int step = MathUtil.randomInt(15) + 10;
                int n = 0;
                while (true) {
                    int angle = 0;
                    if (n != 0) {
                        angle = direction - 5 + MathUtil.randomInt(10);
                    }
                    int normalized = MathUtil.normalizeAngle(angle);
                    // The shift by 10 divides out a 1024 scale. For example, step 20, n 3 and a
                    // cosine value of 1024 give dx 60. Y is negated because screen y grows
                    // downward, matching the atan2 call.
                    int dx = step * n * MathUtil.cos(normalized) >> 10;
                    int dy = -(step * n * MathUtil.sin(normalized)) >> 10;
                    Strings vertex = new Strings(fromX + dx, fromY + dy, parent++);
                    this.segments[target].addElement(vertex);
                    // The arm ends once it is within 20 px of the target's distance.
                    if (MathUtil.distance(fromX, fromY, fromX + dx, fromY + dy) >= MathUtil.distance(fromX, fromY, end.x, end.y) - 20) {
                        ++done;
                        break;
                    }
                    ++n;
                }
            }
            for (int i = 0; i < this.segments.length; ++i) {
                int size = this.segments[i].size();
                Strings last = (Strings) targets.elementAt(i);
                last.parentIndex = (byte) (this.segments[i].size() - 1);
                last.state = -1;
                Strings endVertex;
                (endVertex = new Strings(last.x, last.y, last.parentIndex)).state = -1;
                this.segments[i].addElement(endVertex);
                // Add up to one short side spark per vertex.
                for (int j = 1; j < size; ++j) {
                    Strings child = (Strings) this.segments[i].elementAt(j);
                    int count = MathUtil.randomInt(2);
                    for (int n = 0; n < count; ++n) {
                        int angle = 180 + MathUtil.randomInt(180);
                        int length = 5 + MathUtil.randomInt(10);
                        int dx = length * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10;
                        int dy = -(length * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
                        Strings e;
                        (e = new Strings(child.x + dx, child.y + dy, j)).state = 0;
                        this.segments[i].addElement(e);
                    }
                }
            }
        }
    }

    // Rebuilds the bolt every other frame, moves the origin along the targets while branching,
    // and removes the bolt after a few updates.
    @Override
    public final void update() {
        if (this.origin != null) {
            try {
                // Only odd frames rebuild, so the jagged shape changes every other frame.
                if (GameState.tick % 2 == 1) {
                    this.origin.parentIndex = -1;
                    this.origin.state = -1;
                    for (int i = 0; i < this.points.size(); ++i) {
                        Strings point;
                        (point = (Strings) this.points.elementAt(i)).state = -1;
                        point.parentIndex = -1;
                    }
                    // Time is in 10 ms units, so the origin jumps to the first target at most
                    // every 300 ms. It stops when one target remains.
                    if (this.branching && this.animated && this.points.size() > 1 && System.currentTimeMillis() / 10L - this.lastTick > 30L) {
                        this.lastTick = System.currentTimeMillis() / 10L;
                        this.origin = (Strings) this.points.elementAt(0);
                        this.points.removeElementAt(0);
                    }
                    this.build(this.points, this.origin, this.branching);
                    // tickCount runs 0 to 4, so removal happens on the fifth rebuild.
                    if (this.tickCount > 3) {
                        this.drawLimit = 7;
                        GameObject.objects.removeElement(this);
                    }
                    ++this.tickCount;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            GameObject.removalQueue.addElement(this);
        }
    }

    // Draws each bolt segment by connecting its 2 endpoints with thin lines,
    // with a secondary highlight drawn offset by 1px for the glow effect.
    @Override
    public final void draw(GameGraphics g) {
        int n = 0;
        this.visibleCount = n;
        int frame;
        if ((frame = this.frame + 1) >= 12) {
            frame = 0;
        }
        this.frame = frame;
        if (this.segments != null) {
            for (int arm = 0; arm < this.segments.length; ++arm) {
                for (int index = 0; index < this.segments[arm].size(); ++index) {
                    final Strings vertex = (Strings) this.segments[arm].elementAt(index);
                    // Skips roots and any parent index outside this arm.
                    if (vertex.parentIndex < 0 || vertex.parentIndex >= this.segments[arm].size()) {
                        continue;
                    }
                    final Strings parent = (Strings) this.segments[arm].elementAt(vertex.parentIndex);
                    if (GameState.isOnScreen(vertex.x, vertex.y) && GameState.isOnScreen(parent.x, parent.y)) {
                        g.setColor(this.colors[0]);
                        g.drawLine(vertex.x, vertex.y, parent.x, parent.y);
                        if (vertex.state == -1) {
                            g.setColor(this.colors[1]);
                            g.drawLine(vertex.x - 1, vertex.y, parent.x - 1, parent.y);
                            if (this.branching && this.animated) {
                                g.drawLine(vertex.x + 1, vertex.y, parent.x + 1, parent.y);
                            }
                        }
                    }
                    // While branching and animated, drawing stops after drawLimit vertices, and
                    // the limit grows by 7 per frame so the bolt appears to extend. Otherwise
                    // every vertex is drawn.
                    if (!this.branching || !this.animated || ++this.visibleCount < this.drawLimit) {
                        continue;
                    }
                    this.drawLimit += 7;
                    return;
                }
            }
        }
    }
}
