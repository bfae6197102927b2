package com.fs.dev.grp;

import com.fs.dev.tool.FreewillImage;

import java.awt.Image;
import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

/**
 * Bridges AWT images to SWT.
 */
public class SWTUtil {

	/**
	 * Draws the image on white into a 24-bit direct-palette ImageData; an image still being
	 * produced is waited for first.
	 * 
	 * @return null when the image has no size (not loadable)
	 */
	public static ImageData convertAWTImage(Image image) {
		BufferedImage buffer = FreewillImage.toBufferedImage(image);
		if (buffer == null) {
			return null;
		}
		int width = buffer.getWidth();
		int height = buffer.getHeight();
		// Masks match the RGB bytes of AWT's ARGB ints, so getRGB rows are copied without
		// conversion; the alpha byte falls outside them.
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			// One row at a time, so only width ints are held.
			buffer.getRGB(0, y, width, 1, row, 0, width);
			data.setPixels(0, y, width, row, 0);
		}
		return data;
	}
}
