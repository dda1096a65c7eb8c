package unnamed;

/**
 * Runs while the current actor is alive and in state 20 with animation frames still to play. It
 * keeps move 74 active and uses skills to top up energy and HP; in any other state it hands
 * control back through skipTask.
 */
public final class HitPigTask extends GameTask {
  public HitPigTask() {
    super();
    super.init();
  }

  @Override
  protected final void tick() {
    Actor actor = Actor.current();
    if(actor.hp <= 0) {
      halt(true);
    } else if(actor.state == 20 && actor.anim.index < actor.anim.frames.length - 1) {
      if(Game.currentMove == 74) {
        this.pressKey(69, -1);
        this.sendCode(221);
        Cooldown cooldown;
        // Integer halves: with maxEnergy 25 the limit is 12, so energy 12 does not trigger skill
        // 17.
        if(Actor.current().energy < Actor.current().maxEnergy / 2) {
          Actor.current().useSkill(17);
        }

        // Three quarters of max HP, e.g. maxHp 1000 gives 750.
        if(Actor.current().hp < Actor.current().maxHp * 3 / 4) {
          int now = (int)(System.currentTimeMillis() / 1000L);

          // skip healing while the effect with id 21 still has at least two seconds left
          for(int i = 0; i < Actor.current().cooldowns.size(); ++i) {
            cooldown = (Cooldown)Actor.current().cooldowns.elementAt(i);
            if(cooldown.def.id == 21 && cooldown.duration - (now - cooldown.startTime) >= 2) {
              return;
            }
          }

          Actor.current().useSkill(16);
        }
      } else {
        // Only queues the move. The key press and skills wait for a later tick on which move 74 is
        // current.
        this.queue(74, -2, -1, -1);
      }
    } else {
      GameScreen screen = GameScreen.instance;
      GameScreen.skipTask();
    }

  }

  @Override
  public final String toString() {
    return "Đánh Heo";
  }
}
