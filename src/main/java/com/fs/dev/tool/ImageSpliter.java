package com.fs.dev.tool;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Cuts an image into columns x rows tiles. A count below 1 counts as 1, and a count above the
 * image size is cut down to it. Tile edges are spread evenly, so the tiles cover every pixel.
 */
public class ImageSpliter {
	private int columns = 1;
	private int rows = 1;

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	/**
	 * @return the tiles in row order (left to right, then top to bottom), or null for no image
	 */
	public BufferedImage[] split(Image image) {
		if (image == null) {
			return null;
		}
		if (image.getWidth(null) < 0) {
			// a producer image still loading: ImageIcon waits for it
			image = new ImageIcon(image).getImage();
		}
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		if (width <= 0 || height <= 0) {
			return null;
		}
		int cols = Math.min(Math.max(columns, 1), width);
		int rws = Math.min(Math.max(rows, 1), height);
		BufferedImage[] tiles = new BufferedImage[cols * rws];
		for (int r = 0; r < rws; r++) {
			int y0 = r * height / rws, y1 = (r + 1) * height / rws;
			for (int c = 0; c < cols; c++) {
				int x0 = c * width / cols, x1 = (c + 1) * width / cols;
				BufferedImage tile = new BufferedImage(x1 - x0, y1 - y0, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = tile.createGraphics();
				g.drawImage(image, -x0, -y0, null);
				g.dispose();
				tiles[r * cols + c] = tile;
			}
		}
		return tiles;
	}
}
