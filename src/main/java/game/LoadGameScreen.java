/*
 * Shows three save slots side by side, lets keys or taps choose one, and then either loads that
 * character through Controller or, for an empty slot, opens the creation screen. The public
 * per-slot arrays are read by paint for each slot whose slotNames entry is set, and slotNames must
 * be assigned before show, which scans it and jumps straight to character creation when no slot
 * holds a name. A pointer release over the strip arms pendingTimer, and onTick counts it down
 * before calling loadSelected, while the confirm soft key (event 1000) loads at once. selectedSlot
 * is 0 to 2, or -1 after a release outside the strip.
 */
package game;

/**
 * Character selection / load game screen.
 */
public final class LoadGameScreen extends SoftKeyBar implements Updatable {
    private static LoadGameScreen instance;
    /**
     * Default slot size; the constructor switches to 32 wide below 160 pixels and to 74x110 on
     * large screens over 200 wide.
     */
    private int slotWidth = 48;
    private int slotHeight = 85;
    private int slotGap;
    private int slotX;
    private int slotY;
    /**
     * Slot that paint highlights and loadSelected reads.
     */
    public int selectedSlot;

    // Per-slot cached character data
    public int[] portraitIds;
    /**
     * Frame set ids per slot, looked up in GameWorld.frameSets; paint draws portraitIds, frameIds,
     * iconIds and badgeIds as parts 0, 1, 2 and 3 of Player.partLayout[0].
     */
    public int[] frameIds;
    public int[] iconIds;
    public int[] badgeIds;
    /**
     * counts and slotInfos are the second and third text lines of a slot; slotTypes chooses the
     * fallback frame set when a portrait cannot be used.
     */
    public int[] counts;
    public String[] slotNames;
    public String[] slotInfos;
    public byte[] slotTypes;

    private Button confirmButton;
    /**
     * Ticks left before a tapped slot is loaded; 0 means nothing is pending.
     */
    private int pendingTimer;
    /**
     * Set false by show once any slot holds a name; CreateCharScreen's Back reads it to decide
     * where to return.
     */
    public boolean allEmpty = true;
    /**
     * Name of the character last passed to Controller by loadSelected.
     */
    public static String selectedName;

    static {
        Startup.setup(17);
        initClass();
    }

    public static void resetSelectedName() {
        selectedName = "";
    }

    public static LoadGameScreen getInstance() {
        if (instance == null) {
            instance = new LoadGameScreen();
        }
        return instance;
    }

    /**
     * On a 176-wide screen, (176 - 144) >> 1 = 16, minus 5 gives slotX 11; the shift applies to
     * the whole difference because subtraction binds tighter.
     */
    public LoadGameScreen() {
        if (GameState.screenWidth < 160) {
            slotWidth = 32;
        }
        slotGap = 7;
        slotX = (GameState.screenWidth - 3 * slotWidth >> 1) - 5;
        slotY = GameState.centerY - (slotHeight >> 1) + 10;

        // At 360 wide, slotX = (360 - 222 >> 1) - 20 = 49; below 320 the gap shrinks to 6 and the
        // margin to 6.
        if (GameState.large && GameState.screenWidth > 200) {
            slotWidth = 74;
            slotGap = 25;
            slotHeight = 110;
            slotX = (GameState.screenWidth - 3 * slotWidth >> 1) - 20;
            slotY = GameState.centerY - (slotHeight >> 1);
            if (GameState.screenWidth < 320) {
                slotGap = 6;
                slotX = (GameState.screenWidth - 3 * slotWidth >> 1) - 6;
            }
        }

        leftCommand = null;
        // Confirm and the centre key both raise event 1000, and the left soft key is the confirm
        // button.
        confirmButton = new Button(Strings.selectText, this, 1000, null);
        centerCommand = new Button("", this, 1000, null);
        rightCommand = new Button(Strings.backText, this, 1001, null);
        leftCommand = confirmButton;

        // Large mode keeps only Back, and slots are chosen by touch.
        if (GameState.large) {
            centerCommand = null;
            leftCommand = null;
        }

        if (GameState.large && GameState.screenWidth >= 320) {
            rightCommand.x = GameState.screenWidth / 2 + 88;
            rightCommand.y = GameState.screenHeight - 26;
        }
    }

    /** Load the character in selectedSlot and start the game world */
    private void loadSelected() {
        // A named slot starts loading through Controller behind the wait message; an empty slot
        // opens character creation instead.
        if (slotNames[selectedSlot] != null) {
            selectedName = slotNames[selectedSlot];
            Controller.instance().selectCharacter(slotNames[selectedSlot]);
            GameState.showWaitMessage(Strings.loadingText);
            GameState.loading = true;
        } else {
            CreateCharScreen.getInstance().show();
        }
    }

    @Override
    public final void handleInput() {
        // Soft keys are handled first, before the slot keys and the final reset.
        super.handleInput();

        // Slot 6 moves right and slot 4 left, wrapping over three slots; from -1, right gives 0
        // and left gives 2.
        if (GameState.keyPressed[6]) {
            selectedSlot++;
            if (selectedSlot >= 3) {
                selectedSlot = 0;
            }
        }

        if (GameState.keyPressed[4]) {
            selectedSlot--;
            if (selectedSlot < 0) {
                selectedSlot = 2;
            }
        }

        if (GameState.pointerPressed && GameState.isPointerIn(slotX, slotY, 3 * (slotWidth + slotGap), slotHeight)) {
            // Column from pointer x: with slotX 11 and a 55-pixel pitch, x 80 gives (80 - 11) / 55
            // = 1; the clamp keeps the result within 0 to 2.
            int slot = (GameState.pointerX - slotX) / (slotWidth + slotGap);
            if (slot > 2) slot = 2;
            if (slot < 0) slot = 0;
            selectedSlot = slot;
        }

        if (GameState.pointerReleased) {
            if (GameState.isPointerIn(slotX, slotY, 3 * (slotWidth + slotGap), slotHeight)) {
                // A release over the strip loads the slot five ticks later in onTick; a release
                // elsewhere clears the selection, which also stops a pending load.
                pendingTimer = 5;
            } else {
                selectedSlot = -1;
            }
        }

        GameState.resetPointer();
        GameState.resetKeys();
    }

    @Override
    public final void onTick() {
        if (++GameWorld.cameraX > GameState.screenWidth * 3 + 100) {
            GameWorld.cameraX = 100;
        }
        // Counts down once per tick and loads when it reaches zero, unless the selection was
        // cleared in between.
        if (pendingTimer > 0) {
            pendingTimer--;
            if (pendingTimer == 0 && selectedSlot >= 0) {
                loadSelected();
            }
        }
    }

    @Override
    public final void show() {
        // Map caches are dropped and a garbage collection requested before the slots are shown.
        GameMap.clearCache();
        System.gc();
        super.show();
        // The first named slot ends the scan; with none, creation opens straight away.
        for (int i = 0; i < slotNames.length; i++) {
            if (slotNames[i] != null) {
                allEmpty = false;
                break;
            }
        }
        if (allEmpty) {
            CreateCharScreen.getInstance().show();
        }
    }

    @Override
    public final void paint(Painter canvas) {
        GameState.paintBackground(canvas);
        // Draw slot backgrounds
        for (int s = 0; s < 3; s++) {
            // The selected slot gets the alternate background, and every slot gets an inset frame.
            if (selectedSlot == s) {
                UiRenderer.fillAltBackground(slotX + s * (slotWidth + slotGap), slotY,
                        slotWidth, slotHeight, canvas);
            } else {
                UiRenderer.fillBackground(slotX + s * (slotWidth + slotGap), slotY,
                        slotWidth, slotHeight, canvas);
            }
            UiRenderer.drawInsetFrame(slotX + s * (slotWidth + slotGap), slotY,
                    slotWidth, slotHeight, canvas);
        }

        // Draw character portraits
        FrameSet portrait;
        FrameSet frame;
        FrameSet icon;
        FrameSet badge;
        int cx, cy;

        for (int s = 0; s < 3; s++) {
            if (slotNames[s] != null) {
                portrait = GameWorld.frameSets[portraitIds[s]];
                frame = GameWorld.frameSets[frameIds[s]];
                icon = GameWorld.frameSets[iconIds[s]];
                badge = GameWorld.frameSets[badgeIds[s]];

                // Fall back to the default frame set when the portrait is incomplete or not loaded
                if (portrait.frames == null || portrait.frames.length < 8) {
                    // A portrait set with fewer than 8 frames, a null frame or any frame whose
                    // image is not loaded is replaced by the player's default set for this slot's
                    // type.
                    portrait = Player.current().getDefaultFrameSet(slotTypes[s]);
                } else {
                    for (int i = 0; i < portrait.frames.length; i++) {
                        if (portrait.frames[i] == null || !Frame.isImageLoaded(portrait.frames[i].imageId)) {
                            portrait = Player.current().getDefaultFrameSet(slotTypes[s]);
                            break;
                        }
                    }
                }

                // Horizontal centre of slot s.
                cx = slotX + s * (slotWidth + slotGap) + slotWidth / 2;
                if (!GameState.large) {
                    cy = slotY + slotHeight / 2 + 16;
                    // Parts are drawn badge, portrait, frame, icon, each over the previous, with x
                    // = cx + dx + offsetX and y = cy - up + offsetY.
                    Frame.drawImage(canvas, badge.frames[Player.partLayout[0][3][0]].imageId,
                            cx + Player.partLayout[0][3][1] + badge.frames[Player.partLayout[0][3][0]].offsetX,
                            cy - Player.partLayout[0][3][2] + badge.frames[Player.partLayout[0][3][0]].offsetY,
                            0, 0);
                    Frame.drawImage(canvas, portrait.frames[Player.partLayout[0][0][0]].imageId,
                            cx + Player.partLayout[0][0][1] + portrait.frames[Player.partLayout[0][0][0]].offsetX,
                            cy - Player.partLayout[0][0][2] + portrait.frames[Player.partLayout[0][0][0]].offsetY,
                            0, 0);
                    Frame.drawImage(canvas, frame.frames[Player.partLayout[0][1][0]].imageId,
                            cx + Player.partLayout[0][1][1] + frame.frames[Player.partLayout[0][1][0]].offsetX,
                            cy - Player.partLayout[0][1][2] + frame.frames[Player.partLayout[0][1][0]].offsetY,
                            0, 0);
                    Frame.drawImage(canvas, icon.frames[Player.partLayout[0][2][0]].imageId,
                            cx + Player.partLayout[0][2][1] + icon.frames[Player.partLayout[0][2][0]].offsetX,
                            cy - Player.partLayout[0][2][2] + icon.frames[Player.partLayout[0][2][0]].offsetY,
                            0, 0);

                    // Small mode writes name, count and info for the selected slot only, centred
                    // above the strip at 45, 28 and 16 pixels over it.
                    if (selectedSlot == s) {
                        Fonts.titleFont.drawString(canvas,
                                Strings.slotLabels[0] + ": " + slotNames[s],
                                GameState.centerX, slotY - 45, 2);
                        Fonts.textFont.drawString(canvas,
                                Strings.slotLabels[1] + ": " + counts[s],
                                GameState.centerX, slotY - 28, 2, Fonts.textColor);
                        Fonts.textFont.drawString(canvas, slotInfos[s],
                                GameState.centerX, slotY - 16, 2, Fonts.textColor);
                    }
                } else {
                    // Large mode raises the figure 5 pixels above the slot centre and writes name
                    // and count under it in every named slot, adding info only on screens wider
                    // than 200.
                    cy = slotY + slotHeight / 2 - 5;
                    Frame.drawImage(canvas, badge.frames[Player.partLayout[0][3][0]].imageId,
                            cx + Player.partLayout[0][3][1] + badge.frames[Player.partLayout[0][3][0]].offsetX,
                            cy - Player.partLayout[0][3][2] + badge.frames[Player.partLayout[0][3][0]].offsetY,
                            0, 0);
                    Frame.drawImage(canvas, portrait.frames[Player.partLayout[0][0][0]].imageId,
                            cx + Player.partLayout[0][0][1] + portrait.frames[Player.partLayout[0][0][0]].offsetX,
                            cy - Player.partLayout[0][0][2] + portrait.frames[Player.partLayout[0][0][0]].offsetY,
                            0, 0);
                    Frame.drawImage(canvas, frame.frames[Player.partLayout[0][1][0]].imageId,
                            cx + Player.partLayout[0][1][1] + frame.frames[Player.partLayout[0][1][0]].offsetX,
                            cy - Player.partLayout[0][1][2] + frame.frames[Player.partLayout[0][1][0]].offsetY,
                            0, 0);
                    Frame.drawImage(canvas, icon.frames[Player.partLayout[0][2][0]].imageId,
                            cx + Player.partLayout[0][2][1] + icon.frames[Player.partLayout[0][2][0]].offsetX,
                            cy - Player.partLayout[0][2][2] + icon.frames[Player.partLayout[0][2][0]].offsetY,
                            0, 0);

                    Fonts.titleFont.drawString(canvas, slotNames[s], cx, slotY + slotHeight / 2 + 5, 2);
                    Fonts.textFont.drawString(canvas,
                            Strings.slotLabels[1] + ": " + counts[s],
                            cx, slotY + slotHeight / 2 + 22, 2);
                    if (GameState.screenWidth > 200) {
                        Fonts.textFont.drawString(canvas, slotInfos[s],
                                cx, slotY + slotHeight / 2 + 34, 2);
                    }
                }
            }
        }
        // Soft keys are drawn last, over the slots.
        super.paint(canvas);
    }

    @Override
    public final void handleEvent(int eventId, Object source) {
        switch (eventId) {
            case 1000: // Confirm
                // After a release outside the slots nothing is selected, as in onTick.
                if (selectedSlot >= 0) {
                    loadSelected();
                }
                break;
            case 1001: // Back
                // Back closes the socket client and restarts the application.
                SocketClient.getInstance().shutdown();
                GameState.app.restart();
                break;
        }
    }

    /**
     * Unlike resetSelectedName, this leaves selectedName null.
     */
    public static void releaseInstance() {
        instance = null;
        selectedName = null;
    }

    /** Re-runs the static initialisation of this class. */
    public static void initClass() {
        Startup.setup(49);
        resetSelectedName();
    }

    /** Clears the static state of this class. */
    public static void clearStatics() {
        instance = null;
        selectedName = null;
    }
}
