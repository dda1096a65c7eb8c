/*
 * Animated effect kept in Assets.effects: update moves it each call and removes it from that list
 * once finished, and draw renders it with sprite 1433 or 1434, alternating on GameState.tick. The
 * first constructor builds mode 1, a single point that rises to a random height and then homes in
 * on a target Actor. The second builds mode 2, five points that wobble sideways within 20 of a
 * base x while climbing. The phase, lifetime and per-point arrays carry the state from one update
 * call to the next.
 */
package unnamed;

public final class Effect {
    private int x;
    private int y;
    private int baseX;
    private int baseY;
    private int phase;
    private int lifetime;
    private int mode;
    private Actor target;
    private int[] offsetsX;
    private int[] offsetsY;
    private int[] directions;

    public Effect(final int x, final int y, final Actor target) {
        this.x = x;
        this.y = y;
        this.baseX = x;
        // The rise stops at 20 plus randomInt(40) above the starting y; for example a roll of 15
        // from y 200 gives baseY 165.
        this.baseY = y - (MathUtil.randomInt(40) + 20);
        this.phase = 1;
        this.mode = 1;
        this.target = target;
    }

    public Effect(final int baseX, final int baseY) {
        this.phase = 1;
        this.mode = 2;
        this.baseX = baseX;
        this.baseY = baseY;
        this.offsetsX = new int[5];
        this.offsetsY = new int[5];
        this.directions = new int[5];
        this.lifetime = 300;
        // Each point starts within 20 of baseX and 10 above baseY; even indices move right first,
        // odd indices left.
        for (int i = 0; i < this.offsetsX.length; ++i) {
            this.offsetsX[i] = MathUtil.randomRange(baseX - 20, baseX + 20);
            this.offsetsY[i] = baseY - 10;
            this.directions[i] = ((i % 2 == 0) ? 1 : -1);
        }
    }

    public final void update() {
        if (this.mode == 1) {
            // Mode 1 needs a target; without one the effect removes itself at once.
            if (this.target == null) {
                Assets.effects.removeElement(this);
                return;
            }
            if (this.phase == 1) {
                if (this.y > this.baseY) {
                    this.y -= 2;
                    // tick % 3 cycles 0, 1, 2, so x shifts by +1, 0 and -1 in turn, a wobble with
                    // no net drift over three ticks.
                    this.x += 1 - GameState.tick % 3;
                }
                else {
                    this.phase = 2;
                }
                // lifetime is reset to 100 on every phase-1 call, so the homing countdown only
                // starts once the rise is over.
                this.lifetime = 100;
                return;
            }
            --this.lifetime;
            // When it is 50 or more away on both axes it closes a tenth of the gap per call,
            // otherwise a quarter. For example a gap of 80,60 moves 8,6, while a gap of 80,30
            // moves 20,7.
            if (MathUtil.abs(this.target.x - this.x) >= 50 && MathUtil.abs(this.target.y - this.y) >= 50) {
                this.x += (this.target.x - this.x) / 10;
                this.y += (this.target.y - this.y) / 10;
            }
            else {
                this.x += (this.target.x - this.x) / 4;
                this.y += (this.target.y - this.y) / 4;
            }
            // From the 101st homing call it snaps to the target, half the target's heightOffset
            // above target.y. It stays there until lifetime drops below -5, six calls in all, and
            // the last of those calls removes it.
            if (this.lifetime < 0) {
                this.x = this.target.x;
                this.y = this.target.y - this.target.heightOffset / 2;
                if (this.lifetime < -5) {
                    Assets.effects.removeElement(this);
                }
            }
            else if (MathUtil.abs(this.target.x - this.x) < 10 && MathUtil.abs(this.target.y - this.y) < 10) {
                Assets.effects.removeElement(this);
            }
        }
        else if (this.mode == 2) {
            for (int i = 0; i < this.offsetsX.length; ++i) {
                // Every point climbs tick % 5 pixels per call, between 0 and 4.
                this.offsetsY[i] -= GameState.tick % 5;
                if (this.directions[i] == -1) {
                    --this.offsetsX[i];
                }
                else {
                    ++this.offsetsX[i];
                }
                // Points turn back on reaching baseX-20 or baseX+20, so they sway inside that
                // 40-pixel band.
                if (this.offsetsX[i] <= this.baseX - 20 || this.offsetsX[i] >= this.baseX + 20) {
                    this.directions[i] = -this.directions[i];
                }
                // The whole effect is removed as soon as any point passes above y 0; the loop
                // still finishes the remaining points for that call.
                if (this.offsetsY[i] < 0) {
                    Assets.effects.removeElement(this);
                }
            }
        }
    }

    public final void draw(final GameGraphics g) {
        if (this.mode == 1) {
            // tick % 5 of 3 or 4 shows sprite 1433 and 0 to 2 shows 1434, so the two frames
            // alternate in a 2:3 rhythm.
            if (GameState.tick % 5 > 2) {
                Draw.drawSprite(g, 1433, this.x, this.y, 0, 3);
            }
            else {
                Draw.drawSprite(g, 1434, this.x, this.y, 0, 3);
            }
        }
        else {
            // Mode 2 draws each of the five points with the same frame alternation.
            for (int i = 0; i < this.offsetsX.length; ++i) {
                if (GameState.tick % 5 > 2) {
                    Draw.drawSprite(g, 1433, this.offsetsX[i], this.offsetsY[i], 0, 3);
                }
                else {
                    Draw.drawSprite(g, 1434, this.offsetsX[i], this.offsetsY[i], 0, 3);
                }
            }
        }
    }
}
