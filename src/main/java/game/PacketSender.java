/*
 * Sender thread body that holds outgoing packets in a queue and, while the client is connected,
 * writes them in arrival order, polling every 10 ms. Packets wait in the queue until encryption is
 * enabled, so nothing queued goes out before the key arrives; any exception ends the thread
 * silently.
 */
package game;

public final class PacketSender implements Runnable {

	private SyncVector queue;
	private SocketClient link;

	public PacketSender(SocketClient parent) {
		this.link = parent;
		this.queue = new SyncVector();
	}

	public final void clearQueue() {
		queue.removeAllElements();
	}

	public final void enqueue(Packet packet) {
		queue.addElement(packet);
	}

	public final void run() {
		try {
			while (this.link.connected) {
				if (SocketClient.isEncrypted(link)) {
					while (queue.size() > 0) {
						Packet packet = (Packet) queue.elementAt(0);
						queue.removeElementAt(0);
						SocketClient.writePacketOf(link, packet);
					}
				}
				Sleeper.sleep(10);
			}
		} catch (Exception ignored) {
		}

	}
}
