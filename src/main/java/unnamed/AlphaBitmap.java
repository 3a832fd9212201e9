/*
 * Keeps a copy of a sprite's pixels as ARGB ints and draws them through Gfx.drawRgb. Opacity and
 * flip mode are applied to that array in place, and only when the requested value differs from the
 * one already applied, so repeated draws with the same settings cost only the blit. Transforms
 * that swap the axes are drawn from a second instance, built on first use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class AlphaBitmap extends Sprite {

	private byte alpha = (byte) 0xFF;
	/**
	 * Opacity already applied to pixels; 0 means none yet, so the first translucent draw calls
	 * splitAlphaChannel.
	 */
	private byte appliedAlpha;
	private byte flipMode;

	private int[] pixels;
	private byte[] alphaChannel;
	private AlphaBitmap flipCopy;

	AlphaBitmap(Sprite copy) {
		copy.copyInto(this);
		loadPixels(copy);
	}

	private AlphaBitmap() {
	}

	private void copyFrom(AlphaBitmap spr) {
		spr.copyInto(this);
		width = spr.height;
		height = spr.width;

		// Forces full opacity and the identity transform on the source first, so the copy starts
		// from unblended, unflipped pixels; the source's requested alpha is then restored.
		int aTemp = spr.getAlpha();
		spr.setAlpha(255);
		spr.applyAlpha();
		spr.applyFlip(0);
		pixels = Sprite.transposePixels(spr.pixels, spr.width, spr.height);
		Sprite.mirrorPixels(pixels, width, height);
		spr.setAlpha(aTemp);
	}

	private void loadPixels(Sprite spr) {
		ResourceManager.touch();
		pixels = new int[width * height];
		Gfx.getRgb(spr.source, pixels, 0, width, spr.sourceX, spr.sourceY, width, height);

	}

	private void applyAlpha() {
		// Only need to update when alpha has changed
		// If alpha is 0, sprite is never drawn so exit

		if (alpha == 0)
			return;

		if (appliedAlpha == 0) {
			if ((alpha & 0xFF) == 0xFF) {
				// Already 100% opaque, don't need to recolour
				return;
			}

			// Extract alpha channel
			splitAlphaChannel();
			appliedAlpha = (byte) 0xFF; // We will set the alpha channel for
			// next time
		}

		if (alphaChannel != null) {
			// Blend alpha channel
			int inv = (1 + (alpha & 0xFF)) << 16;

			for (int n = pixels.length - 1; n >= 0; n--) {
				// Scales each original alpha by (alpha+1)/256 into the top byte: original 255 at
				// alpha 128 gives 255*129 = 32895, whose high byte is 128.
				pixels[n] = (alphaChannel[n] & 0xff) * inv & 0xff000000 | (pixels[n] & 0xffffff);
			}
		} else {
			// Opaque pixels carry appliedAlpha in their top byte, so XOR with the difference sets
			// it to alpha; 0x00ff00ff marker pixels are skipped and stay invisible.
			int alpha_mask = (alpha ^ appliedAlpha) << 24;

			for (int n = pixels.length - 1; n >= 0; n--) {
				if (pixels[n] != 0xff00ff) {
					pixels[n] ^= alpha_mask;
				}
			}
		}

		appliedAlpha = alpha;
	}

	private void splitAlphaChannel() {
		// Scan pixels looking for transparency values
		boolean create = false;

		for (int i = pixels.length - 1; i >= 0; i--) {
			int a = pixels[i] >>> 24;

			if (a != 0 && a != 0xFF) {
				create = true;
				break;
			}
		}

		if (create) {
			// Extract alpha channel
			alphaChannel = new byte[pixels.length];
			for (int i = pixels.length - 1; i >= 0; i--) {
				alphaChannel[i] = (byte) (pixels[i] >>> 24);
			}
		} else {
			// Make visible pixels opaque and mark transparent ones for XOR recolouring
			for (int i = pixels.length - 1; i >= 0; i--) {
				int a = pixels[i];
				if ((a & 0xff000000) != 0x00000000) {
					pixels[i] = 0xff000000 | (a & 0xffffff);
				} else {
					pixels[i] = 0x00ff00ff;
				}
			}
		}
	}

	public void draw(Graphics g, int x, int y, int t) {
		if (alpha == 0) {
			return;
		}

		int xx = x + transformOffsetX(t);
		int yy = y + transformOffsetY(t);

		AlphaBitmap in;
		if ((t & 0x4) != 0) {
			// Use a cached copy with width and height swapped
			if (flipCopy == null) {
				flipCopy = new AlphaBitmap();
				flipCopy.copyFrom(this);
			}

			in = flipCopy;
			// The copy keeps its own alpha field, so the requested opacity is copied on every
			// draw.
			in.alpha = this.alpha;

			t = remapTransform(t);
		} else {
			in = this;
		}

		in.drawPixels(g, xx, yy, t);
	}

	private void drawPixels(Graphics g, int x, int y, int flip) {
		if (flipMode != flip) {
			applyFlip(flip);
		}

		if (alpha != appliedAlpha) {
			applyAlpha();
		}

		Gfx.drawRgb(g, pixels, 0, width, x, y, width, height, true);
	}

	public void setAlpha(int alpha) {
		this.alpha = (byte) alpha;
	}

	public int getAlpha() {
		return alpha & 0xff;
	}

	public Sprite asSprite() {
		return this;
	}

	private void applyFlip(int mode) {
		// Applies the XOR of the current and requested modes to the array as it stands, and flips
		// the alpha channel the same way so both stay aligned.
		Sprite.transformPixels(pixels, width, height, flipMode ^ mode);
		if (alphaChannel != null) {
			Sprite.transformAlpha(alphaChannel, width, height, flipMode ^ mode);
		}

		flipMode = (byte) mode;
	}

	public final boolean isTransformable() {
		return true;
	}
}
