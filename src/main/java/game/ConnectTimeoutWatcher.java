/*
 * Waits 20 seconds, then interrupts the connect thread of the task's client if that client still
 * reports connecting; any exception, such as a thread reference already cleared by closeStreams,
 * ends it quietly.
 */
package game;

public final class ConnectTimeoutWatcher implements Runnable {

	private ConnectTask connectTask;

	ConnectTimeoutWatcher(ConnectTask connectTask) {
		this.connectTask = connectTask;
	}

	public final void run() {
		try {
			Sleeper.sleep(20000);
		} catch (Exception ignored) {
		}

		try {
			if (!connectTask.link.connecting) {
				return;
			}

			SocketClient.getConnectThread(connectTask.link).interrupt();
			return;
		} catch (Exception ex) {
			return;
		}
	}
}
