package app.combat;

/**
 * Character creation dialog. Its rows come from Strings.createRows: name, then class, then style.
 * Its state is static, so it persists across instances.
 */
public final class CharCreateScreen extends GameScreen implements ActionListener {

  private static CharCreateScreen instance;

  private static InputField namePanel;

  private static int classIndex;

  private static int subIndex;

  private static int selectionRow;

  private static int[][] classOptions;

  private static int[] leftIcons;

  private static int[] rightIcons;

  private Button nameField;

  private Button detailField;

  private int lastRow = 0;

  static {
    Settings.setMode(18);
    staticInit();
  }

  /**
   * classOptions[classIndex][subIndex] is both the main figure's group id and the value passed to
   * createCharacter. Example: class 1, style 2 gives 24. There are two classes with four options
   * each, so Strings.classNames and styleNames must match those sizes.
   */
  public static void initTables() {
    classOptions = new int[][]{{11, 26, 27, 28}, {2, 23, 24, 25}};
    leftIcons = new int[]{9, 0};
    rightIcons = new int[]{10, 1};
  }

  public static CharCreateScreen getInstance() {
    if (instance == null) {
      instance = new CharCreateScreen();
    }
    return instance;
  }

  /**
   * Screens exactly 128 wide get a 128x120 dialog at the top. Other screens get a 170x190 dialog
   * centered as if it were 220 tall. Example: a 240x320 screen gives dialogX 35 and dialogY 50.
   */
  public CharCreateScreen() {
    if (MainCanvas.screenWidth == 128) {
      Assets.setDialogSize(128, 120);
      Assets.dialogX = (MainCanvas.screenWidth - 128) / 2;
      Assets.dialogY = 0;
    } else {
      Assets.setDialogSize(170, 190);
      Assets.dialogX = (MainCanvas.screenWidth - 170) / 2;
      Assets.dialogY = (MainCanvas.screenHeight - 220) / 2;
    }
    classIndex = 1;
    namePanel = new InputField();
    namePanel.title = Strings.nameTitle;
    namePanel.width = 100;
    namePanel.x = Assets.dialogX + 45;
    // Centered with width 100. Because paint recomputes x each frame, the narrower width set for
    // 128 px screens takes effect from the first paint.
    namePanel.x = Assets.dialogX + Assets.dialogWidth / 2 - namePanel.width / 2;
    namePanel.y = Assets.dialogY + 62;
    if (MainCanvas.screenWidth == 128) {
      namePanel.width = 60;
    }
    namePanel.height = 26;
    namePanel.focused = true;
    namePanel.setInputMode(0);
    classIndex = 1;
    subIndex = 0;
    centerCommand = new Button(Strings.create, this, 8000, null);
    leftCommand = new Button(Strings.back, this, 8001, null);
    nameField = new Button("", this, 8002, Assets.dialogX + Assets.dialogWidth / 2 - GameScreen.menuWidth / 2, Assets.dialogY + 70 + 30);
    detailField = new Button("", this, 8003, Assets.dialogX + Assets.dialogWidth / 2 - GameScreen.menuWidth / 2, Assets.dialogY + 70 + 70);
    // The right command belongs to the text box while the name row is active.
    rightCommand = namePanel.command;
  }

  @Override
  public final void show() {
    // The starting class and style vary with tickCount. Example: tick 7 gives class 1 and style 3.
    // Taking it modulo 4 matches the four options per class.
    classIndex = MainCanvas.tickCount % 2;
    subIndex = MainCanvas.tickCount % 4;
    super.show();
  }

  @Override
  public final void onKeyPressed(int keyCode) {
    namePanel.onKeyPressed(keyCode);
  }

  @Override
  public final void update() {
    if (++Assets.cameraX > MainCanvas.screenWidth * 3 + 100) {
      Assets.cameraX = 100;
    }
    // Repositioned on every update, because handleKeys swaps rightCommand.
    if (MainCanvas.touchScreen && MainCanvas.screenWidth >= 320) {
      if (this.leftCommand != null) {
        this.leftCommand.posX = MainCanvas.screenWidth / 2 - 160;
        this.leftCommand.posY = MainCanvas.screenHeight - 26;
      }
      if (this.centerCommand != null) {
        this.centerCommand.posX = MainCanvas.screenWidth / 2 - 35;
        this.centerCommand.posY = MainCanvas.screenHeight - 26;
      }
      if (this.rightCommand != null) {
        this.rightCommand.posX = MainCanvas.screenWidth / 2 + 88;
        this.rightCommand.posY = MainCanvas.screenHeight - 26;
      }
    }
    if (this.detailField != null) {
      this.detailField.release();
    }
    if (this.nameField != null) {
      this.nameField.release();
    }
  }

  @Override
  public final void handleKeys() {
    // Up and down wrap through the rows. Row 0 sends input to the name box. Row 1 cycles the class
    // and removes the right command. Row 2 keeps whatever right command the previous row left.
    if (MainCanvas.keyPressed[2]) {
      selectionRow--;
      if (selectionRow < 0) {
        selectionRow = Strings.createRows.length - 1;
      }
    }
    if (MainCanvas.keyPressed[8]) {
      selectionRow++;
      if (selectionRow >= Strings.createRows.length) {
        selectionRow = 0;
      }
    }
    if (selectionRow == 0) {
      this.rightCommand = namePanel.command;
      namePanel.update();
    }
    if (selectionRow == 1) {
      if (MainCanvas.keyPressed[4]) {
        classIndex--;
        if (classIndex < 0) {
          classIndex = Strings.classNames.length - 1;
        }
      }
      if (MainCanvas.keyPressed[6]) {
        classIndex++;
        if (classIndex > Strings.classNames.length - 1) {
          classIndex = 0;
        }
      }
      this.rightCommand = null;
    }
    if (selectionRow == 2) {
      if (MainCanvas.keyPressed[4]) {
        subIndex--;
        if (subIndex < 0) {
          // The style count is taken from class 0, so every class must have the same number of
          // styles.
          subIndex = Strings.styleNames[0].length - 1;
        }
      }
      if (MainCanvas.keyPressed[6]) {
        subIndex++;
        if (subIndex > Strings.styleNames[0].length - 1) {
          subIndex = 0;
        }
      }
    }
    // A tap in the name area returns to row 0.
    if (MainCanvas.pointerReleased && MainCanvas.isPointerIn(Assets.dialogX + 5, Assets.dialogY + 65, Assets.dialogWidth - 5, GameScreen.menuX)) {
      selectionRow = 0;
    }
    // The base handling runs after the row logic, then all input is consumed.
    super.handleKeys();
    MainCanvas.clearKeys();
    MainCanvas.clearPointer();
  }

  @Override
  public final void paint(GameGraphics g) {
    // A failure is logged and the frame is skipped, so the loop keeps running.
    try {
      MainCanvas.paintBackground(g);
      PanelRenderer.drawPanel(Assets.dialogX, Assets.dialogY, Assets.dialogWidth, Assets.dialogHeight, g);
      int spacing = 40;
      if (MainCanvas.screenWidth == 128) {
        spacing = 20;
      }
      // The figure is the chosen option plus the class's left and right groups, placed with frame
      // layout 0.
      int mainId = classOptions[classIndex][subIndex];
      int leftId = leftIcons[classIndex];
      int rightId = rightIcons[classIndex];
      PartGroup mainGroup = Assets.partGroups[mainId];
      PartGroup leftGroup = Assets.partGroups[leftId];
      PartGroup rightGroup = Assets.partGroups[rightId];
      int cx = MainCanvas.screenWidth / 2;
      int cy = Assets.dialogY + 50;
      Draw.drawImage(g, mainGroup.parts[Actor.poseTable[0][0][0]].spriteId, cx + Actor.poseTable[0][0][1] + mainGroup.parts[Actor.poseTable[0][0][0]].offsetX, cy - Actor.poseTable[0][0][2] + mainGroup.parts[Actor.poseTable[0][0][0]].offsetY, 0, 0);
      Draw.drawImage(g, leftGroup.parts[Actor.poseTable[0][1][0]].spriteId, cx + Actor.poseTable[0][1][1] + leftGroup.parts[Actor.poseTable[0][1][0]].offsetX, cy - Actor.poseTable[0][1][2] + leftGroup.parts[Actor.poseTable[0][1][0]].offsetY, 0, 0);
      Draw.drawImage(g, rightGroup.parts[Actor.poseTable[0][2][0]].spriteId, cx + Actor.poseTable[0][2][1] + rightGroup.parts[Actor.poseTable[0][2][0]].offsetX, cy - Actor.poseTable[0][2][2] + rightGroup.parts[Actor.poseTable[0][2][0]].offsetY, 0, 0);
      int i;
      if (!MainCanvas.touchScreen) {
        for (i = 0; i < Strings.createRows.length; i++) {
          if (selectionRow == i) {
            // The arrows flank the selected row and shift 1 px for 4 of every 7 ticks. Rows after
            // the first sit 5 px higher.
            int pad = i > 0 ? -5 : 0;
            Draw.drawImage(g, 989, Assets.dialogX + 10 + (MainCanvas.tickCount % 7 > 3 ? 1 : 0), Assets.dialogY + 76 + i * spacing + pad, 2, UiIcons.arrowFlags);
            Draw.drawImage(g, 989, Assets.dialogX + Assets.dialogWidth - 15 - (MainCanvas.tickCount % 7 > 3 ? 1 : 0), Assets.dialogY + 76 + i * spacing + pad, 0, UiIcons.arrowFlags);
          }
        }
      }
      // On touch screens, class and style are button captions. Otherwise they are framed fields,
      // and the active row is filled with the button color.
      if (MainCanvas.touchScreen) {
        this.nameField.caption = Strings.classNames[classIndex];
        this.nameField.draw(g);
        this.detailField.caption = Strings.styleNames[classIndex][subIndex];
        this.detailField.draw(g);
      } else {
        PanelRenderer.drawFrame(this.nameField.posX, this.nameField.posY, this.nameField.width, this.nameField.height, g);
        if (selectionRow == 1) {
          g.setColor(PanelRenderer.buttonColor);
          g.fillRect(this.nameField.posX, this.nameField.posY, this.nameField.width, this.nameField.height);
          PanelRenderer.drawFrame(this.nameField.posX, this.nameField.posY, this.nameField.width, this.nameField.height, g);
        }
        PanelRenderer.drawFrame(this.detailField.posX, this.detailField.posY, this.detailField.width, this.detailField.height, g);
        if (selectionRow == 2) {
          g.setColor(PanelRenderer.buttonColor);
          g.fillRect(this.detailField.posX, this.detailField.posY, this.detailField.width, this.detailField.height);
          PanelRenderer.drawFrame(this.detailField.posX, this.detailField.posY, this.detailField.width, this.detailField.height, g);
        }
        Font.normal.drawString(g, Strings.classNames[classIndex], Assets.dialogX + 85, Assets.dialogY + 66 + spacing, 2);
        Font.normal.drawString(g, Strings.styleNames[classIndex][subIndex], Assets.dialogX + 85, Assets.dialogY + 66 + (spacing << 1), 2);
      }
      namePanel.x = Assets.dialogX + Assets.dialogWidth / 2 - namePanel.width / 2;
      namePanel.y = Assets.dialogY + 62;
      namePanel.label = Strings.nameTitle;
      namePanel.paint(g);
      super.paint(g);
      g.setColor(0);
    } catch (Exception ex) {
      System.out.println("CreateCharScr.paint(): " + 0);
      ex.printStackTrace();
    }
  }

  @Override
  public final void handleMessage(int msgType, Object msgObj) {
    switch (msgType) {
      case 8000:
        // Sends the name, the class index and the chosen option id.
        GameApi.getInstance().createCharacter(namePanel.getText(), classIndex, classOptions[classIndex][subIndex]);
        break;
      case 8001:
        // If there are no existing slots, back goes to login. Otherwise it returns to the slot
        // list.
        if (SaveSlotScreen.getInstance().enabled) {
          MainCanvas.loginScreen.show();
        } else {
          SaveSlotScreen.getInstance().show();
        }
        break;
      // Tapping the class field selects row 1 and steps the class backwards.
      case 8002:
        this.lastRow = 1;
        selectionRow = 1;
        if (this.lastRow == selectionRow) {
          classIndex--;
          if (classIndex < 0) {
            classIndex = Strings.classNames.length - 1;
          }
        }
        break;
      // Tapping the style field selects row 2 and steps the style forwards.
      case 8003:
        this.lastRow = 2;
        selectionRow = 2;
        if (this.lastRow == selectionRow) {
          subIndex++;
          if (subIndex > Strings.styleNames[0].length - 1) {
            subIndex = 0;
          }
        }
        break;
    }
  }

  /**
   * classOptions stays null until initTables runs again, and paint indexes it.
   */
  public static void clearStatics() {
    instance = null;
    namePanel = null;
    classIndex = 0;
    subIndex = 0;
    selectionRow = 0;
    classOptions = null;
    leftIcons = null;
    rightIcons = null;
  }

  public static void staticInit() {
    Settings.setMode(13);
    initTables();
  }

  public static void staticReset() {
    instance = null;
    namePanel = null;
    classIndex = 0;
    subIndex = 0;
    selectionRow = 0;
    classOptions = null;
    leftIcons = null;
    rightIcons = null;
  }
}
