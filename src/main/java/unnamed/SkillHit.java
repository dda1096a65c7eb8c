package unnamed;

/**
 * Holds only the index; take one away before reading the array.
 */
public final class SkillHit {
    /**
     * 1-based index into Assets.effectImages.
     */
    public int effectIndex;
}
