package scce.scce005;

import com.fs.dev.test.Edt;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fs.dev.base.WillBase;
import com.fs.dev.print.ImagePrintable;
import com.fs.dev.print.ImagePrinting;
import com.fs.dev.print.PrintImage;
import com.fs.dev.setting.SettingManager;
import com.fs.dev.test.DialogWatcher;
import com.fs.dev.grp.ImageCanvas;
import com.jidesoft.grid.TreeTable;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import stubs.server.AppServer;

/** The jobs of Scan Document, each through SCCE005 as its main creates it, against the stand-in server. */
public class SCCE005Test {
	/**
	 * Card ids the server knows; CARD4's group has no document types.
	 */
	static final String CARD1 = "1100100000011", CARD2 = "1100100000029", CARD3 = "1100100000037", CARD4 = "1100100000045";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	AppServer server;
	DialogWatcher dialogs;
	SCCE005 app;

	@Before
	public void open() throws Exception {
		// No folder given; uploads are read back through server.getFolder().
		server = AppServer.start(0, null);
		// Every confirm gets YES until a test changes the answer.
		dialogs = new DialogWatcher(JOptionPane.YES_OPTION);
		app = new SCCE005();
		WillBase.startApplication(new String[] { "-scce005url", server.getUrl() + "/SCC" }, app);
		// Tests start only after the app has loaded its status descriptions.
		await(() -> !app.scanStatusDescriptionMap.isEmpty());
	}

	@After
	public void close() throws Exception {
		dialogs.close();
		edt(() -> app.getFrame().dispose());
		server.stop();
	}

	// ---------------------------------------------------------------- helpers

	static void edt(Runnable job) throws Exception {
		SwingUtilities.invokeAndWait(job);
	}

	static void await(BooleanSupplier done) throws Exception {
		// Polls every 50 ms for at most 20 s, then fails with "timed out".
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(50))
			assertTrue("timed out", System.currentTimeMillis() < end);
	}

	static void doubleClick(Component c) {
		// A single synthetic MOUSE_CLICKED with click count 2 at (5,5), with no press or release
		// before it.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
	}

	/**
	 * Clicks the button a cell's editor shows (delete, Scan, Browse, Print), or a named button of a
	 * row's thumbnail strip with those thumbnails selected.
	 */
	static void clickCell(JTable table, int row, int column, String button, int... selected) throws Exception {
		edt(() -> {
			// The row is selected before editing so the editor shows that row; with no button name
			// the editor itself is the button.
			table.setRowSelectionInterval(row, row);
			table.editCellAt(row, column);
			Component editor = table.getEditorComponent();
			// The thumbnails are selected inside the editor first, so the named button acts on
			// them.
			if (selected.length > 0)
				named(editor, "taskcellpreviewlist", TaskImagePreviewList.class).setSelectedIndices(selected);
			(button == null ? (AbstractButton) editor : named(editor, button, AbstractButton.class)).doClick();
		});
	}

	/** The thumbnail list in a task row's cell editor. */
	static TaskImagePreviewList cellList(JTable table, int row) throws Exception {
		return Edt.call(() -> {
			table.setRowSelectionInterval(row, row);
			// Column 1 holds the thumbnail strip.
			table.editCellAt(row, 1);
			return named(table.getEditorComponent(), "taskcellpreviewlist", TaskImagePreviewList.class);
		});
	}

	/**
	 * Depth-first; the first match in component order wins.
	 */
	static <T> T named(Component c, String name, Class<T> type) {
		if (type.isInstance(c) && name.equals(c.getName()))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = named(child, name, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Toolbar buttons are found by tooltip text, so changing a tooltip breaks press().
	 */
	static AbstractButton tip(Component c, String tip) {
		if (c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText()))
			return (AbstractButton) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton found = tip(child, tip);
				if (found != null)
					return found;
			}
		return null;
	}

	void press(String tip) throws Exception {
		edt(() -> tip(app.getFrame(), tip).doClick());
	}

	File png(String name, int w, int h, Color color) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		File file = new File(tmp.getRoot(), name);
		ImageIO.write(image, "png", file);
		return file;
	}

	static List<String> names(List<TaskPreviewImageIcon> icons) {
		return icons.stream().map(TaskPreviewImageIcon::getTaskIconName).collect(Collectors.toList());
	}

	static List<TaskPreviewImageIcon> icons(DefaultListModel<?> model) {
		List<TaskPreviewImageIcon> list = new ArrayList<>();
		for (Object o : model.toArray())
			list.add((TaskPreviewImageIcon) o);
		return list;
	}

	List<TaskPreviewImageIcon> preview() throws Exception {
		return Edt.call(() -> icons(app.getDefaultListModel()));
	}

	List<TaskPreviewImageIcon> task(List<TaskData> list, int row) {
		return list.get(row).getTaskImage().getImages();
	}

	Set<String> uploaded(String card) {
		String[] files = new File(server.getFolder(), card).list();
		// list() gives null while the card has no folder yet, which counts as no uploads.
		return new HashSet<>(files == null ? List.of() : Arrays.asList(files));
	}

	static List<String> doctypes(List<TaskData> list) {
		return list.stream().map(TaskData::getDoctype).collect(Collectors.toList());
	}

	/** Insert, then the Card ID typed and left. */
	void insert(String card) throws Exception {
		edt(() -> app.getInsertButton().doClick());
		enter(card);
	}

	/** The Card ID typed and left. */
	void enter(String card) throws Exception {
		edt(() -> {
			// validateCardidExit lets the focus-loss handlers load the card; they are called
			// directly because the field need not own the focus in a test.
			app.validateCardidExit = true;
			app.getCardidEdit().setText(card);
			// The listeners sit on the combo's editor component, not on the combo.
			Component field = app.getCardidEdit().getEditor().getEditorComponent();
			for (FocusListener l : field.getFocusListeners())
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			// left once, as by Tab; the program's own focus request must not reload the card when a
			// dialog of a later step takes the focus from the field
			app.validateCardidExit = false;
		});
	}

	void search() throws Exception {
		edt(() -> app.getSearchButton().doClick());
	}

	/** Searches and double-clicks the row of the card. */
	void retrieve(String card) throws Exception {
		search();
		edt(() -> {
			for (int row = 0; row < app.getRetrieveTable().getRowCount(); row++)
				if (card.equals(app.getRetrieveTable().getValueAt(row, 2))) {
					app.getRetrieveTable().setRowSelectionInterval(row, row);
					doubleClick(app.getRetrieveTable());
					return;
				}
			// Thrown inside invokeAndWait, so it reaches the test wrapped in an
			// InvocationTargetException.
			fail("no row for " + card);
		});
	}

	/** Retrieves the card, browses the files into its first required document and saves. */
	void saved(String card, File... files) throws Exception {
		retrieve(card);
		// The chooser opened by the Browse cell gets these files.
		dialogs.answer(JOptionPane.YES_OPTION, files);
		// Column 4 is the Browse button of the first required row.
		clickCell(app.getTreeTableRequire(), 0, 4, null);
		press("Save Transaction");
		assertTrue(dialogs.awaitMessage("Save Successful : " + card, 1000));
	}

	/** The print jobs started since the last call. */
	final Set<Thread> printed = new HashSet<>();

	ImagePrinting printJob() throws Exception {
		// ImagePrinting is a Thread; polls every 5 ms, up to 20 s, for a live job not handed out
		// before, and a job that ends before it is seen is missed.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(5))
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof ImagePrinting && printed.add(t))
					return (ImagePrinting) t;
		throw new AssertionError("no print job");
	}

	/** The pages of the job printed into images the size of the paper. */
	static List<BufferedImage> pages(ImagePrinting job) throws Exception {
		// Reads the private field "images" by reflection, so renaming it breaks this helper.
		java.lang.reflect.Field field = ImagePrinting.class.getDeclaredField("images");
		field.setAccessible(true);
		PrintImage[] images = (PrintImage[]) field.get(job);
		PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
		Printable printable = new ImagePrintable(job.getTransformer(), pf, images, job.isFitImage(), job.getBorder());
		List<BufferedImage> pages = new ArrayList<>();
		for (int i = 0;; i++) {
			// Filled white first so colour counts measure only what print drew.
			BufferedImage page = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = page.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, page.getWidth(), page.getHeight());
			// Stops at the first index that is not PAGE_EXISTS.
			if (printable.print(g, pf, i) != Printable.PAGE_EXISTS)
				return pages;
			pages.add(page);
		}
	}

	static int count(BufferedImage page, Color color) {
		int n = 0;
		for (int x = 0; x < page.getWidth(); x++)
			for (int y = 0; y < page.getHeight(); y++)
				n += page.getRGB(x, y) == color.getRGB() ? 1 : 0;
		return n;
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void searchWithTheFiltersFillsThePagedTable() throws Exception {
		search();
		assertEquals(4, (int) Edt.call(() -> app.getRetrieveTable().getRowCount()));
		RetrieveData first = app.getRetrieveDataList().get(0);
		assertEquals(CARD1, first.getCardid());
		assertEquals("On Hand", app.getRetrieveTable().getValueAt(0, 5));
		edt(() -> {
			app.getFCustomerCodeEdit().setText("Malee");
			// Dates are day first: dd/MM/yyyy.
			app.getFFromDateEdit().setSelectedItem("10/01/2017");
			app.getFToDateEdit().setSelectedItem("31/01/2017");
			app.getSearchButton().doClick();
		});
		assertEquals(List.of(CARD2), app.getRetrieveDataList().stream().map(RetrieveData::getCardid).collect(Collectors.toList()));
		edt(() -> {
			// Ending the range on 11/01/2017 leaves no match.
			app.getFToDateEdit().setSelectedItem("11/01/2017");
			app.getSearchButton().doClick();
		});
		assertTrue(dialogs.awaitMessage("Record not found", 1000));
		edt(() -> {
			app.getFCustomerCodeEdit().setText("");
			app.getFFromDateEdit().setSelectedItem(null);
			app.getFToDateEdit().setSelectedItem(null);
			app.getFApplicationidEdit().setText("APP0003");
			app.getSearchButton().doClick();
		});
		assertEquals(CARD3, app.getRetrieveDataList().get(0).getCardid());
		assertEquals(1, (int) Edt.call(() -> app.getRetrieveTable().getRowCount()));
		// Cleared so the next await cannot match the earlier "Record not found".
		dialogs.messages.clear();
		edt(() -> {
			app.getFCompleteStatusEdit().setSelected(true);
			app.getSearchButton().doClick();
		});
		assertTrue(dialogs.awaitMessage("Record not found", 1000));
	}

	@Test
	public void lookupsFillTheirCombos() throws Exception {
		ApplicationLookupComboBox apps = app.getFApplicationidEdit();
		edt(apps::showPopup);
		ApplicationLookupPanel panel = apps.getApplicationLookupPanel();
		edt(() -> {
			panel.getCustomerNameEdit().setText("Malee");
			panel.getSearchButton().doClick();
		});
		ApplicationData found = panel.getRetrieveDataList().get(0);
		assertEquals(1, panel.getRetrieveDataList().size());
		assertEquals("Nang Malee Srisuk", found.getThainame());
		assertEquals("Mrs. Malee Srisuk", found.getEnglishname());
		edt(() -> {
			panel.getRetrieveTable().setRowSelectionInterval(0, 0);
			doubleClick(panel.getRetrieveTable());
		});
		assertEquals("APP0002", apps.getText());

		edt(() -> app.getInsertButton().doClick());
		CardLookupComboBox cards = app.getCardidEdit();
		edt(cards::showPopup);
		// Opening the card popup clears validateCardidExit; choosing a row sets it again, so
		// leaving the field loads that card.
		assertFalse(app.validateCardidExit);
		CardLookupPanel cardPanel = cards.getCustomerLookupPanel();
		edt(() -> {
			cardPanel.getCustomerNameEdit().setText("Pranee");
			cardPanel.getSearchButton().doClick();
			cardPanel.getRetrieveTable().setRowSelectionInterval(0, 0);
			doubleClick(cardPanel.getRetrieveTable());
		});
		assertEquals(CARD3, cards.getText());
		assertTrue(app.validateCardidExit);
	}

	@Test
	public void insertBringsTheDocumentTypesOfTheCard() throws Exception {
		insert(CARD1);
		// Insert leaves the Card ID editable; a retrieve disables it.
		assertTrue(Edt.call(() -> app.getCardidEdit().isShowing() && app.getCardidEdit().isEnabled()));
		assertEquals(List.of("A01", "A02", "A03"), doctypes(app.getTaskListRequire()));
		assertEquals(List.of("B01", "B02"), doctypes(app.getTaskListRequireNone()));
		assertEquals("House Registration", Edt.call(() -> app.getTreeTableRequire().getValueAt(1, 1).toString()));
		assertEquals("APP0001", app.currentApplication);
		assertEquals(0, preview().size());

		// a card whose group has no document types keeps none of the first card's
		enter(CARD4);
		assertEquals(List.of(), doctypes(app.getTaskListRequire()));
		assertEquals(List.of(), doctypes(app.getTaskListRequireNone()));
	}

	@Test
	public void retrieveShowsTheRowsDocumentTypes() throws Exception {
		retrieve(CARD3);
		assertTrue(Edt.call(() -> app.getCardidEdit().isShowing() && !app.getCardidEdit().isEnabled()));
		assertEquals(CARD3, app.getCardidEdit().getText());
		assertEquals(List.of("A01", "A04"), doctypes(app.getTaskListRequire()));
		assertEquals(List.of("B03"), doctypes(app.getTaskListRequireNone()));
		assertEquals("G02", app.currentGroup);

		press("Cancel Transaction");
		retrieve(CARD4);
		assertEquals(List.of(), doctypes(app.getTaskListRequire()));
		assertEquals(List.of(), doctypes(app.getTaskListRequireNone()));
		assertEquals(0, (int) Edt.call(() -> app.getTreeTableRequire().getRowCount()));
	}

	@Test
	public void deleteRemovesTheRowsScans() throws Exception {
		saved(CARD1, png("a.png", 40, 30, Color.RED));
		assertEquals(1, uploaded(CARD1).size());
		search();
		// Column 6 is delete; with YES the uploads go, while the row stays in the table.
		clickCell(app.getRetrieveTable(), 0, 6, null);
		assertTrue(dialogs.awaitMessage("Do you want to delete ?\n[" + CARD1 + "]", 1000));
		assertEquals(Set.of(), uploaded(CARD1));
		assertEquals(4, app.getRetrieveDataList().size());
		retrieve(CARD1);
		assertEquals(0, task(app.getTaskListRequire(), 0).size());
	}

	@Test
	public void browsedImagesAreUploadedToThePreviewAndToARow() throws Exception {
		insert(CARD1);
		File red = png("red.png", 40, 30, Color.RED), blue = png("blue.png", 20, 10, Color.BLUE);
		// The multi-select chooser gets both files in this order, and the preview keeps it.
		dialogs.answer(JOptionPane.YES_OPTION, red, blue);
		press("Add Image Preview");
		List<TaskPreviewImageIcon> shown = preview();
		assertEquals(List.of("red.png", "blue.png"), shown.stream().map(TaskPreviewImageIcon::getImageFileName).collect(Collectors.toList()));
		assertEquals(new HashSet<>(names(shown)), uploaded(CARD1));
		// Equal lengths show the file was stored as it was read.
		assertEquals(red.length(), new File(new File(server.getFolder(), CARD1), shown.get(0).getTaskIconName()).length());

		dialogs.answer(JOptionPane.YES_OPTION, blue);
		// Browsing into row 1 adds one more upload: three in all.
		clickCell(app.getTreeTableRequire(), 1, 4, null);
		List<TaskPreviewImageIcon> a02 = task(app.getTaskListRequire(), 1);
		assertEquals(1, a02.size());
		assertEquals(3, uploaded(CARD1).size());
		assertTrue(uploaded(CARD1).contains(a02.get(0).getTaskIconName()));
	}

	@Test
	public void scansAreUploadedToThePreviewARowAndByPage() throws Exception {
		File pages = tmp.newFolder("pages");
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", new File(pages, "1.png"));
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", new File(pages, "2.png"));
		System.setProperty("twain.pages", pages.getPath());
		insert(CARD1);
		// With the feeder on, each scan brings both pages.
		app.getScanner().setFeeder(true);
		press("Scan Image Preview");
		assertEquals(2, preview().size());
		// Column 3 is the row's Scan button; its two pages make four uploads.
		clickCell(app.getTreeTableRequire(), 0, 3, null);
		assertEquals(2, task(app.getTaskListRequire(), 0).size());
		assertEquals(4, uploaded(CARD1).size());

		edt(() -> {
			// Each of these two rows then gets one of the two fed pages, and the preview stays as
			// it was.
			app.getTreeTableRequire().setValueAt("2", 1, 2);
			app.getTreeTableRequireNone().setValueAt("1", 0, 2);
		});
		press("Scan Image");
		assertEquals(1, task(app.getTaskListRequire(), 1).size());
		assertEquals(1, task(app.getTaskListRequireNone(), 0).size());
		assertEquals(2, preview().size());
		assertEquals(6, uploaded(CARD1).size());

		edt(() -> {
			app.getScanner().getSplitBox().setSelected(true);
			// A 2x1 split turns each 60x40 page into two tiles 30 wide: four tiles after the two
			// earlier items.
			app.getScanner().setColumns(2);
			app.getScanner().setRows(1);
		});
		press("Scan Image Preview");
		List<TaskPreviewImageIcon> tiles = preview().subList(2, 6);
		assertEquals(4, tiles.size());
		assertEquals(30, tiles.get(0).getTaskIcon().getIconWidth());
		assertTrue(uploaded(CARD1).containsAll(names(tiles)));
	}

	@Test
	public void imagesMoveBetweenThePreviewAndTheRows() throws Exception {
		// The preview starts with nine images.
		List<TaskPreviewImageIcon> demo = preview();
		TreeTable required = app.getTreeTableRequire(), optional = app.getTreeTableRequireNone();
		edt(() -> {
			app.getImagePreviewList().setSelectedIndices(new int[] { 0, 2 });
			required.setRowSelectionInterval(0, 0);
			app.getMoveRightButtonRequired().doClick();
			optional.setRowSelectionInterval(1, 1);
			// Move-all takes the seven left in the preview.
			app.getMoveAllRightButtonRequiredNone().doClick();
		});
		assertEquals(List.of(demo.get(0), demo.get(2)), task(app.getTaskListRequire(), 0));
		assertEquals(7, task(app.getTaskListRequireNone(), 1).size());
		assertEquals(0, preview().size());
		edt(() -> app.getMoveAllLeftButtonRequiredNone().doClick());
		assertEquals(7, preview().size());
		assertEquals(0, task(app.getTaskListRequireNone(), 1).size());

		// Move-up on thumbnail 1 swaps it with thumbnail 0.
		clickCell(required, 0, 1, "moveupbutton", 1);
		assertEquals(List.of(demo.get(2), demo.get(0)), task(app.getTaskListRequire(), 0));
		clickCell(required, 0, 1, "movedownbutton", 0);
		assertEquals(List.of(demo.get(0), demo.get(2)), task(app.getTaskListRequire(), 0));
		// Return puts thumbnail 0 at the end of the preview, index 7, after the seven brought
		// back.
		clickCell(required, 0, 1, "returnbutton", 0);
		assertEquals(List.of(demo.get(2)), task(app.getTaskListRequire(), 0));
		assertEquals(demo.get(0), preview().get(7));

		edt(() -> {
			app.getImagePreviewList().setSelectedIndices(new int[] { 0, 1 });
			app.getPreviewRemoveButton().doClick();
		});
		assertEquals(6, preview().size());
		assertFalse(preview().contains(demo.get(1)));

		// drag the first two thumbnails of the preview list onto the row's strip
		List<TaskPreviewImageIcon> dragged = preview().subList(0, 2);
		TaskImagePreviewList strip = cellList(required, 0);
		edt(() -> {
			TaskImagePreviewList source = app.getImagePreviewList();
			source.setSelectedIndices(new int[] { 0, 1 });
			TaskImageTransferHandler handler = (TaskImageTransferHandler) source.getTransferHandler();
			// The handler's own calls act out the drag: create, import into the strip, then
			// exportDone with MOVE, which removes the items from the preview.
			java.awt.datatransfer.Transferable moving = handler.createTransferable(source);
			assertTrue(strip.getTransferHandler().importData(new TransferHandler.TransferSupport(strip, moving)));
			handler.exportDone(source, moving, TransferHandler.MOVE);
		});
		assertEquals(List.of(demo.get(2), dragged.get(0), dragged.get(1)), task(app.getTaskListRequire(), 0));
		assertEquals(4, preview().size());
		assertFalse(preview().contains(dragged.get(0)));
	}

	@Test
	public void printsThePreviewARowAndTheSelection() throws Exception {
		File mask = png("mask.png", 30, 30, Color.BLUE);
		SettingManager.getLocalPreferences().setMaskImageFilePrinting(mask.getPath());
		SettingManager.getLocalPreferences().setWaterMaskPrinting(true);
		edt(() -> {
			app.getImagePreviewList().setSelectedIndices(new int[] { 0, 1 });
			app.getPreviewPrintButton().doClick();
		});
		List<BufferedImage> pages = pages(printJob());
		assertEquals(2, pages.size());
		// At least 900 = 30*30, the whole blue mask.
		assertTrue(count(pages.get(0), Color.BLUE) >= 900);

		insert(CARD1);
		dialogs.answer(JOptionPane.YES_OPTION, png("red.png", 40, 30, Color.RED), png("green.png", 40, 30, Color.GREEN));
		// Column 4 browses both files into row 0 and column 5 prints that row, one page per image.
		clickCell(app.getTreeTableRequire(), 0, 4, null);
		clickCell(app.getTreeTableRequire(), 0, 5, null);
		pages = pages(printJob());
		assertEquals(2, pages.size());
		// A 40x30 image covers 1200 pixels.
		assertTrue(count(pages.get(1), Color.GREEN) > 1000);

		// Only thumbnail 0, the red one, is printed.
		clickCell(app.getTreeTableRequire(), 0, 1, "printbutton", 0);
		pages = pages(printJob());
		assertEquals(1, pages.size());
		assertTrue(count(pages.get(0), Color.RED) > 1000);
	}

	@Test(timeout = 90000)
	public void viewFetchesTheImageAndShowsItWithTheWatermark() throws Exception {
		saved(CARD1, png("white.png", 200, 100, Color.WHITE));
		retrieve(CARD1);
		TaskPreviewImageIcon stored = task(app.getTaskListRequire(), 0).get(0);
		// A retrieved thumbnail has no image until it is viewed.
		assertNull(stored.getTaskIcon());
		TaskImagePreviewList strip = cellList(app.getTreeTableRequire(), 0);
		edt(() -> {
			strip.setSelectedIndex(0);
			doubleClick(strip);
		});
		// The viewer runs on its own thread with an SWT display; everything touching its shell
		// goes through syncExec on that display.
		Thread viewer = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("ShowImageIcon-Thread")).findFirst().get();
		Display[] display = new Display[1];
		// findDisplay stays null until that thread has created its display.
		await(() -> (display[0] = Display.findDisplay(viewer)) != null);
		Shell[] shell = new Shell[1];
		await(() -> {
			try {
				display[0].syncExec(() -> shell[0] = display[0].getShells().length > 0 ? display[0].getShells()[0] : null);
			} catch (RuntimeException stillStarting) {
			}
			return shell[0] != null;
		});
		assertEquals(200, stored.getTaskIcon().getIconWidth());
		int[] seen = new int[3];
		display[0].syncExec(() -> {
			seen[0] = shell[0].getText().equals("Preview Image - " + stored.getTaskIconName()) ? 1 : 0;
			ImageCanvas canvas = named(shell[0], ImageCanvas.class);
			seen[1] = canvas.getImageData().width;
			org.eclipse.swt.graphics.Rectangle b = canvas.getBounds();
			// The canvas is painted into an offscreen image to count the orange title pixels.
			org.eclipse.swt.graphics.Image shot = new org.eclipse.swt.graphics.Image(display[0], b.width, b.height);
			GC gc = new GC(shot);
			canvas.print(gc);
			gc.dispose();
			ImageData data = shot.getImageData();
			shot.dispose();
			for (int x = 0; x < data.width; x++)
				for (int y = 0; y < data.height; y++) {
					// The palette turns each pixel value into RGB for direct and indexed data
					// alike.
					RGB c = data.palette.getRGB(data.getPixel(x, y));
					seen[2] += c.red > 240 && c.green > 180 && c.green < 245 && c.blue < 200 ? 1 : 0;
				}
			shell[0].close();
		});
		// The three results are compared together so a failure shows all of them; the orange count
		// is bounded next.
		assertArrayEquals(new int[] { 1, 200, seen[2] }, seen);
		assertTrue("the orange title over the white picture", seen[2] > 20);
		// Closing the shell lets the viewer thread end.
		viewer.join(10000);
	}

	static <T> T named(org.eclipse.swt.widgets.Control control, Class<T> type) {
		if (type.isInstance(control))
			return type.cast(control);
		if (control instanceof org.eclipse.swt.widgets.Composite)
			for (org.eclipse.swt.widgets.Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				T found = named(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void saveAndCompleteSendTheDocuments() throws Exception {
		insert(CARD2);
		dialogs.answer(JOptionPane.YES_OPTION, png("1.png", 40, 30, Color.RED), png("2.png", 40, 30, Color.GREEN), png("3.png", 40, 30, Color.BLUE));
		press("Add Image Preview");
		List<String> kept = names(preview().subList(0, 2));
		edt(() -> {
			app.getImagePreviewList().setSelectedIndices(new int[] { 0, 1 });
			app.getTreeTableRequire().setRowSelectionInterval(0, 0);
			app.getMoveRightButtonRequired().doClick();
		});
		press("Complete Transaction");
		// Two images in the first required row: saved as missing required documents, and the form
		// is cleared.
		assertTrue(dialogs.awaitMessage("Save Successful : " + CARD2 + " (2 images, required documents missing)", 1000));
		assertEquals(0, app.getTaskListRequire().size());
		assertEquals("", app.getCardidEdit().getText());
		// The third image, never assigned, is removed from the server.
		assertEquals(new HashSet<>(kept), uploaded(CARD2)); // the unassigned one is cancelled
		press("Cancel Transaction");

		retrieve(CARD2);
		assertEquals(kept, names(task(app.getTaskListRequire(), 0)));
		dialogs.answer(JOptionPane.YES_OPTION, png("4.png", 40, 30, Color.RED));
		// Both browses get 4.png, making four images and a complete set.
		clickCell(app.getTreeTableRequire(), 1, 4, null);
		clickCell(app.getTreeTableRequire(), 2, 4, null);
		press("Save Transaction");
		// Save asks for confirmation first, answered YES.
		assertTrue(dialogs.awaitMessage("Do you want to save ?", 1000));
		assertTrue(dialogs.awaitMessage("Save Successful : " + CARD2 + " (4 images, complete)", 1000));
		assertTrue(Edt.call(() -> app.getSearchButton().isShowing()));
		edt(() -> app.getFCompleteStatusEdit().setSelected(true));
		search();
		assertEquals(CARD2, app.getRetrieveDataList().get(0).getCardid());
		assertEquals("Complete", app.getRetrieveTable().getValueAt(0, 5));
	}

	@Test
	public void clearCancelAndTheDocumentPanels() throws Exception {
		assertEquals(9, preview().size());
		press("Clear Image Preview");
		assertEquals(0, preview().size());

		press("Invisible Required Document");
		assertFalse(app.getGridPanelRequired().isVisible());
		press("Visible Required Document");
		assertTrue(app.getGridPanelRequired().isVisible());
		press("Invisible Non-Required Document");
		assertFalse(app.getGridPanelRequiredNone().isVisible());
		assertTrue(app.getGridPanelRequired().isVisible());
		press("Visible Non-Required Document");
		assertTrue(app.getGridPanelRequiredNone().isVisible());

		insert(CARD1);
		// NO keeps the transaction, so the Card ID field is still showing.
		dialogs.answer(JOptionPane.NO_OPTION);
		press("Cancel Transaction");
		assertTrue(dialogs.awaitMessage("Do you want to cancel ?", 1000));
		assertTrue(Edt.call(() -> app.getCardidEdit().isShowing()));
		dialogs.answer(JOptionPane.YES_OPTION);
		press("Cancel Transaction");
		assertTrue(Edt.call(() -> app.getSearchButton().isShowing()));
	}

	@Test
	public void theMainsStart() throws Exception {
		// Frames open before are left out, so only the two new "Scan Document" frames are counted.
		Set<Frame> before = new HashSet<>(Arrays.asList(Frame.getFrames()));
		SCCE005.main(new String[] { "-scce005url", server.getUrl() + "/SCC" });
		SCCE005UI.main(new String[0]);
		List<Frame> opened = new ArrayList<>();
		await(() -> {
			opened.clear();
			for (Frame f : Frame.getFrames())
				if (!before.contains(f) && f.isShowing() && f.getTitle().equals("Scan Document"))
					opened.add(f);
			return opened.size() == 2;
		});
		edt(() -> opened.forEach(Frame::dispose));
	}
}
