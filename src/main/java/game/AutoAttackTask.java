package game;

/**
 * Basic attack loop at the spot where the task was started.
 *
 * Moves back to that spot, attacks and collects pickups.
 */
public final class AutoAttackTask extends AutoBot {

	/** Initialises position to current location. */
	@Override
	public final void resetState() {
		// The task's target becomes the map, zone and coordinates where it was started.
		super.resetState();
		this.targetId  = GameMap.currentMapId;
		this.areaIndex = GameMap.currentZone;
		this.lastX     = Player.current().x;
		this.lastY     = Player.current().y;
	}

	@Override
	public final void performCycle() {
		if (isCurrentInvalid()) {
			if (Player.autoRespawn) {
				handleRespawn(true);
				return;
			}
		} else {
			if (!hasMount && Player.current().pendingLogout) {
				teleportToTown();
				return;
			}
			// At the start spot it collects pickups first, then attacks.
			if (targetId == GameMap.currentMapId && (idleMode || areaIndex == GameMap.currentZone)) {
				collectPickups(-1);
				tick(-1, -1);
				return;
			}
			// Away from the spot it travels back while the setting Player.autoRespawn is on (it
			// starts on and nothing turns it off; the player's own death is handled above).
			if (Player.autoRespawn) {
				handleAction(targetId, areaIndex, lastX, lastY);
			}
		}
	}

	/* ── Target override ────────────────────────────────────────── */

	/** Steps along the configured targets first when auto-target has entries. */
	@Override
	protected final Entity pickTarget(Player player, int x, int y, Player ignored, boolean same) {
		// With auto-target entries it walks the path first. Either way the target is the monster
		// at the player's position.
		if (GameScreen.usePath && GameScreen.waypointsX.size() > 0) {
			walkPath(y, same);
			return findMonsterAt(player.x, player.y);
		}
		return findMonsterAt(player.x, player.y);
	}

	/* ── Label ──────────────────────────────────────────────────── */

	@Override
	public final String toString() {
		return "Tự đánh";
	}
}
