/*
 * Screen 0: the title image centred on black, shown for a fixed number of repaints (about two
 * seconds at the 70 ms frame timer) before the menu screen takes over.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class IntroScreen extends GameCanvas {

	private static final int SHOW_PAINTS = 30;

	private int paints;

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, RealSteelGame.screenWidth, RealSteelGame.screenHeight);
		g.drawImage(RealSteelGame.titleImage, RealSteelGame.screenWidth >> 1, RealSteelGame.screenHeight >> 1,
				Graphics.HCENTER | Graphics.VCENTER);
		paints++;
		if (paints == SHOW_PAINTS) {
			GameCanvas.switchState(1, true);
		}
	}

	public void setActive(boolean active) {
		if (!active) {
			paints = 0;
		}
	}

	public void onKey(int code, int index) {
	}
}
