package unnamed;

/**
 * Runs while the current actor is alive and in state 20 with quest steps still to go. It
 * keeps move 74 active and uses the MP and HP potions (items 17 and 16) to top up energy and HP;
 * in any other state it hands control back through skipTask.
 */
public final class HitPigTask extends GameTask {
  public HitPigTask() {
    super();
    super.reset();
  }

  @Override
  protected final void runStep() {
    Actor actor = Actor.player();
    if(actor.hp <= 0) {
      resetTargets(true);
    } else if(actor.state == 20 && actor.path.index < actor.path.steps.length - 1) {
      if(Game.mapId == 74) {
        this.tick(69, -1);
        this.pickUpLoot(221);
        ActiveEffect cooldown;
        // Integer halves: with maxEnergy 25 the limit is 12, so energy 12 does not use item 17.
        if(Actor.player().energy < Actor.player().maxEnergy / 2) {
          Controller.get().useItem(17);
        }

        // Three quarters of max HP, e.g. maxHp 1000 gives 750.
        if(Actor.player().hp < Actor.player().maxHp * 3 / 4) {
          int now = (int)(System.currentTimeMillis() / 1000L);

          // skip healing while the effect with id 21 still has at least two seconds left
          for(int i = 0; i < Actor.player().effects.size(); ++i) {
            cooldown = (ActiveEffect)Actor.player().effects.elementAt(i);
            if(cooldown.template.id == 21 && cooldown.duration - (now - cooldown.startSecond) >= 2) {
              return;
            }
          }

          Controller.get().useItem(16);
        }
      } else {
        // Only queues the move. The key press and skills wait for a later tick on which move 74 is
        // current.
        this.travel(74, -2, -1, -1);
      }
    } else {
      BotDriver.skipTask();
    }

  }

  @Override
  public final String toString() {
    return "Đánh Heo";
  }
}
