package app.combat;

import java.io.DataOutputStream;

/**
 * The requests to the server, one method a command of the table in stubs/README.md.
 */
public final class GameApi {
    private static GameApi instance;

    public static GameApi getInstance() {
        // Created on the first call and reused after that.
        return instance == null ? (instance = new GameApi()) : instance;
    }

    /**
     * Every request goes out through the one socket client.
     */
    private static void send(Message message) {
        SocketClient.getInstance().send(message);
    }

    public final void login(String account, String password, String version) {
        try {
            // Command 1: account, password and version as UTF strings, in this order.
            Message m = new Message(1);
            DataOutputStream out = m.getWriter();
            out.writeUTF(account);
            out.writeUTF(password);
            out.writeUTF(version);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void selectCharacter(String name) {
        try {
            Message m = new Message(2);
            m.getWriter().writeUTF(name);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createCharacter(String name, int classIndex, int style) {
        try {
            Message m = new Message(3);
            DataOutputStream out = m.getWriter();
            out.writeUTF(name);
            out.writeByte(classIndex);
            out.writeShort(style);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void move(int x, int y) {
        try {
            Message m = new Message(4);
            // Both coordinates go as 16-bit shorts, so values outside -32768 to 32767 wrap.
            m.getWriter().writeShort(x);
            m.getWriter().writeShort(y);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes zone; itemSlot is the inventory position of a zone ticket, -1 when walking to the
     * zone NPC.
     */
    public final void selectSlot(int zone, int itemSlot) {
        try {
            Message m = new Message(5);
            // writeByte keeps the low 8 bits, so itemSlot -1 goes out as 0xFF.
            m.getWriter().writeByte(zone);
            m.getWriter().writeByte(itemSlot);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the zone NPC's menu, which lists the zones.
     */
    public final void openZoneMenu() {
        // NPC 13 with entry -1, which is sent as the byte 0xFF.
        this.npc(13, -1);
    }

    public final void goMap(int mapId) {
        try {
            Message m = new Message(6);
            m.getWriter().writeShort(mapId);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void useSkill(int skillId) {
        try {
            Message m = new Message(7);
            m.getWriter().writeShort(skillId);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attacks the listed monsters (kind 1) or players (kind 2) with the selected skill.
     */
    public final void sendTargets(SyncVector mobs, SyncVector players, int kind) {
        try {
            Message m = new Message(8);
            DataOutputStream out = m.getWriter();
            // Layout: kind, monster count, each monster's targetSlot as int, player count, each
            // player's teamId as int.
            out.writeByte(kind);
            // Counts are single bytes, so more than 255 targets wrap.
            out.writeByte(mobs.size());
            for(int i = 0; i < mobs.size(); i++) {
                out.writeInt(((Entity)mobs.elementAt(i)).targetSlot);
            }
            out.writeByte(players.size());
            for(int i = 0; i < players.size(); i++) {
                out.writeInt(((Actor)players.elementAt(i)).teamId);
            }
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the selected skill on the player.
     */
    public final void confirm() {
        // Command 9 has no body.
        send(new Message(9));
    }

    public final void setTarget(int mobId) {
        try {
            Message m = new Message(10);
            // The 1 is written ahead of the monster id on every call.
            m.getWriter().writeByte(1);
            m.getWriter().writeInt(mobId);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void useItem(int itemId) {
        try {
            Message m = new Message(11);
            m.getWriter().writeShort(itemId);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void buyPotion(int npcId, int itemId, int count) {
        try {
            Message m = new Message(12);
            DataOutputStream out = m.getWriter();
            out.writeShort(npcId);
            out.writeShort(itemId);
            out.writeShort(count);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks up the ground item.
     */
    public final void pickUp(int groundItemId) {
        try {
            Message m = new Message(13);
            m.getWriter().writeInt(groundItemId);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes on the current chat channel.
     */
    public final void sendChat(String text) {
        try {
            Message m = new Message(14);
            // The channel number comes from the current channel's unread field.
            int channel = ChannelManager.getInstance().getCurrent().unread;
            // the party channel, 3 in the channel list, is 2 in the command table
            m.getWriter().writeByte(channel == 3 ? 2 : channel);
            m.getWriter().writeUTF(text);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void npc(int npcId, int entry) {
        try {
            Message m = new Message(15);
            m.getWriter().writeShort(npcId);
            m.getWriter().writeByte(entry);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void answer(int button) {
        try {
            Message m = new Message(16);
            m.getWriter().writeByte(button);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Revives the party member.
     */
    public final void revive(int playerId) {
        try {
            Message m = new Message(18);
            m.getWriter().writeInt(playerId);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void request(int actionId) {
        try {
            Message m = new Message(19);
            m.getWriter().writeShort(actionId);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Command 20; it is told apart from the private send(Message) by its int arguments.
     */
    public final void send(int actionId, int x, int y) {
        try {
            Message m = new Message(20);
            DataOutputStream out = m.getWriter();
            out.writeShort(actionId);
            out.writeShort(x);
            out.writeShort(y);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setValue(int key, int value, int extra) {
        try {
            Message m = new Message(21);
            DataOutputStream out = m.getWriter();
            out.writeShort(key);
            out.writeShort(value);
            out.writeShort(extra);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startBattle() {
        // Key 1 set to 1 starts the battle and set to 0 finishes it; extra is 0 for both.
        this.setValue(1, 1, 0);
    }

    public final void finishBattle() {
        this.setValue(1, 0, 0);
    }

    public final void requestEffect(int effectId) {
        try {
            Message m = new Message(22);
            m.getWriter().writeShort(effectId);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setStance(int mode) {
        try {
            Message m = new Message(23);
            m.getWriter().writeByte(mode);
            send(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The respawn: revives the own character.
     */
    public final void respawn() {
        // Uses the own character's teamId in the same command 18 as a party revive.
        revive(Actor.getSelf().teamId);
    }
}
