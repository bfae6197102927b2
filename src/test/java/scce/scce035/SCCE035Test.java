package scce.scce035;

import com.fs.dev.test.Edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fs.dev.base.WillBase;
import com.fs.dev.grp.ImageCanvas;
import com.fs.dev.print.ImagePrintable;
import com.fs.dev.print.ImagePrinting;
import com.fs.dev.print.PrintImage;
import com.fs.dev.setting.SettingManager;
import com.fs.dev.test.DialogWatcher;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.grid.TreeTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.AppServer;

/** The jobs of SCCE035, each through the program as its main starts it, against the stand-in server. */
public class SCCE035Test {
	/**
	 * All jobs share the one application and server set up in start(), so a record one job saves
	 * stays there for later jobs.
	 */
	static final String CARD1 = "1100100000011", CARD2 = "1100100000029", CARD3 = "1100100000037", CARD4 = "1100100000045";
	static AppServer server;
	static String base;
	static SCCE035 app;
	static DialogWatcher dialogs;
	static File png;

	interface Job {
		void run() throws Exception;
	}

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 takes any free port, and base is built from the URL the server reports.
		server = AppServer.start(0, null);
		base = server.getUrl() + "/custscan";
		dialogs = new DialogWatcher(JOptionPane.YES_OPTION);
		png = File.createTempFile("page", ".png");
		png.deleteOnExit();
		// A blank 60 by 40 image. The width checks of 60 below rely on it.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		// CARD2 has a stored transaction of category 01 with two uploaded pictures
		for (String name : new String[] { "seed1.png", "seed2.png" })
			send("/SCCE035/jsp/scanUploads.jsp?cardid=" + CARD2 + "&imageFileName=" + name, "image/png", java.nio.file.Files.readAllBytes(png.toPath()));
		seed(CARD2, "01", "<picture user-data=\"seed1.png\" user-data-2=\"seed1.png\"/><picture user-data=\"seed2.png\" user-data-2=\"seed2.png\"/>", "");
		app = new SCCE035();
		WillBase.startApplication(new String[] { "-scce035url", base }, app);
		// The category combo fills only after startup. Its three items are a blank one and two
		// categories.
		waitFor(() -> app.getFrame() != null && app.getCategoryLookupEdit().getItemCount() == 3);
	}

	@AfterClass
	public static void stop() throws Exception {
		run(() -> app.getFrame().dispose());
		// Resets the printing mask file that the print job sets.
		SettingManager.getLocalPreferences().setMaskImageFilePrinting(null);
		dialogs.close();
		server.stop();
	}

	@Before
	public void clearMessages() {
		// Every job starts with YES as the answer and no recorded messages, whatever the previous
		// job left.
		dialogs.answer(JOptionPane.YES_OPTION);
		dialogs.messages.clear();
	}

	// ------------------------------------------------------------------ helpers

	static void run(Job job) throws Exception {
		// Wraps a Job as a Callable that returns null, so it can go through Edt.call.
		Edt.call(() -> {
			job.run();
			return null;
		});
	}

	/**
	 * The condition is evaluated on the event dispatch thread every 50 ms. After 20 s the job
	 * fails with "timed out".
	 */
	static void waitFor(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!Boolean.TRUE.equals(Edt.call(c))) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** A POST to the server under /custscan of a body of that type. */
	static String send(String path, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		// HttpURLConnection throws here on an error status, so a failed POST fails the job.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Stores a transaction on the server: one folder with a file row holding the pictures and that metadata. */
	static void seed(String card, String category, String pictures, String metadata) throws Exception {
		// Folder row "1" holds file row "1-1". The pictures go inside the file row's categorize
		// element, and the metadata follows it.
		String xml = "<root><row data-tt-id=\"1\"><categorize clazz=\"folder\">Identity Card</categorize>"
				+ "<row data-tt-id=\"1-1\" data-tt-parent-id=\"1\"><categorize clazz=\"file\">" + pictures + "</categorize>" + metadata + "</row></row></root>";
		// Only the XML is URL-encoded, so card and category must hold no characters that need
		// encoding.
		String form = "fsAction=enter&cardid=" + card + "&category=" + category + "&xmlcontent=" + URLEncoder.encode(xml, "UTF-8");
		String reply = send("/SCCE035/scce035_dc.jsp", "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
		assertTrue(reply, reply.contains("Save Successful"));
	}

	static boolean uploaded(String card, String name) {
		return new File(new File(server.getFolder(), card), name).isFile();
	}

	/** Types into a field and leaves it, as the user tabbing out does. */
	static void type(JTextField field, String text) {
		field.setText(text);
		// Only listeners whose classes are under scce. get the focus-lost event, so no real focus
		// change is needed.
		for (FocusListener l : field.getFocusListeners())
			if (l.getClass().getName().startsWith("scce."))
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
	}

	/** Insert, then a card id typed and left. */
	static void newEntry(String card) throws Exception {
		run(() -> {
			app.getInsertButton().doClick();
			type(app.getCardidEdit(), card);
		});
	}

	static void select(ListComboBox combo, String id) {
		// There is no break, so the last item with that id wins. An unknown id leaves the
		// selection as it was.
		for (int i = 0; i < combo.getItemCount(); i++)
			if (((CategoryItem) combo.getItemAt(i)).getId().equals(id)) combo.setSelectedIndex(i);
	}

	static void chooseCategory(String id) throws Exception {
		run(() -> select(app.getCategoryLookupEdit(), id));
	}

	static TreeTable tree() {
		return app.getTreeTableRequire();
	}

	static TaskImage task(int row) {
		return (TaskImage) tree().getModel().getValueAt(row, 0);
	}

	/** The index of the n-th "file" row of the tree. */
	static int fileRow(int n) throws Exception {
		return Edt.call(() -> {
			int count = 0;
			for (int r = 0; r < tree().getRowCount(); r++)
				if (task(r).isFile() && count++ == n) return r;
			return -1;
		});
	}

	/** Selects a cell and clicks the button its editor shows. */
	static void clickCell(JTable table, int row, int column) {
		table.changeSelection(row, column, false, false);
		// editCellAt creates the cell's editor. The cast below fails if that editor is not a
		// button.
		table.editCellAt(row, column);
		((AbstractButton) table.getEditorComponent()).doClick();
	}

	/** Clicks into a row's image cell, as the user does to reach its buttons; gives the cell's panel. */
	static Container editImages(int row) {
		tree().changeSelection(row, 0, false, false);
		tree().editCellAt(row, 0);
		return (Container) tree().getEditorComponent();
	}

	/** The button of that text (trimmed) or that name in the container. */
	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			// Matches on trimmed text or on component name, so the cell's buttons can be found as
			// "moveupbutton" and the like. The search is depth first, and the first match wins.
			if (k instanceof AbstractButton && (text.equals(((AbstractButton) k).getText().trim()) || text.equals(k.getName())))
				return (AbstractButton) k;
			if (k instanceof Container && button((Container) k, text) != null) return button((Container) k, text);
		}
		return null;
	}

	/**
	 * Collects c and every descendant of that type into the list and returns it.
	 */
	static <T> List<T> all(Component c, Class<T> type, List<T> into) {
		if (type.isInstance(c)) into.add(type.cast(c));
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				all(k, type, into);
		return into;
	}

	static List<String> names(List<?> icons) {
		List<String> names = new ArrayList<String>();
		for (Object o : icons)
			names.add(((TaskPreviewImageIcon) o).getTaskIconName());
		return names;
	}

	static List<String> previews() {
		return names(Arrays.asList(app.getDefaultListModel().toArray()));
	}

	/** Searches the given card from the listing and opens its row by a double click. */
	static void retrieveRow(String card) throws Exception {
		run(() -> {
			// Row 0 of the search result is taken, so the card must come first in the listing.
			app.firstPage();
			app.getFByCardidEdit().setSelected(true);
			app.getFCardidEdit().setText(card);
			app.getSearchButton().doClick();
			JTable table = app.getRetrieveTable();
			table.changeSelection(0, 0, false, false);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
		});
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void mainsStartAndTheCategoriesFillBothCombos() throws Exception {
		// Frames that already existed are remembered, so only the two that these mains open are
		// counted.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		SCCE035.main(new String[] { "-scce035url", base });
		SCCE035UI.main(new String[0]);
		List<Frame> started = new ArrayList<Frame>();
		waitFor(() -> {
			started.clear();
			for (Frame f : Frame.getFrames())
				if (!before.contains(f) && f.isShowing() && f.getTitle().equals("Document Scan")) started.add(f);
			int filled = 0;
			for (Frame f : started)
				if (all(f, ListComboBox.class, new ArrayList<ListComboBox>()).stream().allMatch(c -> c.getItemCount() == 3)) filled++;
			// Exactly one of the two new frames gets all its combos filled with three items.
			return started.size() == 2 && filled == 1;
		});
		run(() -> {
			for (Frame f : started) {
				List<ListComboBox> combos = all(f, ListComboBox.class, new ArrayList<ListComboBox>());
				assertEquals(2, combos.size());
				if (combos.get(0).getItemCount() == 3)
					assertEquals(Arrays.asList("", "Personal Loan", "Credit Card"), Arrays.asList(String.valueOf(combos.get(1).getItemAt(0)),
							String.valueOf(combos.get(1).getItemAt(1)), String.valueOf(combos.get(1).getItemAt(2))));
				f.dispose();
			}
		});
	}

	@Test
	public void searchByApplicationOrCardWithCustomerCodeAndCategory() throws Exception {
		run(() -> {
			app.firstPage();
			app.getFByAppidEdit().setSelected(true);
			app.getFCardidEdit().setText("");
			app.getFCustomerCodeEdit().setText("");
			app.getSearchButton().doClick();
		});
		// An application-id search with empty filters lists four rows of the server's data.
		assertEquals(4, (int) Edt.call(() -> app.getRetrieveTable().getRowCount()));
		run(() -> {
			app.getFByCardidEdit().setSelected(true);
			app.getFCustomerCodeEdit().setText("CU0001");
			app.getSearchButton().doClick();
		});
		// Customer code CU0001 narrows the list to CARD1 and CARD4, in that order.
		assertEquals(Arrays.asList(CARD1, CARD4), Edt.call(() -> Arrays.asList(app.getRetrieveTable().getValueAt(0, 0), app.getRetrieveTable().getValueAt(1, 0))));
		run(() -> {
			app.getFCustomerCodeEdit().setText("");
			select(app.getFCategoryEdit(), "01");
			app.getSearchButton().doClick();
		});
		assertEquals(1, (int) Edt.call(() -> app.getRetrieveTable().getRowCount()));
		assertEquals("Personal Loan", Edt.call(() -> app.getRetrieveTable().getValueAt(0, 7)));
		run(() -> {
			app.getFCardidEdit().setText("999");
			app.getSearchButton().doClick();
			// The category is reset after the search, so later searches carry no category filter.
			app.getFCategoryEdit().setSelectedIndex(0);
		});
		assertTrue(dialogs.messages.contains("Record not found"));
	}

	@Test
	public void deleteARow() throws Exception {
		seed(CARD3, "02", "", "");
		run(() -> {
			app.firstPage();
			app.getFCardidEdit().setText(CARD3);
			app.getSearchButton().doClick();
		});
		assertEquals("Credit Card", Edt.call(() -> app.getRetrieveTable().getValueAt(0, 7)));
		// Column 8 is the delete button. The confirmation is answered YES, after which the
		// category column is blank.
		run(() -> clickCell(app.getRetrieveTable(), 0, 8));
		assertTrue(dialogs.messages.toString(), dialogs.messages.contains("Do you want to delete ?\n[" + CARD3 + "]"));
		assertEquals("", Edt.call(() -> app.getRetrieveTable().getValueAt(0, 7)));
	}

	@Test
	public void newEntryFillsTheCustomerFindsStoredWorkAndBuildsTheCategoryTree() throws Exception {
		newEntry(CARD4);
		assertEquals(Arrays.asList("CU0001", "Nai Somchai Jaidee", 0),
				Edt.call(() -> Arrays.asList(app.getCustomerCodeEdit().getText(), app.getCustomerNameEdit().getText(), tree().getRowCount())));
		run(() -> {
			app.getInsertButton().doClick();
			// Typing a customer code makes its card current straight away.
			type(app.getCustomerCodeEdit(), "CU0002");
			// its card is current at once, before any focus leaves the card id field
			assertEquals(CARD2, app.getCurrentCard());
		});
		assertEquals(Arrays.asList(CARD2, "Nang Malee Srisuk"), Edt.call(() -> Arrays.asList(app.getCardidEdit().getText(), app.getCustomerNameEdit().getText())));
		// The next dialog gets YES and the png file.
		dialogs.answer(JOptionPane.YES_OPTION, png);
		run(() -> app.getPreviewBrowseButton().doClick());
		assertTrue(dialogs.messages.toString(), uploaded(CARD2, ((TaskPreviewImageIcon) app.getDefaultListModel().get(0)).getUserdata2()));
		newEntry(CARD2);
		// CARD2 has the transaction seeded in start(), so entering it loads its application id,
		// category 01 and pictures.
		assertEquals(Arrays.asList("APP0002", "01", true), Edt.call(() -> Arrays.asList(app.getApplicationidEdit().getText(), app.getCategoryEdit().getText(), app.getCategoryEdit().isVisible())));
		assertEquals(Arrays.asList("seed1.png", "seed2.png"), names(task(fileRow(0)).getImages()));
		newEntry(CARD4);
		chooseCategory("01");
		assertEquals(Arrays.asList("Identity Documents", "Identity Card", "", "House Registration", "", "Income Documents", "Salary Slip", ""),
				Edt.call(() -> {
					List<String> rows = new ArrayList<String>();
					for (int r = 0; r < tree().getRowCount(); r++)
						rows.add(task(r).toString());
					return rows;
				}));
		assertTrue(Edt.call(() -> app.getCategoryEdit().isVisible() && app.getCategoryEdit().getText().equals("01")));
	}

	@Test
	public void retrieveARowShowsItsTreeWithItsStoredImages() throws Exception {
		retrieveRow(CARD2);
		// A retrieved record opens in "edit" mode, with card id and customer code disabled.
		assertEquals(Arrays.asList(CARD2, false, "CU0002", false, "APP0002", "Nang Malee Srisuk", "01", "edit", true),
				Edt.call(() -> Arrays.asList(app.getCardidEdit().getText(), app.getCardidEdit().isEnabled(), app.getCustomerCodeEdit().getText(),
						app.getCustomerCodeEdit().isEnabled(), app.getApplicationidEdit().getText(), app.getCustomerNameEdit().getText(),
						app.getCategoryEdit().getText(), app.fsAction, app.getCardidEdit().isShowing())));
		assertEquals(Arrays.asList("seed1.png", "seed2.png"), names(task(fileRow(0)).getImages()));
	}

	@Test
	public void anEditedRecordIsSavedAsItWasReadAndTheNextRecordIsEntered() throws Exception {
		// the stored file row carries its own metadata
		seed(CARD3, "02", "", "<createdate>03/02/2017</createdate><doccode>CC02-F</doccode><required>N</required><description>Front side</description><docno>7</docno>");
		retrieveRow(CARD3);
		run(() -> button(app.getFrame(), "Save").doClick());
		assertTrue(dialogs.messages.toString(), dialogs.messages.stream().anyMatch(m -> m.startsWith("Save Successful")));
		// After a save the action goes back to "enter".
		assertEquals("enter", Edt.call(() -> app.fsAction));
		retrieveRow(CARD3);
		int row = fileRow(0);
		assertEquals(Arrays.asList("Identity Card", ""), Edt.call(() -> Arrays.asList(task(row - 1).toString(), task(row).toString())));
		// Columns 5 to 9 must show the seeded metadata after the save and a second read.
		assertEquals(Arrays.asList("03/02/2017", "CC02-F", "N", "Front side", "7"), Edt.call(() -> {
			List<Object> values = new ArrayList<Object>();
			for (int column = 5; column <= 9; column++)
				values.add(tree().getModel().getValueAt(row, column));
			return values;
		}));
	}

	/** The widths of the images the server keeps for those icons. */
	static List<Integer> widths(String card, List<?> icons) throws Exception {
		List<Integer> widths = new ArrayList<Integer>();
		for (Object icon : icons)
			widths.add(ImageIO.read(new File(new File(server.getFolder(), card), ((TaskPreviewImageIcon) icon).getUserdata2())).getWidth());
		return widths;
	}

	@Test
	public void imagesAddedByBrowsingAndScanningAreUploaded() throws Exception {
		// the scanner's device holds three pages, of widths 61, 62 and 63; the browsed file is 60 wide
		File pages = java.nio.file.Files.createTempDirectory("pages").toFile();
		for (int i = 1; i <= 3; i++)
			ImageIO.write(new BufferedImage(60 + i, 40, BufferedImage.TYPE_INT_RGB), "png", new File(pages, i + ".png"));
		// The property stays set for the rest of the run.
		System.setProperty("twain.pages", pages.getPath());
		newEntry(CARD4);
		chooseCategory("02");
		dialogs.answer(JOptionPane.YES_OPTION, png);
		run(() -> {
			app.getScanner().setFeeder(true);
			app.getPreviewBrowseButton().doClick();
			app.getPreviewScanButton().doClick();
		});
		int row = fileRow(1);
		run(() -> {
			// Column 2 browses the 60-wide file, then column 1 scans 61 to 63. That order gives
			// the widths below.
			clickCell(tree(), row, 2);
			clickCell(tree(), row, 1);
		});
		List<TaskPreviewImageIcon> added = new ArrayList<TaskPreviewImageIcon>(task(row).getImages());
		assertEquals(Arrays.asList(60, 61, 62, 63), widths(CARD4, added));
		for (TaskPreviewImageIcon icon : added)
			assertEquals("2", icon.getDoctype());
		for (Object o : app.getDefaultListModel().toArray())
			added.add((TaskPreviewImageIcon) o);
		// The preview buttons added the same four images, at positions 4 to 7 of added.
		assertEquals(Arrays.asList(60, 61, 62, 63), widths(CARD4, added.subList(4, 8)));
		for (TaskPreviewImageIcon icon : added)
			assertEquals("insert", icon.getAction());
		// the Scan button puts page 1 on the row numbered 1, the rest in the preview list
		run(() -> {
			app.getDefaultListModel().clear();
			tree().getModel().setValueAt("1", row, 4);
			button(app.getFrame(), "Scan").doClick();
		});
		assertEquals(Arrays.asList(60, 61, 62, 63, 61), widths(CARD4, task(row).getImages()));
		assertEquals(Arrays.asList(62, 63), widths(CARD4, Arrays.asList(app.getDefaultListModel().toArray())));
		// with the feeder off, one page
		run(() -> {
			app.getScanner().setFeeder(false);
			app.getPreviewScanButton().doClick();
		});
		// With the feeder off, only page 1 (61 wide) is added.
		assertEquals(Arrays.asList(62, 63, 61), widths(CARD4, Arrays.asList(app.getDefaultListModel().toArray())));
	}

	@Test
	public void moveRemoveReorderDeleteDragAndTreeButtons() throws Exception {
		run(() -> app.getInsertButton().doClick());
		chooseCategory("02");
		int row = fileRow(0);
		TaskImage ti = task(row);
		run(() -> {
			for (String name : new String[] { "a", "b", "c" })
				app.getDefaultListModel().addElement(new TaskPreviewImageIcon(new ImageIcon(png.getPath()), name, "", name, null));
			tree().changeSelection(row, 0, false, false);
			app.getImagePreviewList().setSelectedIndices(new int[] { 0, 2 });
			// The selected previews, 0 and 2, go to the selected tree row in list order.
			app.getMoveRightButtonRequired().doClick();
		});
		assertEquals(Arrays.asList("a", "c"), names(ti.getImages()));
		assertEquals(Arrays.asList("b"), previews());
		run(() -> app.getMoveAllRightButtonRequired().doClick());
		assertEquals(Arrays.asList("a", "c", "b"), names(ti.getImages()));
		run(() -> app.getMoveAllLeftButtonRequired().doClick());
		assertEquals(Arrays.asList(), names(ti.getImages()));
		assertEquals(Arrays.asList("a", "c", "b"), previews());
		run(() -> app.getMoveAllRightButtonRequired().doClick());
		// the buttons of the row's cell
		Container cellPanel = Edt.call(() -> editImages(row));
		TaskImagePreviewList cell = DialogWatcher.find(cellPanel, TaskImagePreviewList.class);
		run(() -> {
			cell.setSelectedIndex(1);
			button(cellPanel, "moveupbutton").doClick();
		});
		assertEquals(Arrays.asList("c", "a", "b"), names(ti.getImages()));
		run(() -> button(cellPanel, "movedownbutton").doClick());
		assertEquals(Arrays.asList("a", "c", "b"), names(ti.getImages()));
		run(() -> {
			cell.setSelectedIndex(2);
			// "returnbutton" sends b back to the preview list. Delete keeps a among the row's
			// images, marked deleted, but the cell then shows only c.
			button(cellPanel, "returnbutton").doClick();
			cell.setSelectedIndex(0);
			button(cellPanel, "deletebutton").doClick();
		});
		assertEquals(Arrays.asList("b"), previews());
		assertEquals(Arrays.asList("a", "c"), names(ti.getImages()));
		assertTrue(ti.getImages().get(0).isDeleted());
		assertEquals(1, cell.getModel().getSize());
		// drag b from the preview list onto the row's cell
		run(() -> {
			TaskImageTransferHandler handler = (TaskImageTransferHandler) app.getImagePreviewList().getTransferHandler();
			app.getImagePreviewList().setSelectedIndex(0);
			java.awt.datatransfer.Transferable moving = handler.createTransferable(app.getImagePreviewList());
			assertTrue(cell.getTransferHandler().importData(new TransferHandler.TransferSupport(cell, moving)));
			// A drag in two steps: the cell imports the transferable, then exportDone with MOVE
			// takes b out of the preview list.
			handler.exportDone(app.getImagePreviewList(), moving, TransferHandler.MOVE);
		});
		assertEquals(Arrays.asList("a", "c", "b"), names(ti.getImages()));
		assertEquals(Arrays.asList(), previews());
		// reordering past the deleted image keeps it, marked
		run(() -> {
			cell.setSelectedIndex(1);
			button(cellPanel, "moveupbutton").doClick();
		});
		assertEquals(Arrays.asList("a", "b", "c"), names(ti.getImages()));
		assertTrue(ti.getImages().get(0).isDeleted());
		// Clear Page Order, Collapse, Expand
		run(() -> {
			// Editing is stopped before the page number is set in column 4.
			tree().getCellEditor().stopCellEditing();
			tree().getModel().setValueAt("3", row, 4);
			app.getClearingPageButton().doClick();
		});
		assertEquals("", ti.getParent().getPageno());
		run(() -> app.getCollapsedButton().doClick());
		// Collapsed, category 02 shows 2 rows. Expanded, it shows 4.
		assertEquals(2, (int) Edt.call(() -> tree().getRowCount()));
		run(() -> app.getExpandedButton().doClick());
		assertEquals(4, (int) Edt.call(() -> tree().getRowCount()));
	}

	@Test
	public void viewAnImageFromTheServerAndPrint() throws Exception {
		retrieveRow(CARD2);
		int row = fileRow(0);
		TaskPreviewImageIcon icon = task(row).getImages().get(0);
		// a double click on the row's thumbnail fetches the image and opens the viewer with the watermark
		run(() -> {
			app.setWaterMask(true);
			TaskImagePreviewList cell = DialogWatcher.find(editImages(row), TaskImagePreviewList.class);
			cell.setSelectedIndex(0);
			cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
		});
		Display display = waitForDisplay("ShowImageIcon-Thread");
		String[] shell = new String[2];
		long end = System.currentTimeMillis() + 20000;
		// Polls every 100 ms for up to 20 s, retrying while the display throws during startup.
		// Each shell found is read and then closed.
		while (shell[0] == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			try {
				display.syncExec(() -> {
					for (Shell s : display.getShells()) {
						for (Control c : s.getChildren())
							if (c instanceof ImageCanvas) shell[1] = String.valueOf(field(c, "waterMask"));
						shell[0] = s.getText();
						s.close();
					}
				});
			} catch (RuntimeException stillStarting) {
			}
		}
		assertEquals(Arrays.asList("Preview Image - seed1.png", "true"), Arrays.asList(shell));
		assertEquals(60, icon.getTaskIcon().getIconWidth());
		// print: the Print cell prints the row's images, each fetched, with the printing watermark
		SettingManager.getLocalPreferences().setMaskImageFilePrinting(png.getPath());
		ImagePrinting printing = Edt.call(() -> {
			app.setWaterMaskPrinting(true);
			clickCell(tree(), row, 3);
			// The print runs as an ImagePrinting thread, looked up among live threads right after
			// the click.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof ImagePrinting) return (ImagePrinting) t;
			return null;
		});
		assertTrue(printing.getTransformer().isWaterMask() && printing.getTransformer().getMaskImage() != null);
		PageFormat format = new PageFormat();
		// The job's images are rendered into an off-screen page. Two images give pages 0 and 1,
		// and page 2 does not exist.
		ImagePrintable pages = new ImagePrintable(printing.getTransformer(), format, (PrintImage[]) field(printing, "images"), printing.isFitImage(), printing.getBorder());
		BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 2; i++)
			assertEquals(Printable.PAGE_EXISTS, pages.print(page.createGraphics(), format, i));
		assertEquals(Printable.NO_SUCH_PAGE, pages.print(page.createGraphics(), format, 2));
		assertTrue(dialogs.awaitMessage("No print service found", 10000));
		// an image added by browsing, which holds the picture its file loads into, prints too
		dialogs.messages.clear();
		dialogs.answer(JOptionPane.YES_OPTION, png);
		ImagePrinting browsed = Edt.call(() -> {
			app.getPreviewBrowseButton().doClick();
			app.getImagePreviewList().setSelectedIndex(0);
			app.getPreviewPrintButton().doClick();
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof ImagePrinting && t != printing) return (ImagePrinting) t;
			return null;
		});
		assertEquals(60, ((PrintImage[]) field(browsed, "images"))[0].getBufferedImage().getWidth());
		assertTrue(dialogs.awaitMessage("No print service found", 10000));
	}

	/** A private field the job sets, read where no getter exists. */
	static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the object's own class, not at its superclasses.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Display waitForDisplay(String threadName) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getName().equals(threadName) && Display.findDisplay(t) != null) return Display.findDisplay(t);
			Thread.sleep(50);
		}
		throw new AssertionError("no viewer");
	}

	@Test
	public void saveANewEntryAndAnEditedOne() throws Exception {
		newEntry(CARD1);
		chooseCategory("02");
		int row = fileRow(0);
		dialogs.answer(JOptionPane.YES_OPTION, png);
		run(() -> clickCell(tree(), row, 2));
		String name = task(row).getImages().get(0).getUserdata2();
		run(() -> button(app.getFrame(), "Save").doClick());
		assertTrue(dialogs.messages.toString(), dialogs.messages.contains("Do you want to save ?"));
		assertTrue(dialogs.messages.stream().anyMatch(m -> m.startsWith("Save Successful")));
		// A save clears the form: no card id and an empty tree.
		assertEquals(Arrays.asList("", 0), Edt.call(() -> Arrays.asList(app.getCardidEdit().getText(), tree().getRowCount())));
		newEntry(CARD1);
		assertEquals("02", Edt.call(() -> app.getCategoryEdit().getText()));
		assertEquals(Arrays.asList(name), names(task(fileRow(0)).getImages()));
		// edited: open the row, delete its image and save
		retrieveRow(CARD1);
		run(() -> {
			Container cell = editImages(fileRow(0));
			DialogWatcher.find(cell, TaskImagePreviewList.class).setSelectedIndex(0);
			button(cell, "deletebutton").doClick();
			tree().getCellEditor().stopCellEditing();
			button(app.getFrame(), "Save").doClick();
		});
		// Deleting the image and saving removes its file from the card's folder on the server.
		assertFalse(uploaded(CARD1, name));
		newEntry(CARD1);
		assertEquals(Arrays.asList(), names(task(fileRow(0)).getImages()));
	}
}
