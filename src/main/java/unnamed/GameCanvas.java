/*
 * Base of the screens that the Controller switches between. It is not a Canvas: the one Canvas
 * is GameBase, and the Controller hands each screen its Graphics. The statics hold the touch
 * areas of the screen on show, which the screens register after prepareScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameCanvas {

	/** The controller that holds the screens; set by Controller.init. */
	public static Controller owner;

	/** The object passed to Controller.init (the GameConfig). */
	public static Object ownerData;

	/** Touch areas of the screen on show; null until the first prepareScreen. */
	public static HitArea[] hitAreas;

	/** The next free slot for addHitArea. */
	public static int itemCount;

	/** This screen's repaint timer settings. */
	public GameState behavior = new GameState();

	public int pressedMask;

	public boolean needsRedraw;

	public static Object getConfig() {
		return ownerData;
	}

	/**
	 * Makes GameState.visibleSlots fresh, disabled touch areas and starts appending at slot 0.
	 */
	public static void prepareScreen() {
		hitAreas = new HitArea[GameState.visibleSlots];
		for (int i = 0; i < hitAreas.length; i++) {
			hitAreas[i] = new HitArea();
		}
		itemCount = 0;
	}

	/**
	 * Registers a touch area at slot i. It draws nothing.
	 */
	public static void setHitArea(int i, int x, int y, int w, int h, int id) {
		HitArea area = hitAreas[i];
		area.bounds.setBounds(x, y, w, h);
		area.id = id;
		area.enabled = true;
		area.hit = false;
	}

	/**
	 * Registers a touch area at the next free slot.
	 */
	public static void addHitArea(int x, int y, int w, int h, int id) {
		setHitArea(itemCount++, x, y, w, h, id);
	}

	/**
	 * Asks for screen index; the switch happens on the next Controller.update.
	 */
	public static void switchState(int index, boolean immediate) {
		owner.requestSelectNow(index, immediate);
	}

	public static int slotCount() {
		return hitAreas == null ? 0 : hitAreas.length;
	}

	public static HitArea hitAreaAt(int i) {
		return hitAreas[i];
	}

	/** Draws the screen. */
	public abstract void paint(Graphics g);

	/** false: the screen has just been selected; true: the game resumes. */
	public abstract void setActive(boolean active);

	/** A key or touch id released, with the touched slot index. */
	public abstract void onKey(int code, int index);
}
