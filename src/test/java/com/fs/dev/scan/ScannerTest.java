package com.fs.dev.scan;

import com.fs.dev.test.Edt;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import SK.gnome.twain.TwainConstants;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.base.WillBase;
import com.fs.dev.test.DialogWatcher;

import scce.scce005.SCCE005;
import stubs.server.AppServer;

public class ScannerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AppServer server;
	private SCCE005 app;

	@After
	public void tidy() throws Exception {
		// The app and server exist only in tests that called onTheApp; the frame is disposed on
		// the event thread.
		if (app != null) SwingUtilities.invokeAndWait(() -> app.getFrame().dispose());
		if (server != null) server.stop();
		// twain.pages and these global variables are JVM-wide; clearing them keeps one test's
		// pages and settings out of the next.
		System.clearProperty("twain.pages");
		for (String name : new String[] { "AUTOFEED", "XRESOLUTION", "YRESOLUTION", "PIXELTYPE", "CONTRAST" })
			GlobalVariable.setVariable(name, null);
		// Viewers left open by one test would otherwise be found by the window scans of the next.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof ScanViewer) w.dispose();
			}
		});
	}

	/** Three pages of the stand-in device: red, green and blue, of widths 30, 40 and 50. */
	private void pages() throws Exception {
		int[] colors = { 0xFF0000, 0x00FF00, 0x0000FF };
		for (int i = 0; i < colors.length; i++) {
			BufferedImage page = new BufferedImage(30 + 10 * i, 20, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < page.getWidth(); x++) for (int y = 0; y < 20; y++) page.setRGB(x, y, colors[i]);
			ImageIO.write(page, "png", tmp.newFile("page" + i + ".png"));
		}
		// Points the scanner at this folder of pages; once the property is cleared, scan() fails
		// with no TWAIN data source.
		System.setProperty("twain.pages", tmp.getRoot().getPath());
	}

	/** A scanner on Scan Document, against the stand-in server keeping its uploads in the folder "server". */
	private Scanner onTheApp() throws Exception {
		// Port 0 lets the server pick a free port; uploads land under tmp/server, where the upload
		// test lists them.
		server = AppServer.start(0, tmp.newFolder("server"));
		app = new SCCE005();
		WillBase.startApplication(new String[] { "-scce005url", server.getUrl() + "/SCC" }, app);
		while (app.getFrame() == null || !app.getFrame().isShowing()) Thread.sleep(50);
		// Scanner is a Swing window, so it is built on the event thread.
		return Edt.call(() -> new Scanner(app));
	}

	private static void click(AbstractButton button) throws Exception {
		Edt.call(() -> {
			button.doClick();
			return null;
		});
	}

	/**
	 * No limit of its own; the test timeout ends it if no Scanner ever shows.
	 */
	private static Scanner showing() throws InterruptedException {
		while (true) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Scanner && w.isShowing()) return (Scanner) w;
			}
			Thread.sleep(50);
		}
	}

	private static Component named(Component c, String name) {
		if (name.equals(c.getName())) return c;
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = named(child, name);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Draws the scan into a single pixel and drops alpha; the pages are one colour, so that pixel
	 * stands for the whole page.
	 */
	private static int rgb(ScanImage scan) {
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		image.createGraphics().drawImage(scan.getImage(), 0, 0, null);
		return image.getRGB(0, 0) & 0xFFFFFF;
	}

	@Test(timeout = 60000)
	public void settingsChosenInMainAreReadBackByTheScan() throws Throwable {
		pages();
		// main blocks while the modal dialog is up, so it runs on its own thread and the test
		// drives the dialog from here.
		Thread main = new Thread(() -> Scanner.main(new String[0]));
		main.start();
		Scanner scanner = showing();
		Edt.call(() -> {
			scanner.getResolutionChoice().setSelectedItem("150 x 150");
			scanner.getPixelTypeChoice().setSelectedItem("GRAY");
			scanner.getPaperSizeChoice().setSelectedItem("A5");
			((JScrollBar) named(scanner, "ContrastScrollbar")).setValue(30);
			((JScrollBar) named(scanner, "BrightScrollbar")).setValue(70);
			scanner.getAutoFeedBox().setSelected(true);
			scanner.getDuplexBox().setSelected(true);
			scanner.getVisibleBox().setSelected(false);
			// doClick fires the box's action listeners as well as selecting it; setSelected does
			// not fire them.
			scanner.getSplitBox().doClick();
			scanner.getColsEdit().setValue(2);
			scanner.getRowsEdit().setValue(3);
			// OK closes the dialog, which lets main return within the join below.
			scanner.getOKButton().doClick();
			return null;
		});
		main.join(10000);
		assertFalse(main.isAlive());
		assertEquals(Scanner.MR_OK, scanner.getDialogResult());
		assertEquals(150.0, scanner.getYResolution(), 0);
		assertEquals(TwainConstants.TWSS_A5, scanner.getPaperSize());
		// The scrollbar values 70 and 30 read back as 0.7 and 0.3, the value over 100.
		assertEquals(0.7, scanner.getBrightness(), 1e-9);
		assertEquals(0.3, scanner.getContrast(), 1e-9);
		assertTrue(scanner.isDuplex() && !scanner.isScannerVisible() && scanner.isSpliting());
		assertEquals(2, scanner.getColumns());
		assertEquals(3, scanner.getRows());

		scanner.scan();
		// the feeder brings every page, in order, and the grey pixel type takes the colour away
		assertEquals(3, scanner.getImages().size());
		// Width 50 belongs to the third page (30 + 10*2), so the pages arrive in file order.
		assertEquals(50, scanner.getImages().get(2).getImage().getWidth(null));
		// Worked: red becomes 0.299*255, about 76 (0x4C), and blue 0.114*255, about 29 (0x1D), in
		// every channel.
		assertEquals(0x4C4C4C, rgb(scanner.getImages().get(0)));
		assertEquals(0x1D1D1D, rgb(scanner.getImages().get(2)));
	}

	@Test(timeout = 60000)
	public void scanningTakesOnePageWithoutTheFeederAndReportsAMissingDevice() throws Throwable {
		pages();
		// Without main and without the feeder, a scan takes only the first, red page.
		Scanner scanner = Edt.call(Scanner::new);
		scanner.scan();
		assertEquals(1, scanner.getImages().size());
		assertEquals(0xFF0000, rgb(scanner.getImages().get(0)));
		assertTrue(scanner.getImages().get(0).getImagefile().matches("scan_\\d+\\.fsg"));

		System.clearProperty("twain.pages");
		try {
			scanner.scan();
			fail("scanned without a device");
		} catch (Throwable expected) {
			assertTrue(expected.getMessage().contains("No TWAIN data source"));
		}
	}

	@Test(timeout = 60000)
	public void previewShowsEachPageInAViewerBesideTheModalDialog() throws Throwable {
		pages();
		Thread main = new Thread(() -> Scanner.main(new String[0]));
		main.start();
		Scanner scanner = showing();
		Edt.call(() -> {
			scanner.getAutoFeedBox().setSelected(true);
			scanner.getPreviewButton().doClick();
			return null;
		});
		// Counted right after the click returns, without waiting.
		int viewers = 0;
		for (Window w : Window.getWindows()) {
			if (w instanceof ScanViewer && w.isShowing()) {
				viewers++;
				// The viewers are excluded from application modality, so they stay usable beside
				// the modal Scanner dialog.
				assertEquals(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE, w.getModalExclusionType());
			}
		}
		assertEquals(3, viewers);
		// Preview leaves the dialog open; only Cancel lets main end.
		assertEquals(Scanner.MR_PREVIEW, scanner.getDialogResult());
		Edt.call(() -> {
			scanner.getCancelButton().doClick();
			return null;
		});
		main.join(10000);
		assertEquals(Scanner.MR_CANCEL, scanner.getDialogResult());
	}

	@Test(timeout = 60000)
	public void globalParametersReachThePreviewThroughTheUntouchedWidgets() throws Throwable {
		pages();
		// These global variables preset the dialog; the widgets are left untouched so the values
		// reach the scan unchanged.
		GlobalVariable.setVariable("AUTOFEED", "true");
		GlobalVariable.setVariable("XRESOLUTION", "150");
		GlobalVariable.setVariable("YRESOLUTION", "150");
		GlobalVariable.setVariable("PIXELTYPE", "GRAY");
		GlobalVariable.setVariable("CONTRAST", "0.3");
		Thread main = new Thread(() -> Scanner.main(new String[0]));
		main.start();
		Scanner scanner = showing();
		Edt.call(() -> {
			scanner.getPreviewButton().doClick();
			scanner.getCancelButton().doClick();
			return null;
		});
		main.join(10000);
		// the feeder brings all three pages
		assertEquals(3, scanner.getImages().size());
		assertEquals(150.0, scanner.getYResolution(), 0);
		assertEquals(TwainConstants.TWPT_GRAY, scanner.getPixelType());
		assertEquals(0.3, scanner.getContrast(), 1e-9);
	}

	@Test(timeout = 60000)
	public void scanButtonScansClosesTheDialogAndTellsTheOutcome() throws Throwable {
		// The scanner exists before pages(), so twain.pages is unset and the first scan must fail.
		Scanner scanner = onTheApp();
		try (DialogWatcher watcher = new DialogWatcher(JOptionPane.OK_OPTION)) {
			// no pages: no device
			click(scanner.getScanButton());
			assertTrue(watcher.awaitMessage(WillBase.GENERAL_MESSAGE, 10000));
			assertFalse(watcher.messages.contains("Scan Success"));
		}
		pages();
		// showDialog blocks until the dialog closes, so it runs on its own thread.
		Thread dialog = new Thread(scanner::showDialog);
		dialog.start();
		showing();
		// invokeLater rather than Edt.call: if the click opened a modal message, waiting here
		// would block before the watcher below exists to answer it.
		SwingUtilities.invokeLater(() -> scanner.getScanButton().doClick());
		try (DialogWatcher watcher = new DialogWatcher(JOptionPane.OK_OPTION)) {
			assertTrue(watcher.awaitMessage("Scan Success", 10000));
			dialog.join(10000);
			assertFalse(dialog.isAlive());
		}
		assertEquals(Scanner.MR_SCAN, scanner.getDialogResult());
		// Without the feeder the Scan button takes one page.
		assertEquals(1, scanner.getImages().size());
	}

	@Test(timeout = 60000)
	public void uploadStoresEachPageUnderItsScanImageName() throws Throwable {
		pages();
		Scanner scanner = onTheApp();
		// Uploads are stored in a server folder named after this card id.
		scanner.setCardid("1100100000011");
		try (DialogWatcher watcher = new DialogWatcher(JOptionPane.OK_OPTION)) {
			Edt.call(() -> {
				scanner.getAutoFeedBox().setSelected(true);
				scanner.getUploadButton().doClick();
				return null;
			});
		}
		List<String> names = new ArrayList<String>();
		for (ScanImage image : scanner.getImages()) names.add(image.getImagefile());
		assertEquals(3, names.size());
		assertEquals(String.join(",", names), scanner.getScanFiles());
		String[] stored = new File(tmp.getRoot(), "server/1100100000011").list();
		// list() has no set order, so it is sorted; the equality then also requires the scan names
		// to be in sorted order already.
		Arrays.sort(stored);
		assertEquals(names, Arrays.asList(stored));
	}

	@Test(timeout = 60000)
	public void installIntoAFolderThatCannotTakeTheDriverReportsTheFailure() throws Throwable {
		// a file where the library folder should be
		File folder = tmp.newFile("lib");
		String old = System.getProperty("java.library.path");
		// A plain file stands where the library folder should be, so the driver cannot be written
		// there; the JVM-wide property is restored in finally.
		System.setProperty("java.library.path", folder.getPath());
		try (DialogWatcher watcher = new DialogWatcher(JOptionPane.OK_OPTION)) {
			Scanner scanner = Edt.call(Scanner::new);
			click(scanner.getInstallButton());
			// The failure message must name the folder.
			assertTrue(watcher.awaitMessage(folder.getPath(), 10000));
			assertFalse(watcher.messages.contains("Install Success"));
		} finally {
			System.setProperty("java.library.path", old);
		}
	}
}
