package com.fs.dev.tool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Decodes an image from a stream or a file. The format is taken from the data, so the program's
 * ".fsg" files, which hold PNG data, load like any PNG or JPEG.
 */
public class FreewillImage {

	/**
	 * @throws IOException when the data is no image format known to ImageIO
	 */
	public Image loadImage(InputStream stream) throws IOException {
		// ImageIO.read returns null, not an exception, when no reader accepts the data.
		BufferedImage image = ImageIO.read(stream);
		if (image == null) {
			throw new IOException("unsupported image data");
		}
		return image;
	}

	public Image loadImage(String file) throws IOException {
		// The file is closed even when decoding fails.
		try (InputStream in = new FileInputStream(file)) {
			return loadImage(in);
		}
	}

	/**
	 * Draws the image on white into a new RGB BufferedImage; an image still being produced is
	 * waited for first.
	 *
	 * @return null for no image, or an image with no size (not loadable)
	 */
	public static BufferedImage toBufferedImage(Image image) {
		if (image == null) {
			return null;
		}
		// A negative width means the size is not known yet. ImageIcon waits with a MediaTracker
		// until the image has loaded.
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
		// TYPE_INT_RGB has no alpha, so transparent pixels come out white.
		g.drawImage(image, 0, 0, Color.WHITE, null);
		g.dispose();
		return buffer;
	}
}
