/*
 * Reconnect loop on its own thread: each pass resets the connection, waits 5 seconds, reconnects
 * to the last host, port and mode, logs in and selects the saved character. It repeats while
 * reconnecting is set and the reconnect screen is not current.
 */
package unnamed;

public final class ReconnectTask implements Runnable { private ServerConnection connection;
    ReconnectTask(ServerConnection connection) {
this.connection = connection;
}
@Override
public final void run() {
do {
try {
GameState.prepare();
connection.resetConnection();
Sleeper.sleep(5000L);
connection.connect(ServerConnection.lastHost, ServerConnection.lastPort);
AppMain.mode = ServerConnection.lastMode;
Controller.get().login(ClientInfo.clientId, ClientInfo.clientKey, "1.4.8");
// Returns early when wakeReconnect notifies the lock, otherwise after the timeout.
ServerConnection.waitReconnect(10000L);
Controller.get().selectCharacter(SaveSlotScreen.selectedName);
ServerConnection.waitReconnect(5000L);
}
catch (Exception e) {
e.printStackTrace();
}
} while (ServerConnection.reconnecting && GameState.currentScreen != Assets.stateReconnect);
}
}
