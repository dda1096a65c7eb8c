/*
 * Character creation screen, kept as one lazily built instance whose selection lives in static
 * fields. The player picks a row with keyDown[2] and keyDown[8], then changes that row's class or
 * appearance with keyDown[4] and keyDown[6] or by tapping the class and appearance buttons. render
 * uses classIndex and appearanceIndex to look up sprite ids in the static tables, then draws the
 * figure, the row markers and the name field. onAction sends name, class and sprite id to
 * BotController on OK, or goes back to the slot list or start screen. initTables must have built
 * the tables before render runs.
 */
package game.ui;

public final class CharCreateScreen extends MenuBar implements Listener {

    /**
     * Shared by every use of the screen; getInstance builds it once, and resetStatics or
     * clearStatics drop it.
     */
    private static CharCreateScreen instance;
    private static InputField preview;
    private static int classIndex;
    private static int appearanceIndex;
    /**
     * Selected row: 0 is the name field, 1 the class, 2 the appearance.
     */
    private static int rowIndex;
    private static int[][] spriteIds;
    private static int[] bodyIds;
    private static int[] legIds;
    private Button classButton;
    private Button appearanceButton;
    /**
     * Set only by the button actions in onAction, which read it back at once.
     */
    private int lastRow = 0;

    /**
     * spriteIds[class][appearance] holds appearance sprite ids, two classes by four. bodyIds and
     * legIds hold one id per class. These sizes must cover Node.classNames and
     * appearanceNames[0], or render fails.
     */
    public static void initTables() {
        spriteIds = new int[][]{{11, 26, 27, 28}, {2, 23, 24, 25}};
        bodyIds = new int[]{9, 0};
        legIds = new int[]{10, 1};
    }

    public static CharCreateScreen getInstance() {
        if (instance == null) {
            instance = new CharCreateScreen();
        }
        
        return instance;
    }
    
    public CharCreateScreen() {
        // A 128-wide canvas gets a 128 by 120 panel at the top. Any other canvas gets a 170 by 190
        // panel centred horizontally, its top offset computed from 220. For example, a 240 by 320
        // canvas gives panelX 35 and panelY 50.
        if (GameCanvas.width == 128) {
            Assets.resize(128, 120);
            Assets.panelX = (GameCanvas.width - 128) / 2;
            Assets.panelY = 0;
        } else {
            Assets.resize(170, 190);
            Assets.panelX = (GameCanvas.width - 170) / 2;
            Assets.panelY = (GameCanvas.height - 220) / 2;
        }
        classIndex = 1;
        preview = new InputField();
        preview.title = Node.titleText;
        preview.width = 100;
        preview.left = Assets.panelX + 45;
        // render recomputes left and top every frame, so the narrower width used on a 128-wide
        // canvas ends up centred there too.
        preview.left = Assets.panelX + Assets.panelW / 2 - preview.width / 2;
        preview.top = Assets.panelY + 62;
        if (GameCanvas.width == 128) {
            preview.width = 60;
        }
        preview.height = 26;
        preview.visible = true;
        preview.setPage(0);
        classIndex = 1;
        appearanceIndex = 0;
        // OK and back send action ids 8000 and 8001 to onAction. The class and appearance buttons
        // send 8002 and 8003 and sit 100 and 140 pixels below the panel top, centred on it.
        okCommand = new Button(Node.okCaption, this, 8000, null);
        leftCommand = new Button(Node.backCaption, this, 8001, null);
        classButton = new Button("", this, 8002, Assets.panelX + Assets.panelW / 2 - MenuBar.buttonWidth / 2, Assets.panelY + 70 + 30);
        appearanceButton = new Button("", this, 8003, Assets.panelX + Assets.panelW / 2 - MenuBar.buttonWidth / 2, Assets.panelY + 70 + 70);
        // The right command starts as the name field's confirm button; handleInput drops it on row
        // 1 and restores it on row 0.
        rightCommand = preview.confirmButton;
    }

    @Override
    public final void show() {
        // Starts from a class and appearance taken from the tick count, kept inside the
        // two-by-four table; tick 7 gives class 1, appearance 3, sprite id 25.
        classIndex = GameCanvas.tick % 2;
        appearanceIndex = GameCanvas.tick % 4;
        super.show();
    }

    @Override
    public final void onKeyPressed(int keyCode) {
        // Every key press goes to the name field.
        preview.handleKey(keyCode);
    }

    @Override
    public final void onEnter() {
        // viewX advances by one each frame and wraps back to 100 once past three screen widths
        // plus 100; on a 240-wide canvas it wraps after 820.
        if (++Assets.viewX > GameCanvas.width * 3 + 100) {
            Assets.viewX = 100;
        }
        // On fullscreen canvases at least 320 wide, the three commands are pinned 26 pixels above
        // the bottom, spread around the centre.
        if (GameCanvas.fullscreen && GameCanvas.width >= 320) {
            if (leftCommand != null) {
                leftCommand.x = GameCanvas.width / 2 - 160;
                leftCommand.y = GameCanvas.height - 26;
            }
            if (okCommand != null) {
                okCommand.x = GameCanvas.width / 2 - 35;
                okCommand.y = GameCanvas.height - 26;
            }
            if (rightCommand != null) {
                rightCommand.x = GameCanvas.width / 2 + 88;
                rightCommand.y = GameCanvas.height - 26;
            }
        }
        if (appearanceButton != null) {
            appearanceButton.update();
        }
        if (classButton != null) {
            classButton.update();
        }
    }

    @Override
    public final void handleInput() {
        // Rows wrap over Node.menuItems. Row 0 shows the preview's confirm button and updates
        // the preview. Row 1 hides the right command, and row 2 leaves it as it was.
        if (GameCanvas.keyDown[2] && --rowIndex < 0) {
            rowIndex = Node.menuItems.length - 1;
        }
        if (GameCanvas.keyDown[8] && ++rowIndex >= Node.menuItems.length) {
            rowIndex = 0;
        }
        if (rowIndex == 0) {
            rightCommand = preview.confirmButton;
            preview.reset();
        }
        if (rowIndex == 1) {
            if (GameCanvas.keyDown[4] && --classIndex < 0) {
                classIndex = Node.classNames.length - 1;
            }
            if (GameCanvas.keyDown[6] && ++classIndex > Node.classNames.length - 1) {
                classIndex = 0;
            }
            rightCommand = null;
        }
        if (rowIndex == 2) {
            // Appearance wraps within appearanceNames[0] whatever the class. Every class's name
            // list and sprite table row must therefore be at least that long, since render indexes
            // them with the same value.
            if (GameCanvas.keyDown[4] && --appearanceIndex < 0) {
                appearanceIndex = Node.appearanceNames[0].length - 1;
            }
            if (GameCanvas.keyDown[6] && ++appearanceIndex > Node.appearanceNames[0].length - 1) {
                appearanceIndex = 0;
            }
        }
        // A press on the name field's strip, 65 pixels below the panel top, selects row 0.
        if (GameCanvas.pointerPressed && GameCanvas.inArea(Assets.panelX + 5, Assets.panelY + 65, Assets.panelW - 5, MenuBar.titleHeight)) {
            rowIndex = 0;
        }
        // The base handler runs before keys and the click are cleared, so it still sees this
        // frame's input.
        super.handleInput();
        GameCanvas.clearKeys();
        GameCanvas.clearClick();
    }

    @Override
    public final void render(GameGraphics g) {
        try {
            GameCanvas.drawBackground(g);
            UiRenderer.drawFrame(Assets.panelX, Assets.panelY, Assets.panelW, Assets.panelH, g);
            int spacing = 40;
            if (GameCanvas.width == 128) {
                spacing = 20;
            }
            // Sprite ids come from the static tables, so classIndex must be 0 or 1 and
            // appearanceIndex 0 to 3.
            int appearanceSpriteId = spriteIds[classIndex][appearanceIndex];
            int bodySpriteId = bodyIds[classIndex];
            int legSpriteId = legIds[classIndex];
            SpriteGroup appearanceGroup = Assets.sprites[appearanceSpriteId];
            SpriteGroup bodyGroup = Assets.sprites[bodySpriteId];
            SpriteGroup legGroup = Assets.sprites[legSpriteId];
            int x = GameCanvas.width / 2;
            int y = Assets.panelY + 50;
            // Each layer uses entry 0 of Player.layout. Element 0 picks the frame, element 1 is
            // added to x and element 2 is subtracted from y, on top of the frame's own offsets.
            // Appearance, body and legs are drawn in that order, so later layers cover earlier
            // ones.
            FrameRegion.draw(g, appearanceGroup.frames[Player.layout[0][0][0]].imageId, x + Player.layout[0][0][1] + appearanceGroup.frames[Player.layout[0][0][0]].offsetX, y - Player.layout[0][0][2] + appearanceGroup.frames[Player.layout[0][0][0]].offsetY, 0, 0);
            FrameRegion.draw(g, bodyGroup.frames[Player.layout[0][1][0]].imageId, x + Player.layout[0][1][1] + bodyGroup.frames[Player.layout[0][1][0]].offsetX, y - Player.layout[0][1][2] + bodyGroup.frames[Player.layout[0][1][0]].offsetY, 0, 0);
            FrameRegion.draw(g, legGroup.frames[Player.layout[0][2][0]].imageId, x + Player.layout[0][2][1] + legGroup.frames[Player.layout[0][2][0]].offsetX, y - Player.layout[0][2][2] + legGroup.frames[Player.layout[0][2][0]].offsetY, 0, 0);
            if (!GameCanvas.fullscreen) {
                for (int i = 0; i < Node.menuItems.length; i++) {
                    if (rowIndex == i) {
                        // Rows after the first have their markers raised by 5 pixels; with spacing
                        // 40, row 2's markers sit at panelY + 151.
                        int yOffset = i > 0 ? -5 : 0;
                        // blinking arrows on both sides of the selected row
                        FrameRegion.draw(g, 989, Assets.panelX + 10 + (GameCanvas.tick % 7 > 3 ? 1 : 0), Assets.panelY + 76 + i * spacing + yOffset, 2, Palette.arrowTint);
                        // tick % 7 exceeds 3 on three ticks of every seven, pulling both markers
                        // one pixel toward the panel centre.
                        FrameRegion.draw(g, 989, Assets.panelX + Assets.panelW - 15 - (GameCanvas.tick % 7 > 3 ? 1 : 0), Assets.panelY + 76 + i * spacing + yOffset, 0, Palette.arrowTint);
                    }
                }
            }
            // Fullscreen shows the choices as button captions refreshed each frame. Otherwise the
            // buttons are drawn as frames, with the selected row's frame filled in the border
            // colour and the names written one and two spacings below the base line.
            if (GameCanvas.fullscreen) {
                classButton.caption = Node.classNames[classIndex];
                classButton.draw(g);
                appearanceButton.caption = Node.appearanceNames[classIndex][appearanceIndex];
                appearanceButton.draw(g);
            } else {
                UiRenderer.drawFrameBorder(classButton.x, classButton.y, classButton.w, classButton.h, g);
                if (rowIndex == 1) {
                    g.setColor(UiRenderer.colorBorder);
                    g.fillRect(classButton.x, classButton.y, classButton.w, classButton.h);
                    UiRenderer.drawFrameBorder(classButton.x, classButton.y, classButton.w, classButton.h, g);
                }
                UiRenderer.drawFrameBorder(appearanceButton.x, appearanceButton.y, appearanceButton.w, appearanceButton.h, g);
                if (rowIndex == 2) {
                    g.setColor(UiRenderer.colorBorder);
                    g.fillRect(appearanceButton.x, appearanceButton.y, appearanceButton.w, appearanceButton.h);
                    UiRenderer.drawFrameBorder(appearanceButton.x, appearanceButton.y, appearanceButton.w, appearanceButton.h, g);
                }
                Fonts.textFont.drawString(g, Node.classNames[classIndex], Assets.panelX + 85, Assets.panelY + 66 + spacing, 2);
                Fonts.textFont.drawString(g, Node.appearanceNames[classIndex][appearanceIndex], Assets.panelX + 85, Assets.panelY + 66 + (spacing << 1), 2);
            }           
            // Position and title are reapplied every frame before the field is drawn.
            preview.left = Assets.panelX + Assets.panelW / 2 - preview.width / 2;
            preview.top = Assets.panelY + 62;
            preview.title = Node.titleText;
            preview.draw(g);
            super.render(g);
            g.setColor(0);
        } catch (Exception e) {
            System.out.println("CreateCharScr.paint(): 0");
            e.printStackTrace();
        }
    }

    @Override
    public final void onAction(int actionId, Object data) {
        switch (actionId) {
            case 8000:
                // Creation sends the entered name, the class index and the appearance sprite id,
                // not the appearance index.
                BotController.get().create(preview.getName(), classIndex, spriteIds[classIndex][appearanceIndex]);
                return;
            case 8001:
                // With no saved characters, back goes to the start screen instead of the empty
                // slot list.
                if (SaveSlotScreen.getInstance().allSlotsEmpty) {
                    ScreenManager.startScreen.show();
                } else {
                    SaveSlotScreen.getInstance().show();
                }
                return;
            case 8002:
                lastRow = 1;
                rowIndex = 1;
                // lastRow was just set equal to rowIndex, so a tap always selects row 1 and steps
                // the class back by one, wrapping to the last class. The appearance tap below
                // steps forward and wraps to 0.
                if (lastRow == rowIndex && --classIndex < 0) {
                    classIndex = Node.classNames.length - 1;
                    return;
                }
                break;
            case 8003:
                lastRow = 2;
                rowIndex = 2;
                if (lastRow == rowIndex && ++appearanceIndex > Node.appearanceNames[0].length - 1) {
                    appearanceIndex = 0;
                }
                break;
        }
    }

    /**
     * Drops the instance and the tables; initTables must run again before the screen is next
     * rendered.
     */
    public static void resetStatics() {
        instance = null;
        preview = null;
        classIndex = 0;
        appearanceIndex = 0;
        rowIndex = 0;
        spriteIds = null;
        bodyIds = null;
        legIds = null;
    }

    public static void initStatics() {
        Config.setMode(13);
        initTables();
    }

    /**
     * Performs the same reset as resetStatics.
     */
    public static void clearStatics() {
        instance = null;
        preview = null;
        classIndex = 0;
        appearanceIndex = 0;
        rowIndex = 0;
        spriteIds = null;
        bodyIds = null;
        legIds = null;
    }

    static {
        // Class loading sets config mode 18, then initStatics sets mode 13 and builds the tables.
        Config.setMode(18);
        initStatics();
    }
}
