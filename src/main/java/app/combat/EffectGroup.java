/*
 * Holds one effect frame as two part lists, painted separately by SkillEffect.paintTop and
 * paintBottom.
 */
package app.combat;

public final class EffectGroup {
    public SyncVector topParts = new SyncVector();
    public SyncVector bottomParts = new SyncVector();

    public EffectGroup(SyncVector topParts, SyncVector bottomParts) {
        this.topParts = topParts;
        this.bottomParts = bottomParts;
    }
}
