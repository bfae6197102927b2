package com.fs.dev.grp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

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
		if (image == null) {
			return null;
		}
		if (image.getWidth(null) < 0) {
			image = new ImageIcon(image).getImage();
		}
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		if (width <= 0 || height <= 0) {
			return null;
		}
		BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = buffer.createGraphics();
		g.drawImage(image, 0, 0, Color.WHITE, null);
		g.dispose();
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			buffer.getRGB(0, y, width, 1, row, 0, width);
			data.setPixels(0, y, width, row, 0);
		}
		return data;
	}
}
