/*
 * Runs one slot load off the caller's thread, then always tidies up, even after a failed load: it
 * requests garbage collection, reloads assets when the socket client is connected, refreshes the
 * canvas and clears MainCanvas.busy.
 */
package app.combat;

public final class ZoneLoadTask implements Runnable {
    private final int slot;

    ZoneLoadTask(int slot) {
        this.slot = slot;
    }

    @Override
    public final void run() {
            try {
                // Clamp the requested slot to the valid range before loading it.
                int index;
                if ((index = this.slot) < 0) {
                        index = 0;
                }

                // With 5 slots, a request of 7 becomes 4; with no slots the index ends at -1.
                if (index >= Engine.slots.size()) {
                        index = Engine.slots.size() - 1;
                }

                Engine.loadSlot(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            System.gc();
                if (SocketClient.getInstance().connected) {
                        Assets.getInstance().reload();
                    }
            MainCanvas.refresh();
    MainCanvas.busy = false;
        }
}
