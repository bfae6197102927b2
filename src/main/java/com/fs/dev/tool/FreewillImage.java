package com.fs.dev.tool;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Decodes an image from a stream or a file. The format is taken from the data, so the program's
 * ".fsg" files, which hold PNG data, load like any PNG or JPEG.
 */
public class FreewillImage {

	/**
	 * @throws IOException when the data is no image format known to ImageIO
	 */
	public Image loadImage(InputStream stream) throws IOException {
		BufferedImage image = ImageIO.read(stream);
		if (image == null) {
			throw new IOException("unsupported image data");
		}
		return image;
	}

	public Image loadImage(String file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return loadImage(in);
		}
	}
}
