package scce.scce035;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.fs.dev.scan.ScanImage;

public class SplitDialogTest {

	/**
	 * Polls every 50 ms with no deadline of its own, so only the test timeout ends a wait for a
	 * dialog that never shows.
	 */
	private static SplitDialog showing() throws InterruptedException {
		while (true) {
			for (Window w : Window.getWindows()) {
				if (w instanceof SplitDialog && w.isShowing()) return (SplitDialog) w;
			}
			Thread.sleep(50);
		}
	}

	private static void press(Runnable button) throws Exception {
		SwingUtilities.invokeAndWait(button);
	}

	@Test(timeout = 60000)
	public void mainSplitsTheImageIntoTilesAndOkHandsThemOn() throws Exception {
		// main runs on its own thread so the test can drive the open dialog; after OK that thread
		// must end within 10 seconds.
		Thread main = new Thread(() -> SplitDialog.main(new String[0]));
		main.start();
		SplitDialog dialog = showing();
		Image source = dialog.getSourceImages()[0];
		// invokeAndWait makes the split happen on the event thread and finish before the tiles are
		// read.
		press(() -> {
			dialog.setColumns(2);
			dialog.setRows(3);
			dialog.getSplitButton().doClick();
		});
		List<ScanImage> tiles = dialog.getImages();
		assertEquals(6, tiles.size());
		assertEquals(source.getWidth(null) / 2, tiles.get(0).getImage().getWidth(null));
		// The delta of 1 allows a row to be one pixel off when the source height does not divide
		// by 3.
		assertEquals(source.getHeight(null) / 3, tiles.get(5).getImage().getHeight(null), 1);
		assertEquals(6, dialog.getImagePreviewList().getModel().getSize());
		press(() -> dialog.getOKButton().doClick());
		main.join(10000);
		assertFalse(main.isAlive());
		assertEquals(SplitDialog.MR_OK, dialog.getDialogResult());
		// OK hands on the very list the split made, not a copy.
		assertSame(tiles, dialog.getImages());
	}

	@Test(timeout = 60000)
	public void zeroCountsGiveOneTileEachAndCancelRepliesCancel() throws Exception {
		SplitDialog dialog = new SplitDialog();
		dialog.setSourceImages(new Image[] { new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB),
				new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB) });
		// No counts are set here, so each of the two sources gives one tile.
		dialog.split();
		assertEquals(2, dialog.getImages().size());
		int[] reply = { -1 };
		// -1 marks that showDialog has not returned; the loop below waits for the real reply.
		SwingUtilities.invokeLater(() -> reply[0] = dialog.showDialog());
		showing();
		press(() -> dialog.getCancelButton().doClick());
		while (reply[0] < 0) Thread.sleep(50);
		assertEquals(SplitDialog.MR_CANCEL, reply[0]);
	}
}
