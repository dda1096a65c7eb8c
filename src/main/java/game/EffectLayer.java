/*
 * Pairs the parts drawn above and below an effect for one animation step; SkillEffect.parseData
 * builds one per group.
 */
package game;

public final class EffectLayer
{
	public SyncVector topParts;

	public SyncVector bottomParts;

	public EffectLayer(final SyncVector topParts, final SyncVector bottomParts)
	{
		this.topParts = new SyncVector();
		this.bottomParts = new SyncVector();
		this.topParts = topParts;
		this.bottomParts = bottomParts;
	}
}
