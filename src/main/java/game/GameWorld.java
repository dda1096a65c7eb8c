package game;

import javax.microedition.lcdui.Image;

/**
 * The game screen: the map with the player, the other players, monsters, NPCs and ground items
 * as the packet handler fills them, the effects, notices and chat, and the menu of the bot modes.
 */
public final class GameWorld extends SoftKeyBar implements Updatable
{
    public static GameWorld instance;
    public static int lastHeight;
    public static boolean actionRunning;
    public static int bossCount;
    public static int cameraX;
    public static int cameraY;
    public static int viewWidth;
    public static int viewHeight;
    public static boolean chatEnabled;
    public static int chatIndex;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static Image buttonBg;
    public static Image buttonBgPressed;
    public static Image keyImage;
    public static Image keyImageSelected;
    public static Image panelImage;
    public static Image missileImage;
    public static Image kindSheet0;
    public static Image kindSheet1;
    public static Image kindSheet2;
    public static Image kindSheet3;
    public static Image kindSheet4;
    public static Image kindSheet5;
    public static FrameSet[] frameSets;
    public static FrameSet[] animations;
    public static Object[] infoTable = new Object[8];
    public static Skill[] skillTable = new Skill[256];
    public static SyncVector players = new SyncVector();
    public static SyncVector enemies = new SyncVector();
    public static SyncVector mobs = new SyncVector();
    public static SyncVector drops = new SyncVector();
    public static SyncVector teammates = new SyncVector();
    /** The NPC of the player's quest, as the server names it. */
    public static byte questNpc = -1;

    /** Players in each zone of the map, as the map's zone list tells. */
    public int[] zonePlayers = new int[1];
    /** The cells of the "Diệt ma" board and the names of its choices. */
    public int[] grid = new int[600];
    public String[] names = {"Trái", "Phải", "Giữa"};
    public boolean overlayShown;
    private SyncVector menuModes = new SyncVector();
    private int menuIndex;

    static
    {
        Startup.setup(62);
        initTables();
    }

    /** Blank sprite tables: no art ships, so every frame is an empty placeholder. */
    public static void initTables()
    {
        frameSets = new FrameSet[64];
        for (int i = 0; i < frameSets.length; i++)
        {
            frameSets[i] = blankSet(i);
        }
        animations = new FrameSet[128];
        for (int i = 0; i < animations.length; i++)
        {
            animations[i] = blankSet(i);
        }
    }

    private static FrameSet blankSet(int id)
    {
        FrameSet set = new FrameSet(1);
        set.id = id;
        for (int i = 0; i < set.frames.length; i++)
        {
            set.frames[i] = new FrameInfo();
        }
        return set;
    }

    public GameWorld()
    {
        leftCommand = new Button(Strings.menuLabel, this, 2000, null);
        rightCommand = new Button(Strings.chatLabel, this, 2001, null);
    }

    public static GameWorld getScreen()
    {
        if (instance == null)
        {
            instance = new GameWorld();
        }
        return instance;
    }

    public static void setActive(boolean active)
    {
        GameState.online = active && SocketClient.getInstance().connected;
    }

    public static void setPanelSize(int width, int height)
    {
        panelWidth = width;
        panelHeight = height;
    }

    public static Mob findMob(int typeId)
    {
        for (int i = 0; i < mobs.size(); i++)
        {
            Mob mob = (Mob) mobs.elementAt(i);
            if (mob.type != null && mob.type.typeId == typeId)
            {
                return mob;
            }
        }
        return null;
    }

    public static Player findPlayer(int id)
    {
        if (Player.current().id == id)
        {
            return Player.current();
        }
        for (int i = 0; i < players.size(); i++)
        {
            Player p = (Player) players.elementAt(i);
            if (p.id == id)
            {
                return p;
            }
        }
        return null;
    }

    public static Entity findMonster(int handle)
    {
        for (int i = 0; i < enemies.size(); i++)
        {
            Entity e = (Entity) enemies.elementAt(i);
            if (e.handle == handle)
            {
                return e;
            }
        }
        return null;
    }

    /** A line said over the user's character, not sent to anybody. */
    public static void say(String text)
    {
        SpeechBubble.create(text, 40, Player.current());
    }

    public static void sendAction(int actionId)
    {
        Controller.instance().sendAction(actionId);
    }

    public static void sendAction(int actionId, int x, int y)
    {
        Controller.instance().sendAt(actionId, x, y);
    }

    public static void setValue(int key, int value, int extra)
    {
        Controller.instance().setValue(key, value, extra);
    }

    /** Sends the pick of a "Diệt ma" round. */
    public static void applyChoice(GameWorld world, byte choice)
    {
        Controller.instance().sendAction(40 + choice);
    }

    public static byte currentTargetType()
    {
        return questNpc;
    }

    public static void refreshTargets()
    {
    }

    /** Keeps the chat view at its newest line. */
    public final void refresh()
    {
        chatIndex = ChannelManager.getInstance().currentChannel().messages.size() - 1;
    }

    /** Leaves the game screen, when the connection is lost. */
    public final void release()
    {
        overlayShown = false;
        if (GameState.currentBar == this)
        {
            GameState.currentBar = null;
        }
    }

    public final void show()
    {
        super.show();
        GameState.online = true;
    }

    /** The modes of the menu, built when it opens so their labels show the current map. */
    private void buildMenu()
    {
        Player me = Player.current();
        int type = -1;
        Entity nearest = null;
        for (int i = 0; i < enemies.size(); i++)
        {
            Entity e = (Entity) enemies.elementAt(i);
            if (nearest == null || MathUtil.distance(me.x, me.y, e.tileX, e.tileY) < MathUtil.distance(me.x, me.y, nearest.tileX, nearest.tileY))
            {
                nearest = e;
            }
        }
        if (nearest != null)
        {
            type = nearest.typeId;
        }
        menuModes.removeAllElements();
        AutoAttackTask attack = new AutoAttackTask();
        attack.resetState();
        menuModes.addElement(attack);
        SlaughterTask slaughter = new SlaughterTask();
        slaughter.setup(type, GameMap.currentMapId, GameMap.currentZone);
        menuModes.addElement(slaughter);
        menuModes.addElement(new PigHuntMode());
        menuModes.addElement(new EscortMode());
        menuModes.addElement(new CaveLevelMode());
        StaminaBuffTask stamina = new StaminaBuffTask();
        stamina.setup(type, GameMap.currentMapId, GameMap.currentZone, false, false);
        menuModes.addElement(stamina);
        menuModes.addElement(new BeastHuntMode(type, GameMap.currentMapId, GameMap.currentZone));
        // The route goes through the zones of this map, from the next one round to this one.
        SyncVector mapIds = new SyncVector();
        SyncVector areaIds = new SyncVector();
        for (int i = 1; i <= zonePlayers.length; i++)
        {
            mapIds.addElement(new Integer(GameMap.currentMapId));
            areaIds.addElement(new Integer((GameMap.currentZone + i) % zonePlayers.length));
        }
        menuModes.addElement(new AutoRoute(mapIds, areaIds, GameMap.currentMapId));
        // The walk goes to the zone NPC.
        Mob guide = findMob(13);
        menuModes.addElement(new MoveTask(GameMap.currentMapId, GameMap.currentZone, guide != null ? guide.x : me.x, guide != null ? guide.y : me.y));
        menuModes.addElement(new SupportTask());
        // The helpers run once beside the bot, each in its own thread.
        menuModes.addElement("Diệt ma");
        menuModes.addElement("Đổi khu");
        menuModes.addElement("Sự kiện x3");
        menuModes.addElement(Strings.stopLabel);
        menuIndex = 0;
    }

    public final void handleEvent(int command, Object param)
    {
        switch (command)
        {
            case 2000:
                buildMenu();
                overlayShown = true;
                chatEnabled = false;
                break;
            case 2001:
                chatEnabled = !chatEnabled;
                if (chatEnabled)
                {
                    refresh();
                }
                break;
            case 2002:
                TextDialog dialog = new TextDialog();
                dialog.show(ChannelManager.getInstance().currentChannel().title, null, 0);
                break;
            default:
                break;
        }
    }

    /** Hands the chosen mode to the bot, starts the chosen helper, or stops the bot. */
    private void chooseMode(int index)
    {
        Object entry = menuModes.elementAt(index);
        overlayShown = false;
        if (entry instanceof AutoBot)
        {
            BotController.setTask((AutoBot) entry);
            NoticeQueue.enqueue(entry.toString());
        }
        else if ("Diệt ma".equals(entry))
        {
            Controller.instance().requestBoard();
        }
        else if ("Đổi khu".equals(entry))
        {
            new Thread(new AutoTargetTask((GameMap.currentZone + 1) % zonePlayers.length)).start();
        }
        else if ("Sự kiện x3".equals(entry))
        {
            new Thread(new RepeatTask(3, Player.current().x, Player.current().y)).start();
        }
        else
        {
            BotController.stop();
        }
    }

    public final void onTick()
    {
        Player me = Player.current();
        me.update();
        for (int i = 0; i < players.size(); i++)
        {
            ((Player) players.elementAt(i)).update();
        }
        for (int i = 0; i < mobs.size(); i++)
        {
            ((Mob) mobs.elementAt(i)).update();
        }
        EffectBase.updateAll();
        NoticeQueue.update();
        NoticeBanner.update();
        viewWidth = GameState.screenWidth;
        viewHeight = GameState.screenHeight - UiRenderer.barHeight;
        cameraX = me.x - viewWidth / 2;
        cameraY = me.y - viewHeight / 2;
    }

    public final void handleInput()
    {
        if (overlayShown)
        {
            if (GameState.keyPressed[2])
            {
                menuIndex = (menuIndex + menuModes.size() - 1) % menuModes.size();
            }
            if (GameState.keyPressed[8])
            {
                menuIndex = (menuIndex + 1) % menuModes.size();
            }
            if (GameState.keyPressed[5])
            {
                chooseMode(menuIndex);
            }
            if (GameState.keyPressed[13] || GameState.keyPressed[12])
            {
                overlayShown = false;
            }
            GameState.endFrame();
            return;
        }
        if (chatEnabled)
        {
            if (GameState.keyPressed[4])
            {
                ChannelManager.getInstance().previousChannel();
                refresh();
            }
            if (GameState.keyPressed[6])
            {
                ChannelManager.getInstance().nextChannel();
                refresh();
            }
            if (GameState.keyPressed[5])
            {
                GameState.keyPressed[5] = false;
                handleEvent(2002, null);
            }
        }
        else if (GameState.tick % 2 == 0)
        {
            Player me = Player.current();
            int dx = (GameState.keyDown[6] ? 8 : 0) - (GameState.keyDown[4] ? 8 : 0);
            int dy = (GameState.keyDown[8] ? 8 : 0) - (GameState.keyDown[2] ? 8 : 0);
            if (dx != 0 || dy != 0)
            {
                me.targetMonster = null;
                Player.moveTo(me.x + dx < 0 ? 0 : me.x + dx, me.y + dy < 0 ? 0 : me.y + dy);
            }
        }
        super.handleInput();
        GameState.endFrame();
    }

    public final void paint(Painter canvas)
    {
        int width = GameState.screenWidth;
        int height = GameState.screenHeight;
        canvas.setColor(0x2E5A1C);
        canvas.fillRect(0, 0, width, height);
        canvas.translate(-cameraX, -cameraY);
        canvas.setColor(0x3A6B25);
        for (int gx = cameraX - cameraX % 50; gx < cameraX + width; gx += 50)
        {
            canvas.drawLine(gx, cameraY, gx, cameraY + height);
        }
        for (int gy = cameraY - cameraY % 50; gy < cameraY + height; gy += 50)
        {
            canvas.drawLine(cameraX, gy, cameraX + width, gy);
        }
        for (int i = 0; i < drops.size(); i++)
        {
            Drop d = (Drop) drops.elementAt(i);
            canvas.setColor(0xFFCC00);
            canvas.fillRect(d.tileX - 3, d.tileY - 3, 6, 6);
            Fonts.smallFont.drawString(canvas, d.def.name, d.tileX, d.tileY + 4, 2);
        }
        for (int i = 0; i < mobs.size(); i++)
        {
            Mob mob = (Mob) mobs.elementAt(i);
            canvas.setColor(0xCCCCFF);
            canvas.fillRect(mob.x - 6, mob.y - 24, 12, 24);
            mob.paint(canvas);
        }
        for (int i = 0; i < enemies.size(); i++)
        {
            ((Entity) enemies.elementAt(i)).paint(canvas);
        }
        for (int i = 0; i < players.size(); i++)
        {
            ((Player) players.elementAt(i)).paint(canvas);
        }
        Player.current().paint(canvas);
        EffectBase.paintAll(canvas);
        EffectBase.paintOverlays(canvas);
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        canvas.setClip(0, 0, width, height);
        paintStatus(canvas);
        NoticeBanner.render(canvas);
        canvas.setClip(0, 0, width, height);
        if (chatEnabled)
        {
            paintChat(canvas);
        }
        if (overlayShown)
        {
            paintMenu(canvas);
        }
        super.paint(canvas);
        // The bottom ticker runs over the soft-key bar.
        NoticeQueue.render(canvas);
        canvas.setClip(0, 0, width, height);
    }

    private void paintStatus(Painter canvas)
    {
        Player me = Player.current();
        // Below the banner's frame, which reaches 6 under its height.
        int top = NoticeBanner.bannerHeight > 0 ? NoticeBanner.bannerHeight + 8 : 2;
        canvas.setColor(0x000000);
        canvas.fillRect(0, top, 62, 12);
        canvas.setColor(0xCC0000);
        canvas.fillRect(1, top + 1, me.maxHp > 0 ? 60 * me.hp / me.maxHp : 0, 4);
        canvas.setColor(0x0066CC);
        canvas.fillRect(1, top + 7, me.maxMp > 0 ? 60 * me.mp / me.maxMp : 0, 4);
        String place = "Map " + GameMap.currentMapId + " - khu " + GameMap.currentZone;
        Fonts.smallFont.drawString(canvas, place, GameState.screenWidth - 2, top, 1);
        AutoBot bot = BotController.current;
        if (bot != null)
        {
            Fonts.smallFont.drawString(canvas, "Auto: " + bot.toString(), GameState.screenWidth - 2, top + Fonts.smallFont.getHeight(), 1, Fonts.labelColor);
        }
    }

    private void paintChat(Painter canvas)
    {
        ChatChannel channel = ChannelManager.getInstance().currentChannel();
        int lineHeight = Fonts.smallFont.getHeight();
        int lines = 6;
        int top = GameState.screenHeight - UiRenderer.barHeight - 30 - lines * lineHeight;
        canvas.setColor(0x202020);
        canvas.fillRect(4, top - lineHeight - 4, GameState.screenWidth - 8, (lines + 1) * lineHeight + 8);
        Fonts.titleFont.drawString(canvas, "< " + channel.title + " >", GameState.centerX, top - lineHeight - 2, 2);
        int last = chatIndex < channel.messages.size() ? chatIndex : channel.messages.size() - 1;
        int first = last - lines + 1 < 0 ? 0 : last - lines + 1;
        for (int i = first; i <= last; i++)
        {
            String line = (String) channel.messages.elementAt(i);
            if (line.length() >= 2 && line.charAt(0) == 'c')
            {
                line = line.substring(2);
            }
            Fonts.smallFont.drawString(canvas, line, 8, top + (i - first) * lineHeight, 0);
        }
    }

    private void paintMenu(Painter canvas)
    {
        int lineHeight = Fonts.main.getHeight() + 2;
        int height = menuModes.size() * lineHeight + 8;
        int top = (GameState.screenHeight - UiRenderer.barHeight - height) / 2;
        UiRenderer.drawFrame(10, top, GameState.screenWidth - 20, height, canvas);
        for (int i = 0; i < menuModes.size(); i++)
        {
            if (i == menuIndex)
            {
                canvas.setColor(UiRenderer.panelColor);
                canvas.fillRect(12, top + 4 + i * lineHeight, GameState.screenWidth - 24, lineHeight);
            }
            Fonts.main.drawString(canvas, menuModes.elementAt(i).toString(), GameState.centerX, top + 5 + i * lineHeight, 2);
        }
    }
}
