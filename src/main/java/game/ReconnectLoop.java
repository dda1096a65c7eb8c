/*
 * Retries the connection after a loss: each round shows the reconnect screen, shuts the client
 * down, waits 5 seconds, reconnects to the saved host and port, restores the saved transport, then
 * logs in and selects the saved character. Rounds repeat while reconnecting stays set and the game
 * world is not the current screen.
 */
package game;

public final class ReconnectLoop implements Runnable {

	private SocketClient link;

	ReconnectLoop(SocketClient link) {
		this.link = link;
	}

	public final void run() {
		do {
			try {
				GameState.showReconnect();
				this.link.shutdown();
				
				Sleeper.sleep(5000);
				this.link.connect(SocketClient.host, SocketClient.port);
				
				GameMidlet.transport = SocketClient.connectMode;
				Controller.instance().login(ClientInfo.account, ClientInfo.password, "1.4.8");
				// connect returns as soon as its thread starts, so the steps are spaced by these
				// timed waits, which notifyReconnect can end early.
				SocketClient.waitForNotify(10000L);
				Controller.instance().selectCharacter(LoadGameScreen.selectedName);
				SocketClient.waitForNotify(5000L);
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		} while (SocketClient.reconnecting && GameState.currentBar != GameWorld.instance);
	}
}
