package unnamed;

/**
 * The colours of the message box frames, one set per theme, filled outer to inner by
 * RealSteelGame.paintFrame.
 */
public class Palette {

	public static final int[] frameTheme0 = { 0xFFFFFF, 0x8F8F8F, 0xCACACA, 0x000000, 0x480202 };
	public static final int[] frameTheme1 = { 0xFFFFFF, 0x8F8F8F, 0xCACACA, 0x000000, 0x480202 };
	public static final int[] frameTheme2 = { 0xFFFFFF, 0x8F8F8F, 0xCACACA, 0x000000, 0x480202 };
}
