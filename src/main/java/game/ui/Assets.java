package game.ui;

import javax.microedition.lcdui.Image;

/**
 * The game screen and the world it shows, as the packet handler fills it: the map's players, mobs,
 * NPCs (Creature) and ground items around the local player, the effects, chat and notices. The
 * left soft key opens the menu of bot modes, the right one the chat line; the arrows walk and fire
 * attacks the nearest mob; keys 1 and 3 move between the chat tabs.
 */
public final class Assets extends MenuBar implements Listener {

    private static Assets instance;

    public static Image buttonImage;
    public static Image buttonPressedImage;
    public static Image plainBg;
    public static Image selectedBg;
    public static Image panelSheet;
    public static Image projectileImage;
    public static Image dotStrip;
    public static Image burstStrip;
    public static Image wideIconStrip;
    public static Image smallIconStrip;
    public static Image miniIconStrip;
    public static Image squareIconStrip;

    public static SpriteGroup[] sprites = new SpriteGroup[40];
    public static Sprite[] effectImages = new Sprite[100];
    public static Sprite[] effects = new Sprite[100];
    public static Skill[] skillIcons = new Skill[300];
    public static Image[] countIcons = new Image[10];

    public static SynchronizedVector mobs = new SynchronizedVector();
    public static SynchronizedVector players = new SynchronizedVector();
    public static SynchronizedVector creatures = new SynchronizedVector();
    public static SynchronizedVector groundItems = new SynchronizedVector();
    public static SynchronizedVector partyMembers = new SynchronizedVector();
    public static SynchronizedVector actors = new SynchronizedVector();

    public static int panelX;
    public static int panelY;
    public static int panelW = 170;
    public static int panelH = 190;
    public static int viewX = 100;
    public static int viewY;
    public static int viewW = 240;
    public static int viewH = 320;
    public static int lastHeight;
    public static int chatScrollLine;
    public static int mapWidth = 2000;
    public static int mapHeight = 1000;
    public static boolean loading;
    public static boolean chatVisible = true;
    public static Object cache;

    public int[] grid = new int[600];
    public String[] names = {"1", "2", "3"};
    public int[] zoneOrder = {0};

    // the list shown over the map: bot modes and stop, or an NPC's entries
    private Object[] listItems;
    private int listSelected;
    private int listNpc = -1;
    private InputField chatLine = new InputField();
    private Button menuButton;
    private Button chatButton;

    static {
        // Every slot from 0 to 99 is filled up front, so lookups by effect id in that range never
        // meet null.
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new Sprite(i, 4);
            effectImages[i] = new Sprite(i, 4);
        }
        // Runs once, when the class is first loaded.
        Player.reload();
    }

    /**
     * Created on first use; after that every caller shares the one screen.
     */
    public static Assets getInstance() {
        if (instance == null) {
            instance = new Assets();
        }
        return instance;
    }

    public Assets() {
        chatLine.visible = false;
        chatLine.title = Node.chatCaption;
        // The numbers 1, 2 and 3 are the cases of onAction: menu, chat, and fire or choose.
        menuButton = new Button(Node.menuCaption, this, 1, null);
        chatButton = new Button(Node.chatCaption, this, 2, null);
        okCommand = new Button("", this, 3, null);
    }

    public static void clearWorld() {
        // partyMembers is not cleared, so the party survives a map change.
        mobs.removeAllElements();
        players.removeAllElements();
        creatures.removeAllElements();
        groundItems.removeAllElements();
        actors.removeAllElements();
        if (AutoBot.targetList != null) {
            AutoBot.clearTargets();
        }
        // Cleared so the player keeps no reference to an entity that was just removed.
        Player.get().target = null;
        Player.get().focus = null;
    }

    public static void addNpc(int npcId, String name, int x, int y) {
        // A null or shorter table is replaced by a new one of 64 slots, and entries already in it
        // are dropped.
        if (Creature.templates == null || Creature.templates.length < 64) {
            Creature.templates = new MonsterDef[64];
        }
        // Slots wrap: with 70 creatures the next NPC takes slot 70 % 64 = 6 and overwrites the
        // template there.
        int slot = creatures.size() % Creature.templates.length;
        MonsterDef def = new MonsterDef();
        def.name = name;
        def.spriteA = 0;
        def.spriteB = 1;
        def.spriteC = 2;
        Creature.templates[slot] = def;
        Creature npc = new Creature(x, y, npcId, slot);
        npc.name = name;
        npc.id = npcId;
        creatures.addElement(npc);
    }

    /**
     * Returns the first creature of that type, or null when there is none.
     */
    public static Creature findCreature(int type) {
        for (int i = 0; i < creatures.size(); i++) {
            Creature c = (Creature) creatures.elementAt(i);
            if (c.type == type) {
                return c;
            }
        }
        return null;
    }

    /** The NPC of the player's quest, as the last QUEST gave it; -1 before any. */
    public static byte questNpc = -1;

    /** The NPC type that the quest markers look for: the quest's NPC. */
    public static byte currentItemType() {
        return questNpc;
    }

    public static void refresh() {
        // The view follows the canvas size, so call this after the canvas changes.
        viewW = GameCanvas.width;
        viewH = GameCanvas.height;
    }

    public static void resize(int w, int h) {
        panelW = w;
        panelH = h;
    }

    public static void setBusy(boolean busy) {
        Game.busy = busy;
    }

    public static void showMessage(String text) {
        MessageQueue.enqueue(text);
    }

    /** Opens a window of the game; 12 with kind 3 is the revive window. */
    public static void showWindow(int window, int kind, int arg) {
        // Only window 12 does anything; kind and arg are not read.
        if (window == 12) {
            BotController.get().revivePlayer(Player.get().id);
        }
    }

    public static void sendKey(int key, int x, int y) {
        BotController.get().actionAt(key, x, y);
    }

    public static void stop(int key) {
        Game.busy = false;
    }

    /** The "Diet ma" game: answers with the line chosen. */
    public static void applyHint(Assets game, byte line) {
        BotController.get().answer(line);
    }

    public final void resync() {
        BotController.get().ping();
    }

    public final void scrollChatToBottom() {
        // Gives -1 when the tab is empty.
        chatScrollLine = ChatManager.getInstance().getSelectedTab().lines.size() - 1;
    }

    /** The map arrived: the game screen shows (again). */
    public final void enter() {
        // The scene and the soft keys are set before show, so the first frame already has them.
        GameCanvas.currentScene = this;
        GameState.current.ready = true;
        GameSession session = GameSession.get();
        session.online = true;
        session.leftButton = menuButton;
        session.rightButton = chatButton;
        session.okButton = null;
        refresh();
        // show runs only when another screen is up. Otherwise only a DialogBox is closed, and
        // other dialogs stay open.
        if (GameCanvas.screen != this) {
            show();
            ScreenManager.closeCurrent();
        } else if (GameCanvas.dialog instanceof DialogBox) {
            GameCanvas.closeDialog();
        }
        ScreenManager.current = this;
    }

    /** The modes of the bot, by their own labels, then the helpers and stop. */
    public final void openBotMenu() {
        // Indices 3 to 6 are plain labels that choose handles by position, so their order must
        // match choose. The tasks are new on every open.
        listItems = new Object[]{new PigHuntTask(), new LeadChildTask(), new HangLevelTask(), "Di\u1ec7t ma",
                "\u0110\u1ed5i khu", "B\u00ecnh m\u00e1u x3", "S\u1ef1 ki\u1ec7n x3", Node.stopCaption};
        listSelected = 0;
        listNpc = -1;
    }

    public final void openNpcMenu(int npcId, String[] entries) {
        listItems = entries;
        listSelected = 0;
        listNpc = npcId;
    }

    public final void choose(int index) {
        Object[] items = listItems;
        // Cleared before the checks, so any choice, even an invalid index, closes the list.
        listItems = null;
        if (items == null || index < 0 || index >= items.length) {
            return;
        }
        // An NPC list sends the raw index to that NPC. No entry of it is run here.
        if (listNpc >= 0) {
            BotController.get().npc(listNpc, index);
        } else if (items[index] instanceof AutoBot) {
            BotController.get().start((AutoBot) items[index]);
            MessageQueue.enqueue(items[index].toString());
        } else if (index == 3) {
            BotController.get().board();
        } else if (index == 4) {
            // The next zone wraps around. With zoneOrder of length 1 it is always (zone + 1) % 1 =
            // 0.
            new Thread(new AttackTask((Game.zone + 1) % zoneOrder.length)).start();
        } else if (index == 5) {
            PreloadRequest potion = Player.findItem(16);
            if (potion != null) {
                // Uses at most 3 potions: a stack of 10 gives 3, and a stack of 2 gives 2.
                new Thread(new PreloadTask(new PreloadRequest(potion.slot, potion.resource, Math.min(3, potion.count), potion.entry.nameText))).start();
            }
        } else if (index == 6) {
            new Thread(new RepeatSender(3, Player.get().x, Player.get().y)).start();
        } else {
            // Reached by the last entry, stop, at index 7.
            BotController.get().stopBot();
        }
    }

    @Override
    public final void onAction(int action, Object payload) {
        switch (action) {
            case 1:
                // The menu soft key toggles the list.
                if (listItems == null) {
                    openBotMenu();
                } else {
                    listItems = null;
                }
                break;
            case 2:
                chatLine.setText("");
                chatLine.openTextBox("");
                break;
            case 3:
                if (listItems != null) {
                    choose(listSelected);
                } else {
                    attackNearest();
                }
                break;
            default:
                break;
        }
    }

    /** Fire: hits the nearest living mob. */
    public final void attackNearest() {
        Player self = Player.get();
        Mob best = null;
        int bestDist = -1;
        for (int i = 0; i < mobs.size(); i++) {
            Mob m = (Mob) mobs.elementAt(i);
            int d = TrigMath.distance(self.x, self.y, m.x, m.y);
            // Dead mobs are skipped. The strict < keeps the first mob found when distances tie.
            if (m.hp > 0 && (bestDist < 0 || d < bestDist)) {
                best = m;
                bestDist = d;
            }
        }
        if (best != null) {
            self.target = best;
            self.targetActor = best;
            // The follower is created only once, starting at the player's position.
            if (self.follower == null) {
                self.follower = new CameraFollower(self, null);
                self.follower.x = self.x;
                self.follower.y = self.y;
                self.follower.delay = 30;
            }
            SynchronizedVector targets = new SynchronizedVector();
            targets.addElement(best);
            BotController.get().sendTargets(targets, new SynchronizedVector(), 1);
        }
    }

    @Override
    public final void handleInput() {
        if (listItems != null) {
            // Up (2) and down (8) wrap around the list ends.
            if (GameCanvas.keyDown[2] && --listSelected < 0) {
                listSelected = listItems.length - 1;
            }
            if (GameCanvas.keyDown[8] && ++listSelected >= listItems.length) {
                listSelected = 0;
            }
            if (GameCanvas.pointerPressed) {
                // Rows are 18 px tall from y = 40, the same as the list in drawHud: pointerY 76
                // gives row (76 - 40) / 18 = 2.
                int row = (GameCanvas.pointerY - 40) / 18;
                if (row >= 0 && row < listItems.length && GameCanvas.mouseX > 10 && GameCanvas.mouseX < GameCanvas.width - 10) {
                    // The press is consumed only when it hits a row, so other taps still reach
                    // super.handleInput.
                    GameCanvas.pointerPressed = false;
                    choose(row);
                }
            }
        } else {
            Player self = Player.get();
            // Each held arrow walks 10 px per frame. Two arrows at once walk diagonally.
            int step = 10;
            if (GameCanvas.keyDown[1]) {
                ChatManager.getInstance().prevTab();
            }
            if (GameCanvas.keyDown[3]) {
                ChatManager.getInstance().nextTab();
            }
            if (GameCanvas.keyDown[4]) {
                Player.walkTo(self.x - step, self.y);
            }
            if (GameCanvas.keyDown[6]) {
                Player.walkTo(self.x + step, self.y);
            }
            if (GameCanvas.keyDown[2]) {
                Player.walkTo(self.x, self.y - step);
            }
            if (GameCanvas.keyDown[8]) {
                Player.walkTo(self.x, self.y + step);
            }
        }
        // Always runs, whether or not the list is open.
        super.handleInput();
    }

    @Override
    public final void onEnter() {
        if (chatLine.done) {
            chatLine.done = false;
            // Empty chat lines are not sent.
            if (chatLine.getName().length() > 0) {
                // on the selected tab's channel; tab priorities are 0 world, 1 party, 2 private,
                // 3 system, 4 guild
                int tab = ChatManager.getInstance().getSelectedTab().priority;
                // Maps the tab priority to the channel number: world 1, party 2, private 4, system
                // 0, guild 3. A priority above 4 would be out of range.
                BotController.get().chat(new int[] {1, 2, 4, 0, 3}[tab], chatLine.getName());
                chatLine.setText("");
            }
        }
        Player self = Player.get();
        // Centres the view on the player: with width 240 and x = 500, viewX = 380.
        viewX = self.x - GameCanvas.width / 2;
        viewY = self.y - GameCanvas.height / 2;
        self.updateState();
        for (int i = 0; i < players.size(); i++) {
            ((Player) players.elementAt(i)).updateState();
        }
        for (int i = 0; i < creatures.size(); i++) {
            // An exception from one creature is dropped, so the rest of the frame still updates.
            try {
                ((Creature) creatures.elementAt(i)).updateState();
            } catch (Exception e) {
            }
        }
        if (self.follower != null) {
            self.follower.update();
        }
        GameObject.updateAll();
    }

    @Override
    public final void paint(GameGraphics g) {
        g.setColor(0x204020);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        // From here on, drawing is in world coordinates until recenter.
        g.translate(-viewX, -viewY);
        g.setColor(0x305030);
        // Grid lines every 50 px, starting at the multiple of 50 at or just past the view edge.
        for (int x = (viewX / 50) * 50; x < viewX + GameCanvas.width; x += 50) {
            g.drawLine(x, viewY, x, viewY + GameCanvas.height);
        }
        for (int y = (viewY / 50) * 50; y < viewY + GameCanvas.height; y += 50) {
            g.drawLine(viewX, y, viewX + GameCanvas.width, y);
        }
        // Draw order sets layering: ground items, NPCs, mobs, other players, self, then effects on
        // top.
        for (int i = 0; i < groundItems.size(); i++) {
            ((GroundItem) groundItems.elementAt(i)).draw(g);
        }
        for (int i = 0; i < creatures.size(); i++) {
            Creature c = (Creature) creatures.elementAt(i);
            try {
                c.draw(g);
            } catch (Exception e) {
            }
            if (c.isVisible()) {
                g.setColor(0x8080FF);
                // Box of 20 by 40 px standing on the creature's point.
                g.drawRect(c.x - 10, c.y - 40, 20, 40);
            }
        }
        for (int i = 0; i < mobs.size(); i++) {
            ((Mob) mobs.elementAt(i)).draw(g);
        }
        for (int i = 0; i < players.size(); i++) {
            ((Player) players.elementAt(i)).draw(g);
        }
        Player self = Player.get();
        self.draw(g);
        GameObject.renderAll(g);
        if (self.follower != null) {
            self.follower.draw(g);
        }
        // Back to screen coordinates before the HUD.
        TrigMath.recenter(g);
        drawHud(g);
        super.paint(g);
    }

    private void drawHud(GameGraphics g) {
        Player self = Player.get();
        int top = SideMessageQueue.barHeight + 8;
        Fonts.small.drawString(g, self.name + " Lv" + self.level + "  map " + Game.state + "/" + Game.zone, 2, top, 0);
        g.setColor(0x400000);
        g.fillRect(2, top + 16, 60, 4);
        g.fillRect(2, top + 22, 60, 4);
        if (self.maxHp > 0) {
            g.setColor(0xE00000);
            // The bar is clamped to 0..max: 150 of 200 HP gives 60 * 150 / 200 = 45 px. A max of 0
            // skips the bar and avoids a division by zero.
            g.fillRect(2, top + 16, 60 * Math.max(0, Math.min(self.hp, self.maxHp)) / self.maxHp, 4);
        }
        if (self.maxMp > 0) {
            g.setColor(0x2060FF);
            g.fillRect(2, top + 22, 60 * Math.max(0, Math.min(self.mp, self.maxMp)) / self.maxMp, 4);
        }
        AutoBot running = BotController.get().bot;
        if (running != null) {
            Fonts.small.drawString(g, "Auto: " + running.toString(), GameCanvas.width - 2, top + 14, 1, 0xFFFF00);
        }
        if (chatVisible) {
            MessageLog tab = ChatManager.getInstance().getSelectedTab();
            int n = tab.lines.size();
            int y = top + 30;
            Fonts.chatFont.drawString(g, "[1] " + tab.name + " [3]", 2, y, 0, 0x80C0FF);
            y += Fonts.chatFont.lineHeight();
            // Shows the last 4 lines of the tab at most.
            for (int i = Math.max(0, n - 4); i < n; i++) {
                String line = (String) tab.lines.elementAt(i);
                // The first two characters are a colour tag and are not shown: "c3Hi" draws "Hi"
                // in yellow.
                Fonts.chatFont.drawString(g, line.length() > 2 ? line.substring(2) : line, 2, y, 0,
                        line.startsWith("c3") ? 0xFFFF80 : 0xFFFFFF);
                y += Fonts.chatFont.lineHeight();
            }
        }
        if (listItems != null) {
            // Frame height is 18 px per entry plus 8, and rows start at y = 40, which the pointer
            // maths in handleInput relies on.
            UiRenderer.drawFrame(10, 36, GameCanvas.width - 20, listItems.length * 18 + 8, g);
            for (int i = 0; i < listItems.length; i++) {
                if (i == listSelected) {
                    UiRenderer.fillHighlight(12, 40 + i * 18, GameCanvas.width - 24, 18, g);
                }
                Fonts.body.drawString(g, listItems[i].toString(), GameCanvas.centerX, 42 + i * 18, 2);
            }
        }
    }
}
