package com.fs.dev.apps;

import com.fs.dev.test.Edt;
import static com.fs.dev.apps.AppsFixture.*;
import static org.junit.Assert.*;

import com.fs.dev.base.WillAbstract;
import com.fs.dev.base.WillConcrete;
import com.fs.dev.resource.Default;
import com.fs.dev.setting.LocalPreferences;
import com.fs.dev.setting.SettingManager;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.status.LabelStatusBarItem;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.eclipse.swt.browser.Browser;
import org.junit.AfterClass;
import org.junit.Test;

/**
 * The main window after a sign-in through WillSoft against the stand-in server.
 */
public class WillAppsTest {

	@AfterClass
	public static void restorePreferences() {
		restore();
	}

	/** The apps tree, its Scan Application limit, the menu's Programs branch, both views and the filter. */
	@Test
	public void appsTree() throws Exception {
		signedIn();
		WillDockableFrame apps = appsFrame();
		LocalPreferences prefs = SettingManager.getLocalPreferences();
		// A program is listed only when its class is on the classpath, as the check on has035
		// shows. The expected tree therefore depends on these two flags.
		boolean has005 = exists("scce.scce005.SCCE005"), has035 = exists("scce.scce035.SCCE035");
		try {
			prefs.setScanProgram("SCCE035");
			Edt.call(() -> {
				apps.loadApps();
				return null;
			});
			click(apps, "Categorizing by products");
			// An empty job on the EDT returns only after the events queued by the click have run.
			// The tree is read after that.
			Edt.call(() -> null);
			List<String> tree = labels(apps.getTree());
			assertTrue(tree.contains("Customer/Welcome"));
			assertEquals(has035, tree.contains("Customer/Document Scan"));
			// With SCCE035 as scan program, Scan Document is not listed under Customer. It stays
			// under Programs Listing.
			assertFalse(tree.contains("Customer/Scan Document"));
			assertTrue(tree.contains("Programs Listing/Document Scanning/Scan Document"));
			assertTrue(tree.contains("Programs Listing/Administration/Scan Status"));

			prefs.setScanProgram("");
			Edt.call(() -> {
				apps.loadApps();
				return null;
			});
			click(apps, "Sort by alphabetic order");
			Edt.call(() -> null);
			tree = labels(apps.getTree());
			List<String> sorted = new ArrayList<String>(tree);
			java.util.Collections.sort(sorted);
			// The alphabetic view must already be in sorted order.
			assertEquals(sorted, tree);
			// Welcome, one entry per scan class found, and three more. For example, with both
			// classes present this is 6 leaves.
			assertEquals(1 + (has005 ? 1 : 0) + (has035 ? 1 : 0) + 3, tree.size());

			Edt.call(() -> {
				// The alphabetic view is flat, so labels carry no parent path. "Scan S*" must
				// leave only Scan Status.
				apps._field.getTextField().setText("Scan S*");
				return null;
			});
			assertEquals(java.util.Arrays.asList("Scan Status"), labels(apps.getTree()));
		} finally {
			// The scan program, filter and view are put back so later tests start from the
			// products tree.
			prefs.setScanProgram("");
			Edt.call(() -> {
				apps._field.getTextField().setText("");
				return null;
			});
			click(apps, "Categorizing by products");
		}
	}

	/** File > Open puts the Welcome page in a tab with its version and the texts of default.properties. */
	@Test
	public void openWelcome() throws Exception {
		JFrame frame = signedIn();
		DocumentPane documents = Edt.call(() -> find(frame, DocumentPane.class, p -> true));
		Edt.call(() -> {
			// Closing everything first means the wait below turns true only through this Open.
			documents.closeAll();
			select(appsFrame().getTree(), "Welcome");
			return null;
		});
		menu(frame, "File", "Open");
		await(() -> documents.isDocumentOpened("Welcome"), "Welcome tab");
		assertEquals("v4.00", version());
		BannerPanel banner = Edt.call(() -> find(documents, BannerPanel.class, p -> true));
		assertEquals(Default.getString("WELCOME_TITLE") + " v" + Default.getString("APPLICATION_VERSION"), banner.getTitle());
		assertEquals(Default.getString("WELCOME_DETAILS"), banner.getSubtitle());
		assertNotNull(find(documents, JLabel.class, l -> Default.getString("COPY_RIGHT").equals(l.getText())));
	}

	/** An opened application runs init and shows its version; closing its tab runs dispose; an unregistered one is refused. */
	@Test
	public void openAndCloseApplication() throws Exception {
		JFrame frame = signedIn();
		DocumentPane documents = Edt.call(() -> find(frame, DocumentPane.class, p -> true));
		// calls[0] counts init and calls[1] counts dispose. It is an array so the anonymous class
		// can change it.
		int[] calls = new int[2];
		WillAbstract counter = new WillConcrete("TEST01", "Counter", "v9.99") {
			// TEST01 returns true here. The SCCE099 one below, without this override, is refused.
			public boolean disabledLaunchValidate() { return true; }
			public Container getApplicationPanel() { return new JPanel(); }
			public void init() { calls[0]++; }
			public void dispose() { calls[1]++; }
		};
		Edt.call(() -> {
			WillApps._holder.openApplication(counter);
			return null;
		});
		await(() -> calls[0] == 1, "init");
		assertEquals("v9.99", version());
		Edt.call(() -> {
			documents.closeDocument("Counter");
			return null;
		});
		// dispose has run by the time closeDocument returns on the EDT, so no wait is needed.
		assertEquals(1, calls[1]);

		WillAbstract stranger = new WillConcrete("SCCE099", "Stranger", "v1") {
			public Container getApplicationPanel() { return new JPanel(); }
		};
		// invokeLater rather than Edt.call, because the refusal dialog is modal and would block
		// the call until answered.
		SwingUtilities.invokeLater(() -> WillApps._holder.openApplication(stranger));
		answer("You do not have permission", JOptionPane.OK_OPTION);
		assertFalse(documents.isDocumentOpened("Stranger"));
	}

	/** View Info of the Welcome application; View > All Apps shows the hidden Apps frame. */
	@Test
	public void viewInfoAndAllApps() throws Exception {
		JFrame frame = signedIn();
		JTree tree = appsFrame().getTree();
		Edt.call(() -> {
			Rectangle row = tree.getPathBounds(select(tree, "Welcome"));
			// A right click (BUTTON3) sent as MOUSE_CLICKED, 5 px inside the Welcome row, opens
			// the context popup.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					row.x + 5, row.y + 5, 1, false, MouseEvent.BUTTON3));
			return null;
		});
		// The popup is a window of its own, found by its View Info item.
		Window popup = waitWindow(w -> find(w, JMenuItem.class, m -> "View Info".equals(m.getText())) != null, "popup");
		click(popup, "View Info");
		Window info = waitWindow(w -> w instanceof JDialog && "View Info".equals(((JDialog) w).getTitle()), "View Info");
		assertEquals("Welcome", Edt.call(() -> find(info, JTextField.class, f -> "Title".equals(f.getName())).getText()));
		assertEquals("WELCOME", Edt.call(() -> find(info, JTextField.class, f -> "Program".equals(f.getName())).getText()));
		assertEquals("v4.00", Edt.call(() -> find(info, JTextField.class, f -> "Version".equals(f.getName())).getText()));
		assertEquals("Start", Edt.call(() -> find(info, JTextField.class, f -> "Product".equals(f.getName())).getText()));
		click(info, "OK");
		await(() -> !info.isShowing(), "View Info closed");

		Edt.call(() -> {
			// The Apps frame is hidden first, so that All Apps has something to show.
			WillApps._holder.getDockingManager().hideFrame(WillApps.APPS_DOCKABLE_FRAME_KEY);
			return null;
		});
		await(() -> !appsFrame().isShowing(), "Apps hidden");
		menu(frame, "View", "All Apps");
		await(() -> appsFrame().isShowing(), "Apps shown");
	}

	/** File > Preferences saves the preview and printing settings. */
	@Test
	public void preferencesAreSaved() throws Exception {
		JFrame frame = signedIn();
		LocalPreferences prefs = SettingManager.getLocalPreferences();
		// Kept so the finally block can put the shared preferences back.
		String preview = prefs.getMaskMessage(), printing = prefs.getMaskMessagePrinting();
		boolean fit = prefs.isFitImagePrinting();
		try {
			menu(frame, "File", "Preferences");
			Window dialog = waitWindow(w -> w instanceof JDialog && "Preferences".equals(((JDialog) w).getTitle()), "Preferences");
			Edt.call(() -> {
				JTabbedPane tabs = find(dialog, JTabbedPane.class, t -> true);
				// Tab 0 holds the preview text and tab 1 the printing text and checkbox.
				textField((Container) tabs.getComponentAt(0)).setText("Preview only");
				textField((Container) tabs.getComponentAt(1)).setText("Printed copy");
				find(tabs.getComponentAt(1), JCheckBox.class, b -> "Fit Image Printing".equals(b.getText())).setSelected(true);
				return null;
			});
			click(dialog, "OK");
			await(() -> !dialog.isShowing(), "Preferences closed");
			assertEquals("Preview only", prefs.getMaskMessage());
			assertEquals("Printed copy", prefs.getMaskMessagePrinting());
			assertTrue(prefs.isFitImagePrinting());
			// The file lies under the user directory inside the test home.
			String saved = new String(Files.readAllBytes(new File(home, com.fs.dev.main.WillSoft.getUserDirectory() + "/user/preferences.properties").toPath()));
			assertTrue(saved.contains("maskMessagePrinting=Printed copy"));
			assertTrue(saved.contains("fitImagePrinting=true"));
		} finally {
			prefs.setMaskMessage(preview);
			prefs.setMaskMessagePrinting(printing);
			prefs.setFitImagePrinting(fit);
		}
	}

	/** File > Install Twain Driver copies the stand-in driver into the library path folders, or says it failed. */
	@Test
	public void installTwainDriver() throws Exception {
		JFrame frame = signedIn();
		File one = Files.createTempDirectory("lib1").toFile(), two = Files.createTempDirectory("lib2").toFile();
		String old = System.getProperty("java.library.path");
		// Two folders, so the driver must be copied into every entry of the path.
		System.setProperty("java.library.path", one + File.pathSeparator + two);
		try {
			menu(frame, "File", "Install Twain Driver");
			answer("Install Success", JOptionPane.OK_OPTION);
			// with no library path the install fails, and says so
			System.clearProperty("java.library.path");
			menu(frame, "File", "Install Twain Driver");
			answer("Install Failed", JOptionPane.OK_OPTION);
		} finally {
			// The files are checked after the path is restored. They come from the first,
			// successful install.
			System.setProperty("java.library.path", old);
		}
		byte[] driver = getClass().getResourceAsStream("/resources/javatwain.dll").readAllBytes();
		assertArrayEquals(driver, Files.readAllBytes(new File(one, "javatwain.dll").toPath()));
		assertArrayEquals(driver, Files.readAllBytes(new File(two, "javatwain.dll").toPath()));
	}

	/** A menu program opens its page of the stand-in server in the embedded browser, shown on the screen. */
	@Test
	public void programOpensInBrowser() throws Exception {
		JFrame frame = signedIn();
		DocumentPane documents = Edt.call(() -> find(frame, DocumentPane.class, p -> true));
		// The Scan Status row holds the WillBrowser that the tab will show.
		WillBrowser page = Edt.call(() -> (WillBrowser) ((DefaultMutableTreeNode) select(appsFrame().getTree(), "Scan Status").getLastPathComponent()).getUserObject());
		menu(frame, "File", "Open");
		// The canvas and its browser are created after the tab opens, so all three are awaited.
		await(() -> documents.isDocumentOpened("Scan Status") && page.browserCanvas != null && page.browserCanvas.getBrowser() != null, "browser");
		Browser browser = page.browserCanvas.getBrowser();
		String[] text = new String[1];
		await(() -> {
			// The browser is read on its SWT display thread. text is an array so the runnable can
			// fill it.
			browser.getDisplay().syncExec(() -> text[0] = browser.getText());
			return text[0].contains("SCCQ001 - Scan Status");
		}, "program page");
		// the page is on the screen too: read back, the canvas area is not one flat colour
		System.setProperty("awt.robot.gtk", "false"); // AWT loading GTK for the capture would clash with SWT's
		Robot robot = new Robot();
		Rectangle area = Edt.call(() -> new Rectangle(page.browserCanvas.getLocationOnScreen(), page.browserCanvas.getSize()));
		// More than one distinct colour in the captured canvas area means the page has been
		// painted.
		await(() -> IntStream.of(robot.createScreenCapture(area).getRGB(0, 0, area.width, area.height, null, 0, area.width)).distinct().count() > 1,
				"the page shown in the canvas");
		assertTrue(page.getLocator().contains("fsKey="));
		Edt.call(() -> {
			documents.closeDocument("Scan Status");
			return null;
		});
		// Closing the tab clears the canvas.
		assertNull(page.browserCanvas);
	}

	/** WillWelcome.main, WillBrowser.main and WillPreferenceDialog.main start on their own. */
	@Test
	public void standaloneMainsStart() throws Exception {
		for (String title : new String[] {"Welcome", "Browse"}) {
			// Each main builds its window through the EDT. The window is then found by its title
			// and disposed.
			SwingUtilities.invokeLater(() -> {
				if (title.equals("Welcome"))
					WillWelcome.main(new String[0]);
				else
					WillBrowser.main(new String[0]);
			});
			Window frame = waitWindow(w -> w instanceof JFrame && title.equals(((JFrame) w).getTitle()), title);
			Edt.call(() -> {
				frame.dispose();
				return null;
			});
		}
		SwingUtilities.invokeLater(() -> WillPreferenceDialog.main(new String[0]));
		Window prefs = waitWindow(w -> w instanceof JDialog && "Preferences".equals(((JDialog) w).getTitle()), "Preferences");
		click(prefs, "Cancel");
		await(() -> !prefs.isShowing(), "Preferences closed");
	}

	/** WillApps.main, started without login, ends the program on Exit (in a JVM of its own). */
	@Test
	public void standaloneMainWindowExits() throws Exception {
		File home = Files.createTempDirectory("willapps-exit").toFile();
		// A JVM of its own, because Exit ends the JVM. The temporary user.home keeps its
		// preferences apart from this test's.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
				"-cp", System.getProperty("java.class.path"), ExitProbe.class.getName()).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child never stalls on a full pipe.
		String out = new String(process.getInputStream().readAllBytes());
		// The output is the failure message. Exit code 3 means the probe's own timeout ran out.
		assertEquals(out, 0, process.waitFor());
		assertTrue(out, out.contains("main window shown"));
		assertFalse(out, out.contains("still running"));
	}

	private static String version() throws Exception {
		return Edt.call(() -> ((LabelStatusBarItem) WillApps.getStatusBar().getItemByName("Version")).getText());
	}

	/**
	 * True when the class loads from the classpath.
	 */
	private static boolean exists(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (ClassNotFoundException ex) {
			return false;
		}
	}

	private static JTextField textField(Container panel) {
		// Text fields inside a combo box are its editors, so they are skipped.
		return find(panel, JTextField.class, f -> SwingUtilities.getAncestorOfClass(JComboBox.class, f) == null);
	}

	/** Selects the row shown with that text and returns its path. */
	static TreePath select(JTree tree, String text) {
		// Only shown rows are searched, so a node inside a collapsed branch is not found.
		for (int i = 0; i < tree.getRowCount(); i++) {
			TreePath path = tree.getPathForRow(i);
			if (text.equals(label(path.getLastPathComponent()))) {
				tree.setSelectionPath(path);
				return path;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static String label(Object node) {
		Object o = ((DefaultMutableTreeNode) node).getUserObject();
		// Applications show their title. Any other user object shows its string form.
		return o instanceof WillAbstract ? ((WillAbstract) o).getTitle() : String.valueOf(o);
	}

	/** The leaves of the shown tree as "parent/.../leaf" below the hidden root, in row order. */
	static List<String> labels(JTree tree) {
		List<String> list = new ArrayList<String>();
		try {
			// The model is read on the EDT. Checked exceptions are wrapped so labels can be called
			// from await lambdas.
			Edt.call(() -> {
				TreeModel model = tree.getModel();
				leaves(model, model.getRoot(), "", list);
				return null;
			});
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return list;
	}

	private static void leaves(TreeModel model, Object node, String prefix, List<String> list) {
		for (int i = 0; i < model.getChildCount(node); i++) {
			Object child = model.getChild(node, i);
			// Only leaves are listed. Each branch adds its label and a slash to the prefix, as in
			// "Customer/Welcome".
			if (model.isLeaf(child))
				list.add(prefix + label(child));
			else
				leaves(model, child, prefix + label(child) + "/", list);
		}
	}
}
