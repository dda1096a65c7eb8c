package game.ui;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The requests of the client (the command table of stubs/README.md) and the bot driver: start(bot)
 * runs a bot mode on its own thread until stop().
 */
public final class BotController implements Runnable {

    /**
     * Created by get() on first use and kept for the life of the client.
     */
    private static BotController instance;

    public AutoBot bot;
    private Thread thread;

    public static BotController get() {
        if (instance == null) {
            instance = new BotController();
        }
        return instance;
    }

    private static Message message(int type) {
        return new Message((byte) type);
    }

    /**
     * Every request goes through SocketManager.onMessage once its body is written.
     */
    private static void send(Message m) {
        SocketManager.getInstance().onMessage(m);
    }

    /**
     * Each value goes out as a two-byte short, so only the low 16 bits survive: 70000 is sent as
     * 4464.
     */
    private static void send(int type, int[] shorts) {
        Message m = message(type);
        // A write failure is ignored and the message is still sent with whatever was written.
        try {
            for (int i = 0; i < shorts.length; i++) {
                m.writer().writeShort(shorts[i]);
            }
        } catch (IOException e) {
        }
        send(m);
    }

    public final void login(String user, String pass, String version) {
        // The credentials are stored before sending, so they are set even if the write fails.
        Account.username = user;
        Account.password = pass;
        Message m = message(1);
        try {
            m.writer().writeUTF(user);
            m.writer().writeUTF(pass);
            m.writer().writeUTF(version);
        } catch (IOException e) {
        }
        send(m);
    }

    /** Enters the game again with the character chosen last (after a reconnect). */
    public final void enterServer(int serverId) {
        // Nothing is sent when no name was chosen. serverId is not used.
        if (SaveSlotScreen.selectedName != null && SaveSlotScreen.selectedName.length() > 0) {
            select(SaveSlotScreen.selectedName);
        }
    }

    public final void select(String name) {
        Message m = message(2);
        try {
            m.writer().writeUTF(name);
        } catch (IOException e) {
        }
        send(m);
    }

    public final void create(String name, int cls, int spriteId) {
        Message m = message(3);
        try {
            m.writer().writeUTF(name);
            m.writer().writeByte(cls);
            m.writer().writeShort(spriteId);
        } catch (IOException e) {
        }
        send(m);
    }

    public final void move(int x, int y) {
        send(4, new int[]{x, y});
    }

    /** Changes zone, spending the item in slot (-1: walked to the zone NPC). */
    public final void attackAt(int zone, int slot) {
        Message m = message(5);
        try {
            m.writer().writeByte(zone);
            m.writer().writeByte(slot);
        } catch (IOException e) {
        }
        send(m);
    }

    public final void goMap(int mapId) {
        send(6, new int[]{mapId});
    }

    public final void selectSkill(int skillId) {
        send(7, new int[]{skillId});
    }

    /** Attacks the mobs and players listed; mode 1 monsters, 2 players. */
    public final void sendTargets(SynchronizedVector mobs, SynchronizedVector players, int mode) {
        Message m = message(8);
        DataOutputStream out = m.writer();
        try {
            out.writeByte(mode);
            // Each count is one byte, so more than 255 entries wrap. Every element of both vectors
            // must be a Player, or the cast throws ClassCastException, which this catch does not
            // handle.
            out.writeByte(mobs.size());
            for (int i = 0; i < mobs.size(); i++) {
                out.writeInt(((Player) mobs.elementAt(i)).id);
            }
            out.writeByte(players.size());
            for (int i = 0; i < players.size(); i++) {
                out.writeInt(((Player) players.elementAt(i)).id);
            }
        } catch (IOException e) {
        }
        send(m);
    }

    public final void castNow() {
        send(message(9));
    }

    public final void targetEntity(int id) {
        Message m = message(10);
        try {
            m.writer().writeByte(1);
            m.writer().writeInt(id);
        } catch (IOException e) {
        }
        send(m);
    }

    public final void useItemId(int itemId) {
        send(11, new int[]{itemId});
    }

    /** Uses the item of a bag slot. */
    public final void useItem(int slot) {
        // Slots outside the bag send nothing. The element at the slot must be a PreloadRequest.
        if (slot >= 0 && slot < Player.inventory.size()) {
            useItemId(((PreloadRequest) Player.inventory.elementAt(slot)).entry.id);
        }
    }

    public final void load(int resource) {
        useItemId(resource);
    }

    public final void lootItem(int groundItemId) {
        Message m = message(13);
        try {
            m.writer().writeInt(groundItemId);
        } catch (IOException e) {
        }
        send(m);
    }

    public final void chat(int channel, String text) {
        Message m = message(14);
        try {
            m.writer().writeByte(channel);
            m.writer().writeUTF(text);
        } catch (IOException e) {
        }
        send(m);
    }

    /** Tells the party. */
    public final void say(String text) {
        chat(2, text);
    }

    public final void npc(int npcId, int entry) {
        Message m = message(15);
        try {
            m.writer().writeShort(npcId);
            m.writer().writeByte(entry);
        } catch (IOException e) {
        }
        send(m);
    }

    public final void answer(int button) {
        Message m = message(16);
        try {
            m.writer().writeByte(button);
        } catch (IOException e) {
        }
        send(m);
    }

    public final void party(int action, int playerId) {
        Message m = message(17);
        try {
            m.writer().writeByte(action);
            m.writer().writeInt(playerId);
        } catch (IOException e) {
        }
        send(m);
    }

    public final void revivePlayer(int playerId) {
        Message m = message(18);
        try {
            m.writer().writeInt(playerId);
        } catch (IOException e) {
        }
        send(m);
    }

    public final void actionAt(int actionId, int x, int y) {
        send(20, new int[]{actionId, x, y});
    }

    /** Request 33 and the like: a key with two values. */
    public final void send(int key, int value, int extra) {
        send(21, new int[]{key, value, extra});
    }

    public final void effectData(int effectId) {
        send(22, new int[]{effectId});
    }

    public final void setTactic(int mode) {
        Message m = message(23);
        try {
            m.writer().writeByte(mode);
        } catch (IOException e) {
        }
        send(m);
    }

    /** Stops what the player is doing (a repeated request, a move, an attack). */
    public final void stop(int key) {
        // key is not sent: this and advance() both send request 24 with no body.
        send(message(24));
    }

    public final void advance() {
        send(message(24));
    }

    /** The respawn request: the local player comes back. */
    public final void cancelAll() {
        revivePlayer(Player.get().id);
    }

    public final void ping() {
        send(message(25));
    }

    /** Asks for a "Diet ma" board; 75 BOARD answers with its picture. */
    public final void board() {
        send(message(26));
    }

    /** Starts a bot mode on the driver's thread, replacing the one running. */
    public final synchronized void start(AutoBot next) {
        // stopBot() clears thread before the new one is set, so the old run() loop sees it is no
        // longer the registered thread and ends, even if it was interrupted while sleeping.
        stopBot();
        // Cleared before the thread starts, because run() leaves at once while done is true.
        GameState.current.done = false;
        bot = next;
        thread = new Thread(this);
        thread.start();
    }

    public final synchronized void stopBot() {
        // The thread is not joined: it ends at its next loop check, after any step already in
        // progress.
        bot = null;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public final void run() {
        Thread me = Thread.currentThread();
        // The loop holds only while this thread is still the registered one, so a replaced driver
        // ends on its own.
        while (bot != null && thread == me && !GameState.current.done) {
            try {
                // bot is read once, so a stopBot() from another thread cannot null it in the
                // middle of a step.
                AutoBot current = bot;
                // No step is run while the socket reconnects; the loop keeps sleeping until it is
                // back.
                if (!SocketManager.reconnecting) {
                    current.performAction();
                }
                // When a finished mode names a nextBot, the driver switches to it and clears done
                // instead of exiting.
                if (current.nextBot != null && GameState.current.done) {
                    bot = current.nextBot;
                    GameState.current.done = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This limits the driver to about ten steps a second.
            Sleeper.sleep(100L);
        }
        // the mode is done: the driver is free again
        synchronized (this) {
            // The fields are cleared only if start() has not registered a newer thread in the
            // meantime.
            if (thread == me) {
                bot = null;
                thread = null;
            }
        }
    }
}
