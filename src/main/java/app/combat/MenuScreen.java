package app.combat;

/**
 * Base for menu screens with up to three action buttons.
 */
public abstract class MenuScreen {
  public Button buttonA;
  public Button buttonB;
  public Button buttonC;

  public void paint(GameGraphics g) {
    // Translation and clip are reset to the full screen, so header and bar ignore any earlier
    // offset.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    PanelRenderer.drawSoftKeyBar(g);
    PanelRenderer.drawActionBar(g, this.buttonA, this.buttonB, this.buttonC);
  }

  /**
   * Two raw codes map to each key slot, setting both held and pressed. Unlisted codes are ignored.
   */
  public void onKey(int keyCode) {
    switch (keyCode) {
      case -1:
      case -38:
        MainCanvas.keyHeld[2] = true;
        MainCanvas.keyPressed[2] = true;
        break;
      case -2:
      case -39:
        MainCanvas.keyHeld[8] = true;
        MainCanvas.keyPressed[8] = true;
        break;
      case -6:
      case -21:
        MainCanvas.keyHeld[12] = true;
        MainCanvas.keyPressed[12] = true;
        break;
      case -7:
      case -22:
        MainCanvas.keyHeld[13] = true;
        MainCanvas.keyPressed[13] = true;
        break;
      case -5:
      case 10:
        MainCanvas.keyHeld[5] = true;
        MainCanvas.keyPressed[5] = true;
        break;
    }
  }

  /**
   * Each button consumes its key, fire flag and pointer release before firing. This keeps one
   * input from also triggering a later button in the same pass.
   */
  public void updateButtons() {
    if (this.buttonB != null && (MainCanvas.keyPressed[5] || GameScreen.isCommandTriggered(this.buttonB))) {
      MainCanvas.keyPressed[5] = false;
      MainCanvas.firePressed = false;
      GameScreen.hoverSlot = -1;
      MainCanvas.pointerReleased = false;
      if (this.buttonB != null) {
        this.buttonB.fire();
      }
      GameScreen.hoverSlot = -1;
    }

    if (this.buttonA != null && (MainCanvas.keyPressed[12] || GameScreen.isCommandTriggered(this.buttonA))) {
      MainCanvas.keyPressed[12] = false;
      MainCanvas.firePressed = false;
      GameScreen.hoverSlot = -1;
      MainCanvas.pointerReleased = false;
      if (this.buttonA != null) {
        this.buttonA.fire();
      }
      GameScreen.hoverSlot = -1;
    }

    if (this.buttonC != null && (MainCanvas.keyPressed[13] || GameScreen.isCommandTriggered(this.buttonC))) {
      MainCanvas.keyPressed[13] = false;
      MainCanvas.firePressed = false;
      MainCanvas.pointerReleased = false;
      GameScreen.hoverSlot = -1;
      if (this.buttonC != null) {
        this.buttonC.fire();
      }
      GameScreen.hoverSlot = -1;
    }

    MainCanvas.clearPointer();
    MainCanvas.clearKeys();
  }
}
