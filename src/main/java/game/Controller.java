package game;

import java.io.DataOutputStream;

/**
 * The requests the client sends to the server, one method a request (command ids of the shared
 * command table).
 */
public final class Controller
{
    /**
     * Created on the first call to instance().
     */
    private static Controller instance;
    private SyncVector lastMonsters = new SyncVector();
    private SyncVector lastPlayers = new SyncVector();
    private int lastKind = 1;
    private int selectedPlayer;

    public static Controller instance()
    {
        if (instance == null)
        {
            instance = new Controller();
        }
        return instance;
    }

    private Packet packet(int cmd)
    {
        // The command id goes as one byte; all ids used here fit in it.
        return new Packet((byte) cmd);
    }

    private void send(Packet packet)
    {
        SocketClient.getInstance().sendPacket(packet);
    }

    public final void login(String account, String password, String version)
    {
        try
        {
            // Fields go in the order the server reads them. Every request catches and prints its
            // own exception, so a failed send is dropped without the caller knowing.
            Packet p = packet(1);
            p.output().writeUTF(account);
            p.output().writeUTF(password);
            p.output().writeUTF(version);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void selectCharacter(String name)
    {
        try
        {
            Packet p = packet(2);
            p.output().writeUTF(name);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void createCharacter(String name, int classIndex, int style)
    {
        try
        {
            Packet p = packet(3);
            p.output().writeUTF(name);
            // classIndex goes as one byte and style as two; writeByte and writeShort keep only the
            // low 8 and 16 bits.
            p.output().writeByte(classIndex);
            p.output().writeShort(style);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void move(int x, int y)
    {
        try
        {
            Packet p = packet(4);
            // Coordinates go as shorts, so values above 32767 wrap.
            p.output().writeShort(x);
            p.output().writeShort(y);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** itemSlot -1 walks to the zone NPC; otherwise a zone ticket of that inventory slot is spent. */
    public final void selectZone(int zone, int itemSlot)
    {
        try
        {
            Packet p = packet(5);
            p.output().writeByte(zone);
            p.output().writeByte(itemSlot);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void goMap(int mapId)
    {
        try
        {
            Packet p = packet(6);
            p.output().writeShort(mapId);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void selectSkill(int skillId)
    {
        try
        {
            Packet p = packet(7);
            p.output().writeShort(skillId);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** kind 1 hits monsters, 2 players; both lists go with the request. */
    public final void sendTargets(SyncVector monsters, SyncVector players, int kind)
    {
        // The lists themselves are kept, not copies of them, so later changes to them show up in
        // the next cast.
        lastMonsters = monsters;
        lastPlayers = players;
        lastKind = kind;
        // Only the first target is selected, monsters before players. Two empty lists select
        // nothing but still replace the stored ones.
        if (monsters.size() > 0)
        {
            selectTarget(1, ((Entity) monsters.elementAt(0)).handle);
        }
        else if (players.size() > 0)
        {
            selectTarget(2, ((Player) players.elementAt(0)).id);
        }
    }

    /** The cast: hits the targets sent last. */
    public final void attackTargets()
    {
        attackList(lastMonsters, lastPlayers, lastKind);
    }

    public final void attackList(SyncVector monsters, SyncVector players, int kind)
    {
        try
        {
            Packet p = packet(8);
            DataOutputStream out = p.output();
            out.writeByte(kind);
            // Each list must stay at 255 entries or fewer, since its count goes as one byte.
            out.writeByte(monsters.size());
            for (int i = 0; i < monsters.size(); i++)
            {
                out.writeInt(((Entity) monsters.elementAt(i)).handle);
            }
            out.writeByte(players.size());
            for (int i = 0; i < players.size(); i++)
            {
                out.writeInt(((Player) players.elementAt(i)).id);
            }
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void attack(int mobHandle)
    {
        SyncVector monsters = new SyncVector();
        // attackList reads only the handle, so a bare Entity is enough to carry it.
        Entity target = new Entity();
        target.handle = mobHandle;
        monsters.addElement(target);
        attackList(monsters, new SyncVector(), 1);
    }

    /** Casts the selected skill on oneself. */
    public final void castSkill()
    {
        // This request has no body.
        send(packet(9));
    }

    public final void selectTarget(int kind, int id)
    {
        try
        {
            Packet p = packet(10);
            p.output().writeByte(kind);
            p.output().writeInt(id);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setTargetId(int playerId)
    {
        // Remembered for reviveTarget.
        selectedPlayer = playerId;
        selectTarget(2, playerId);
    }

    public final void reviveTarget()
    {
        try
        {
            // Same command as reviveSelf; only the player id sent differs.
            Packet p = packet(18);
            p.output().writeInt(selectedPlayer);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Uses the item at this inventory index. */
    public final void useItem(int index)
    {
        // An empty slot sends nothing.
        Item item = Player.itemAt(index);
        if (item != null)
        {
            useItemId(item.def.id);
        }
    }

    public final void useItemId(int itemId)
    {
        try
        {
            Packet p = packet(11);
            p.output().writeShort(itemId);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void sendBuy(int npcId, int itemId, int count)
    {
        try
        {
            Packet p = packet(12);
            p.output().writeShort(npcId);
            p.output().writeShort(itemId);
            p.output().writeShort(count);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void pickUpDrop(int dropId)
    {
        try
        {
            Packet p = packet(13);
            p.output().writeInt(dropId);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void chat(int channel, String text)
    {
        try
        {
            Packet p = packet(14);
            p.output().writeByte(channel);
            p.output().writeUTF(text);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Says a line in the chat channel being viewed (the world channel for the system one). */
    public final void say(String text)
    {
        int channel = ChannelManager.getInstance().currentChannel().kind;
        // Channel kinds 1 to 4 go as they are; any other kind, the system one included, goes to 1.
        chat(channel < 1 || channel > 4 ? 1 : channel, text);
    }

    /** A command for the partner's bot goes to the party channel. */
    public final void sendCommand(String command)
    {
        chat(2, command);
    }

    public final void npc(int npcId, int entry)
    {
        try
        {
            Packet p = packet(15);
            p.output().writeShort(npcId);
            p.output().writeByte(entry);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void openShop()
    {
        npc(9, -1);
    }

    public final void answer(int button)
    {
        try
        {
            Packet p = packet(16);
            p.output().writeByte(button);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void closeMenu()
    {
        answer(-1);
    }

    /** Revives the own character after death. */
    public final void reviveSelf()
    {
        try
        {
            Packet p = packet(18);
            p.output().writeInt(Player.current().id);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void sendAction(int actionId)
    {
        try
        {
            Packet p = packet(19);
            p.output().writeShort(actionId);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void sendAt(int actionId, int x, int y)
    {
        try
        {
            Packet p = packet(20);
            p.output().writeShort(actionId);
            p.output().writeShort(x);
            p.output().writeShort(y);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setValue(int key, int value, int extra)
    {
        try
        {
            Packet p = packet(21);
            p.output().writeShort(key);
            p.output().writeShort(value);
            p.output().writeShort(extra);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void requestEffect(int effectId)
    {
        try
        {
            Packet p = packet(22);
            p.output().writeShort(effectId);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setStance(int mode)
    {
        try
        {
            Packet p = packet(23);
            p.output().writeByte(mode);
            send(p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void stopMoving()
    {
        send(packet(24));
    }

    /** Asks for a "Diệt ma" board. */
    public final void requestBoard()
    {
        send(packet(26));
    }
}
