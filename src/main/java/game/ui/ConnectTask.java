/*
 * Opens a SocketManager's connection on its own thread. It starts a timeout watcher, opens the
 * socket and its data streams, starts the send and receive loop threads, sends a type -27 message
 * and then tells the listener the connect succeeded. Any exception on this path resets the
 * connection and reports a failed connect instead.
 */
package game.ui;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class ConnectTask implements Runnable {
    private final String url;

    final SocketManager connection;

    ConnectTask(SocketManager connection, String url) {
        this.connection = connection;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            // The watcher has to run before Connector.open, because open can block; the watcher
            // interrupts this thread if connecting is still true when its delay ends.
            SocketManager.setTimeoutThread(connection, new Thread(new ConnectTimeout(this)));
            SocketManager.getTimeoutThread(connection).start();

            connection.lastActivity = System.currentTimeMillis();
            // connecting stays true until the first packet has been sent, and connect() ignores
            // new calls while it is set.
            connection.connecting = true;
            connection.connected = true;
            connection.socket = (SocketConnection) Connector.open(url);
            connection.output = connection.socket.openDataOutputStream();
            connection.input = connection.socket.openDataInputStream();
            // Both loop threads use the streams, so they are created only after the streams are
            // open.
            SocketManager.setWriteThread(connection, new Thread(SocketManager.getSendLoop(connection)));
            SocketManager.setReceiveThread(connection, new Thread(SocketManager.getReceiveLoop(connection)));
            SocketManager.getWriteThread(connection).start();
            SocketManager.getReceiveThread(connection).start();
            SocketManager.setConnectTime(connection, System.currentTimeMillis());
            SocketManager.sendPacket(connection, new Message((byte) -27));
            connection.connecting = false;
            connection.listener.onConnected();
        } catch (Exception e) {
            connection.resetConnection();
            if (connection.listener != null) {
                connection.listener.onConnectFailed();
            }
        }
    }
}
