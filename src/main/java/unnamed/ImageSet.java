/*
 * Holds three image ids, which Follower.draw reads at the index frameSeq gives, 0 to 2.
 */
package unnamed;

public final class ImageSet {
   public int[] imageIds = new int[3];
}
