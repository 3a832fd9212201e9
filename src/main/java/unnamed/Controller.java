/*
 * Holds a fixed array of screens and switches between them only inside update, so a select request
 * is stored first and takes effect on the next frame. The current screen receives key presses as
 * bits in its pressedMask. A deadline timer repaints the screen repeatedly or stops after one
 * delay, depending on its behavior flags. Touch points are tested against the hit areas that
 * GameCanvas exposes through static slots. The last matched slot is recorded in the static
 * selectedIndex, and clearInput and isPressed share that state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Controller {
    private GameCanvas[] items = null;

    private int currentIndex = -1;

    private int pendingIndex = -1;

    private boolean pendingForce = false;

    private boolean activatePending = false;

    /**
     * -1 means the timer is stopped; otherwise it holds the wall-clock time at which the current
     * screen repaints.
     */
    private long deadline = -1L;

    public static int selectedIndex = -1;

    public final void init(int capacity, Object container)
    {
        // Only the first call allocates the array; later calls are ignored even when they pass a
        // different capacity.
        if (this.items == null) {
            GameCanvas.owner = this;
            GameCanvas.ownerData = container;
            this.items = new GameCanvas[capacity];
        }
    }

    public final void setHandler(int index, GameCanvas item, FrameTimer timer)
    {
        if ((this.items == null) || (item == null) || (index < 0) || (index >= this.items.length)) {
          return;
        }
        // Placing the same item again skips the timer attach, so its timer is attached only once.
        if (!item.equals(this.items[index])) {
            if (this.items[index] != null) {
              this.items[index] = null;
            }
            this.items[index] = item;
            if (timer != null)
              item.behavior.attachTimer(timer);
        }
    }

    /**
     * Like requestSelectNow, this only records the index; update performs the switch.
     */
    public final void requestSelect(int index, boolean immediate)
    {
        this.pendingIndex = index;
        this.pendingForce = immediate;
    }

    private GameCanvas currentItem() {
        return (this.items != null) && (this.currentIndex >= 0) ? this.items[this.currentIndex] : null;
    }

    public final int getCurrentIndex() {
        return (this.items != null) && (this.currentIndex >= 0) ? this.currentIndex : -1;
    }

    public final void requestSelectNow(int index, boolean immediate)
    {
        this.pendingIndex = index;
        this.pendingForce = immediate;
    }

    public final void keyDown(int keyCode, int index)
    {
        // Key input is dropped while a switch is pending or no screen is current.
        if ((this.items == null) || (this.pendingIndex >= 0) || (this.currentIndex < 0) || (this.items[this.currentIndex] == null)) return;

        // The key code is stored as a bit offset from 16. For example, code 20 sets bit 4, which
        // is 0x10.
        this.items[this.currentIndex].pressedMask |= 1 << keyCode - 16;
    }

    public final void keyUp(int keyCode, int index) {
        if ((this.items == null) || (this.pendingIndex >= 0) || (this.currentIndex < 0) || (this.items[this.currentIndex] == null)) return;

        // XOR with all ones inverts the bit, so only that key's bit is cleared before the screen
        // handles the key.
        this.items[this.currentIndex].pressedMask &= (1 << keyCode - 16 ^ 0xFFFFFFFF);
        this.items[this.currentIndex].onKey(keyCode, index);
    }

    // Waits for a frame being painted, whose repaint would otherwise set the timer again.
    public final synchronized void clearTimer() {
        if ((this.items == null) || (this.pendingIndex >= 0) || (this.currentIndex < 0) || (this.items[this.currentIndex] == null)) return;
        stopTimer();
    }

    public final void resume() {
        if ((this.items == null) || (this.pendingIndex >= 0) || (this.currentIndex < 0) || (this.items[this.currentIndex] == null))
        {
            return;
        }
        this.items[this.currentIndex].setActive(true);
        if (this.items[this.currentIndex].behavior.resetOnSelect) {
            this.items[this.currentIndex].pressedMask = 0;
            this.items[this.currentIndex].needsRedraw = true;
        }
        if (this.items[this.currentIndex].behavior.runsOnActivate)
            startTimer();
    }

    public final synchronized void update(Graphics g)
    {
        if (this.items == null) return;

        // Each call handles exactly one case: a pending activation, then a pending switch, then
        // the timer. Each case returns early, so a switch and a timer expiry never happen in the
        // same frame.
        if (this.activatePending) {
            if ((this.pendingIndex >= 0) || (this.currentIndex < 0) || (this.items[this.currentIndex] == null))
            {
                this.activatePending = false;
                return;
            }
            this.items[this.currentIndex].setActive(true);
            if (this.items[this.currentIndex].behavior.resetOnSelect) {
                this.items[this.currentIndex].pressedMask = 0;
                this.items[this.currentIndex].needsRedraw = true;
            }
            if (this.items[this.currentIndex].behavior.runsOnActivate) {
                this.items[this.currentIndex].paint(g);
                startTimer();
            }
            this.activatePending = false;
            return;
        }

        if (this.pendingIndex >= 0) {
            // Any running timer belongs to the old screen, so it is stopped before switching.
            stopTimer();

            // A screen flagged clearAfterUse is removed when it is left, and it must be placed
            // again with setHandler before it can be selected.
            if ((this.currentIndex >= 0) && (this.items[this.currentIndex] != null) && (this.items[this.currentIndex].behavior.clearAfterUse))
            {
                this.items[this.currentIndex] = null;
            }
            // If the target is out of range or empty, the current screen stays, but the request is
            // still discarded.
            if ((this.pendingIndex < this.items.length) && (this.items[this.pendingIndex] != null)) {
                this.currentIndex = this.pendingIndex;

                if (this.items[this.pendingIndex].behavior.resetOnSelect) {
                    this.items[this.pendingIndex].pressedMask = 0;
                    this.items[this.pendingIndex].needsRedraw = true;
                }
                if (this.items[this.pendingIndex].behavior.deselectOnSelect) {
                    this.items[this.pendingIndex].setActive(false);
                }
                // Only an immediate request paints at once and starts the timer; otherwise the new
                // screen waits without a timer.
                if (this.pendingForce) {
                    this.items[this.pendingIndex].paint(g);
                    startTimer();
                }
            }
            this.pendingIndex = -1;
            return;
        }

        if ((this.currentIndex >= 0) && (this.deadline >= 0L)) {
            long now = System.currentTimeMillis();
            // The deadline is compared by subtraction. For example, with a 200 ms delay,
            // drawOnExpire repaints about every 200 ms, and otherwise the timer stops after one
            // expiry.
            if (this.deadline - now >= 0L)
                return;
            if (this.items[this.currentIndex].behavior.drawOnExpire) {
                this.items[this.currentIndex].paint(g);
                startTimer();
            }
            else {
                stopTimer();
            }
        }
    }

    private void startTimer() {
        this.deadline = (System.currentTimeMillis() + this.items[this.currentIndex].behavior.delayMillis);
    }

    private void stopTimer() {
        this.deadline = -1L;
    }

    public final int findHit(int touchX, int touchY)
    {
        GameCanvas item = currentItem();
        if (item == null) return -1;

        int result = -1;

        // Slots are scanned in order, and the first enabled area containing the point wins. Edges
        // are inclusive, so a width of 10 covers 11 pixels.
        int slotCount = GameCanvas.slotCount();
        for (int i = 0; i < slotCount; i++) {
            HitArea zone = GameCanvas.hitAreaAt(i);
            if ((zone != null) && (zone.enabled) && (touchX >= zone.bounds.x) && (touchX <= zone.bounds.x + 
              zone.bounds.width) && (touchY >= zone.bounds.y) && (touchY <= zone.bounds.y + 
              zone.bounds.height))
            {
              // The area's id is returned, while the slot index is kept in selectedIndex and that slot
              // is marked hit for isPressed.
              result = zone.id;
              selectedIndex = i;
              GameCanvas.hitAreas[i].hit = true;
              break;
            }
        }
        return result;
    }

    public static void clearInput()
    {
        if (GameCanvas.hitAreas != null) {
            for (int i = 0; i < GameCanvas.hitAreas.length; i++) {
                GameCanvas.hitAreas[i].hit = false;
            }
        }
        selectedIndex = -1;
    }

    public static boolean isPressed(int slotId) {
        if ((GameCanvas.hitAreas == null) || (selectedIndex >= GameCanvas.hitAreas.length)) {
            selectedIndex = -1;
            return false;
        }
        // True only while the last recorded slot has the given id and its hit flag is still set.
        // clearInput makes it false.
        return (selectedIndex != -1) && (GameCanvas.hitAreas[selectedIndex].id == slotId) && (GameCanvas.hitAreas[selectedIndex].hit);
    }

    /**
     * Uses the same test as findHit but returns the slot index and records nothing.
     */
    public final int findSlot(int touchX, int touchY)
    {
        GameCanvas item = currentItem();
        if (item == null) return -1;
        int result = -1;

        int slotCount = GameCanvas.slotCount();
        for (int i = 0; i < slotCount; i++) {
            HitArea zone = GameCanvas.hitAreaAt(i);
            if ((zone != null) && (zone.enabled) && (touchX >= zone.bounds.x) && (touchX <= zone.bounds.x + 
              zone.bounds.width) && (touchY >= zone.bounds.y) && (touchY <= zone.bounds.y + 
              zone.bounds.height))
            {
              result = i;
              break;
            }
        }
        return result;
    }
}
