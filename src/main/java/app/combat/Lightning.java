package app.combat;

/**
 * Short-lived jagged bolt from an origin to each target, rebuilt with new random geometry on every
 * odd tick.
 */
public final class Lightning extends Entity
{

    private int[] colors = { 0xFCFCFD, 0xAAB7FC };

    private SyncVector points = new SyncVector();
    private SyncVector[] segments;

    private BoltPoint head;

    private long lastTime = 0L;
    private boolean chasing = false;
    private boolean repeat = true;

    private int age = 0;
    private int frame = 0;
    private int drawn = 0;

    private int nextGrow = 7;

    /**
     * Static factory — creates a lightning effect from an origin to a list of targets.
     */
    public static void spawn(SyncVector targets, BoltPoint origin, int color) {
        Lightning l = new Lightning();
        // Replaces the inner bolt colour for this instance only, since colors is a per-instance
        // array.
        l.colors[1] = color;

        // Filter out targets that are too far from origin
        for (int i = 0; i < targets.size(); i++) {
            BoltPoint target;
            // Removes from the caller's vector any target 100+ pixels away horizontally or 50+
            // vertically; null entries stay. The decrement re-checks the element shifted into slot
            // i.
            if ((target = (BoltPoint) targets.elementAt(i)) != null
                    && (Geometry.abs(target.x - origin.x) >= 100 || Geometry.abs(target.y - origin.y) >= 50)) {
                targets.removeElementAt(i);
                i--;
            }
        }

        l.build(targets, origin, true);
        Entity.entities.addElement(l);
    }

    /**
     * Builds lightning bolt geometry from a start point through all target points.
     * Each segment wanders toward its target with random angular deviation,
     * then branches spawn from the main bolt.
     */
    private void build(SyncVector targets, BoltPoint origin, boolean isChain) {
        // With no targets head stays null, so update queues this entity for removal and render
        // draws nothing.
        if (targets.size() == 0)
            return;

        chasing = isChain;

        // If not chaining, sort targets by X coordinate (for left-to-right order).
        if (!isChain) {
            int size = targets.size();
            // Orders targets by ascending x by swapping in place.
            for (int i = 0; i < size - 1; i++) {
                BoltPoint v = (BoltPoint) targets.elementAt(i);
                for (int j = i + 1; j < size; j++) {
                    BoltPoint v1 = (BoltPoint) targets.elementAt(j);
                    if (v.x > v1.x) {
                        targets.setElementAt(v, j);
                        targets.setElementAt(v1, i);
                        v = v1;
                    }
                }
            }
        }

        points = targets;
        head = origin;
        segments = new SyncVector[targets.size()];

        for (int i = 0; i < segments.length; i++) {
            segments[i] = new SyncVector();
        }

        origin.parent = -1;
        // Parent -1 means no line is drawn into the origin point.
        segments[0].addElement(origin);

        int targetIndex = -1;
        int drawnTargets = 0;

        while (drawnTargets < targets.size()) {
            int startX = origin.x;
            int startY = origin.y;

            // In chain mode, start from the previous target
            if (isChain && targetIndex != -1) {
                BoltPoint prev;
                startX = (prev = (BoltPoint) targets.elementAt(targetIndex)).x;
                startY = prev.y;
            }

            // Pick next target
            if (isChain) {
                // Chain mode visits targets in list order. Otherwise a random target with state -1
                // (not yet picked) is taken and set to 0.
                targetIndex++;
            } else {
                // Random selection among unreached targets.
                int count = 0;
                for (int i = 0; i < targets.size(); i++) {
                    if (((BoltPoint) targets.elementAt(i)).state == -1) {
                        count++;
                    }
                }
                if (count == 0) {
                    targetIndex = -1;
                } else {
                    int pick = Geometry.randomInt(count);
                    int idx = 0;
                    for (int i = 0; i < targets.size(); i++) {
                        BoltPoint t;
                        if ((t = (BoltPoint) targets.elementAt(i)).state == -1) {
                            if (pick == idx) {
                                targetIndex = i;
                                t.state = 0; // Mark as reached
                                break;
                            }
                            idx++;
                        }
                    }
                }
            }

            // The first new point links back to the last point already in this target's list. On
            // an empty list that is -1, which render skips.
            int segIndex = segments[targetIndex].size() - 1;
            BoltPoint target;
            // Y is negated because screen y grows downward.
            int targetAngle = Geometry.atan2(
                    (target = (BoltPoint) targets.elementAt(targetIndex)).x - startX,
                    -(target.y - startY));
            // Step length is 10 plus a random value below 15.
            int stepSize = Geometry.randomInt(15) + 10;

            // ── Grow main segment toward target ──
            int n = 0;
            while (true) {
                int deviation;
                if (n == 0) {
                    deviation = 0;
                } else {
                    deviation = targetAngle - 5 + Geometry.randomInt(10);
                }

                // Each point sits n steps from the start along a slightly jittered angle, not from
                // the previous point, which gives the zigzag. Sin and cos are scaled by 1024,
                // hence the shift by 10.
                int dx = stepSize * n * Geometry.cos(Geometry.normalizeAngle(deviation));
                int dy = -(stepSize * n * Geometry.sin(Geometry.normalizeAngle(deviation))) >> 10;
                dx >>= 10; // apply fixed-point divide

                BoltPoint sv = new BoltPoint(startX + dx, startY + dy, segIndex++);
                segments[targetIndex].addElement(sv);

                // Growth stops once the walked distance comes within 20 pixels of the target's
                // distance.
                boolean reachedTarget = Geometry.distance(startX, startY, startX + dx, startY + dy) >= Geometry
                        .distance(startX, startY, target.x, target.y) - 20;
                if (reachedTarget)
                    break;

                n++;
            }

            drawnTargets++;
        }

        // ── Grow branches from the main bolt ──
        for (int i = 0; i < segments.length; i++) {
            int size = segments[i].size();
            BoltPoint tgt;
            (tgt = (BoltPoint) targets.elementAt(i)).parent = (byte) (segments[i].size() - 1);
            tgt.state = -1;

            // Add final endpoint to the target position
            BoltPoint end;
            (end = new BoltPoint(tgt.x, tgt.y, tgt.parent)).state = -1;
            segments[i].addElement(end);

            // Scatter short random branches off each bolt point
            for (int j = 1; j < size; j++) {
                BoltPoint src = (BoltPoint) segments[i].elementAt(j);
                int branchCount = Geometry.randomInt(2);
                for (int k = 0; k < branchCount; k++) {
                    int angle = 180 + Geometry.randomInt(180);
                    int len = 5 + Geometry.randomInt(10);

                    int dx = len * Geometry.cos(Geometry.normalizeAngle(angle));
                    int dy = -(len * Geometry.sin(Geometry.normalizeAngle(angle))) >> 10;
                    dx >>= 10;

                    BoltPoint branch = new BoltPoint(src.x + dx, src.y + dy, j);
                    // State 0 keeps branches in the base colour only.
                    branch.state = 0;
                    segments[i].addElement(branch);
                }
            }
        }
    }

    /**
     * Updates the lightning effect. On odd ticks (half speed), resets
     * all targets to unvisited and rebuilds the bolt via build().
     * Removes itself after ~4 updates.
     */
    @Override
    public final void update() {
        if (head != null) {
            try {
                // Rebuilds only on odd ticks, so the bolt flickers at half the update rate.
                if (MainCanvas.tickCount % 2 != 1) {
                    return;
                }

                // Reset all targets to unvisited each tick for re-growth.
                head.parent = -1;
                head.state = -1;
                for (int i = 0; i < points.size(); i++) {
                    BoltPoint t;
                    (t = (BoltPoint) points.elementAt(i)).state = -1;
                    t.parent = -1;
                }

                // Chain mode: periodically advance the head to the next point.
                if (chasing && repeat && points.size() > 1 && System.currentTimeMillis() / 10L - lastTime > 30L) {
                    lastTime = System.currentTimeMillis() / 10L;

                    head = (BoltPoint) points.elementAt(0);
                    points.removeElementAt(0);
                }

                build(points, head, chasing);

                // Remove after a few rebuilds.
                if (age > 3) {
                    nextGrow = 7;
                    Entity.entities.removeElement(this);
                }
                age++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Entity.pendingRemoval.addElement(this);
        }
    }

    /**
     * Renders the lightning bolt. Two colors (outer and inner glow).
     * In chain mode only the first nextGrow segments are drawn for a growing appearance.
     */
    @Override
    public final void render( GameGraphics g) {
        drawn = 0;

        if (++frame >= 12)
            frame = 0;

        if (segments == null)
            return;

        // For each segment chain, draw connecting lines.
        for (int i = 0; i < segments.length; i++) {
            for (int j = 0; j < segments[i].size(); j++) {
                BoltPoint v;
                // Skips parent -1 and out-of-range indices.
                if ((v = (BoltPoint) segments[i].elementAt(j)).parent >= 0 && v.parent < segments[i].size()) {
                    BoltPoint prev = (BoltPoint) segments[i].elementAt(v.parent);
                    if (MainCanvas.isOnScreen(v.x, v.y) && MainCanvas.isOnScreen(prev.x, prev.y)) {
                        // Base line
                        g.setColor(colors[0]);
                        g.drawLine(v.x, v.y, prev.x, prev.y);

                        // Main bolt lines (slightly offset for width)
                        if (v.state == -1) {
                            g.setColor(colors[1]);
                            g.drawLine(v.x - 1, v.y, prev.x - 1, prev.y);
                            if (chasing && repeat) {
                                g.drawLine(v.x + 1, v.y, prev.x + 1, prev.y);
                            }
                        }
                    }
                    // In chain mode a frame draws up to nextGrow links. Reaching the limit raises
                    // it by 7 for the next frame, so the bolt appears gradually.
                    if (chasing && repeat) {
                        drawn++;
                        if (drawn >= nextGrow) {
                            nextGrow += 7; // Reveal 7 more segments next frame
                            return;
                        }
                    }
                }
            }
        }
    }
}
