/*
 * Keeps a list of SkillEffect objects that are painted in two passes and advanced on each update.
 * paint calls paintTop on each effect, and paintOverlay calls paintBottom. Null entries are
 * skipped in all three loops.
 */
package app.combat;

public class ComponentGroup {
    public SyncVector effects = new SyncVector();

    public final void paint(GameGraphics g, int offsetX, int offsetY) {
        for(int i = 0; i < this.effects.size(); ++i) {
            SkillEffect e;
            if((e = (SkillEffect)this.effects.elementAt(i)) != null) {
                e.paintTop(g, offsetX, offsetY);
            }
        }

    }

    public final void paintOverlay(GameGraphics g, int offsetX, int offsetY) {
        for(int i = 0; i < this.effects.size(); ++i) {
            SkillEffect e;
            if((e = (SkillEffect)this.effects.elementAt(i)) != null) {
                e.paintBottom(g, offsetX, offsetY);
            }
        }

    }

    public final void update(byte mode, int phase) {
        int i = 0;

        SkillEffect e;
        while(i < this.effects.size()) {
            if((e = (SkillEffect)this.effects.elementAt(i)) != null) {
                e.advanceFrame();
                if(e.finished) {
                    this.effects.removeElement(e);
                    // Stepping i back after removeElement makes sure the element that shifts into
                    // this slot is checked next and not skipped.
                    --i;
                }
            }

            ++i;
        }

        // After advancing, mode 0 with phase 14, or mode 1 with phase 0, clears every effect.
        if(mode == 0 && phase == 14) {
            this.effects.removeAllElements();
        }

        if(mode == 1 && phase == 0) {
            this.effects.removeAllElements();
        }

    }
}
