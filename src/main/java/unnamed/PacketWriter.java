/*
 * Outgoing queue for ServerConnection: enqueue appends packets, and run, on the writer thread,
 * sends them in FIFO order through deliverPacket, checking every 10 ms while connected. clearQueue
 * drops unsent packets when the streams close.
 */
package unnamed;

public final class PacketWriter implements Runnable { private SyncVector queue;
    private ServerConnection connection;
    public PacketWriter(ServerConnection connection) {
this.connection = connection;
queue = new SyncVector();
}
public final void clearQueue() {
queue.removeAllElements();
}
public final void enqueue(Packet packet) {
queue.addElement(packet);
}
@Override
public final void run() {
try {
while (connection.connected) {
// queued packets are only sent once the key exchange is done
if (ServerConnection.isEncrypted(connection)) {
while (queue.size() > 0) {
Packet packet;
packet = (Packet)queue.elementAt(0);
queue.removeElementAt(0);
ServerConnection.deliverPacket(connection, packet);
}
}
Sleeper.sleep(10L);
}
}
catch (Exception ex) {
}
}
}
