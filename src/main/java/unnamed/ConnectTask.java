/*
 * Opens the socket on its own thread for ServerConnection: it starts a watchdog, opens the
 * streams, starts the reader and writer threads and sends a first packet before telling the
 * handler the link is up. Any failure during these steps tears everything down through
 * resetConnection and reports onConnectFailed.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class ConnectTask implements Runnable { private final String url;
    final ServerConnection connection;
    ConnectTask(ServerConnection connection, String url) {
this.connection = connection;
this.url = url;
}
@Override
public final void run() {
try {
ServerConnection.setReconnectThread(connection, new Thread(new ConnectWatchdog(this)));
ServerConnection.getReconnectThread(connection).start();
connection.lastActivity = System.currentTimeMillis();
// connecting stays true until setup finishes; the watchdog checks it after 20 seconds to decide
// whether to interrupt this thread.
connection.connecting = true;
connection.connected = true;
connection.socket = (SocketConnection)Connector.open(url);
connection.output = connection.socket.openDataOutputStream();
connection.input = connection.socket.openDataInputStream();
ServerConnection.setReadThread(connection, new Thread(ServerConnection.getWriter(connection)));
ServerConnection.setWriteThread(connection, new Thread(ServerConnection.getReader(connection)));
ServerConnection.getReadThread(connection).start();
ServerConnection.getWriteThread(connection).start();
ServerConnection.setConnectTime(connection, System.currentTimeMillis());
// Written directly rather than queued, because the writer thread holds its queue until encryption
// is on; encrypted is still false here, so this packet goes out unmasked.
ServerConnection.deliverPacket(connection, new Packet((byte)-27));
connection.connecting = false;
connection.handler.onConnected();
}
catch (Exception e) {
connection.resetConnection();
if (connection.handler != null) {
connection.handler.onConnectFailed();
}
}
}
}
