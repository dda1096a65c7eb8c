/*
 * Single-method listener that receives one Packet per call to onMessage.
 */
package unnamed;

public interface Callback {
    void onMessage(Packet packet);
}
