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
				Controller.getInstance().login(ClientInfo.platform, ClientInfo.variant, "1.4.8");
				SocketClient.waitForNotify(10000L);
				Controller.getInstance().setScreen(LoadGameScreen.stateId);
				SocketClient.waitForNotify(5000L);
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		} while (SocketClient.reconnecting && GameState.state != GameWorld.idleState);
	}
}
