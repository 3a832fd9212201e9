/*
 * The timer settings of one screen (its `behavior`), read by the Controller when it selects,
 * resumes and repaints the screen. The static visibleSlots is the slot count for
 * GameCanvas.prepareScreen.
 */
package unnamed;

public class GameState {

	/** The number of touch areas the next prepareScreen makes. */
	public static int visibleSlots;

	/** Clear pressedMask and set needsRedraw when selected or resumed. */
	public boolean resetOnSelect = true;

	/** Restart the repaint timer on resume. */
	public boolean runsOnActivate = true;

	/** Call setActive(false) when the screen is selected. */
	public boolean deselectOnSelect = true;

	/** Remove the screen from the controller when it is left. */
	public boolean clearAfterUse = false;

	/** Repaint each time the timer expires; otherwise the timer stops after one delay. */
	public boolean drawOnExpire = false;

	/** Repaint delay in milliseconds. */
	public long delayMillis = 0L;

	public void attachTimer(FrameTimer t) {
		runsOnActivate = t.enabled;
		drawOnExpire = t.looping;
		delayMillis = t.periodMs;
	}
}
