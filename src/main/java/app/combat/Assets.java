package app.combat;

import javax.microedition.lcdui.Image;

/**
 * The game screen and the world the packet handler fills: players, monsters, NPCs, ground items,
 * party, effects and images. Its menu lists the bot modes by their labels, the potion and event
 * helpers, the zone change switch and a stop entry.
 */
public final class Assets extends GameScreen implements ActionListener {
    private static Assets instance;
    public static GameScreen idle;
    public static SyncVector mobs = new SyncVector();
    public static SyncVector players = new SyncVector();
    public static SyncVector invites = new SyncVector();
    public static SyncVector quests = new SyncVector();
    public static SyncVector sprites = new SyncVector();
    public static SyncVector activeActors = new SyncVector();
    /**
     * The static block fills every index of effectDefs and partGroups, so their entries are never
     * null once the class has loaded.
     */
    public static Animation[] effectDefs = new Animation[256];
    public static Animation[] actionNames = new Animation[512];
    public static PartGroup[] partGroups = new PartGroup[64];
    public static Image[] spriteImages;
    public static int[] teamColors = {0xFF4040, 0x40FF40, 0x4080FF, 0xFFFF40};
    public static Image markerSheet;
    public static Image ringSheet;
    public static Image sparkSheet;
    public static Image flameSheet;
    public static Image smokeSheet;
    public static Image starSheet;
    public static Image missileImage;
    public static Image panelSheet;
    public static Image buttonUp;
    public static Image buttonDown;
    public static Image highlightIcon;
    public static Image plainIcon;
    public static int cameraX;
    public static int cameraY;
    public static int viewWidth;
    public static int viewHeight;
    public static int dialogX;
    public static int dialogY;
    public static int dialogWidth;
    public static int dialogHeight;
    public static int viewIndex;
    public static int attemptCount;
    public static boolean batchRunning;
    public static String topNotice = "";
    public static String bottomNotice = "";
    /** The NPC of the player's quest, as the last QUEST gave it; -1 before any. */
    public static byte questNpc = -1;
    public int[] zoneCounts = new int[0];
    private SyncVector menuItems;
    private int menuIndex = -1;
    private InputField chatBox;

    static {
        Settings.setMode(63);
        initTables();
    }

    public static void initTables() {
        for(int i = 0; i < effectDefs.length; i++) {
            // Every effect template gets 4 frames.
            effectDefs[i] = new Animation(i, 4);
        }
        for(int i = 0; i < partGroups.length; i++) {
            partGroups[i] = new PartGroup(0);
            for(int j = 0; j < partGroups[i].parts.length; j++) {
                partGroups[i].parts[j] = new PartFrame();
            }
        }
    }

    public static Assets getInstance() {
        // Lazy and unsynchronised: the first caller creates the screen.
        return instance == null ? (instance = new Assets()) : instance;
    }

    public Assets() {
        // 7000 and 7001 are the action numbers that handleMessage tells apart.
        this.leftCommand = new Button(Strings.menu, this, 7000, null);
        this.rightCommand = new Button(Strings.chat, this, 7001, null);
        this.chatBox = new InputField();
        this.chatBox.title = Strings.chat;
        this.chatBox.width = 160;
        this.chatBox.height = 20;
    }

    public static MainCanvas display() {
        return MainCanvas.hud;
    }

    public static void setDialogSize(int width, int height) {
        dialogWidth = width;
        dialogHeight = height;
    }

    public static CharacterSprite getSprite(int npcId) {
        for(int i = 0; i < sprites.size(); i++) {
            CharacterSprite sprite = (CharacterSprite)sprites.elementAt(i);
            if(sprite.teamId == npcId) {
                return sprite;
            }
        }
        return null;
    }

    /** The kind that the quest markers look for: the quest's NPC. */
    public static byte currentKind() {
        return questNpc;
    }

    public static void reset() {
        CharacterSprite.resetAllSprites();
    }

    public static void showMessage(String text) {
        bottomNotice = text;
    }

    /**
     * Opens NPC npcId's menu entry and answers the dialog with the given button.
     */
    public static void answerNpc(int npcId, int entry, int answer) {
        GameApi.getInstance().npc(npcId, entry);
        GameApi.getInstance().answer(answer);
    }

    /**
     * The screen keeps nothing of a request; it goes out through GameApi.request.
     */
    public static void request(int id) {
    }

    /**
     * Centres the view on the player after a map load.
     */
    public final void reload() {
        viewWidth = MainCanvas.screenWidth;
        viewHeight = MainCanvas.screenHeight;
        // The camera is the view's top-left corner. A player at x 300 on a 240-wide screen gives
        // cameraX 180.
        cameraX = Actor.getSelf().x - viewWidth / 2;
        cameraY = Actor.getSelf().y - viewHeight / 2;
        MainCanvas.ready = true;
    }

    public final void show() {
        super.show();
        this.reload();
    }

    private void buildMenu() {
        this.menuItems = new SyncVector();
        // The first listed monster's type seeds the modes that take a type; with no monsters they
        // get -1.
        Mob first = mobs.size() > 0 ? (Mob)mobs.elementAt(0) : null;
        AutoAttack auto = new AutoAttack();
        auto.reset();
        this.menuItems.addElement(auto);
        Massacre massacre = new Massacre();
        massacre.configure(first == null ? -1 : first.typeId, Engine.currentMap, Engine.currentZone);
        this.menuItems.addElement(massacre);
        this.menuItems.addElement(new PigHuntTask());
        this.menuItems.addElement(new HangNineTask());
        this.menuItems.addElement(new LeadChildTask());
        StaminaBuff stamina = new StaminaBuff();
        stamina.setup(first == null ? -1 : first.typeId, Engine.currentMap, Engine.currentZone, false, false);
        this.menuItems.addElement(stamina);
        // chooseMenu picks these three by position (6, 7, 8, with anything else stopping), so the
        // six entries above must keep their number and order.
        this.menuItems.addElement("Bình máu x2");
        this.menuItems.addElement("Sự kiện x3");
        this.menuItems.addElement("Đổi khu");
        this.menuItems.addElement(Strings.stop);
        // menuIndex >= 0 means the menu is open; the first entry starts highlighted.
        this.menuIndex = 0;
    }

    @Override
    public final void handleMessage(int action, Object payload) {
        if(action == 7000) {
            // The menu key toggles: pressed while the menu is open it closes it, otherwise a fresh
            // menu is built.
            if(this.menuIndex >= 0) {
                this.menuIndex = -1;
            } else {
                this.buildMenu();
            }
        } else if(action == 7001) {
            ChannelManager.chatVisible = true;
            this.chatBox.focused = true;
            this.chatBox.openNative();
        }
    }

    private void chooseMenu() {
        int index = this.menuIndex;
        Object item = this.menuItems.elementAt(index);
        // Closed before acting, so the chosen entry runs only once.
        this.menuIndex = -1;
        if(item instanceof BotBase) {
            // A mode replaces the whole task stack instead of stacking on top of it.
            BotConfig.stopAll();
            BotConfig.addTask((BotBase)item);
            showMessage(item.toString());
        } else if(index == 6) {
            if(!batchRunning) {
                // Uses item id 16 twice on a thread of its own. Nothing happens while a batch is
                // already running.
                new Thread(new ItemUseTask(new Cell(16, 2))).start();
            }
        } else if(index == 7) {
            Actor self = Actor.getSelf();
            // Repeats the action 3 times at the player's current spot.
            new Thread(new RepeatActionTask(3, self.x, self.y)).start();
        } else if(index == 8) {
            // the modes change zone, through the zones in turn, when theirs has nothing left
            Actor.autoSwitchZone = BotConfig.cycleMode = !Actor.autoSwitchZone;
            showMessage("Đổi khu: " + (Actor.autoSwitchZone ? "bật" : "tắt"));
        } else {
            BotConfig.stopAll();
            showMessage(Strings.stop);
        }
    }

    @Override
    public final void handleKeys() {
        if(this.menuIndex >= 0) {
            if(MainCanvas.keyPressed[2]) {
                // Adding size before subtracting keeps the result non-negative, so up on the first
                // entry wraps to the last: with 10 entries, (0 + 10 - 1) % 10 = 9.
                this.menuIndex = (this.menuIndex + this.menuItems.size() - 1) % this.menuItems.size();
            }
            if(MainCanvas.keyPressed[8]) {
                this.menuIndex = (this.menuIndex + 1) % this.menuItems.size();
            }
            if(MainCanvas.keyPressed[5]) {
                this.chooseMenu();
            }
            // Cleared so that super.handleKeys below does not act on the select key as well.
            MainCanvas.keyPressed[5] = false;
            super.handleKeys();
            // While the menu is open, the arrow keys move the selection rather than the player.
            return;
        }
        super.handleKeys();
        Actor self = Actor.getSelf();
        // Left wins over right and up over down; each step is 10 units.
        int dx = MainCanvas.keyPressed[4] ? -10 : (MainCanvas.keyPressed[6] ? 10 : 0);
        int dy = MainCanvas.keyPressed[2] ? -10 : (MainCanvas.keyPressed[8] ? 10 : 0);
        if(dx != 0 || dy != 0) {
            Actor.moveTo(self.x + dx, self.y + dy);
        }
        if(MainCanvas.keyPressed[0]) {
            ChannelManager.chatVisible = !ChannelManager.chatVisible;
        }
        if(MainCanvas.keyPressed[9]) {
            ChannelManager.getInstance().nextChannel();
        }
    }

    @Override
    public final void update() {
        if(this.chatBox.closed) {
            // Reset first, so each closing of the box sends at most one chat. Empty text is not
            // sent.
            this.chatBox.closed = false;
            String text = this.chatBox.getText();
            if(text.length() > 0) {
                GameApi.getInstance().sendChat(text);
                this.chatBox.submit("");
            }
        }
        Actor self = Actor.getSelf();
        // Every fourth tick the camera covers half of the remaining distance: 100 behind becomes
        // 50, then 25, then 13. Integer halving can leave it 1 unit short.
        if(MainCanvas.tickCount % 4 == 0) {
            cameraX += (self.x - MainCanvas.screenWidth / 2 - cameraX) / 2;
            cameraY += (self.y - MainCanvas.screenHeight / 2 - cameraY) / 2;
        }
        Entity.updateAll();
    }

    @Override
    public final void paint(GameGraphics g) {
        g.setColor(0x2A4A20);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        // Everything drawn from here to the reset below uses map coordinates.
        g.translate(-cameraX, -cameraY);
        g.setColor(0x35592A);
        // Grid lines fall every 40 units, starting from cameraX rounded to a multiple of 40 toward
        // zero.
        for(int x = (cameraX / 40) * 40; x < cameraX + MainCanvas.screenWidth; x += 40) {
            g.drawLine(x, cameraY, x, cameraY + MainCanvas.screenHeight);
        }
        for(int y = (cameraY / 40) * 40; y < cameraY + MainCanvas.screenHeight; y += 40) {
            g.drawLine(cameraX, y, cameraX + MainCanvas.screenWidth, y);
        }
        // Drawn back to front: ground items, NPCs, monsters, other players, the escort target and
        // finally the player on top.
        for(int i = 0; i < quests.size(); i++) {
            ((GroundItem)quests.elementAt(i)).draw(g);
        }
        for(int i = 0; i < sprites.size(); i++) {
            ((CharacterSprite)sprites.elementAt(i)).draw(g);
        }
        for(int i = 0; i < mobs.size(); i++) {
            ((Mob)mobs.elementAt(i)).draw(g);
        }
        for(int i = 0; i < players.size(); i++) {
            ((Actor)players.elementAt(i)).draw(g);
        }
        Actor target = Actor.getSelf().target;
        if(target != null) {
            // the escort's target, which the bots keep near and never attack
            target.draw(g);
        }
        Actor.getSelf().draw(g);
        Entity.drawAll(g);
        // Undoes the whole translation so the HUD is drawn in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        this.paintHud(g);
        super.paint(g);
    }

    private void paintHud(GameGraphics g) {
        Actor self = Actor.getSelf();
        g.setColor(0);
        g.fillRect(0, 0, MainCanvas.screenWidth, 44);
        Font.font.drawString(g, self.name + " Lv" + self.level + "  Map " + Engine.currentMap + "/" + Engine.currentZone, 2, 1, 0);
        Font.smallFont.drawString(g, "HP " + self.hp + "/" + self.maxHp + "  MP " + self.energy + "/" + self.maxEnergy, 2, 15, 0);
        if(BotConfig.currentTask != null) {
            Font.titleFont.drawString(g, BotConfig.currentTask.toString(), 2, 29, 0);
        }
        if(topNotice.length() > 0) {
            Font.titleFont.drawString(g, topNotice, MainCanvas.centerX, 46, 2, 0);
        }
        int bottom = MainCanvas.screenHeight - GameScreen.menuHeight - 16;
        if(bottomNotice.length() > 0) {
            Font.font.drawString(g, bottomNotice, MainCanvas.centerX, bottom, 2, 0);
        }
        if(ChannelManager.chatVisible) {
            ChatChannel channel = ChannelManager.getInstance().getCurrent();
            // Shows at most the last 5 messages plus a title row. For example, 3 messages take 14
            // * 4 = 56 px above the bottom notice.
            int lines = Math.min(5, channel.messages.size());
            int top = bottom - 14 * (lines + 1);
            g.setColor(0x101010);
            g.fillRect(0, top, MainCanvas.screenWidth, 14 * (lines + 1));
            Font.titleFont.drawString(g, "[" + channel.title + "]", 2, top, 0);
            for(int i = 0; i < lines; i++) {
                String line = (String)channel.messages.elementAt(channel.messages.size() - lines + i);
                Font.smallFont.drawString(g, line.length() > 2 && line.charAt(0) == 'c' ? line.substring(2) : line, 4, top + 14 * (i + 1), 0);
            }
        }
        if(this.menuIndex >= 0) {
            // 16 px per entry plus 4, centred vertically on the screen.
            int h = 16 * this.menuItems.size() + 4;
            int y = MainCanvas.centerY - h / 2;
            PanelRenderer.drawPanel(20, y, MainCanvas.screenWidth - 40, h, g);
            for(int i = 0; i < this.menuItems.size(); i++) {
                if(i == this.menuIndex) {
                    PanelRenderer.fillButton(22, y + 2 + 16 * i, MainCanvas.screenWidth - 44, 16, g);
                }
                Font.font.drawString(g, this.menuItems.elementAt(i).toString(), MainCanvas.centerX, y + 3 + 16 * i, 2);
            }
        }
    }
}
