/*
 * The sound player. Each slot holds the bytes of one WAV entry from the packs, and play starts
 * a slot through the MIDP media API, one sound at a time. Where the host has no sound device the
 * player fails; that is logged and the game goes on without sound.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class OverlayMenu implements PlayerListener {

	private byte[][] sounds;
	private volatile Player player;
	// The slot playing now, -1 for none
	private volatile int playing = -1;
	private boolean active = true;

	public OverlayMenu(GameBase owner, int slots) {
		sounds = new byte[slots][];
	}

	public boolean isLoaded(int slot) {
		return sounds[slot] != null;
	}

	// The last two values (1 and 1 at every call) are not used.
	public void loadSound(int slot, int resourceId, int unusedA, int unusedB) {
		sounds[slot] = ImageLoader.loadBytes(resourceId);
	}

	// Starts the slot's sound and stops any other.
	public synchronized void play(int slot) {
		stop();
		if (!active || sounds[slot] == null) {
			return;
		}
		try {
			player = Manager.createPlayer(new ByteArrayInputStream(sounds[slot]), "audio/x-wav");
			player.addPlayerListener(this);
			playing = slot;
			player.start();
			System.out.println("Sound " + slot + ": player started");
		} catch (Exception e) {
			stop();
			System.out.println("Sound " + slot + ": player failed (" + e + ")");
		}
	}

	public boolean isPlaying(int slot) {
		return playing == slot;
	}

	// While inactive nothing plays.
	public synchronized void setActive(boolean value) {
		active = value;
		if (!value) {
			stop();
		}
	}

	// Stops the sound playing now.
	public synchronized void stop() {
		Player current = player;
		player = null;
		playing = -1;
		if (current != null) {
			current.close();
		}
	}

	// Called by the player's own thread; the sound has ended once it reports the end or closes.
	public void playerUpdate(Player source, String event, Object data) {
		if (source == player && (END_OF_MEDIA.equals(event) || CLOSED.equals(event) || ERROR.equals(event))) {
			playing = -1;
		}
	}
}
