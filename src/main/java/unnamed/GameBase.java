/*
 * The game canvas: a full-screen Canvas with its own frame thread. Each frame runs processInput
 * and then repaints. paint has the subclass render into an off-screen image and shows that
 * image, so the last picture stays on screen in frames where the Controller draws nothing.
 * Device keys become the game's key codes and reach the Controller on the frame thread; pointer
 * events go to EventQueue. Pause, resume and exit go through changeState, and onEvent tells the
 * subclass about them. Also holds a few static drawing helpers.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class GameBase extends Canvas implements Runnable {

	// Length of one frame in milliseconds
	private static final int FRAME_MILLIS = 30;

	public static GameBase screen;

	public MIDlet midlet;
	public int canvasWidth;
	public int canvasHeight;

	// 0 before the first start, 1 paused, 2 running, 3 exiting
	private volatile int state;
	private Thread thread;
	private int translateX;
	private int translateY;

	// The last frame; render draws into it only when the frame thread asks for a frame
	private Image frame;
	private boolean frameDue;

	// Keys waiting for the frame thread: the code for a press, minus the code for a release
	private final int[] keys = new int[16];
	private int keyCount;
	// The code of the key held down, 0 for none
	private int heldKey;

	public GameBase(MIDlet midlet) {
		this.midlet = midlet;
		screen = this;
		// Without full screen MicroEmulator's resizable device gives a 176 x 176 canvas.
		setFullScreenMode(true);
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		EventQueue.init();
	}

	public abstract void render(Graphics g);

	public abstract void processInput();

	public void onEvent(int code) {
	}

	public void run() {
		while (state != 3) {
			long start = System.currentTimeMillis();
			processInput();
			if (state == 3) {
				break;
			}
			frameDue = true;
			repaint();
			serviceRepaints();
			long wait = FRAME_MILLIS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		translateX = g.getTranslateX();
		translateY = g.getTranslateY();
		int width = getWidth();
		int height = getHeight();
		if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
			frame = Image.createImage(width, height);
		}
		if (frameDue) {
			frameDue = false;
			render(frame.getGraphics());
		}
		g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public int getTranslateX() {
		return translateX;
	}

	public int getTranslateY() {
		return translateY;
	}

	// 1 pause, 2 resume (the first one starts the frame thread), 3 exit. After 3 nothing changes.
	public void changeState(int newState) {
		if (newState == state || state == 3) {
			return;
		}
		state = newState;
		onEvent(newState);
		if (newState == 2 && thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		if (newState == 3) {
			midlet.notifyDestroyed();
		}
	}

	public void showNotify() {
		changeState(2);
		onEvent(5);
	}

	public void hideNotify() {
		changeState(1);
	}

	protected void sizeChanged(int w, int h) {
		canvasWidth = w;
		canvasHeight = h;
		EventQueue.refresh();
		onEvent(0);
	}

	// On resume, input from before the pause is dropped.
	protected void onResume() {
		dropInput();
	}

	// While a puzzle loads, input is dropped.
	protected void idleUpdate() {
		dropInput();
	}

	private void dropInput() {
		EventQueue.clearEvents();
		synchronized (keys) {
			keyCount = 0;
		}
	}

	protected void pointerPressed(int x, int y) {
		EventQueue.handleEvent((byte) 0, x, y, (byte) 1, System.currentTimeMillis());
	}

	protected void pointerDragged(int x, int y) {
		EventQueue.handleEvent((byte) 0, x, y, (byte) 2, System.currentTimeMillis());
	}

	protected void pointerReleased(int x, int y) {
		EventQueue.handleEvent((byte) 0, x, y, (byte) 3, System.currentTimeMillis());
	}

	protected void keyPressed(int keyCode) {
		int key = mapKey(keyCode);
		if (key != 0) {
			heldKey = key;
			queueKey(key);
		}
	}

	// A release ends the key last pressed: MicroEmulator reports the release of a shifted PC key
	// ('*', '#') under the unshifted key's code.
	protected void keyReleased(int keyCode) {
		if (heldKey != 0) {
			queueKey(-heldKey);
			heldKey = 0;
		}
	}

	// MicroEmulator reports a shifted PC key pressed again after its release as a repeat: with no
	// key held, a repeat is a press.
	protected void keyRepeated(int keyCode) {
		if (heldKey == 0) {
			keyPressed(keyCode);
		}
	}

	private void queueKey(int key) {
		synchronized (keys) {
			if (keyCount < keys.length) {
				keys[keyCount++] = key;
			}
		}
	}

	// The code the screens test for a device key, 0 for keys they do not use.
	private int mapKey(int keyCode) {
		// Digits, '*' and '#' first, because MicroEmulator also gives keypad 1, 3, 7 and 9 game
		// actions. Keypad 2, 4, 5, 6 and 8 become 18, 20, 21, 22 and 24, '*' 10 and '#' 3.
		if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_STAR || keyCode == KEY_POUND) {
			return keyCode - 32;
		}
		// Soft keys
		if (keyCode == -6) {
			return 27;
		}
		if (keyCode == -7) {
			return 29;
		}
		switch (getGameAction(keyCode)) {
			case UP:
				return 1;
			case DOWN:
				return 6;
			case LEFT:
				return 2;
			case RIGHT:
				return 5;
			case FIRE:
				return 21;
			default:
				return 0;
		}
	}

	// Hands one queued key to the Controller per frame, with the selected row of the menu on
	// screen as the row, as a touch hands over the touched row.
	protected void pollInput() {
		int key;
		synchronized (keys) {
			if (keyCount == 0) {
				return;
			}
			key = keys[0];
			keyCount--;
			System.arraycopy(keys, 1, keys, 0, keyCount);
		}
		Controller controller = GameCanvas.owner;
		if (controller == null) {
			return;
		}
		int row = selectedRow(controller);
		if (key > 0) {
			controller.keyDown(key, row);
		} else {
			// Like a touch release (RealSteelGame.handlePointerRelease): selectedIndex holds the
			// row while the screen handles the key (menus 3 and 4 read the row there), and is
			// cleared afterwards.
			Controller.selectedIndex = row;
			controller.keyUp(-key, row);
			Controller.clearInput();
		}
	}

	// The row the arrow keys have moved to: MenuList keeps it in items[menu].selected. The menu
	// screen's menu is PuzzleMenuScreen.currentMenu, the play screen's is its page menuIndex.
	private static int selectedRow(Controller controller) {
		MenuList list = null;
		int menu = 0;
		if (controller.getCurrentIndex() == 1) {
			list = RealSteelGame.instance.menuData.menuController;
			menu = PuzzleMenuScreen.currentMenu;
		} else if (controller.getCurrentIndex() == 2) {
			list = PuzzleScreen.menu;
			menu = PuzzleScreen.menuIndex;
		}
		if (list == null || list.items == null) {
			return 0;
		}
		return list.items[menu].selected;
	}

	// Opens the store page in the device's browser.
	public void openUrl(String url) throws ConnectionNotFoundException {
		midlet.platformRequest(url);
	}

	public static void appendNumber(StringBuffer sb, int n) {
		sb.append(n);
	}

	public static void drawRect(Graphics g, int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}
}
