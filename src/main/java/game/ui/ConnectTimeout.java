/*
 * Watches one connect attempt: after sleeping 20 seconds it interrupts the owner's connect thread
 * if the connection is still marked as connecting.
 */
package game.ui;

public final class ConnectTimeout implements Runnable {
    private ConnectTask owner;

    ConnectTimeout(ConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            Sleeper.sleep(20000L);
        } catch (Exception e) {
        }
        try {
            if (!owner.connection.connecting) {
                return;
            }
            SocketManager.getConnectThread(owner.connection).interrupt();
        } catch (Exception e) {
        }
    }
}
