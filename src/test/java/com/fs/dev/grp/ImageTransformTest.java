package com.fs.dev.grp;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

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

	private static int orange(BufferedImage image) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				Color c = new Color(image.getRGB(x, y));
				if (c.getRed() > 200 && c.getGreen() > 120 && c.getGreen() < 230 && c.getBlue() < 100) n++;
			}
		}
		return n;
	}

	private BufferedImage run(String... options) throws Exception {
		File in = tmp.newFile("in.fsg");
		ImageIO.write(image(300, 200), "png", in);
		File out = new File(tmp.getRoot(), "out.jpg");
		String[] args = { "-f", in.getPath(), "-s", out.getPath(), "-z", "2", "-a", "90", "-noframe" };
		String[] all = new String[args.length + options.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(options, 0, all, args.length, options.length);
		ImageTransform.main(all);
		return ImageIO.read(out);
	}

	@Test
	public void commandLineWritesTheZoomedImageWithTheWatermark() throws Exception {
		BufferedImage marked = run("-m", "-mt", "SECRET SECRET SECRET");
		// zoomed twice to 600x400; turning by 90 keeps the wider canvas
		assertEquals(600, marked.getWidth());
		assertEquals(400, marked.getHeight());
		assertTrue(orange(marked) > 50);
		tmp.delete();
		tmp.create();
		assertEquals(0, orange(run()));
	}

	@Test
	public void zoomingATurnedImageSwapsTheCanvasSides() {
		ImageTransform aform = new ImageTransform();
		aform.setImage(image(40, 20));
		aform.rotate(90);
		aform.zoom(2.0, 2.0);
		assertEquals(new Dimension(40, 80), aform.getSize());
	}

	private static void click(JToolBar bar, String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : bar.getComponents()) {
				if (name.equals(((JButton) c).getText())) ((JButton) c).doClick();
			}
		});
	}

	@Test(timeout = 30000)
	public void testMainShowsTheImageWithItsToolbar() throws Exception {
		SwingUtilities.invokeAndWait(() -> TestImageTransform.main(new String[0]));
		JFrame frame = null;
		for (Frame f : Frame.getFrames()) {
			if ("Image Viewer".equals(f.getTitle()) && f.isShowing()) frame = (JFrame) f;
		}
		ImageTransform aform = DialogWatcher.find(frame, ImageTransform.class);
		JToolBar bar = DialogWatcher.find(frame, JToolBar.class);
		try {
			assertTrue(aform.loadedImage());
			click(bar, "Zoom In");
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
