package com.fs.dev.tool;

import java.awt.Image;
import java.awt.image.BufferedImage;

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
		BufferedImage source = FreewillImage.toBufferedImage(image);
		if (source == null) {
			return null;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		// Capping at the image size keeps every tile at least one pixel wide and high.
		int cols = Math.min(Math.max(columns, 1), width);
		int rws = Math.min(Math.max(rows, 1), height);
		BufferedImage[] tiles = new BufferedImage[cols * rws];
		for (int r = 0; r < rws; r++) {
			// Height 10 in 3 rows gives edges 0, 3, 6 and 10, so the rows are 3, 3 and 4 pixels
			// high.
			int y0 = r * height / rws, y1 = (r + 1) * height / rws;
			for (int c = 0; c < cols; c++) {
				int x0 = c * width / cols, x1 = (c + 1) * width / cols;
				// The tiles share pixels with source, a fresh copy made by toBufferedImage.
				tiles[r * cols + c] = source.getSubimage(x0, y0, x1 - x0, y1 - y0);
			}
		}
		return tiles;
	}
}
