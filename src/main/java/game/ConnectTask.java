/*
 * Opens the socket for a SocketClient on its own thread. A 20-second watchdog starts first; then
 * the task attaches the streams, starts the sender and reader threads and writes the opening -27
 * packet before telling the listener the link is up. Any failure along the way shuts the client
 * down and reports an error to the listener if one is set.
 */
package game;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class ConnectTask implements Runnable {

	private final String address;
	final SocketClient link;

	ConnectTask(SocketClient link, String address) {
		this.link = link;
		this.address = address;
	}

	public final void run() {
		try {
			SocketClient.setTimeoutThread(link, new Thread(new ConnectTimeoutWatcher(this)));
			SocketClient.getTimeoutThread(link).start();
			link.lastActivityTime = System.currentTimeMillis();
			link.connecting = true;
			// connected must be true before the reader and sender threads start, because both loop
			// only while it holds. connecting stays true until the opening packet is written, so
			// the watchdog can still interrupt an open that stalls.
			link.connected = true;
			link.socket = (SocketConnection) Connector
					.open(address);
			link.output = link.socket.openDataOutputStream();
			link.input = link.socket.openDataInputStream();

			SocketClient.setWriteThread(link, new Thread(SocketClient.getSendQueue(link)));
			SocketClient.setReadThread(link, new Thread(SocketClient.getReceiver(link)));
			SocketClient.getWriteThread(link).start();
			SocketClient.getReadThread(link).start();

			SocketClient.setConnectStartTime(link, System.currentTimeMillis());
			// Written before any key exists, so it goes out unencrypted; the -27 packet that comes
			// back carries the key that PacketReader installs.
			SocketClient.writePacketOf(link, new Packet((byte) -27));
			link.connecting = false;
			link.listener.onConnected();
		} catch (final Exception ex) {
			link.shutdown();
			if (link.listener != null) {
				link.listener.onError();
			}
		}
	}
}
