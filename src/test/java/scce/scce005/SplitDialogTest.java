package scce.scce005;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.SwingUtilities;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import com.fs.dev.scan.ScanImage;

public class SplitDialogTest {

	/**
	 * Polls every 50 ms until a SplitDialog window is showing. It never gives up on its own, so
	 * only the test's timeout ends a wait that never succeeds.
	 */
	private static SplitDialog showing() throws InterruptedException {
		while (true) {
			for (Window w : Window.getWindows()) {
				if (w instanceof SplitDialog && w.isShowing()) return (SplitDialog) w;
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Runs the action on the event dispatch thread and returns only after it has finished, so the
	 * asserts that follow see its effect.
	 */
	private static void press(Runnable button) throws Exception {
		SwingUtilities.invokeAndWait(button);
	}

	@Test(timeout = 60000)
	public void mainSplitsTheImageIntoTilesAndOkHandsThemOnAndATileOpensInTheViewer() throws Exception {
		// main returns only once the dialog closes, so it runs on a thread of its own, which is
		// joined after OK.
		Thread main = new Thread(() -> SplitDialog.main(new String[0]));
		main.start();
		SplitDialog dialog = showing();
		Image source = dialog.getSourceImages()[0];
		press(() -> {
			dialog.setColumns(2);
			dialog.setRows(3);
			dialog.getSplitButton().doClick();
		});
		List<ScanImage> tiles = dialog.getImages();
		assertEquals(6, tiles.size());
		assertEquals(source.getWidth(null) / 2, tiles.get(0).getImage().getWidth(null));
		// The heights may differ by 1, because 3 rows need not divide the source height evenly.
		assertEquals(source.getHeight(null) / 3, tiles.get(5).getImage().getHeight(null), 1);
		assertEquals(6, dialog.getImagePreviewList().getModel().getSize());

		// a double click on a tile shows it in the SWT viewer, on a thread of its own
		press(() -> {
			TaskImagePreviewList list = dialog.getImagePreviewList();
			list.setSelectedIndex(0);
			// A click count of 2 makes this a double click, dispatched straight to the list.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		Thread viewer = null;
		Display display = null;
		// The viewer thread is found by its name, and the loop waits until SWT has a Display on
		// that thread.
		while (display == null) {
			Thread.sleep(50);
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().equals("ShowImageIcon-Thread")) display = Display.findDisplay(viewer = t);
			}
		}
		String[] title = { null };
		while (title[0] == null) {
			Thread.sleep(50);
			Display d = display;
			try {
				// The display may throw while the viewer is still starting. That is ignored, and
				// the poll repeats until a shell has a title.
				d.syncExec(() -> title[0] = d.getShells().length > 0 ? d.getShells()[0].getText() : null);
			} catch (RuntimeException starting) {
			}
		}
		assertEquals("Preview Image - " + tiles.get(0).getImagefile(), title[0]);
		Display d = display;
		d.syncExec(() -> d.getShells()[0].close());
		viewer.join(10000);
		assertFalse(viewer.isAlive());

		press(() -> dialog.getOKButton().doClick());
		main.join(10000);
		assertFalse(main.isAlive());
		assertEquals(SplitDialog.MR_OK, dialog.getDialogResult());
		assertSame(tiles, dialog.getImages());
	}

	@Test(timeout = 60000)
	public void zeroCountsGiveOneTileEachAndCancelRepliesCancel() throws Exception {
		SplitDialog dialog = new SplitDialog();
		dialog.setSourceImages(new Image[] { new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB),
				new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB) });
		// No counts are set, so each source becomes one tile: two sources give two tiles.
		dialog.split();
		assertEquals(2, dialog.getImages().size());
		int[] reply = { -1 };
		// showDialog returns only when the dialog closes. reply stays at -1 until then.
		SwingUtilities.invokeLater(() -> reply[0] = dialog.showDialog());
		showing();
		press(() -> dialog.getCancelButton().doClick());
		while (reply[0] < 0) Thread.sleep(50);
		assertEquals(SplitDialog.MR_CANCEL, reply[0]);
	}
}
