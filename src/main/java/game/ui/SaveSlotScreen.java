/*
 * Character selection screen listing three save slots, held as one lazily built instance. The slot
 * arrays are parallel, indexed 0 to 2, and render reads a slot's sprites, name, level and details
 * only when its name is set. handleInput changes selectedSlot from keys and pointer movement. A
 * press inside the slot strip arms loadDelay, which onEnter counts down before calling
 * loadSelectedSlot. That starts the game for a named slot or opens character creation for an empty
 * one. show opens creation at once when no slot has a name.
 */
package game.ui;

public final class SaveSlotScreen extends MenuBar implements Listener {

    private static SaveSlotScreen instance;
    /**
     * The sizes start at 48 by 85; the constructor replaces them for narrow canvases and wide
     * fullscreen ones.
     */
    private int slotWidth = 48;
    private int slotHeight = 85;
    private int slotGap;
    private int startX;
    private int startY;
    /**
     * Ranges 0 to 2, or is -1 after a press outside the slots, which blocks both loading and
     * highlighting.
     */
    public int selectedSlot;
    public int[] headIds;
    public int[] bodyIds;
    public int[] legIds;
    public int[] weaponIds;
    public int[] levels;
    public String[] slotNames;
    public String[] slotDetails;
    public byte[] slotTypes;
    private Button selectButton;
    // frames left until the tapped slot is loaded
    private int loadDelay;
    public boolean allSlotsEmpty = true;
    /**
     * Name of the character last chosen; initStatics sets it to the empty string, while
     * resetStatics and clearStatics set it to null.
     */
    public static String selectedName;

    public static void resetSelection() {
        selectedName = "";
    }

    /** Empties the three slots; the packet handler fills them from the character list. */
    public final void clearSlots() {
        headIds = new int[3];
        bodyIds = new int[3];
        legIds = new int[3];
        weaponIds = new int[3];
        levels = new int[3];
        slotNames = new String[3];
        slotDetails = new String[3];
        slotTypes = new byte[3];
    }

    public static SaveSlotScreen getInstance() {
        if (instance == null) {
            instance = new SaveSlotScreen();
        }
        
        return instance;
    }
    
    public SaveSlotScreen() {
        if (GameCanvas.width < 160) {
            slotWidth = 32;
        }
        slotGap = 7;
        // Shift binds looser than subtraction, so this halves the space left beside three slots; a
        // 176-wide canvas gives (176 - 144) / 2 - 5 = 11.
        startX = (GameCanvas.width - 3 * slotWidth >> 1) - 5;
        startY = GameCanvas.centerY - (slotHeight >> 1) + 10;
        // Wide fullscreen canvases use larger slots, and below 320 pixels the gap shrinks to 6; a
        // 240-wide canvas then gets startX (240 - 222) / 2 - 6 = 3.
        if (GameCanvas.fullscreen && GameCanvas.width > 200) {
            slotWidth = 74;
            slotGap = 25;
            slotHeight = 110;
            startX = (GameCanvas.width - 3 * slotWidth >> 1) - 20;
            startY = GameCanvas.centerY - (slotHeight >> 1);
            if (GameCanvas.width < 320) {
                slotGap = 6;
                startX = (GameCanvas.width - 3 * slotWidth >> 1) - 6;
            }

        }
        clearSlots();
        leftCommand = null;
        // Play and OK both send action 1000 and cancel sends 1001; fullscreen removes the OK and
        // left commands, leaving only cancel.
        selectButton = new Button(Node.playCaption, this, 1000, null);
        okCommand = new Button("", this, 1000, null);
        rightCommand = new Button(Node.cancelCaption, this, 1001, null);
        leftCommand = selectButton;
        if (GameCanvas.fullscreen) {
            okCommand = null;
            leftCommand = null;
        }
        if (GameCanvas.fullscreen && GameCanvas.width >= 320) {
            rightCommand.x = GameCanvas.width / 2 + 88;
            rightCommand.y = GameCanvas.height - 26;
        }
    }

    private void loadSelectedSlot() {
        // A named slot is selected by name and sets GameCanvas.startGame; an empty slot opens
        // character creation.
        if (slotNames[selectedSlot] != null) {
            selectedName = slotNames[selectedSlot];
            BotController.get().select(slotNames[selectedSlot]);
            GameCanvas.showMessage(Node.loadingMessage);
            GameCanvas.startGame = true;
        } else {
            CharCreateScreen.getInstance().show();
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();
        int i;
        // Horizontal keys cycle through the three slots, wrapping at both ends.
        if (GameCanvas.keyDown[6]) {
            selectedSlot++;
            if (selectedSlot >= 3) {
                selectedSlot = 0;
            }
        }
        if (GameCanvas.keyDown[4]) {
            selectedSlot--;
            if (selectedSlot < 0) {
                selectedSlot = 2;
            }
        }
        // Hovering picks the slot under the pointer by dividing by the slot pitch. With startX 11
        // and pitch 55, mouseX 120 gives 109 / 55 = slot 1. The result is clamped to 0..2 because
        // the strip also covers the gap after the last slot.
        if (GameCanvas.pointerMoved && GameCanvas.inArea(startX, startY, 3 * (slotWidth + slotGap), slotHeight)) {
            i = (GameCanvas.mouseX - startX) / (slotWidth + slotGap);
            if (i > 2) {
                i = 2;
            }
            if (i < 0) {
                i = 0;
            }
            selectedSlot = i;
        }
        if (GameCanvas.pointerPressed) {
            // A press inside the strip delays loading by five onEnter calls; a press outside
            // clears the selection.
            if (GameCanvas.inArea(startX, startY, 3 * (slotWidth + slotGap), slotHeight)) {
                loadDelay = 5;
            } else {
                selectedSlot = -1;
            }
        }
        GameCanvas.clearKeys();
        GameCanvas.clearClick();
    }

    @Override
    public final void onEnter() {
        // Same view scroll as the creation screen: viewX wraps to 100 once past three widths plus
        // 100.
        if (++Assets.viewX > GameCanvas.width * 3 + 100) {
            Assets.viewX = 100;
        }
        if (loadDelay > 0) {
            loadDelay--;
            // Loads whichever slot is selected when the count reaches zero, and nothing if the
            // selection was cleared in the meantime.
            if (loadDelay == 0 && selectedSlot >= 0) {
                loadSelectedSlot();
            }
        }
    }

    @Override
    public final void show() {
        // Game state is released and a garbage collection requested before the list is shown.
        Game.release();
        System.gc();
        super.show();
        // allSlotsEmpty is true only when every slot is empty. With no saves, creation opens
        // directly.
        allSlotsEmpty = true;
        for (int i = 0; i < slotNames.length; i++) {
            if (slotNames[i] != null) {
                allSlotsEmpty = false;
                break;
            }
        }
        if (allSlotsEmpty) {
            CharCreateScreen.getInstance().show();
        }
    }

    @Override
    public final void render(GameGraphics g) {
        GameCanvas.drawBackground(g);

        for (int i = 0; i < 3; i++) {
            // The selected slot gets the highlight fill and the others the panel fill; every slot
            // gets a border.
            if (selectedSlot == i) {
                UiRenderer.fillHighlight(startX + i * (slotWidth + slotGap), startY, slotWidth, slotHeight, g);
            } else {
                UiRenderer.fillPanel(startX + i * (slotWidth + slotGap), startY, slotWidth, slotHeight, g);
            }
            UiRenderer.drawFrameBorder(startX + i * (slotWidth + slotGap), startY, slotWidth, slotHeight, g);
        }
        for (int i = 0; i < 3; i++) {
            if (slotNames[i] != null) {
                // Ids index Assets.sprites directly, so a named slot must have valid ids in all
                // four id arrays.
                SpriteGroup head = Assets.sprites[headIds[i]];
                SpriteGroup body = Assets.sprites[bodyIds[i]];
                SpriteGroup leg = Assets.sprites[legIds[i]];
                SpriteGroup weapon = Assets.sprites[weaponIds[i]];
                // fall back to the slot type's appearance when the head frames are not ready
                boolean cached = head.frames != null && head.frames.length >= 8;
                // Fewer than eight head frames, or any frame missing or not ready, triggers
                // Player.reload and uses the appearance for slotTypes[i].
                if (cached) {
                    for (int j = 0; j < head.frames.length; j++) {
                        if (head.frames[j] == null || !FrameRegion.isReady(head.frames[j].imageId)) {
                            Player.reload();
                            head = Player.getAppearance(slotTypes[i]);
                            break;
                        }
                    }
                } else {
                    Player.reload();
                    head = Player.getAppearance(slotTypes[i]);
                }
                // Layers are drawn weapon first, then head, body and legs, so the weapon sits
                // behind the figure; positions follow Player.layout entry 0.
                int slotCenterX = startX + i * (slotWidth + slotGap) + slotWidth / 2;
                if (!GameCanvas.fullscreen) {
                    // Windowed mode draws the figure slightly below the slot centre and writes
                    // only the selected slot's name, level and details, centred above the strip.
                    int baseY = startY + slotHeight / 2 + 16;
                    FrameRegion.draw(g, weapon.frames[Player.layout[0][3][0]].imageId, slotCenterX + Player.layout[0][3][1] + weapon.frames[Player.layout[0][3][0]].offsetX, baseY - Player.layout[0][3][2] + weapon.frames[Player.layout[0][3][0]].offsetY, 0, 0);
                    FrameRegion.draw(g, head.frames[Player.layout[0][0][0]].imageId, slotCenterX + Player.layout[0][0][1] + head.frames[Player.layout[0][0][0]].offsetX, baseY - Player.layout[0][0][2] + head.frames[Player.layout[0][0][0]].offsetY, 0, 0);
                    FrameRegion.draw(g, body.frames[Player.layout[0][1][0]].imageId, slotCenterX + Player.layout[0][1][1] + body.frames[Player.layout[0][1][0]].offsetX, baseY - Player.layout[0][1][2] + body.frames[Player.layout[0][1][0]].offsetY, 0, 0);
                    FrameRegion.draw(g, leg.frames[Player.layout[0][2][0]].imageId, slotCenterX + Player.layout[0][2][1] + leg.frames[Player.layout[0][2][0]].offsetX, baseY - Player.layout[0][2][2] + leg.frames[Player.layout[0][2][0]].offsetY, 0, 0);
                    if (selectedSlot == i) {
                        Fonts.titleFont.drawString(g, Node.statLabels[0] + ": " + slotNames[i], GameCanvas.centerX, startY - 45, 2);
                        Fonts.textFont.drawString(g, Node.statLabels[1] + ": " + levels[i], GameCanvas.centerX, startY - 28, 2, Fonts.shadowColor);
                        Fonts.textFont.drawString(g, slotDetails[i], GameCanvas.centerX, startY - 16, 2, Fonts.shadowColor);
                    }
                } else {
                    // Fullscreen raises the figure and writes every named slot's name and level
                    // beneath it, adding details only on canvases wider than 200.
                    int baseY = startY + slotHeight / 2 - 5;
                    FrameRegion.draw(g, weapon.frames[Player.layout[0][3][0]].imageId, slotCenterX + Player.layout[0][3][1] + weapon.frames[Player.layout[0][3][0]].offsetX, baseY - Player.layout[0][3][2] + weapon.frames[Player.layout[0][3][0]].offsetY, 0, 0);
                    FrameRegion.draw(g, head.frames[Player.layout[0][0][0]].imageId, slotCenterX + Player.layout[0][0][1] + head.frames[Player.layout[0][0][0]].offsetX, baseY - Player.layout[0][0][2] + head.frames[Player.layout[0][0][0]].offsetY, 0, 0);
                    FrameRegion.draw(g, body.frames[Player.layout[0][1][0]].imageId, slotCenterX + Player.layout[0][1][1] + body.frames[Player.layout[0][1][0]].offsetX, baseY - Player.layout[0][1][2] + body.frames[Player.layout[0][1][0]].offsetY, 0, 0);
                    FrameRegion.draw(g, leg.frames[Player.layout[0][2][0]].imageId, slotCenterX + Player.layout[0][2][1] + leg.frames[Player.layout[0][2][0]].offsetX, baseY - Player.layout[0][2][2] + leg.frames[Player.layout[0][2][0]].offsetY, 0, 0);
                    Fonts.titleFont.drawString(g, slotNames[i], slotCenterX, startY + slotHeight / 2 + 5, 2);
                    Fonts.textFont.drawString(g, Node.statLabels[1] + ": " + levels[i], slotCenterX, startY + slotHeight / 2 + 22, 2);
                    if (GameCanvas.width > 200) {
                        Fonts.textFont.drawString(g, slotDetails[i], slotCenterX, startY + slotHeight / 2 + 34, 2);
                    }
                }
            }
        }
        super.render(g);
    }

    @Override
    public final void onAction(int actionId, Object data) {
        // 1000 loads the selected slot, when one is selected. 1001 resets the connection and the
        // game UI.
        switch (actionId) {
            case 1000:
                if (selectedSlot >= 0) {
                    loadSelectedSlot();
                }
                return;
            case 1001:
                SocketManager.getInstance().resetConnection();
                GameCanvas.gameUi.reset();
                break;
        }
    }

    public static void resetStatics() {
        instance = null;
        selectedName = null;
    }

    public static void initStatics() {
        Config.setMode(49);
        resetSelection();
    }

    public static void clearStatics() {
        instance = null;
        selectedName = null;
    }

    static {
        // Class loading sets config mode 17, then initStatics sets mode 49 and empties
        // selectedName.
        Config.setMode(17);
        initStatics();
    }
}
