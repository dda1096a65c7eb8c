/*
 * Calls BotController.load on the request's resource up to request.count times, with
 * Sleeper.sleep(20) between calls, while Player.pending() is positive and an Assets scene is
 * current. Assets.loading stays true until the loop ends or throws.
 */
package game.ui;

public final class PreloadTask implements Runnable {

    private final PreloadRequest request;

    PreloadTask(PreloadRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        Assets.loading = true;
        int i = 0;
        try {
            while (i < request.count && Player.pending() > 0 && GameCanvas.currentScene instanceof Assets) {
                BotController.get().load(request.resource);
                Sleeper.sleep(20L);
                i++;
            }
        } catch (Exception e) {
        }
        Assets.loading = false;
    }
}
