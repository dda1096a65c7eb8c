package app.combat;

/**
 * Character slot picker with three slots side by side. selected wraps within 0..2 on keys and
 * becomes -1 after a pointer release outside the slots.
 */
public final class SaveSlotScreen extends GameScreen implements ActionListener {

  private static SaveSlotScreen instance;

  private int slotWidth = 48;

  private int slotHeight = 85;

  private int slotGap;

  private int startX;

  private int startY;

  public int selected;

  public int[] iconA;

  public int[] iconB;

  public int[] iconC;

  public int[] iconD;

  public int[] counts;

  public String[] slotNames;

  public String[] slotDetails;

  public byte[] slotIconIndex;

  private Button okButton;

  private int pendingTimer;

  public boolean enabled = true;

  public static String lastSlotName;

  static {
    Settings.setMode(17);
    staticInit();
  }

  public static void clearLastName() {
    lastSlotName = "";
  }

  public static SaveSlotScreen getInstance() {
    if (instance == null) {
      instance = new SaveSlotScreen();
    }
    return instance;
  }

  /**
   * Default slots are 48 wide, or 32 below 160 px. Example: width 240 gives startX = ((240 - 144)
   * >> 1) - 5 = 43. The shift applies to the whole difference.
   */
  public SaveSlotScreen() {
    if (MainCanvas.screenWidth < 160) {
      this.slotWidth = 32;
    }
    this.slotGap = 7;
    this.startX = (MainCanvas.screenWidth - 3 * this.slotWidth >> 1) - 5;
    this.startY = MainCanvas.centerY - (this.slotHeight >> 1) + 10;
    // Wide touch screens replace the whole layout. Example: width 240 gives startX = ((240 - 222)
    // >> 1) - 6 = 3.
    if (MainCanvas.touchScreen && MainCanvas.screenWidth > 200) {
      this.slotWidth = 74;
      this.slotGap = 25;
      this.slotHeight = 110;
      this.startX = (MainCanvas.screenWidth - 3 * this.slotWidth >> 1) - 20;
      this.startY = MainCanvas.centerY - (this.slotHeight >> 1);
      if (MainCanvas.screenWidth < 320) {
        this.slotGap = 6;
        this.startX = (MainCanvas.screenWidth - 3 * this.slotWidth >> 1) - 6;
      }
    }
    this.leftCommand = null;
    this.okButton = new Button(Strings.select, this, 1000, null);
    this.centerCommand = new Button("", this, 1000, null);
    this.rightCommand = new Button(Strings.exit, this, 1001, null);
    this.leftCommand = this.okButton;
    // On touch screens only the exit command remains, because slots are chosen by tapping.
    if (MainCanvas.touchScreen) {
      this.centerCommand = null;
      this.leftCommand = null;
    }
    if (MainCanvas.touchScreen && MainCanvas.screenWidth >= 320) {
      this.rightCommand.posX = MainCanvas.screenWidth / 2 + 88;
      this.rightCommand.posY = MainCanvas.screenHeight - 26;
    }
  }

  /**
   * Expects selected to be 0..2. A null name marks an empty slot, which opens character creation
   * instead of loading. lastSlotName is stored before the request is sent.
   */
  private void activateSlot() {
    if (this.slotNames[this.selected] != null) {
      lastSlotName = this.slotNames[this.selected];
      GameApi.getInstance().selectCharacter(this.slotNames[this.selected]);
      MainCanvas.showWait(Strings.loading);
      MainCanvas.waiting = true;
    } else {
      CharCreateScreen.getInstance().show();
    }
  }

  @Override
  public final void handleKeys() {
    super.handleKeys();
    if (MainCanvas.keyPressed[6]) {
      this.selected++;
      if (this.selected >= 3) {
        this.selected = 0;
      }
    }
    if (MainCanvas.keyPressed[4]) {
      this.selected--;
      if (this.selected < 0) {
        this.selected = 2;
      }
    }
    // The column is the offset divided by the slot pitch, clamped to 0..2. Example: width 48 plus
    // gap 7 gives a pitch of 55, so x = startX + 60 selects slot 1. A tap in a gap selects the
    // slot to its left.
    if (MainCanvas.pointerDown && MainCanvas.isPointerIn(this.startX, this.startY, 3 * (this.slotWidth + this.slotGap), this.slotHeight)) {
      int n = (MainCanvas.pointerX - this.startX) / (this.slotWidth + this.slotGap);
      if (n > 2) {
        n = 2;
      }
      if (n < 0) {
        n = 0;
      }
      this.selected = n;
    }
    // A release inside the slots starts a five-update delay before activation. A release outside
    // sets selected to -1, so nothing is highlighted and the countdown will not activate.
    if (MainCanvas.pointerReleased) {
      if (MainCanvas.isPointerIn(this.startX, this.startY, 3 * (this.slotWidth + this.slotGap), this.slotHeight)) {
        this.pendingTimer = 5;
      } else {
        this.selected = -1;
      }
    }
    MainCanvas.clearKeys();
    MainCanvas.clearPointer();
  }

  @Override
  public final void update() {
    // cameraX advances every update and wraps to 100 once it passes three screen widths plus 100.
    if (++Assets.cameraX > MainCanvas.screenWidth * 3 + 100) {
      Assets.cameraX = 100;
    }
    // Activation happens once, when the countdown reaches zero, and only if a slot is still
    // selected.
    if (this.pendingTimer > 0) {
      this.pendingTimer--;
      if (this.pendingTimer == 0 && this.selected >= 0) {
        this.activateSlot();
      }
    }
  }

  @Override
  public final void show() {
    // Resources are released before this screen takes over.
    Engine.releaseResources();
    System.gc();
    super.show();
    // slotNames must be set before show. enabled is true only when every slot is empty, and then
    // character creation opens at once. CharCreateScreen reads enabled to choose where "back" goes.
    this.enabled = true;
    for (int i = 0; i < this.slotNames.length; i++) {
      if (this.slotNames[i] != null) {
        this.enabled = false;
        break;
      }
    }
    if (this.enabled) {
      CharCreateScreen.getInstance().show();
    }
  }

  @Override
  public final void paint(GameGraphics g) {
    MainCanvas.paintBackground(g);
    int i;
    for (i = 0; i < 3; i++) {
      if (this.selected == i) {
        PanelRenderer.fillButton(this.startX + i * (this.slotWidth + this.slotGap), this.startY, this.slotWidth, this.slotHeight, g);
      } else {
        PanelRenderer.fillPanel(this.startX + i * (this.slotWidth + this.slotGap), this.startY, this.slotWidth, this.slotHeight, g);
      }
      PanelRenderer.drawFrame(this.startX + i * (this.slotWidth + this.slotGap), this.startY, this.slotWidth, this.slotHeight, g);
    }
    // Empty slots draw only their panel. Parts are drawn head, body, weapon, shield, so later
    // parts cover earlier ones.
    for (i = 0; i < 3; i++) {
      if (this.slotNames[i] != null) {
        PartGroup body = Assets.partGroups[this.iconA[i]];
        PartGroup weapon = Assets.partGroups[this.iconB[i]];
        PartGroup shield = Assets.partGroups[this.iconC[i]];
        PartGroup head = Assets.partGroups[this.iconD[i]];
        // Only the body falls back to a default. This happens when it has fewer than 8 parts, or
        // any part is null or its image isn't loaded. Weapon, shield and head are used as they
        // are.
        if (body.parts == null || body.parts.length < 8) {
          Actor.prepareDefaults();
          body = Actor.defaultBody(this.slotIconIndex[i]);
        } else {
          for (int j = 0; j < body.parts.length; j++) {
            if (body.parts[j] == null || !Draw.isImageLoaded(body.parts[j].spriteId)) {
              Actor.prepareDefaults();
              body = Actor.defaultBody(this.slotIconIndex[i]);
              break;
            }
          }
        }
        int cx = this.startX + i * (this.slotWidth + this.slotGap) + this.slotWidth / 2;
        // Without touch, the selected slot's details appear above the panels. With touch, every
        // slot shows its name and count under the figure, and details only on screens wider than
        // 200 px.
        if (!MainCanvas.touchScreen) {
          int cy = this.startY + this.slotHeight / 2 + 16;
          Draw.drawImage(g, head.parts[Actor.poseTable[0][3][0]].spriteId, cx + Actor.poseTable[0][3][1] + head.parts[Actor.poseTable[0][3][0]].offsetX, cy - Actor.poseTable[0][3][2] + head.parts[Actor.poseTable[0][3][0]].offsetY, 0, 0);
          Draw.drawImage(g, body.parts[Actor.poseTable[0][0][0]].spriteId, cx + Actor.poseTable[0][0][1] + body.parts[Actor.poseTable[0][0][0]].offsetX, cy - Actor.poseTable[0][0][2] + body.parts[Actor.poseTable[0][0][0]].offsetY, 0, 0);
          Draw.drawImage(g, weapon.parts[Actor.poseTable[0][1][0]].spriteId, cx + Actor.poseTable[0][1][1] + weapon.parts[Actor.poseTable[0][1][0]].offsetX, cy - Actor.poseTable[0][1][2] + weapon.parts[Actor.poseTable[0][1][0]].offsetY, 0, 0);
          Draw.drawImage(g, shield.parts[Actor.poseTable[0][2][0]].spriteId, cx + Actor.poseTable[0][2][1] + shield.parts[Actor.poseTable[0][2][0]].offsetX, cy - Actor.poseTable[0][2][2] + shield.parts[Actor.poseTable[0][2][0]].offsetY, 0, 0);
          if (this.selected == i) {
            Font.bold.drawString(g, Strings.slotLabels[0] + ": " + this.slotNames[i], MainCanvas.centerX, this.startY - 45, 2);
            Font.normal.drawString(g, Strings.slotLabels[1] + ": " + this.counts[i], MainCanvas.centerX, this.startY - 28, 2, Font.shadowColor);
            Font.normal.drawString(g, this.slotDetails[i], MainCanvas.centerX, this.startY - 16, 2, Font.shadowColor);
          }
        } else {
          int cy = this.startY + this.slotHeight / 2 - 5;
          Draw.drawImage(g, head.parts[Actor.poseTable[0][3][0]].spriteId, cx + Actor.poseTable[0][3][1] + head.parts[Actor.poseTable[0][3][0]].offsetX, cy - Actor.poseTable[0][3][2] + head.parts[Actor.poseTable[0][3][0]].offsetY, 0, 0);
          Draw.drawImage(g, body.parts[Actor.poseTable[0][0][0]].spriteId, cx + Actor.poseTable[0][0][1] + body.parts[Actor.poseTable[0][0][0]].offsetX, cy - Actor.poseTable[0][0][2] + body.parts[Actor.poseTable[0][0][0]].offsetY, 0, 0);
          Draw.drawImage(g, weapon.parts[Actor.poseTable[0][1][0]].spriteId, cx + Actor.poseTable[0][1][1] + weapon.parts[Actor.poseTable[0][1][0]].offsetX, cy - Actor.poseTable[0][1][2] + weapon.parts[Actor.poseTable[0][1][0]].offsetY, 0, 0);
          Draw.drawImage(g, shield.parts[Actor.poseTable[0][2][0]].spriteId, cx + Actor.poseTable[0][2][1] + shield.parts[Actor.poseTable[0][2][0]].offsetX, cy - Actor.poseTable[0][2][2] + shield.parts[Actor.poseTable[0][2][0]].offsetY, 0, 0);
          Font.bold.drawString(g, this.slotNames[i], cx, this.startY + this.slotHeight / 2 + 5, 2);
          Font.normal.drawString(g, Strings.slotLabels[1] + ": " + this.counts[i], cx, this.startY + this.slotHeight / 2 + 22, 2);
          if (MainCanvas.screenWidth > 200) {
            Font.normal.drawString(g, this.slotDetails[i], cx, this.startY + this.slotHeight / 2 + 34, 2);
          }
        }
      }
    }
    // Drawn last so the commands sit on top of the slots.
    super.paint(g);
  }

  @Override
  public final void handleMessage(int msgType, Object msgObj) {
    switch (msgType) {
      default:
        break;
      case 1000:
        // After a release outside the slots nothing is selected.
        if (this.selected >= 0) {
          this.activateSlot();
        }
        break;
      case 1001:
        // Exit resets the socket connection before restarting the app.
        SocketClient.getInstance().resetConnection();
        MainCanvas.app.restart();
        break;
    }
  }

  /**
   * Same resets as staticReset(). Note that staticInit sets lastSlotName to "", while this sets it
   * to null.
   */
  public static void clearStatics() {
    instance = null;
    lastSlotName = null;
  }

  public static void staticInit() {
    Settings.setMode(49);
    clearLastName();
  }

  public static void staticReset() {
    instance = null;
    lastSlotName = null;
  }
}
