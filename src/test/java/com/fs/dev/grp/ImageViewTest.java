package com.fs.dev.grp;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.After;
import org.junit.Test;

/**
 * The viewer runs its own SWT loop on the thread that calls showImage; the test drives it from
 * outside through syncExec.
 */
public class ImageViewTest {
	private Display display;
	private Shell shell;

	@SuppressWarnings("unchecked")
	private <T> T ui(Supplier<T> job) {
		Object[] result = new Object[1];
		display.syncExec(() -> result[0] = job.get());
		return (T) result[0];
	}

	private Thread start(Runnable viewer) throws InterruptedException {
		Thread thread = new Thread(viewer, "swt-viewer");
		thread.start();
		// The viewer thread creates the Display itself, so this polls until it exists.
		while ((display = Display.findDisplay(thread)) == null) {
			Thread.sleep(50);
		}
		while (shell == null) {
			Thread.sleep(50);
			// syncExec can fail while the viewer is still starting. The failure is ignored and the
			// poll goes on.
			try {
				shell = ui(() -> display.getShells().length > 0 ? display.getShells()[0] : null);
			} catch (RuntimeException stillStarting) {
			}
		}
		return thread;
	}

	@After
	public void close() {
		if (display != null && !display.isDisposed()) {
			// Closing the shell lets the viewer's loop end and its thread finish.
			display.syncExec(() -> shell.close());
		}
	}

	private static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) return type.cast(control);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Fires every tool item with that tooltip, then returns the horizontal bar maximum, which
	 * tracks the shown image width.
	 */
	private int press(String tip) {
		return ui(() -> {
			for (ToolItem item : find(shell, ToolBar.class).getItems()) {
				if (tip.equals(item.getToolTipText())) item.notifyListeners(SWT.Selection, new Event());
			}
			return find(shell, ImageCanvas.class).getHorizontalBar().getMaximum();
		});
	}

	/** Counts the pixels of the shown canvas that match. */
	private int shown(Predicate<RGB> match) {
		return ui(() -> {
			ImageCanvas canvas = find(shell, ImageCanvas.class);
			Rectangle b = canvas.getBounds();
			Image shot = new Image(display, b.width, b.height);
			GC gc = new GC(shot);
			canvas.print(gc);
			gc.dispose();
			ImageData data = shot.getImageData();
			shot.dispose();
			int n = 0;
			for (int x = 0; x < data.width; x++) {
				for (int y = 0; y < data.height; y++) {
					if (match.test(data.palette.getRGB(data.getPixel(x, y)))) n++;
				}
			}
			return n;
		});
	}

	@Test(timeout = 60000)
	public void toolbarZoomsTurnsRestoresFitsAndShowsTheWatermark() throws Exception {
		BufferedImage picture = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				// A single red pixel at (0,0) on white shows where a turn moves the corner.
				picture.setRGB(x, y, x == 0 && y == 0 ? 0xFF0000 : 0xFFFFFF);
			}
		}
		ImageView view = new ImageView();
		view.setMaskTitle("CONFIDENTIAL");
		Thread thread = start(() -> view.showImage(picture));

		// A 200 px width with 10% steps: Zoom In gives 220, back to 200, then Zoom Out gives 180.
		assertEquals(220, press("Zoom In"));
		press("Zoom Out");
		assertEquals(180, press("Zoom Out"));
		press("Rotate Right");
		ImageData turned = ui(() -> find(shell, ImageCanvas.class).getImageData());
		// Turned right, the 200x100 image is 100 wide and the top-left pixel lands at the top
		// right (99,0).
		assertEquals(100, turned.width);
		assertEquals(new RGB(255, 0, 0), turned.palette.getRGB(turned.getPixel(99, 0)));
		press("Rotate Left");
		assertEquals(200, press("Restore"));
		int fitted = press("Best Fit");
		int room = ui(() -> find(shell, ImageCanvas.class).getClientArea().width);
		int tall = ui(() -> find(shell, ImageCanvas.class).getVerticalBar().getMaximum());
		int roomY = ui(() -> find(shell, ImageCanvas.class).getClientArea().height);
		// Best Fit keeps the image inside the client area both ways and fills at least one side to
		// within 1 px.
		assertTrue(fitted <= room && tall <= roomY && (fitted >= room - 1 || tall >= roomY - 1));

		// the title is drawn half transparent orange over the white picture
		Predicate<RGB> orange = c -> c.red > 240 && c.green > 180 && c.green < 245 && c.blue < 200;
		assertTrue(shown(orange) > 20);
		Predicate<RGB> blue = c -> c.blue > 200 && c.red < 180 && c.green < 180;
		assertEquals(0, shown(blue));
		ui(() -> {
			// A 30x30 mask image in which every pixel is pure blue.
			ImageData data = new ImageData(30, 30, 24, new org.eclipse.swt.graphics.PaletteData(0xFF0000, 0xFF00, 0xFF));
			for (int x = 0; x < 30; x++) for (int y = 0; y < 30; y++) data.setPixel(x, y, 0xFF);
			find(shell, ImageCanvas.class).setMaskImage(new Image(display, data));
			return null;
		});
		assertTrue(shown(blue) > 100);
		ui(() -> {
			find(shell, ImageCanvas.class).setWaterMask(false);
			return null;
		});
		// With the watermark off, the blue mask is no longer drawn.
		assertEquals(0, shown(blue));

		close();
		thread.join(10000);
		assertFalse(thread.isAlive());
	}

	@Test(timeout = 60000)
	public void mainOpensAnEmptyViewerWithAnOpenButton() throws Exception {
		Thread thread = start(() -> ImageView.main(new String[0]));
		// With no image loaded, the bar maximum stays 1 after Best Fit and Zoom In.
		assertEquals(1, press("Best Fit"));
		assertEquals(1, press("Zoom In"));
		assertTrue(ui(() -> find(shell, ImageCanvas.class).getImageData() == null
				&& find(shell, ToolBar.class).getItem(0).getToolTipText().equals("Open")));
		close();
		thread.join(10000);
		assertFalse(thread.isAlive());
	}

	@Test(timeout = 60000)
	public void aChildMovedOrDisposedLeavesItsRegion() throws Exception {
		Thread thread = start(() -> new ImageView().showImage(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB)));
		// the toolbar moves from the top to the bottom: the canvas takes the top
		int top = ui(() -> {
			find(shell, CoolBar.class).setLayoutData(BorderLayout.DATA_SOUTH);
			shell.layout(true);
			return find(shell, ImageCanvas.class).getBounds().y;
		});
		assertEquals(0, top);
		// the canvas goes: laying out again reaches only the toolbar
		ui(() -> {
			find(shell, ImageCanvas.class).dispose();
			shell.layout(true);
			return null;
		});
		close();
		thread.join(10000);
		assertFalse(thread.isAlive());
	}
}
