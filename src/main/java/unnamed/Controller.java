package unnamed;

import java.io.DataOutputStream;

/**
 * Builds the requests to the server (the command table in stubs/README.md) and hands them to
 * ServerConnection, which sends them once the key exchange is done.
 */
public final class Controller {
    private static Controller instance;

    public static Controller get() {
        if (instance == null) {
            instance = new Controller();
        }
        return instance;
    }

    private void send(Packet packet) {
        // Every request goes through onMessage, and any rule on when it is sent lives there.
        ServerConnection.getInstance().onMessage(packet);
    }

    private Packet packet(int type) {
        // The type is sent as a single byte.
        return new Packet((byte) type);
    }

    public final void login(String account, String password, String version) {
        try {
            Packet p = packet(1);
            // Each writeUTF sends a 2-byte length, then modified UTF-8. A string over 65535
            // encoded bytes throws, and the request is dropped with a stack trace.
            DataOutputStream out = p.out();
            out.writeUTF(account);
            out.writeUTF(password);
            out.writeUTF(version);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void selectCharacter(String name) {
        try {
            Packet p = packet(2);
            p.out().writeUTF(name);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createCharacter(String name, int classIndex, int spriteId) {
        try {
            Packet p = packet(3);
            DataOutputStream out = p.out();
            out.writeUTF(name);
            // writeByte and writeShort keep only the low 8 and 16 bits of larger values.
            out.writeByte(classIndex);
            out.writeShort(spriteId);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void move(int x, int y) {
        try {
            Packet p = packet(4);
            // Coordinates go as signed shorts, so values outside -32768..32767 wrap.
            p.out().writeShort(x);
            p.out().writeShort(y);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void changeZone(int zone, int itemIndex) {
        try {
            Packet p = packet(5);
            p.out().writeByte(zone);
            p.out().writeByte(itemIndex);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void goMap(int mapId) {
        try {
            Packet p = packet(6);
            p.out().writeShort(mapId);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void selectSkill(int skillId) {
        try {
            Packet p = packet(7);
            p.out().writeShort(skillId);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mode 1 targets monsters first, 2 players; both lists are sent by id.
     */
    public final void attack(SyncVector mobs, SyncVector players, int mode) {
        try {
            Packet p = packet(8);
            DataOutputStream out = p.out();
            out.writeByte(mode);
            // Each count is one byte, so a list carries at most 255 targets. The ids follow as
            // ints.
            out.writeByte(mobs.size());
            for (int i = 0; i < mobs.size(); i++) {
                // The elements must be Monster here and Actor below. Any other throws
                // ClassCastException, caught below, and nothing is sent.
                out.writeInt(((Monster) mobs.elementAt(i)).id);
            }
            out.writeByte(players.size());
            for (int i = 0; i < players.size(); i++) {
                out.writeInt(((Actor) players.elementAt(i)).id);
            }
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void castSelf() {
        send(packet(9));
    }

    public final void selectMob(int id) {
        // Kind 1 selects a monster.
        selectTarget(1, id);
    }

    public final void selectTarget(int kind, int id) {
        try {
            Packet p = packet(10);
            p.out().writeByte(kind);
            p.out().writeInt(id);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void useItem(int itemId) {
        try {
            Packet p = packet(11);
            p.out().writeShort(itemId);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void pickUp(int groundItemId) {
        try {
            Packet p = packet(13);
            p.out().writeInt(groundItemId);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void chat(String text) {
        // Sends on channel 1.
        chat(1, text);
    }

    /**
     * On the channel of a chat tab: tab kinds 0 system, 1 world, 3 guild, 4 party, 2 private.
     */
    public final void chat(ChatTab tab, String text) {
        // The tab kind indexes this table. Example: a private tab (kind 2) sends on channel 4, a
        // party tab (kind 4) on channel 2. A kind outside 0..4 throws, and nothing catches it
        // here.
        chat(new int[] { 0, 1, 4, 3, 2 }[tab.kind], text);
    }

    public final void chat(int channel, String text) {
        try {
            Packet p = packet(14);
            p.out().writeByte(channel);
            p.out().writeUTF(text);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void npc(int npcId, int entry) {
        try {
            Packet p = packet(15);
            p.out().writeShort(npcId);
            p.out().writeByte(entry);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void answer(int answer) {
        try {
            Packet p = packet(16);
            p.out().writeByte(answer);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the selected skill on a player: a revive for a fallen one.
     */
    public final void selectPlayer(int playerId) {
        try {
            Packet p = packet(18);
            p.out().writeInt(playerId);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendKey(int actionId) {
        try {
            Packet p = packet(19);
            p.out().writeShort(actionId);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendEvent(int actionId, int x, int y) {
        try {
            Packet p = packet(20);
            p.out().writeShort(actionId);
            p.out().writeShort(x);
            p.out().writeShort(y);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void requestEffect(short effectId) {
        try {
            Packet p = packet(22);
            p.out().writeShort(effectId);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a "Di\u1ec7t ma" board.
     */
    public final void requestBoard() {
        send(packet(26));
    }

    public final void setPkMode(int mode) {
        try {
            Packet p = packet(23);
            p.out().writeByte(mode);
            send(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The local mode changes even when building the request failed.
        Actor.player().pkMode = mode;
    }

    public final void stopAction() {
        send(packet(24));
    }

    /**
     * The respawn: a revive of the player itself.
     */
    public final void resetState() {
        // The same request as a revive of another player, with the player's own id.
        selectPlayer(Actor.player().id);
    }
}
