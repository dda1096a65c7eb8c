package unnamed;

/**
 * Gives a connect attempt 20 seconds, then interrupts the connect thread if it is still pending.
 */
public final class ConnectWatchdog implements Runnable { private ConnectTask connectTask;
    ConnectWatchdog(ConnectTask connectTask) {
this.connectTask = connectTask;
}
@Override
public final void run() {
try {
Sleeper.sleep(20000L);
}
catch (Exception ex) {
}
try {
// abort the connect attempt if it is still pending after the timeout
if (!connectTask.connection.connecting) {
return;
}
ServerConnection.getConnectThread(connectTask.connection).interrupt();
}
catch (Exception ex) {
}
}
}
