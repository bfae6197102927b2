package com.fs.dev.tool;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageSpliterTest {

	@Test
	public void splitsIntoTilesInRowOrderAndCountsZeroAsOne() {
		BufferedImage image = new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 5; x++) {
			for (int y = 0; y < 4; y++) {
				// Each pixel holds x*16+y, so a tile's first pixel tells where it starts.
				image.setRGB(x, y, x * 16 + y);
			}
		}
		ImageSpliter spliter = new ImageSpliter();
		spliter.setColumns(2);
		spliter.setRows(2);
		BufferedImage[] tiles = spliter.split(image);
		assertEquals(4, tiles.length);
		assertEquals(2, tiles[0].getWidth());
		// Width 5 splits into 2 and 3: the last column takes the remainder.
		assertEquals(3, tiles[1].getWidth());
		assertEquals(2 * 16, tiles[1].getRGB(0, 0) & 0xFFFFFF);
		assertEquals(2, tiles[2].getRGB(0, 0) & 0xFFFFFF);
		assertEquals(2 * 16 + 2, tiles[3].getRGB(0, 0) & 0xFFFFFF);

		// Zero columns counts as one, leaving two full-width rows.
		spliter.setColumns(0);
		tiles = spliter.split(image);
		assertEquals(2, tiles.length);
		assertEquals(5, tiles[1].getWidth());
		assertEquals(2, tiles[1].getRGB(0, 0) & 0xFFFFFF);
		assertNull(spliter.split(null));
	}
}
