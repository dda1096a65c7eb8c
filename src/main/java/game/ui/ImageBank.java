/*
 * Three image ids that CameraFollower.draw chooses between using frameSeq values 0 to 2.
 */
package game.ui;

public final class ImageBank {
   public int[] slots = new int[3];
}
