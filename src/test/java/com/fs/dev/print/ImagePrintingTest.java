package com.fs.dev.print;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.print.PrintServiceLookup;
import javax.swing.JOptionPane;

import org.junit.Test;

import com.fs.dev.test.DialogWatcher;

public class ImagePrintingTest {

	private static BufferedImage white(int w, int h) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return image;
	}

	/**
	 * Counts pixels in the half-open box [x0,x1) by [y0,y1): orange by a loose colour band so
	 * blended title pixels still count, otherwise exact white only.
	 */
	private static int count(BufferedImage page, int x0, int y0, int x1, int y1, boolean orange) {
		int n = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				Color c = new Color(page.getRGB(x, y));
				boolean isOrange = c.getRed() > 200 && c.getGreen() > 120 && c.getGreen() < 230 && c.getBlue() < 100;
				if (orange ? isOrange : c.equals(Color.WHITE)) n++;
			}
		}
		return n;
	}

	/** The pages of the job, printed into images the size of the paper instead of on a printer. */
	@Test
	public void pagesCarryTheWatermarkAndFollowTheFitOption() throws Exception {
		PrintImage marked = new PrintImage(white(400, 300));
		PrintImage fitted = new PrintImage(white(400, 300), false);
		fitted.setFitImage(true);
		ImagePrinting printing = new ImagePrinting(new PrintImage[] { marked, fitted });
		PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
		Printable pages = new ImagePrintable(printing.getTransformer(), pf, new PrintImage[] { marked, fitted },
				printing.isFitImage(), printing.getBorder());
		// Origin and paper size are truncated to whole pixels; the page image is as large as the
		// paper, so one unit is one pixel.
		int x = (int) pf.getImageableX(), y = (int) pf.getImageableY();
		int pw = (int) pf.getPaper().getWidth(), ph = (int) pf.getPaper().getHeight();

		BufferedImage page = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, pages.print(page.createGraphics(), pf, 0));
		// at its own size at the imageable origin, with the orange title over it
		assertTrue(count(page, x, y, x + 400, y + 300, true) > 50);
		// The page starts black, so no white above the imageable area or right of x+400 means the
		// unfitted image stayed in its own 400x300 box.
		assertEquals(0, count(page, 0, 0, pw, y, false) + count(page, x + 400, 0, pw, ph, false));

		page = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, pages.print(page.createGraphics(), pf, 1));
		// fitted to the paper less the default border (5,5,20,20), after moving to (5,5): 10..pw-10
		assertEquals((pw - 20) * (ph - 20), count(page, 0, 0, pw, ph, false));
		assertEquals(Color.WHITE.getRGB(), page.getRGB(10, 10));
		assertEquals(Color.WHITE.getRGB(), page.getRGB(pw - 11, ph - 11));

		assertEquals(Printable.NO_SUCH_PAGE, pages.print(page.createGraphics(), pf, 2));
	}

	@Test(timeout = 30000)
	public void withNoPrinterTheJobReportsItAndEnds() throws Exception {
		// Runs only where the lookup finds no print service, so the job cannot reach a real
		// printer.
		assumeTrue(PrintServiceLookup.lookupPrintServices(null, null).length == 0);
		try (DialogWatcher watcher = new DialogWatcher(JOptionPane.OK_OPTION)) {
			ImagePrinting printing = new ImagePrinting(new PrintImage[] { new PrintImage(white(40, 30)) }, true);
			printing.start();
			assertTrue(watcher.awaitMessage("No print service", 20000));
			// After a bounded join, isAlive proves the thread ended once the message was answered.
			printing.join(10000);
			assertFalse(printing.isAlive());
		}
	}
}
