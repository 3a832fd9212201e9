/*
 * Collects pointer events for button 0 in a 20-slot ring buffer and hands them out one at a time
 * through pollEvent and the getters. handleEvent removes the screen translation and checks the
 * point against a clip rectangle; a drag that leaves the clip becomes a release at the nearest
 * edge pixel, and a second press gets a release inserted before it. enqueue stores the event and
 * records the button's held state and last position. init must run before handleEvent, and
 * setEnabled(true) allocates the records. stateLock guards the queue, rectLock the clip rectangle.
 */
package unnamed;

public final class EventQueue {

	private static final Object stateLock = new Object();
	private static final Object rectLock = new Object();
	private static boolean enabled;

	private static int clipX, clipY, clipWidth, clipHeight;
	/**
	 * Values last passed to setClip; a negative one means the clip follows the current screen
	 * size.
	 */
	private static int overrideWidth, overrideHeight;

	/**
	 * Event times are stored as int milliseconds since class load and turned back into absolute
	 * time in pollEvent.
	 */
	private static final long startMillis = System.currentTimeMillis();
	private static final int QUEUE_SIZE = 20;
	private static int readIndex;
	private static int writeIndex;

	private static EventRecord[] events;
	private static boolean[] buttonDown;
	private static long[] buttonTimesUnused;
	private static int[] buttonX;
	private static int[] buttonY;
	private static long[] buttonTime;
	private static boolean[] buttonFlagsUnused;
	private static boolean paused;
	private static boolean ignoreEvents;
	private static int offsetX;
	private static int offsetY;
	private static int queuedCount;
	private static int eventX;
	private static int eventY;
	private static byte eventType;
	private static long eventTime;
	private static byte eventButton;

	private EventQueue() {
	}

	public static boolean setEnabled(boolean value) {
		synchronized (stateLock) {
			if (enabled != value) {
				enabled = value;
				if (value) {
					events = new EventRecord[QUEUE_SIZE];
					for (int i = events.length - 1; i >= 0; i--) {
						events[i] = new EventRecord(null);
					}
					clearEvents();
				} else {
					events = null;
					queuedCount = 0;
				}
			}
		}
		return true;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void refresh() {
		// A negative override stands for the whole screen, so setClip is rerun to pick up the
		// screen's current width or height.
		if (overrideWidth < 0 || overrideHeight < 0) {
			setClip(clipX, clipY, overrideWidth, overrideHeight);
		}
		int translateX = GameBase.screen.getTranslateX();
		int translateY = GameBase.screen.getTranslateY();
		setOffset(translateX, translateY);
	}

	public static void setOffset(int offsetX, int offsetY) {
		// Offset subtracted from incoming event coordinates
		EventQueue.offsetX = offsetX;
		EventQueue.offsetY = offsetY;
	}

	public static boolean setClip(int x, int y, int width, int height) {
		synchronized (rectLock) {
			overrideWidth = width;
			overrideHeight = height;
			clipX = x;
			clipY = y;
			if (width < 0) {
				clipWidth = GameBase.screen.getWidth();
			} else {
				clipWidth = width;
			}
			if (height < 0) {
				clipHeight = GameBase.screen.getHeight();
			} else {
				clipHeight = height;
			}

		}
		return true;
	}

	public static boolean pollEvent() {
		// queuedCount is read without the lock as a quick exit; while paused, events stay queued.
		if (queuedCount <= 0 || paused)
			return false;

		boolean polled = false;
		synchronized (stateLock) {
			if (enabled) {
				EventRecord event = events[readIndex];
				eventX = event.x;
				eventY = event.y;
				eventType = event.type;
				eventTime = startMillis + event.time;
				eventButton = event.button;
				queuedCount--;
				readIndex = ((readIndex + 1) % QUEUE_SIZE);
				polled = true;
			}
		}
		return polled;
	}

	public static void clearEvents() {
		synchronized (stateLock) {
			queuedCount = 0;
			// writeIndex sits one slot before readIndex because trimQueue advances it before each
			// write, so the first event goes to slot 0.
			writeIndex = QUEUE_SIZE - 1;
			readIndex = 0;
			eventX = 0;
			eventY = 0;
			eventType = 0;
			eventTime = -1;
		}
	}

	public static int getEventX() {
		return eventX;
	}

	public static int getEventY() {
		return eventY;
	}

	public static byte getEventType() {
		return eventType;
	}

	public static byte getEventButton() {
		return eventButton;
	}

	public static boolean invert(boolean value) {
		if (value) {
			return false;
		} else {
			return true;
		}
	}

	public static void init() {
		overrideWidth = -1;
		overrideHeight = -1;
		clipWidth = GameBase.screen.getWidth();
		clipHeight = GameBase.screen.getHeight();

		// One button is tracked, matching handleEvent, which drops events for any button other
		// than 0.
		int buttonCount = 1;
		buttonTimesUnused = new long[buttonCount];
		buttonX = new int[buttonCount];
		buttonY = new int[buttonCount];
		buttonTime = new long[buttonCount];
		buttonFlagsUnused = new boolean[buttonCount];
		buttonDown = new boolean[buttonCount];
	}

	public static void handleEvent(byte button, int x, int y, byte type, long timeMillis) {
		if (ignoreEvents || button != 0)
			return;

		x -= offsetX;
		y -= offsetY;
		boolean insideClipped;
		synchronized (rectLock) {
			insideClipped = x >= clipX
					&& y >= clipY
					&& x < clipX + clipWidth
					&& y < clipY + clipHeight;

			// A held button dragged outside the clip becomes a release; with clip 0,0,240,320 a
			// point at (250,-5) is clamped to (239,0).
			if (!insideClipped && buttonDown[button]) {

				// Clamp to the nearest visible pixel and turn it into a release
				type = 3;
				if (x < clipX) {
					x = clipX;
				} else if (x >= clipX + clipWidth) {
					x = clipX + clipWidth - 1;
				}
				if (y < clipY) {
					y = clipY;
				} else if (y >= clipY + clipHeight) {
					y = clipY + clipHeight - 1;
				}

				insideClipped = true;
			}
		}

		// point is visible
		if (insideClipped) {

			// With no press in progress, a release is dropped and a move is promoted to a press.
			if (!buttonDown[button]) {
				if (type == 3) {
					return;
				} else if (type == 2) {
					type = 1;
				}
			}

			if (type == 1 && buttonDown[button]) {
				// cope with multiple down events, synthesise an up
				// event
				enqueue(button, buttonX[button], buttonY[button],
						(byte) 3, buttonTime[button]);
			}
			enqueue(button, x, y, type, timeMillis);
		}
	}

	public static void setPaused(boolean paused) {
		EventQueue.paused = paused;
	}

	public static void releaseAll() {
		// Release any buttons still held down
		long currentTime = System.currentTimeMillis();
		for (int i = 0; i < buttonDown.length; i++) {
			if (buttonDown[i]) {
				enqueue((byte) i, buttonX[i],
						buttonY[i], (byte) 3, currentTime);
			}
		}
	}

	public static void setIgnoreEvents(boolean ignoreEvents) {
		EventQueue.ignoreEvents = ignoreEvents;
	}

	private static void enqueue(byte button, int x, int y, byte type, long timeMillis) {
		// Insert event into queue
		synchronized (stateLock) {
			if (enabled) {
				trimQueue();
				queuedCount++;

				EventRecord event = events[writeIndex];
				event.x = (short) x;
				event.y = (short) y;
				event.type = type;
				event.button = button;
				// Time is kept relative to startMillis in an int, and coordinates are narrowed to
				// short.
				event.time = (int) (timeMillis - startMillis);
			}
		}
		// Held state and last position are updated even when the queue is disabled, so a later
		// press or releaseAll still sees them.
		buttonDown[button] = type == 1
				|| type == 2;
		buttonX[button] = x;
		buttonY[button] = y;
		buttonTime[button] = timeMillis;
	}

	private static void trimQueue() {
		// Drop events if necessary
		writeIndex = (writeIndex + 1) % QUEUE_SIZE;

		// The slot just reached holds the oldest event, so all 20 are in use. A head that is
		// neither press nor release is dropped; a press followed by a release goes with it;
		// otherwise the event after the press, or after a leading release, is swapped to the head
		// and dropped. Example: release, press, move leaves release, press at the head.
		if (queuedCount > 0 && writeIndex == readIndex) {
			int dropCount = 1;
			// Queue is full, remove the oldest event while keeping
			// down/up pairs together

			int dropIndex = readIndex;
			byte dropType = events[dropIndex].type;

			boolean discardUp = false;
			if (dropType == 3) {
				dropIndex = (dropIndex + 1) % QUEUE_SIZE;
				dropType = events[dropIndex].type;
				discardUp = true;
			}

			if (dropType == 1) {
				int nextIndex = (dropIndex + 1) % QUEUE_SIZE;
				if (events[nextIndex].type == 3) {
					// Drop the following up as well
					dropCount = 2;
				} else {
					// Move the down to the front so it is dropped
					swap(dropIndex, nextIndex);
				}
			}

			// Move the leading up to the dropped position
			if (discardUp) {
				if (dropCount == 2) {
					dropIndex = (dropIndex + 1) % QUEUE_SIZE;
				}
				swap(readIndex, dropIndex);
			}

			// Dequeue
			readIndex = (readIndex + dropCount) % QUEUE_SIZE;
			queuedCount -= dropCount;
		}
	}

	private static void swap(int index1, int index2) {
		EventRecord event = events[index1];
		events[index1] = events[index2];
		events[index2] = event;
	}
}
