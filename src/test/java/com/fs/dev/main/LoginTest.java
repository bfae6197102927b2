package com.fs.dev.main;

import com.fs.dev.test.Edt;
import static com.fs.dev.apps.AppsFixture.*;
import static org.junit.Assert.*;

import com.fs.dev.apps.WillCommandBarFactory;
import com.fs.dev.setting.LocalPreferences;
import com.fs.dev.setting.SettingManager;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The start through WillSoft: login against the stand-in server, its settings, and signing out.
 */
public class LoginTest {

	@AfterClass
	public static void restorePreferences() {
		restore();
	}

	/** A wrong password is refused and the login stays; the right one opens the main window at a usable size. */
	@Test
	public void signInThroughWillSoft() throws Exception {
		// Another test may have left a session open. Signing out first brings the login back.
		if (mainFrame() != null)
			signOut(mainFrame());
		JDialog login = signIn("admin", "wrong");
		// answer returns the message text, which must name the user.
		String warning = answer("Wrong password", JOptionPane.OK_OPTION);
		assertTrue(warning, warning.contains("admin"));
		assertTrue(Edt.call(login::isShowing));
		assertNull(mainFrame());

		signIn("admin", "admin");
		JFrame frame = (JFrame) waitWindow(w -> w == mainFrame(), "main window");
		assertFalse(login.isShowing());
		assertEquals("Sample User (admin)", Edt.call(() -> WillCommandBarFactory.getUserInfoLabel().getText()));
		assertTrue("main window of " + frame.getSize(), usable(frame));
		// the start adds the user folder's resources to the library path as an entry of its own
		assertTrue(Arrays.asList(System.getProperty("java.library.path").split(File.pathSeparator))
				.contains(WillSoft.getResourceDirectory().getAbsolutePath()));
	}

	/** Exit, once confirmed, posts the sign-out and shows the login again; a new sign-in opens the window again. */
	@Test
	public void exitSignsOutAndShowsLogin() throws Exception {
		JFrame frame = signedIn();
		// The sign-out count is compared with its value before, because other tests sign out too.
		int before = signOuts.get();
		signOut(frame);
		await(() -> signOuts.get() == before + 1, "sign-out post");
		assertFalse(frame.isShowing());
		assertNull(mainFrame());
		// signed in again, with the layout saved on exit, the main window is still usable
		signIn("admin", "admin");
		assertTrue(usable(waitWindow(w -> w == mainFrame(), "main window")));
	}

	private static void signOut(JFrame frame) throws Exception {
		menu(frame, "File", "Exit");
		answer("Do you want to exit", JOptionPane.YES_OPTION);
		// Exit returns to the login, which is awaited here.
		login();
	}

	/** The login's Settings saves the URLs, scan program and debugger flag; LoginSettingDialog.main reads them back; a failed Install Driver says so. */
	@Test
	public void loginSettingsAreSavedAndReadBack() throws Exception {
		if (mainFrame() != null)
			signOut(mainFrame());
		JDialog login = login();
		LocalPreferences prefs = SettingManager.getLocalPreferences();
		String signIn = prefs.getSignInUrl(), signOut = prefs.getSignOutUrl();
		try {
			click(login, "Settings");
			Window settings = settingsDialog();
			// Install Driver with no library path fails, and says so
			String path = System.clearProperty("java.library.path");
			try {
				click(settings, "Install Driver");
				answer("Install Failed", JOptionPane.OK_OPTION);
			} finally {
				System.setProperty("java.library.path", path);
			}
			Edt.call(() -> {
				// Field 1 is the sign-out URL and field 2 the scan program, in the order fields
				// gives.
				fields(settings)[1].setText(signOut + "?again=1");
				fields(settings)[2].setText("SCCE035");
				find(settings, JCheckBox.class, b -> true).setSelected(true);
				return null;
			});
			click(settings, "OK");
			await(() -> !settings.isShowing(), "settings closed");
			assertTrue(login.isShowing());

			// The file is read through Properties so escaped characters are decoded before
			// comparing.
			Properties saved = new Properties();
			File file = new File(home, WillSoft.getUserDirectory() + "/user/preferences.properties");
			try (FileInputStream in = new FileInputStream(file)) {
				saved.load(in);
			}
			assertEquals(signOut + "?again=1", saved.getProperty("signOutUrl"));
			assertEquals("SCCE035", saved.getProperty("scanProgram"));
			assertEquals("true", saved.getProperty("debuggerEnabled"));

			SwingUtilities.invokeLater(() -> LoginSettingDialog.main(new String[0]));
			Window again = settingsDialog();
			JTextField[] fields = Edt.call(() -> fields(again));
			assertEquals(signIn, fields[0].getText());
			assertEquals("SCCE035", fields[2].getText());
			click(again, "Cancel");
			await(() -> !again.isShowing(), "settings closed");
		} finally {
			// The sign-in URL is never edited, so only these values are put back.
			prefs.setSignOutUrl(signOut);
			prefs.setScanProgram("");
			prefs.setDebuggerEnabled(false);
		}
	}

	private static Window settingsDialog() throws Exception {
		return waitWindow(w -> w instanceof JDialog && "Settings".equals(((JDialog) w).getTitle()), "settings");
	}

	/** The sign-in URL, sign-out URL and scan program fields, in that order. */
	private static JTextField[] fields(Window settings) {
		java.util.List<JTextField> list = new java.util.ArrayList<JTextField>();
		// add always returns true, so the predicate is never met. find then visits every field and
		// the list collects them in visiting order.
		find(settings, JTextField.class, f -> !list.add(f));
		return list.toArray(new JTextField[0]);
	}
}
