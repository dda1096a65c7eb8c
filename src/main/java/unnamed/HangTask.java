package unnamed;

/**
 * Rotates through three hunting stages, phases 198, 199 and 200, each paired with its own map.
 * The task finishes only once every stage has been marked done.
 */
public final class HangTask extends GameTask {
  /**
   * stepDone is indexed by phase - 198, so phase must stay within 198..200. The start values pair
   * phase 199 with map 157, as the switch below does.
   */
  private int phase = 199;
  private int level = 0;
  private boolean[] stepDone = new boolean[3];

  public HangTask() {
    super();
    super.reset();
    this.targetMap = 157;
    this.fixedTarget = true;
    this.cycleIndex = -2;
  }

  @Override
  protected final void runStep() {
    if(isIdle()) {
      resetTargets(true);
    } else if(this.targetMap != Game.mapId) {
      this.travel(this.targetMap, this.cycleIndex, this.lastX, this.lastY);
    } else {
      Actor actor = Actor.player();
      step: {
        if(!hasPendingEffect()) {
          Monster target;
          // A target is dropped when missing, of status 0 or dead. It is also dropped when no cast
          // has been recorded in lastActionTime for over 5 s.
          if((target = actor.mobTarget) == null || target.status == 0 || target.hp <= 0 || System.currentTimeMillis() - this.lastActionTime > 5000L) {
            target = null;
            for(int i = 0; i < Assets.mobs.size(); ++i) {
              Monster candidate;
              // Takes the first match in list order. Status 0 and 1 are never picked, and phase and
              // level must both equal the current stage.
              if((candidate = (Monster)Assets.mobs.elementAt(i)) != null && candidate.hp > 0 && candidate.status != 0 && candidate.status != 1 && candidate.templateId == this.phase && candidate.rank == this.level) {
                target = candidate;
                break;
              }
            }

            // Stages only change once 1 s has passed since the last cast and no loot is worth
            // picking.
            if(target == null && System.currentTimeMillis() - this.lastActionTime > 1000L && !this.hasLootToPick()) {
              boolean allClear = true;

              int i;
              for(i = 0; i < Assets.mobs.size(); ++i) {
                Monster monster;
                if((monster = (Monster)Assets.mobs.elementAt(i)) != null && monster.hp > 0 && monster.status != 0 && monster.status != 1) {
                  allClear = false;
                  break;
                }
              }

              // A stage counts as done only if no live monster of any status other than 0 or 1
              // remains, whatever its phase or level.
              if(allClear) {
                this.stepDone[this.phase - 198] = true;
                if(this.stepDone[0] && this.stepDone[1] && this.stepDone[2]) {
                  BotDriver.finishTask();
                  break step;
                }
              }

              // move on to the next of the three hunting stages
              switch(this.phase) {
              case 198:
                this.phase = 199;
                this.targetMap = 157;
                if(this.level == 0) {
                  this.level = 4;
                }
                break;
              case 199:
                this.phase = 200;
                this.targetMap = 158;
                break;
              case 200:
                this.phase = 198;
                this.targetMap = 159;
              }

              // The new map differs from the current one, so the next tick travels there.
              break step;
            }
          }

          // Only the first type-4 skill is looked at. If it is ready, the actor walks to the first
          // other player whose actor has hp <= 0, moving only if farther than 50 on either axis,
          // and casts on them.
          if(Actor.reviveParty && Assets.party.size() > 0 && actor.profession.type == 6 && actor.hp > 0) {
            for(int i = 0; i < actor.skills.size(); ++i) {
              Skill skill;
              if((skill = (Skill)actor.skills.elementAt(i)) != null && skill.def.kind == 4) {
                if(!skill.isCoolingDown()) {
                  for(int j = 0; j < Assets.party.size(); ++j) {
                    RemotePlayer player;
                    if((player = (RemotePlayer)Assets.party.elementAt(j)).playerId != actor.id && player.actor != null && player.actor.hp <= 0) {
                      Actor fallen;
                      if(Math.abs(actor.x - (fallen = player.actor).x) > 50 || Math.abs(actor.y - fallen.y) > 50) {
                        Actor.moveTo(fallen.x, fallen.y);
                      }

                      Sleeper.sleep(500L);
                      Controller.get().selectPlayer(player.playerId);
                      skill.startTime = System.currentTimeMillis();
                      skill.flashing = true;
                      actor.showSkillEffect(Assets.skillEffects[skill.def.id], 0);
                      Sleeper.sleep(1000L);
                      break step;
                    }
                  }
                }
                break;
              }
            }
          }

          if(activeSkill != null && target != null && target.hp > 0 && target.templateId == this.phase && target.rank == this.level) {
            Skill chosen;
            // A replacement is sought only when the active skill is cooling down and casting is
            // allowed. A skill qualifies 300 ms before its cooldown ends, e.g. duration 3000 with
            // 2750 ms elapsed.
            if((chosen = activeSkill).isCoolingDown() && Actor.useBuffs) {
              for(int i = 0; i < actor.skills.size(); ++i) {
                Skill skill;
                if((skill = (Skill)actor.skills.elementAt(i)) != null && System.currentTimeMillis() - skill.startTime >= skill.duration - 300L) {
                  usable: {
                    if(skill.def.kind == 2) {
                      // Skill 15 is kept only below hpThresholdPercent of max HP, e.g. 2000 at 40
                      // percent means below 800.
                      if((actor.mount == null && Actor.useMount || skill.def.id < 67 || skill.def.id > 72) && (Actor.useSkill31 || skill.def.id != 31) && (skill.def.id != 15 || actor.hp < actor.maxHp * Actor.hpThresholdPercent / 100)) {
                        int now = (int)(System.currentTimeMillis() / 1000L);
                        int j = 0;

                        // the buff is usable unless a matching effect still has at least two seconds left
                        while(true) {
                          if(j >= actor.effects.size()) {
                            break usable;
                          }

                          ActiveEffect cooldown;
                          if((cooldown = (ActiveEffect)actor.effects.elementAt(j)) != null && (cooldown.template.id == skill.def.effectId || skill.def.id == 58 && cooldown.template.kind == 7) && cooldown.duration - (now - cooldown.startSecond) >= 2) {
                            break;
                          }

                          ++j;
                        }
                      }

                      continue;
                    }

                    // Against a rank-0 target above half HP, every skill but 4 is taken. Skill 4
                    // is dropped unless the hp threshold is on and HP is below it. Otherwise only
                    // ids 7, 16, 25, 34 and 43 can be chosen, and each is dropped by the target
                    // flag named for it.
                    if(skill.def.kind == 3 && target.rank == 0 && target.hp > target.maxHp / 2
                        ? skill.def.id == 4 && (!Actor.hpThresholdEnabled || actor.hp >= actor.maxHp * Actor.hpThresholdPercent / 100)
                        : skill.def.id != 7 && skill.def.id != 16 && skill.def.id != 25 && skill.def.id != 34 && skill.def.id != 43
                            || target.rank == 0 && target.hp < target.maxHp / 2
                            || (skill.def.id == 7 || skill.def.id == 16) && target.hasFirstMark
                            || (skill.def.id == 25 || skill.def.id == 34) && !target.hasSecondMark
                            || skill.def.id == 43 && !target.hasThirdMark) {
                      continue;
                    }
                  }

                  chosen = skill;
                  Sleeper.sleep(500L);
                  break;
                }
              }
            }

            // Types 1 and 3 need to be within baseValue horizontally and baseCost vertically of
            // the target.
            if((chosen.def.kind == 1 || chosen.def.kind == 3) && (MathUtil.abs(actor.x - target.x) > chosen.baseValue || MathUtil.abs(actor.y - target.y) > chosen.baseCost)) {
              this.lockTarget(target);
            }

            Controller.get().selectSkill(chosen.def.id);
            if(chosen.def.kind == 2) {
              Controller.get().castSelf();
            } else {
              entityTargets.removeAllElements();
              actorTargets.removeAllElements();
              if(target != null) {
                entityTargets.addElement(target);

                // baseRange caps the total target count. With baseRange 3 the list holds the
                // target plus up to two monsters within 100 x and 50 y of it.
                for(int i = 0; i < Assets.mobs.size() && entityTargets.size() + actorTargets.size() < chosen.baseRange; ++i) {
                  Monster nearby;
                  if((nearby = (Monster)Assets.mobs.elementAt(i)) != null && nearby.hp > 0 && nearby.status != 0 && nearby.status != 1 && !nearby.equals(target) && target.x - 100 <= nearby.x && nearby.x <= target.x + 100 && target.y - 50 <= nearby.y && nearby.y <= target.y + 50) {
                    entityTargets.addElement(nearby);
                  }
                }
              }

              Controller.get().attack(entityTargets, actorTargets, 1);
            }

            // The cooldown restarts only after the full duration. A skill picked early, inside its
            // 300 ms window, keeps its old start time.
            if(System.currentTimeMillis() - chosen.startTime >= chosen.duration) {
              chosen.startTime = System.currentTimeMillis();
              chosen.flashing = true;
              if(!FrameTiming.hideSkillEffects) {
                actor.showSkillEffect(Assets.skillEffects[chosen.def.id], 0);
              }
            }

            this.lastActionTime = System.currentTimeMillis();
            if(chosen.def.id == 15) {
              Sleeper.sleep(2000L);
            }
          }
        }
      }

      // Runs after every path through the labelled block, including each break step.
      pickUpLoot(-1);
    }
  }

  @Override
  public final String toString() {
    return "Hang 9x Lvl " + this.level;
  }
}
