package unnamed;

public class FrameTimer {

	private int windowMs = 1000; // Sample window length

	private int frameCount;
	private long startTime;
	private long lastTime;
	private int lastDelta;

	// Settings read by GameState.attachTimer
	public boolean enabled;
	public boolean looping;
	public long periodMs;

	public FrameTimer() {
		reset();
	}

	public void reset() {
		frameCount = 0;
		lastTime = startTime = System.currentTimeMillis();
		lastDelta = 0;
	}

	/**
	 * @return how long last frame took to execute.
	 */
	public int getDelta() {
		// Time since last frame
		return lastDelta;
	}

	public void tick() {
		long now = System.currentTimeMillis();
		lastDelta = (int) (now - lastTime);
		lastTime = now;

		frameCount++;

		if (now - startTime > windowMs) {
			frameCount = 0;
			startTime = now;
		}
	}

}
