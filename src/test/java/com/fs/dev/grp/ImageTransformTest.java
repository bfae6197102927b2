package com.fs.dev.grp;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fs.dev.test.DialogWatcher;

public class ImageTransformTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static BufferedImage image(int w, int h) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return image;
	}

	private static int count(BufferedImage image, Predicate<Color> test) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (test.test(new Color(image.getRGB(x, y)))) n++;
			}
		}
		return n;
	}

	private static int orange(BufferedImage image) {
		// The watermark's orange sits between the pure red and blue of the blocks and the white
		// page.
		return count(image, c -> c.getRed() > 200 && c.getGreen() > 120 && c.getGreen() < 230 && c.getBlue() < 100);
	}

	private BufferedImage run(String... options) throws Exception {
		// a page with a red block at top left and a blue one at bottom right
		BufferedImage page = image(600, 400);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 120, 80);
		g.setColor(Color.BLUE);
		g.fillRect(480, 320, 120, 80);
		g.dispose();
		// The content is PNG, under the .fsg name the program is given.
		File in = tmp.newFile("in.fsg");
		ImageIO.write(page, "png", in);
		File out = new File(tmp.getRoot(), "out.jpg");
		// Zoom 1.5 makes the 600x400 page 900x600, and 90 degrees turns it to 600x900. The
		// expected 900x900 canvas holds that page whole.
		String[] args = { "-f", in.getPath(), "-s", out.getPath(), "-z", "1.5", "-a", "90", "-noframe" };
		// Options from the test are appended after the base arguments.
		String[] all = new String[args.length + options.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(options, 0, all, args.length, options.length);
		ImageTransform.main(all);
		return ImageIO.read(out);
	}

	@Test
	public void commandLineWritesTheZoomedTurnedPageWholeWithTheWatermark() throws Exception {
		BufferedImage marked = run("-m", "-mt", "DRAFT");
		// zoomed to 900x600 and turned: the canvas holds the 600x900 page
		assertEquals(900, marked.getWidth());
		assertEquals(900, marked.getHeight());
		// each 120x80 corner block is 120x180 once zoomed and turned, and stays whole
		assertTrue(count(marked, c -> c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60) > 19000);
		assertTrue(count(marked, c -> c.getBlue() > 200 && c.getRed() < 60 && c.getGreen() < 60) > 19000);
		assertTrue(orange(marked) > 50);
		// The folder is emptied and made again, because newFile fails when in.fsg already exists.
		tmp.delete();
		tmp.create();
		// Without -m, no orange at all.
		assertEquals(0, orange(run()));
	}

	@Test
	public void zoomingATurnedImageSwapsTheCanvasSides() {
		ImageTransform aform = new ImageTransform();
		aform.setImage(image(40, 20));
		aform.rotate(90);
		aform.zoom(2.0, 2.0);
		// 40x20 turned is 20x40, and zoomed twice that is 40x80.
		assertEquals(new Dimension(40, 80), aform.getSize());
	}

	private static void click(JToolBar bar, String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : bar.getComponents()) {
				// Every toolbar component is cast to JButton.
				if (name.equals(((JButton) c).getText())) ((JButton) c).doClick();
			}
		});
	}

	@Test(timeout = 30000)
	public void testMainShowsTheImageWithItsToolbar() throws Exception {
		SwingUtilities.invokeAndWait(() -> TestImageTransform.main(new String[0]));
		JFrame frame = null;
		// main shows its frame on the EDT, so it is found afterwards among the showing frames by
		// title.
		for (Frame f : Frame.getFrames()) {
			if ("Image Viewer".equals(f.getTitle()) && f.isShowing()) frame = (JFrame) f;
		}
		ImageTransform aform = DialogWatcher.find(frame, ImageTransform.class);
		JToolBar bar = DialogWatcher.find(frame, JToolBar.class);
		try {
			assertTrue(aform.loadedImage());
			click(bar, "Zoom In");
			// Zoom steps are 0.1: from 1.0 to 1.1, Restore back to 1.0, then down to 0.9.
			assertEquals(1.1, aform.getScaleX(), 1e-9);
			click(bar, "Rotate Right");
			assertEquals(90, aform.getAngle());
			click(bar, "Rotate Left");
			assertEquals(0, aform.getAngle());
			click(bar, "Restore");
			assertEquals(1.0, aform.getScaleX(), 1e-9);
			click(bar, "Zoom Out");
			assertEquals(0.9, aform.getScaleX(), 1e-9);
		} finally {
			JFrame shown = frame;
			SwingUtilities.invokeAndWait(shown::dispose);
		}
	}
}
