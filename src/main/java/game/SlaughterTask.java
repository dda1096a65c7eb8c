/*
 * Hunts one enemy type on a fixed map and zone, with setup storing the map, zone, open-map flag
 * and type index before performCycle runs. Each cycle does one thing: it respawns after death when
 * auto-respawn is on, sends the player to town on a pending logout without a mount, retreats or
 * attacks while on the spot, and otherwise travels back.
 */
package game;

/**
 * Kills a chosen enemy type on a fixed map and area.
 */
public final class SlaughterTask extends AutoBot {
	
	public int monsterType;
	
	/* ── SlaughterTask setup ────────────────────────────────────── */
	
	public final void setup(int monsterType, int mapId, int areaIndex) {
		super.resetState();
		this.targetId = mapId;
		this.areaIndex = areaIndex;
		this.idleMode  = GameMap.isOpenMap(mapId);
		this.monsterType  = monsterType;
	}
	
	/* ── Main cycle ─────────────────────────────────────────────── */
	
	@Override
	public final void performCycle() {
		if (isCurrentInvalid()) {
			if (Player.autoRespawn) {
				handleRespawn(true);
			}
			return;
		}
		
		if (!hasMount && Player.current().pendingLogout) {
			teleportToTown();
			return;
		}
		
		// On an open map (idleMode) any zone counts as being on the spot. Retreat takes priority
		// over attacking when fewer than 5 potions remain.
		if (targetId == GameMap.currentMapId && (idleMode || areaIndex == GameMap.currentZone)) {
			if (Player.allowRetreat && BotController.isReady()
					&& Player.getPotionCount() < 5
					&& !GameMap.isSpecialMap(GameMap.currentMapId)) {
				recoverPosition();
				return;
			}
			
			tick(monsterType, buildFlags(Player.preferLowest, Player.threatRange, Player.threatMask));
			collectPickups(-1);
			return;
		}
		
		handleAction(targetId, areaIndex, lastX, lastY);
	}
	
	@Override
	public final String toString() {
		// An out-of-range index, such as the -1 the caller may pass, shows the bare label.
		return monsterType >= 0 && monsterType < Entity.types.length
			? "Tàn sát " + Entity.types[monsterType].name
			: "Tàn sát";
	}
}
