/*
 * Outgoing message queue drained by the write thread. Messages queued through
 * SocketManager.onMessage wait until the session key is set, then go out in first-in, first-out
 * order through sendPacket, checked every 10 ms. The loop ends when the connection is no longer
 * marked connected or an exception, such as an interrupted sleep, occurs.
 */
package game.ui;

public final class SendLoop implements Runnable {
    private SynchronizedVector queue;
    private SocketManager socketManager;

    public SendLoop(SocketManager socketManager) {
        this.socketManager = socketManager;
        this.queue = new SynchronizedVector();
    }

    public final void clearQueue() {
        this.queue.removeAllElements();
    }

    public final void enqueue(Message message) {
        this.queue.addElement(message);
    }

    @Override
    public final void run() {
        try {
            while (this.socketManager.connected) {
                if (SocketManager.isKeyed(this.socketManager)) {
                    while (this.queue.size() > 0) {
                        Message message = (Message)this.queue.elementAt(0);
                        this.queue.removeElementAt(0);
                        SocketManager.sendPacket(this.socketManager, message);
                    }
                }

                Sleeper.sleep(10L);
            }
        } catch (Exception e) {
        }

    }
}
