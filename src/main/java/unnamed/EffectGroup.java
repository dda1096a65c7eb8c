/*
 * Pairs one skill-effect frame's parts: layer 0 in front, all others in back.
 */
package unnamed;

public final class EffectGroup {
    public SyncVector front = new SyncVector();
    public SyncVector back = new SyncVector();

    public EffectGroup(final SyncVector front, final SyncVector back) {
        this.front = front;
        this.back = back;
    }
}
