package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shared game settings and run-time state: layout sizes for the 240 x 320 screen, the loading
 * stage, the play phase, the saved progress (puzzleData), and the soft-key drawing used by every
 * screen. One instance is the Controller's container (GameCanvas.getConfig()).
 */
public class GameConfig {

	// Loading stage, advanced once per frame while loading
	public static int stage = 0;
	// Play phase of PuzzleScreen: 0 not in play, 1 loading, 2 pause menu, 3 play, ...
	public static int mode = 0;
	// Step of PuzzleScreen's loading phase
	public static int loadStep = 0;

	// Line heights of the fonts, measured at stage 6 (fontSprites, sprites1, sprites3)
	public static byte lineHeight;
	public static byte dialogHeight;
	public static byte hintLineHeight;
	// Label bar height (menuSprites[1], made even) and half of it; set by the RealSteelGame constructor
	public static int menuHeight;
	public static int rowHalfHeight;
	// Menu row height (mainSprites[1]); set by the RealSteelGame constructor
	public static int rowHeight;
	// Soft-key button size (frameSprites[0]); set at stage 9
	public static int buttonWidth;
	public static int buttonHeight;
	// Right end of the row strips, screen width - 4 * marginX; set by the MenuList constructor
	public static int stripEndX;

	// Saved progress and statistics, created and loaded at stage 9
	public static Level puzzleData;
	// Number of per-difficulty score slots
	public static int levelSlots = 3;

	// Timer of the download wait screen, and the ms between its dot runs
	public static FrameTimer timer = new FrameTimer();
	public static int dotsInterval = 300;

	// Menu layout
	public static int marginX = 5;
	public static byte spacing = 8;
	public static int rowSpread = 0;
	public static boolean hideBar = false;
	public static boolean skipSlide = false;
	public static int maxTextY = 30;
	public static int defaultPage = 0;
	public static int padding = 10;
	public static int listX = 0;
	public static int listY = 30;
	public static int arrowSize = 32;
	public static int gap = 10;
	public static int iconGap = 8;
	public static int textOffset = 0;
	public static int rowInset = 5;
	public static int transitionDuration = 25;
	public static int transitionLength = 25;
	public static boolean returnToMenu = false;

	// Cheat and debug switches
	public static boolean autoPlay = false;
	public static boolean showBounds = false;

	// Sound row text id: 6 while sound is on, 7 while it is off
	public static int soundTextId = 7;

	// First-play notice seen, and unlocked cards (both saved in puzzleData)
	public static boolean noticeAccepted = false;
	public static int cardsUnlocked = 0;
	// Number of cards
	public static int cardCount = 6;

	// Play screen layout
	public static int edgeMargin = 4;
	public static int framePad = 4;
	public static int bottomPad = 4;
	public static int boardOffsetY = 10;
	public static int cornerOffset = 4;
	public static int barOffsetX = 0;
	public static int barOffsetY = 2;
	public static int barTop = 2;
	public static int barHeight = 2;
	public static int margin = 0;
	public static int tolerance = 20;
	public static int tickerHeight = 20;

	public GameConfig() {
	}

	/**
	 * Draws the two soft keys at the bottom corners with their labels; -1 leaves that side out.
	 */
	public void drawSoftKeys(int leftTextId, int rightTextId, Graphics g) {
		int y = RealSteelGame.screenHeight - buttonHeight;
		if (leftTextId != -1) {
			RealSteelGame.frameSprites[0].draw(g, 0, y, 0);
			drawLabel(g, leftTextId, 0, y);
		}
		if (rightTextId != -1) {
			// Mirrored, so x is the right edge
			RealSteelGame.frameSprites[0].draw(g, RealSteelGame.screenWidth, y, 2);
			drawLabel(g, rightTextId, RealSteelGame.screenWidth - buttonWidth, y);
		}
	}

	// The upper-cased text, centred in the button box at (x, y)
	private static void drawLabel(Graphics g, int textId, int x, int y) {
		TextDrawer renderer = RealSteelGame.instance.textRenderer;
		String label = RealSteelGame.textTable.get(textId).toUpperCase();
		renderer.setFont(RealSteelGame.sprites1);
		renderer.drawText(g, label, x + ((buttonWidth - renderer.textWidth(label)) >> 1), y + ((buttonHeight - renderer.lineHeight()) >> 1),
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Puts the run-time values back to their start values. The loading stage and the measured
	 * sizes stay.
	 */
	public void reset() {
		mode = 0;
		loadStep = 0;
		defaultPage = 0;
		rowSpread = 0;
		hideBar = false;
		returnToMenu = false;
		autoPlay = false;
		soundTextId = RealSteelGame.soundEnabled ? 6 : 7;
	}

	/**
	 * Draws a page arrow in the box at (x, y), height tall and height / 2 wide: a triangle pointing
	 * left (direction 0) or right (1), outlined in lineColor when outlined is set.
	 */
	public static void drawArrow(Graphics g, int x, int y, int fillColor, int height, int direction, boolean outlined,
			int lineColor) {
		int right = x + (height >> 1) - 1;
		int bottom = y + height - 1;
		int middle = y + (height >> 1);
		int tipX = x;
		int baseX = right;
		if (direction == 1) {
			tipX = right;
			baseX = x;
		}
		g.setColor(fillColor);
		g.fillTriangle(baseX, y, baseX, bottom, tipX, middle);
		if (outlined) {
			g.setColor(lineColor);
			g.drawLine(baseX, y, baseX, bottom);
			g.drawLine(baseX, bottom, tipX, middle);
			g.drawLine(tipX, middle, baseX, y);
		}
	}
}
