/*
 * Runs six rounds that each pick one of the world's choices and apply it through
 * GameWorld.applyChoice, naming each pick in a speech bubble above the current player. Each round
 * waits one second and then reads the shared grid to decide.
 */
package game;

public final class AiTurnTask implements Runnable {
   private GameWorld state;

   AiTurnTask(GameWorld world) {
      this.state = world;
   }

   public final void run() {
      SpeechBubble.show("Diệt ma", Player.current());

      for(int round = 0; round < 6; ++round) {
         try {
            Sleeper.sleep(1000L);
         } catch (Exception e) {
            e.printStackTrace();
         }

         byte choice;
         // A cell counts as set when its top byte, read with an unsigned shift, is non-zero. A set
         // cell at 120 + round*10 forces choice 2.
         if (this.state.grid[round * 10 + 120] >>> 24 != 0) {
            choice = 2;
         } else {
            int columnCount = 0;
            int rowCount = 0;

            for(choice = 0; choice < 10; ++choice) {
               if (this.state.grid[round * 10 + choice] >>> 24 != 0) {
                  ++rowCount;
               }
            }

            for(choice = 0; choice < 10; ++choice) {
               if (this.state.grid[round * 10 + choice * 60] >>> 24 != 0) {
                  ++columnCount;
               }
            }

            // Ties go to choice 0. For example, 3 set cells in the ten-cell run and 3 in the
            // stride-60 walk give 0, while 2 and 4 give 1.
            if (rowCount < columnCount) {
               choice = 1;
            } else {
               choice = 0;
            }
         }

         SpeechBubble.show("Diệt ma: " + this.state.names[choice], Player.current());
         GameWorld.applyChoice(this.state, choice);
      }

   }
}
