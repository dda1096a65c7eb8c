/*
 * Runs on its own thread from SocketManager.resume and retries until reconnecting is false or the
 * current screen is Audio.instance. Each pass resets the connection, waits 5 seconds, reconnects,
 * logs in and enters the stored server. The pauses between steps end early on wake, and a failing
 * pass is logged and retried.
 */
package game.ui;

public final class ReconnectLoop implements Runnable {
    private SocketManager connection;

    ReconnectLoop(SocketManager connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        do {
            try {
                ScreenManager.prepareReconnect();
                connection.resetConnection();
                Sleeper.sleep(5000L);
                connection.connect(SocketManager.host, SocketManager.port);
                GameMidlet.connectType = SocketManager.connectType;
                BotController.get().login(Account.username, Account.password, "1.4.8");
                SocketManager.pause(10000L);
                BotController.get().enterServer(ServerInfo.serverId);
                SocketManager.pause(5000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (SocketManager.reconnecting && ScreenManager.current != Audio.instance);
    }
}
