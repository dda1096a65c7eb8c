package app.combat;

/**
 * Hunts the beast that a notice announced: goes through the spawn maps, fighting a minute on each
 * (a member without spawn maps goes straight back), then returns to the base map and ends, which
 * hands the bot back to the task that started it.
 */
public final class BattleTask extends BotBase {
    private SyncVector spawnMaps;
    private SyncVector baseMaps;
    private int baseMap;
    private int index;
    private long arrived;

    public BattleTask(SyncVector spawnMaps, SyncVector baseMaps, int baseMap) {
        reset();
        this.spawnMaps = spawnMaps;
        this.baseMaps = baseMaps;
        this.baseMap = baseMap;
        cursor = -2;
    }

    public BattleTask(int baseMap) {
        this(new SyncVector(), new SyncVector(), baseMap);
    }

    @Override
    protected final void update() {
        // While isSelfIdle holds, the only work done is reviving.
        if(isSelfIdle()) {
            handleRevive(true);
            return;
        }
        if(this.index < this.spawnMaps.size()) {
            int map = ((Integer)this.spawnMaps.elementAt(this.index)).intValue();
            if(Engine.currentMap != map) {
                performAction(map, -2, -1, -1);
                // Reset on every tick spent travelling, so the minute is counted from the first
                // tick on the map.
                this.arrived = System.currentTimeMillis();
                return;
            }
            runCycle(-1, -1);
            // After 60 s on this map, the task moves on to the next spawn map.
            if(System.currentTimeMillis() - this.arrived > 60000L) {
                this.index++;
            }
            return;
        }
        // The last base map in the list wins; if the list is empty, the constructor's baseMap is
        // used. A base of 0 or less skips the trip.
        int base = this.baseMaps.size() > 0 ? ((Integer)this.baseMaps.elementAt(this.baseMaps.size() - 1)).intValue() : this.baseMap;
        if(base > 0 && Engine.currentMap != base) {
            performAction(base, -2, -1, -1);
            return;
        }
        // Pops itself off the stack, which hands control back to the task below it.
        BotConfig.stopTask();
    }

    @Override
    public final String toString() {
        return "Thần thú";
    }
}
