/*
 * Runs the new-character screen: a name text box plus class and style rows, with a preview of the
 * chosen look built from three frame sets. Selection state and the lookup tables are static, so
 * the constructor, handleInput, paint and handleEvent all share the same values, and initTables
 * must have filled appearanceIds before paint or the Create event reads it. Keys move focusRow
 * over rows 0 (name), 1 (class) and 2 (style) and step the class or style index with wraparound.
 * Taps on the labels arrive as events 8002 and 8003, and Create (8000) passes name, class index
 * and appearance id to Controller.
 */
package game;

/**
 * Character creation screen — allows selecting name, class, and style.
 */
public final class CreateCharScreen extends SoftKeyBar implements Updatable {
    /**
     * Singleton handed out by getInstance; releaseInstance and clearStatics null it, so the next
     * getInstance builds a new screen and name box.
     */
    private static CreateCharScreen instance;

    /**
     * Name entry box; while focus is on row 0 its button is the right soft key and handleInput
     * passes updates to it.
     */
    private static TextBoxScreen panel;
    /**
     * classIndex picks the row of appearanceIds, leftIcons, rightIcons and Strings.classNames, and
     * styleIndex the column of appearanceIds and Strings.styleNames[classIndex].
     */
    private static int classIndex;
    private static int styleIndex;
    private static int focusRow;

    // Appearance frame set ids per class and style
    private static int[][] appearanceIds;

    // Frame set ids of the other body parts per class
    private static int[] leftIcons;
    private static int[] rightIcons;

    /**
     * In large mode these buttons show the class and style names; otherwise paint uses only their
     * rectangles for inset frames.
     */
    private Button classLabel;
    private Button styleLabel;
    private int lastFocus = 0;

    static {
        Startup.setup(18);
        // Tables are filled when the class loads, before the first getInstance.
        initClass();
    }

    public static void initTables() {
        // Rows are classes 0 and 1, columns the four styles; class 1 with style 2 gives frame set
        // id 24, which paint previews and Create sends.
        appearanceIds = new int[][]{{11, 26, 27, 28}, {2, 23, 24, 25}};
        leftIcons = new int[]{9, 0};
        rightIcons = new int[]{10, 1};
    }

    public static CreateCharScreen getInstance() {
        if (instance == null) {
            instance = new CreateCharScreen();
        }
        return instance;
    }

    /**
     * Sizes the shared GameWorld panel: 128x120 at the top edge on 128-pixel-wide screens,
     * otherwise 170x190 centred, with panelY measured against a 220-pixel height, e.g. on 240x320
     * panelX = 35 and panelY = 50.
     */
    public CreateCharScreen() {
        if (GameState.screenWidth == 128) {
            GameWorld.setPanelSize(128, 120);
            GameWorld.panelX = (GameState.screenWidth - 128) / 2;
            GameWorld.panelY = 0;
        } else {
            GameWorld.setPanelSize(170, 190);
            GameWorld.panelX = (GameState.screenWidth - 170) / 2;
            GameWorld.panelY = (GameState.screenHeight - 220) / 2;
        }

        classIndex = 1;
        // The box sits 62 pixels below the panel top, centred for width 100; on 128-wide screens
        // its width drops to 60 afterwards, and paint re-centres it every frame.
        panel = new TextBoxScreen();
        panel.title = Strings.nameTitle;
        panel.width = 100;
        panel.x = GameWorld.panelX + 45;
        panel.x = GameWorld.panelX + GameWorld.panelWidth / 2 - panel.width / 2;
        panel.y = GameWorld.panelY + 62;

        if (GameState.screenWidth == 128) {
            panel.width = 60;
        }

        panel.height = 26;
        panel.active = true;
        panel.setMode(0);

        classIndex = 1;
        styleIndex = 0;

        // Each Button carries this screen and an event id, and handleEvent switches on ids 8000 to
        // 8003.
        centerCommand = new Button(Strings.createText, this, 8000, null);
        leftCommand = new Button(Strings.cancelText, this, 8001, null);

        // Both labels are centred on the panel, 100 and 140 pixels below its top.
        classLabel = new Button("", this, 8002, GameWorld.panelX + GameWorld.panelWidth / 2 - SoftKeyBar.buttonWidth / 2, GameWorld.panelY + 70 + 30);
        styleLabel = new Button("", this, 8003, GameWorld.panelX + GameWorld.panelWidth / 2 - SoftKeyBar.buttonWidth / 2, GameWorld.panelY + 70 + 70);

        // Focus starts on the name row, so the right soft key starts as the box's button.
        rightCommand = panel.button;
    }

    @Override
    public final void show() {
        // Starting class and style come from the tick counter, e.g. tick 7 gives class 1 and style
        // 3; the name is emptied and focus goes back to the name row.
        classIndex = GameState.tick % 2;
        styleIndex = GameState.tick % 4;
        focusRow = 0;
        panel.setText("");
        super.show();
    }

    @Override
    public final void onSelect(int selected) {
        panel.handleKey(selected);
    }

    @Override
    public final void onTick() {
        // Advances cameraX one pixel per tick and wraps it to 100 once it passes three screen
        // widths plus 100, e.g. past 628 on a 176-wide screen.
        if (++GameWorld.cameraX > GameState.screenWidth * 3 + 100) {
            GameWorld.cameraX = 100;
        }

        // On large screens at least 320 wide the three soft keys sit in one row 26 pixels above
        // the bottom, e.g. at x 0, 125 and 248 when the width is 320.
        if (GameState.large && GameState.screenWidth >= 320) {
            if (leftCommand != null) {
                leftCommand.x = GameState.screenWidth / 2 - 160;
                leftCommand.y = GameState.screenHeight - 26;
            }
            if (centerCommand != null) {
                centerCommand.x = GameState.screenWidth / 2 - 35;
                centerCommand.y = GameState.screenHeight - 26;
            }
            if (rightCommand != null) {
                rightCommand.x = GameState.screenWidth / 2 + 88;
                rightCommand.y = GameState.screenHeight - 26;
            }
        }

        if (styleLabel != null) {
            // Checking the labels every tick lets a tap on them raise event 8003 or 8002.
            styleLabel.clickIfHit();
        }
        if (classLabel != null) {
            classLabel.clickIfHit();
        }
    }

    @Override
    public final void handleInput() {
        // Navigate rows (name / class / style)
        if (GameState.keyPressed[2]) {
            focusRow--;
            // Key slot 2 moves focus up and slot 8 down; both ends wrap, so up from the name row
            // lands on the last row.
            if (focusRow < 0) {
                focusRow = Strings.createRows.length - 1;
            }
        }
        if (GameState.keyPressed[8]) {
            focusRow++;
            if (focusRow >= Strings.createRows.length) {
                focusRow = 0;
            }
        }

        // When focused on name row, enable panel text input
        if (focusRow == 0) {
            // The name box gets input only while its row has focus; this also restores its button
            // as the right soft key, which the class row removes.
            rightCommand = panel.button;
            panel.update();
        }

        // Class selection
        if (focusRow == 1) {
            // Key slot 4 steps back and slot 6 forward; with two class names, stepping back from 0
            // gives 1.
            if (GameState.keyPressed[4]) {
                classIndex--;
                if (classIndex < 0) {
                    classIndex = Strings.classNames.length - 1;
                }
            }
            if (GameState.keyPressed[6]) {
                classIndex++;
                if (classIndex > Strings.classNames.length - 1) {
                    classIndex = 0;
                }
            }
            rightCommand = null;
        }

        // Style selection
        if (focusRow == 2) {
            if (GameState.keyPressed[4]) {
                styleIndex--;
                if (styleIndex < 0) {
                    // The style count is taken from class 0's name list and used for every class.
                    styleIndex = Strings.styleNames[0].length - 1;
                }
            }
            if (GameState.keyPressed[6]) {
                styleIndex++;
                if (styleIndex > Strings.styleNames[0].length - 1) {
                    styleIndex = 0;
                }
            }
        }

        // Touch to focus name row
        if (GameState.pointerReleased && GameState.isPointerIn(GameWorld.panelX + 5, 65 + GameWorld.panelY, GameWorld.panelWidth - 5, SoftKeyBar.barY)) {
            // A pointer release in the region starting 5 pixels in and 65 pixels below the panel
            // corner moves focus back to the name row.
            focusRow = 0;
        }

        // Soft keys are handled before the key and pointer flags are cleared; clearing makes each
        // press act only once.
        super.handleInput();
        GameState.resetPointer();
        GameState.resetKeys();
    }

    @Override
    public final void paint(Painter canvas) {
        try {
            GameState.paintBackground(canvas);
            UiRenderer.drawFrame(GameWorld.panelX, GameWorld.panelY, GameWorld.panelWidth, GameWorld.panelHeight, canvas);

            // Vertical spacing of the name, class and style rows, halved on 128-wide screens.
            int rowHeight = 40;
            if (GameState.screenWidth == 128) {
                rowHeight = 20;
            }

            // Draw character preview
            int charType = appearanceIds[classIndex][styleIndex];
            int leftType = leftIcons[classIndex];
            int rightType = rightIcons[classIndex];
            FrameSet charSet = GameWorld.frameSets[charType];
            FrameSet leftSet = GameWorld.frameSets[leftType];
            FrameSet rightSet = GameWorld.frameSets[rightType];

            int charX = GameState.screenWidth / 2;
            int charY = GameWorld.panelY + 50;
            // Player.partLayout[0][part] holds {frame index, x offset, upward offset}: x = charX +
            // dx + frame.offsetX and y = charY - up + frame.offsetY; parts 0, 1 and 2 come from
            // the appearance, left and right sets, drawn in that order.
            Frame.drawImage(canvas, charSet.frames[Player.partLayout[0][0][0]].imageId,
                    charX + Player.partLayout[0][0][1] + charSet.frames[Player.partLayout[0][0][0]].offsetX,
                    charY - Player.partLayout[0][0][2] + charSet.frames[Player.partLayout[0][0][0]].offsetY, 0, 0);
            Frame.drawImage(canvas, leftSet.frames[Player.partLayout[0][1][0]].imageId,
                    charX + Player.partLayout[0][1][1] + leftSet.frames[Player.partLayout[0][1][0]].offsetX,
                    charY - Player.partLayout[0][1][2] + leftSet.frames[Player.partLayout[0][1][0]].offsetY, 0, 0);
            Frame.drawImage(canvas, rightSet.frames[Player.partLayout[0][2][0]].imageId,
                    charX + Player.partLayout[0][2][1] + rightSet.frames[Player.partLayout[0][2][0]].offsetX,
                    charY - Player.partLayout[0][2][2] + rightSet.frames[Player.partLayout[0][2][0]].offsetY, 0, 0);

            // Draw selection arrows
            if (!GameState.large) {
                for (int i = 0; i < Strings.createRows.length; i++) {
                    if (focusRow == i) {
                        // Rows below the name row are lifted 5 pixels; e.g. row 2 with rowHeight
                        // 40 sits at panelY + 151.
                        int yOff = i > 0 ? -5 : 0;
                        // tick % 7 > 3 holds on 3 of every 7 ticks, moving both arrows one pixel
                        // inward so they twitch.
                        Frame.drawImage(canvas, 989,
                                GameWorld.panelX + 10 + (GameState.tick % 7 > 3 ? 1 : 0),
                                GameWorld.panelY + 76 + i * rowHeight + yOff,
                                2, Cursors.arrow);
                        Frame.drawImage(canvas, 989,
                                GameWorld.panelX + GameWorld.panelWidth - 15 - (GameState.tick % 7 > 3 ? 1 : 0),
                                GameWorld.panelY + 76 + i * rowHeight + yOff,
                                0, Cursors.arrow);
                    }
                }
            }

            // Name/class/style fields
            if (GameState.large) {
                // The style name comes from the list of the selected class.
                classLabel.text = Strings.classNames[classIndex];
                classLabel.paint(canvas);
                styleLabel.text = Strings.styleNames[classIndex][styleIndex];
                styleLabel.paint(canvas);
            } else {
                // The focused label is filled with the panel colour and framed again so the frame
                // lies over the fill.
                UiRenderer.drawInsetFrame(classLabel.x, classLabel.y, classLabel.width, classLabel.height, canvas);
                if (focusRow == 1) {
                    canvas.setColor(UiRenderer.panelColor);
                    canvas.fillRect(classLabel.x, classLabel.y, classLabel.width, classLabel.height);
                    UiRenderer.drawInsetFrame(classLabel.x, classLabel.y, classLabel.width, classLabel.height, canvas);
                }

                UiRenderer.drawInsetFrame(styleLabel.x, styleLabel.y, styleLabel.width, styleLabel.height, canvas);
                if (focusRow == 2) {
                    canvas.setColor(UiRenderer.panelColor);
                    canvas.fillRect(styleLabel.x, styleLabel.y, styleLabel.width, styleLabel.height);
                    UiRenderer.drawInsetFrame(styleLabel.x, styleLabel.y, styleLabel.width, styleLabel.height, canvas);
                }

                // Small mode writes the names at panelX + 85, one and two rows below panelY + 66.
                Fonts.textFont.drawString(canvas, Strings.classNames[classIndex],
                        GameWorld.panelX + 85, GameWorld.panelY + 66 + rowHeight, 2);
                Fonts.textFont.drawString(canvas, Strings.styleNames[classIndex][styleIndex],
                        GameWorld.panelX + 85, GameWorld.panelY + 66 + (rowHeight << 1), 2);
            }

            // Position and title are reapplied from the current panel geometry before the box
            // draws itself.
            panel.x = GameWorld.panelX + GameWorld.panelWidth / 2 - panel.width / 2;
            panel.y = GameWorld.panelY + 62;
            panel.title = Strings.nameTitle;
            panel.paint(canvas);
            super.paint(canvas);
            canvas.setColor(0);
        } catch (Exception ex) {
            // A failure while drawing is printed and the rest of that frame is skipped.
            System.out.println("CreateCharScr.paint(): 0");
            ex.printStackTrace();
        }
    }

    @Override
    public final void handleEvent(int eventId, Object source) {
        switch (eventId) {
            case 8000: // Create
                // The third value is the appearance frame set id, not the style index; e.g. class
                // 0 with style 1 sends 26.
                Controller.instance().createCharacter(panel.getText(), classIndex, appearanceIds[classIndex][styleIndex]);
                break;

            case 8001: // Back
                // Back returns to the language screen when no save slot holds a character,
                // otherwise to the load screen.
                if (LoadGameScreen.getInstance().allEmpty) {
                    GameState.languageScreen.show();
                } else {
                    LoadGameScreen.getInstance().show();
                }
                break;

            case 8002: // Class cycle (on label tap)
                // Tapping the class label focuses the class row and steps the class back one, with
                // wraparound.
                lastFocus = 1;
                focusRow = 1;
                if (lastFocus == focusRow) {
                    classIndex--;
                    if (classIndex < 0) {
                        classIndex = Strings.classNames.length - 1;
                    }
                }
                break;

            case 8003: // Style cycle (on label tap)
                // Tapping the style label focuses the style row and steps the style forward one,
                // with wraparound.
                lastFocus = 2;
                focusRow = 2;
                if (lastFocus == focusRow) {
                    styleIndex++;
                    if (styleIndex > Strings.styleNames[0].length - 1) {
                        styleIndex = 0;
                    }
                }
                break;
        }
    }

    /**
     * Drops the singleton, the name box and the tables; initClass must run again before a new
     * screen paints.
     */
    public static void releaseInstance() {
        instance = null;
        panel = null;
        classIndex = 0;
        styleIndex = 0;
        focusRow = 0;
        appearanceIds = null;
        leftIcons = null;
        rightIcons = null;
    }

    /** Re-runs the static initialisation of this class. */
    public static void initClass() {
        Startup.setup(13);
        initTables();
    }

    /** Clears the static state of this class. */
    public static void clearStatics() {
        instance = null;
        panel = null;
        classIndex = 0;
        styleIndex = 0;
        focusRow = 0;
        appearanceIds = null;
        leftIcons = null;
        rightIcons = null;
    }
}
