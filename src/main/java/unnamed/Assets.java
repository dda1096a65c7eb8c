package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The game screen, and the registry of what the world holds: the lists the packet handler fills
 * (monsters, players, NPCs, ground items, party) and the art tables. The left softkey opens the
 * menu of bot modes, the centre one attacks, the right one opens the chat line; key 0 steps
 * through the chat tabs.
 */
public final class Assets extends SoftkeyBar implements ActionListener {
    public static SyncVector actors = new SyncVector();
    public static SyncVector effects = new SyncVector();
    public static SyncVector items = new SyncVector();
    public static SyncVector party = new SyncVector();
    public static SyncVector tileSprites = new SyncVector();
    public static SyncVector mobs = new SyncVector();
    public static SyncVector players = new SyncVector();
    public static Animation[] animFrames;
    public static Sheet[] sheets;
    public static Image[] effectImages = new Image[16];
    public static short[] skillEffects = new short[256];
    public static Image badgeFrames;
    public static Image largeFxFrames;
    public static Image smallBadgeFrames;
    public static Image smallBadgeAltFrames;
    public static Image squareBadgeFrames;
    public static Image tinyDotFrames;
    public static Image buttonImage;
    public static Image buttonPressedImage;
    public static Image buttonSheet;
    public static Image iconNormal;
    public static Image iconPressed;
    public static Image shotImage;
    public static int chatScrollLine;
    public static boolean chatVisible;
    public static Object choiceTask;
    public static boolean repeatUseActive;
    public static int screenHeight;
    public static int popupX;
    public static int popupY;
    public static int popupWidth;
    public static int popupHeight;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static SoftkeyBar stateReconnect;
    public static SceneManager skillScenes = new SceneManager();
    private static Assets instance;
    /** The NPC of the player's quest, as the last QUEST gave it. */
    static byte kindState;

    public int[] slots = new int[600];
    public String[] optionNames = { "1", "2", "3" };
    /**
     * Stays empty until filled. The zone change wraps modulo its length, never less than 1.
     */
    public int[] zonePlayerCounts = new int[0];
    public SyncVector menuEntries = new SyncVector();
    public boolean menuOpen;
    public int menuIndex;
    private TextDialog chatDialog;

    static {
        Static.regClass(45);
        loadSheets();
    }

    /**
     * Blank sheets and animations stand in for the art: every cell draws nothing.
     */
    public static void loadSheets() {
        // Built once. Later calls keep the existing tables.
        if (sheets == null) {
            sheets = new Sheet[64];
            for (int i = 0; i < sheets.length; i++) {
                sheets[i] = new Sheet();
                sheets[i].frames = new Cell[8];
                for (int j = 0; j < 8; j++) {
                    sheets[i].frames[j] = new Cell();
                    sheets[i].frames[j].code = -1;
                }
            }
            animFrames = new Animation[128];
            for (int i = 0; i < animFrames.length; i++) {
                animFrames[i] = new Animation();
                animFrames[i].id = i;
                animFrames[i].frames = new Animation.Frame[] { new Animation.Frame() };
                // Sprite id -1 fails Draw.isImageLoaded, so these frames draw nothing.
                animFrames[i].frames[0].spriteId = -1;
            }
        }
    }

    public static Assets getInstance() {
        if (instance == null) {
            instance = new Assets();
            // The single instance is also the reconnect screen and the active screen.
            stateReconnect = instance;
            GameState.activeScreen = instance;
        }
        return instance;
    }

    public Assets() {
        refresh();
    }

    /**
     * The game's softkeys again; an open mode menu keeps its own.
     */
    public final void refresh() {
        // While the mode menu is open, its Select and Back softkeys stay. closeMenu clears
        // menuOpen before calling here.
        if (this.menuOpen) {
            return;
        }
        this.leftSoftkey = new Button(Strings.labelMenu, this, 1, null);
        this.centerSoftkey = new Button(Strings.labelAttack, this, 6, null);
        this.rightSoftkey = new Button(Strings.labelChat, this, 2, null);
        // Replaces the chat dialog with a new one on every refresh.
        this.chatDialog = new TextDialog();
    }

    @Override
    public final void show() {
        // ChatTabs exists before the screen shows, since paintHud reads its selected tab every
        // frame.
        ChatTabs.getInstance();
        super.show();
        chatVisible = true;
        GameState.waiting = false;
        this.menuOpen = false;
        update();
    }

    @Override
    public final void hide() {
        chatVisible = false;
        this.menuOpen = false;
    }

    /**
     * The modes of the bot, by their own labels, then the helpers and the stop entry.
     */
    public final void openModeMenu() {
        // The order is fixed: chooseEntry dispatches on indices 2 to 6. Only entries 0 and 1 are
        // GameTask objects handed to BotDriver.
        this.menuEntries.removeAllElements();
        this.menuEntries.addElement(new HangTask());
        this.menuEntries.addElement(new HitPigTask());
        this.menuEntries.addElement("Di\u1ec7t ma");
        this.menuEntries.addElement("\u0110\u1ed5i khu");
        this.menuEntries.addElement("B\u00ecnh m\u00e1u x3");
        this.menuEntries.addElement("S\u1ef1 ki\u1ec7n x3");
        this.menuEntries.addElement(Strings.labelStop);
        this.menuIndex = 0;
        this.menuOpen = true;
        this.leftSoftkey = new Button(Strings.selectLabel, this, 4, null);
        this.centerSoftkey = null;
        this.rightSoftkey = new Button(Strings.backLabel, this, 5, null);
    }

    private void chooseEntry(int index) {
        // Taken before the menu closes. Only indices 0 and 1 reach the cast at the end.
        Object entry = this.menuEntries.elementAt(index);
        closeMenu();
        Actor player = Actor.player();
        switch (index) {
            case 2:
                Controller.get().requestBoard();
                return;
            case 3:
                // The next zone wraps to 0 past the last known one. Example: zone 2 of 3 gives 0.
                // With no zone counts the modulus is 1, so the target is always 0.
                new Thread(new ZoneChangeTask((Game.zoneId + 1) % Math.max(1, this.zonePlayerCounts.length))).start();
                return;
            case 4:
                ItemSlot potion = Actor.findItem(16);
                if (potion != null && !repeatUseActive) {
                    ItemSlot uses = new ItemSlot();
                    uses.id = potion.id;
                    // Uses up to 3 of the stack: a count of 2 gives 2, a count of 10 gives 3.
                    // Nothing starts while a repeated use is running.
                    uses.count = Math.min(3, potion.count);
                    new Thread(new UseItemTask(uses)).start();
                }
                return;
            case 5:
                // Starts from the player's position at the moment of the choice.
                new Thread(new RepeatTask(3, player.x, player.y)).start();
                return;
            case 6:
                BotDriver.stopTask();
                return;
        }
        // Only entries 0 and 1 get here. Any other entry would fail the cast.
        BotDriver.startTask((GameTask) entry);
    }

    private void closeMenu() {
        this.menuOpen = false;
        refresh();
    }

    public final void onAction(int code, Object payload) {
        performAction(code, payload);
    }

    public final void performAction(int code, Object payload) {
        switch (code) {
            case 1:
                openModeMenu();
                break;
            case 2:
                // Cancel sends code 8883, which AppMain.onAction handles by closing the line.
                this.chatDialog.show(Strings.chatPrompt, new Button(Strings.cancelLabel, GameCanvas.getListener(), 8883, null), 0);
                break;
            case 3:
                ChatTabs.getInstance().selectNext();
                // The newly selected tab's view starts at its last line.
                scrollChatToEnd();
                break;
            case 4:
                chooseEntry(this.menuIndex);
                break;
            case 5:
                closeMenu();
                break;
            case 6:
                attackNearest();
                break;
        }
    }

    @Override
    public final void handleSoftkeyInput() {
        if (this.menuOpen) {
            if (GameState.keyPressed[2]) {
                // Adding the size before the modulus keeps the index non-negative. Example: up
                // from 0 with 7 entries gives 6.
                this.menuIndex = (this.menuIndex + this.menuEntries.size() - 1) % this.menuEntries.size();
            }
            if (GameState.keyPressed[8]) {
                this.menuIndex = (this.menuIndex + 1) % this.menuEntries.size();
            }
            if (GameState.keyPressed[5]) {
                // Cleared here so this press is consumed by the menu choice.
                GameState.keyPressed[5] = false;
                chooseEntry(this.menuIndex);
            }
        } else {
            Actor player = Actor.player();
            int dx = 0;
            int dy = 0;
            if (GameState.keyPressed[4]) {
                // One step is 12 units. If opposite keys are held together, right and down win
                // because they are checked last.
                dx = -12;
            }
            if (GameState.keyPressed[6]) {
                dx = 12;
            }
            if (GameState.keyPressed[2]) {
                dy = -12;
            }
            if (GameState.keyPressed[8]) {
                dy = 12;
            }
            // The whole step is refused if its target is blocked. There is no sliding along one
            // axis.
            if ((dx != 0 || dy != 0) && Actor.canMoveTo(player.x + dx, player.y + dy)) {
                Actor.moveTo(player.x + dx, player.y + dy);
            }
            if (GameState.keyPressed[0]) {
                performAction(3, null);
            }
        }
        super.handleSoftkeyInput();
        // Keys and pointer are cleared every tick, so a press counts for one tick only.
        GameState.clearKeys();
        GameState.clearPointer();
    }

    /**
     * Fire: the current skill on the nearest living monster.
     */
    private void attackNearest() {
        Actor player = Actor.player();
        Monster best = null;
        int bestDist = -1;
        for (int i = 0; i < mobs.size(); i++) {
            Monster m = (Monster) mobs.elementAt(i);
            int dist = MathUtil.distance(player.x, player.y, m.x, m.y);
            // Only monsters with hp left and a non-zero status count. On equal distance the first
            // one found stays, since only a strictly shorter distance replaces it.
            if (m.hp > 0 && m.status != 0 && (bestDist < 0 || dist < bestDist)) {
                best = m;
                bestDist = dist;
            }
        }
        if (best != null) {
            player.mobTarget = best;
            // The shared lists are emptied so the request carries this one monster and no players.
            GameTask.entityTargets.removeAllElements();
            GameTask.actorTargets.removeAllElements();
            GameTask.entityTargets.addElement(best);
            if (player.currentSkill != null) {
                // The skill is selected before the attack request so the attack uses it.
                Controller.get().selectSkill(player.currentSkill.def.id);
            }
            Controller.get().attack(GameTask.entityTargets, GameTask.actorTargets, 1);
        }
    }

    @Override
    public final void onTick() {
        update();
        GameObject.updateAll();
        for (int i = 0; i < effects.size(); i++) {
            ((Effect) effects.elementAt(i)).update();
        }
        skillScenes.updateAndPrune((byte) -1, -1);
        Actor player = Actor.player();
        if (player.follower != null) {
            player.follower.update();
        }
        player.updateAnimation();
        for (int i = 0; i < players.size(); i++) {
            ((Actor) players.elementAt(i)).updateAnimation();
        }
        for (int i = 0; i < tileSprites.size(); i++) {
            ((TileSprite) tileSprites.elementAt(i)).updateAnimation();
        }
    }

    /**
     * Keeps the view centred on the player.
     */
    public final void update() {
        Actor player = Actor.player();
        if (player != null) {
            // Example: the player at (200, 150) on a 240x320 screen gives the view (80, -10).
            viewX = player.x - GameState.screenWidth / 2;
            viewY = player.y - GameState.screenHeight / 2;
        }
    }

    @Override
    public final void paintSoftkeys(GameGraphics g) {
        g.setColor(2116880);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        // Everything up to the second translate is drawn in map coordinates. The HUD after it is
        // in screen coordinates.
        g.translate(-viewX, -viewY);
        g.setColor(3169568);
        // Grid lines every 50 units. Example: viewX 80 starts the lines at 50.
        for (int x = (viewX / 50) * 50; x < viewX + viewWidth; x += 50) {
            g.drawLine(x, viewY, x, viewY + viewHeight);
        }
        for (int y = (viewY / 50) * 50; y < viewY + viewHeight; y += 50) {
            g.drawLine(viewX, y, viewX + viewWidth, y);
        }
        for (int i = 0; i < tileSprites.size(); i++) {
            TileSprite sprite = (TileSprite) tileSprites.elementAt(i);
            g.setColor(10053375);
            g.fillRect(sprite.x - 6, sprite.y - 20, 12, 20);
            sprite.draw(g);
        }
        for (int i = 0; i < items.size(); i++) {
            GroundItem item = (GroundItem) items.elementAt(i);
            // Items with status 2 and items off screen are not drawn.
            if (item.status != 2 && GameState.isOnScreen(item.x, item.y)) {
                g.setColor(16766720);
                g.fillRect(item.x - 3, item.y - 6, 6, 6);
                Fonts.smallFont.drawText(g, item.template.name, item.x, item.y - 8 - Fonts.smallFont.getHeight(), 2, 16766720);
            }
        }
        for (int i = 0; i < mobs.size(); i++) {
            ((Monster) mobs.elementAt(i)).draw(g);
        }
        for (int i = 0; i < players.size(); i++) {
            ((Actor) players.elementAt(i)).draw(g);
        }
        Actor player = Actor.player();
        // The player is drawn after the monsters and other players, so it stays on top of them.
        player.draw(g);
        for (int i = 0; i < effects.size(); i++) {
            ((Effect) effects.elementAt(i)).draw(g);
        }
        skillScenes.renderOverlayAll(g, player.x, player.y);
        GameObject.drawAll(g);
        skillScenes.renderAll(g, player.x, player.y);
        if (player.follower != null) {
            player.follower.draw(g);
        }
        g.translate(viewX, viewY);
        paintHud(g);
        super.paintSoftkeys(g);
    }

    private void paintHud(GameGraphics g) {
        Actor player = Actor.player();
        int top = ToastBar.barHeight + 6;
        g.setColor(0);
        g.fillRect(0, top, 90, 22);
        g.setColor(16711680);
        // The bar is 86 pixels scaled by hp/maxHp. Example: 30 of 120 gives 21. A zero maximum
        // draws no bar rather than dividing by zero.
        g.fillRect(2, top + 2, player.maxHp > 0 ? 86 * player.hp / player.maxHp : 0, 8);
        g.setColor(255);
        g.fillRect(2, top + 12, player.maxEnergy > 0 ? 86 * player.energy / player.maxEnergy : 0, 8);
        Fonts.smallFont.drawText(g, player.hp + "/" + player.maxHp, 45, top, 2);
        Fonts.smallFont.drawText(g, "Map " + Game.mapId + " - " + Game.zoneId, GameState.screenWidth - 2, top, 1);
        if (BotDriver.task != null) {
            Fonts.smallFont.drawText(g, "Auto: " + BotDriver.task.toString(), GameState.screenWidth - 2, top + 12, 1, 16776960);
        }
        ChatTab tab = ChatTabs.getInstance().getSelectedTab();
        int lines = 4;
        // Leaves room for 4 chat rows of 12 pixels above the softkeys, plus a 24-pixel gap. The
        // tab name sits one row higher.
        int y = GameState.screenHeight - SoftkeyBar.softkeyHeight - 24 - lines * 12;
        Fonts.chatFont.drawText(g, "[" + tab.name + "]", 3, y - 12, 0, 11184810);
        for (int i = Math.max(0, chatScrollLine - lines + 1); i <= chatScrollLine && i < tab.lines.size(); i++) {
            String line = (String) tab.lines.elementAt(i);
            int color = 16777215;
            // A leading "c" and a digit set the colour: 3 yellow, 8 grey, anything else white.
            // Both characters are cut off before drawing.
            if (line.startsWith("c") && line.length() >= 2) {
                color = line.charAt(1) == '3' ? 16776960 : (line.charAt(1) == '8' ? 11184810 : 16777215);
                line = line.substring(2);
            }
            Fonts.chatFont.drawText(g, line, 3, y, 0, color);
            y += 12;
        }
        if (this.menuOpen) {
            int width = 150;
            // 16 pixels per row plus 8 of padding. Example: 7 entries give 120.
            int height = this.menuEntries.size() * 16 + 8;
            int x = GameState.centerX - width / 2;
            int yTop = GameState.centerY - height / 2;
            UiPanels.drawPanel(x, yTop, width, height, g);
            for (int i = 0; i < this.menuEntries.size(); i++) {
                if (i == this.menuIndex) {
                    g.setColor(UiPanels.highlightColor);
                    g.fillRect(x + 2, yTop + 4 + i * 16, width - 4, 16);
                }
                Fonts.font.drawText(g, this.menuEntries.elementAt(i).toString(), GameState.centerX, yTop + 6 + i * 16, 2);
            }
        }
    }

    public final void scrollChatToEnd() {
        // Gives -1 for an empty tab, so paintHud then draws no lines.
        chatScrollLine = ChatTabs.getInstance().getSelectedTab().lines.size() - 1;
    }

    public static TileSprite findNpc(int npcId) {
        for (int i = 0; i < tileSprites.size(); i++) {
            TileSprite sprite = (TileSprite) tileSprites.elementAt(i);
            if (sprite.id == npcId) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * Sends the choice of one round of the mini-game.
     */
    public static void applyChoice(Assets owner, byte choice) {
        Controller.get().answer(choice);
    }

    /** The kind is kept up to date by the QUEST message (PacketHandler.quest). */
    public static void refreshState() {
    }

    public static byte currentKind() {
        return kindState;
    }

    public static void openMenu(int npcId, int entry, int page) {
        Controller.get().npc(npcId, entry);
    }

    public static void playSfx(int id) {
    }

    public static void setMenuMode(boolean on) {
    }

    public static void setPopupSize(int width, int height) {
        popupWidth = width;
        popupHeight = height;
    }

    public static void showMessage(String text) {
        NoticeBar.enqueue(text);
    }

    /**
     * Drops the world of the last map.
     */
    public static void clearWorld() {
        mobs.removeAllElements();
        players.removeAllElements();
        actors.removeAllElements();
        items.removeAllElements();
        tileSprites.removeAllElements();
        effects.removeAllElements();
        GameObject.objects.removeAllElements();
        GameObject.overlayObjects.removeAllElements();
    }
}
