/*
 * Runs six rounds one second apart, each picking option 0, 1 or 2 from the owner's slots array and
 * passing it to Assets.applyChoice, with a chat bubble over the player naming each pick.
 */
package unnamed;

public final class ChoiceTask implements Runnable {

    private Assets owner;

    ChoiceTask(Assets owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ChatBubble.show("Di\u1ec7t ma", Actor.player());

        for (int round = 0; round < 6; ++round) {
            try {
                Sleeper.sleep(1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            byte choice;
            // Option 2 is taken whenever this entry's top 8 bits are nonzero; round 2 checks
            // slots[140].
            if (this.owner.slots[round * 10 + 120] >>> 24 != 0) {
                choice = 2;
            } else {
                int verticalCount = 0;
                int horizontalCount = 0;

                // Otherwise entries with nonzero top 8 bits are counted in ten adjacent entries
                // and in ten entries 60 apart; round 2 compares slots[20..29] against slots[20],
                // [80] up to [560], and a tie picks option 0.
                for (int column = 0; column < 10; ++column) {
                    if (this.owner.slots[round * 10 + column] >>> 24 != 0) {
                        ++horizontalCount;
                    }
                }

                for (int row = 0; row < 10; ++row) {
                    if (this.owner.slots[round * 10 + row * 60] >>> 24 != 0) {
                        ++verticalCount;
                    }
                }

                if (horizontalCount < verticalCount) {
                    choice = 1;
                } else {
                    choice = 0;
                }
            }

            ChatBubble.show("Di\u1ec7t ma: " + this.owner.optionNames[choice], Actor.player());
            Assets.applyChoice(this.owner, choice);
        }

    }
}
