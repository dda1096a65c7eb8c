package unnamed;

//a clickable point tested against the current view
public final class ClickArea {

	//X
	public int x;
	//Y
	public int y;
	public int clickState;
	public byte state;
	public int flags;
	public static Monster activeOverlay;

	//whether the point lies inside the current view, unless the active overlay has type 8
	public boolean containsPoint() {
		if (this.x < Assets.viewX)
			return false;
		if (this.x > Assets.viewX + Assets.viewWidth)
			return false;
		if (this.y < Assets.viewY)
			return false;
		// Points up to 30 pixels below the view still count as inside.
		if (this.y > Assets.viewY + Assets.viewHeight + 30)
			return false;
		// While the active overlay has type 8, no point counts as inside.
		return activeOverlay == null || activeOverlay.type != 8;
	}

	public ClickArea(int x, int y) {
		this.clickState = 0;
		this.state = 0;
		this.x = x;
		this.y = y;
	}

	public static void init() {}

	public static void clearOverlay() {
		ClickArea.activeOverlay = null;
	}

	static {
		Static.regClass(20);
		initClass();
	}

	public static void initClass() {
		GameSettings.setLevel(3);
		ClickArea.init();
	}

	public static void clearStatics() {
		ClickArea.activeOverlay = null;
	}
}
