package com.fs.dev.apps;

import com.fs.dev.test.Edt;
import com.fs.dev.main.WillSoft;
import com.fs.dev.setting.LocalPreferences;
import com.fs.dev.setting.SettingManager;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import stubs.server.AppServer;

/**
 * Shared set-up of the main-window tests: the user folder in a temporary directory, the stand-in
 * server on a free port as the sign-in URL, a probe counting sign-out posts, and helpers that act
 * on windows from the test thread so no test waits on a modal dialog.
 */
public final class AppsFixture {
	public static AppServer server;
	public static File home;
	public static final AtomicInteger signOuts = new AtomicInteger();
	private static boolean started;
	private static HttpServer probe;

	private static String[] saved;

	/**
	 * Once per JVM: the temporary user folder, the server and the sign-out probe. Each call points
	 * the live preferences at them; restore() gives back the earlier URLs (call it after the class).
	 */
	public static synchronized void init() throws Exception {
		// A null server marks the first call. user.home is switched before any settings are read,
		// so where APPDATA is not set the settings file lands in the temporary folder.
		if (server == null) {
			home = Files.createTempDirectory("willapps-home").toFile();
			System.setProperty("user.home", home.getPath());
			System.setProperty("log.open", "off");
			// Port 0 lets the system pick a free port.
			server = AppServer.start(0, null);
			probe = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			probe.createContext("/signout", ex -> {
				signOuts.incrementAndGet();
				// Length -1 sends no body. The count rises before the answer, so it is up to date
				// once the post has returned.
				ex.sendResponseHeaders(200, -1);
				ex.close();
			});
			probe.start();
		}
		LocalPreferences prefs = SettingManager.getLocalPreferences();
		// Only the first URLs are kept, so repeated init calls do not overwrite them with the test
		// ones.
		if (saved == null)
			saved = new String[] {prefs.getSignInUrl(), prefs.getSignOutUrl()};
		prefs.setSignInUrl(server.getUrl() + "/signin");
		prefs.setSignOutUrl("http://localhost:" + probe.getAddress().getPort() + "/signout");
	}

	public static synchronized void restore() {
		if (saved != null) {
			SettingManager.getLocalPreferences().setSignInUrl(saved[0]);
			SettingManager.getLocalPreferences().setSignOutUrl(saved[1]);
			saved = null;
		}
	}

	/** The signed-in main window: started through WillSoft and signed in as admin when needed. */
	public static JFrame signedIn() throws Exception {
		init();
		JFrame frame = mainFrame();
		if (frame != null)
			return frame;
		signIn("admin", "admin");
		// Waits until mainFrame finds a showing frame whose title starts with "WillSoft - ".
		return (JFrame) waitWindow(w -> w == mainFrame(), "main window");
	}

	/** The login dialog, after starting WillSoft once. */
	public static JDialog login() throws Exception {
		init();
		synchronized (AppsFixture.class) {
			// WillSoft.main runs once per JVM on its own daemon thread. The test thread stays free
			// to drive the login, and the thread does not keep the JVM alive.
			if (!started) {
				started = true;
				Thread thread = new Thread(() -> WillSoft.main(new String[0]), "WillSoft");
				thread.setDaemon(true);
				thread.start();
			}
		}
		// A plain-message option pane tells the login apart from other dialogs titled Sign In.
		return (JDialog) waitWindow(w -> w instanceof JDialog && "Sign In".equals(((JDialog) w).getTitle())
				&& find(w, JOptionPane.class, p -> p.getMessageType() == JOptionPane.PLAIN_MESSAGE) != null, "login");
	}

	/** Fills the login and presses OK without waiting for what follows. */
	public static JDialog signIn(String user, String password) throws Exception {
		JDialog login = login();
		Edt.call(() -> {
			// The first text field that is not a password field takes the user name.
			find(login, JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
			find(login, JPasswordField.class, f -> true).setText(password);
			return null;
		});
		// click returns at once; signedIn is what waits for the main window.
		click(login, "OK");
		return login;
	}

	public static JFrame mainFrame() {
		for (Window w : Window.getWindows())
			if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().startsWith("WillSoft - "))
				return (JFrame) w;
		return null;
	}

	/** True when the window is at least half the screen each way, a size a main window can be used at. */
	public static boolean usable(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1920x1080 screen that means at least 960x540.
		return window.getWidth() >= screen.width / 2 && window.getHeight() >= screen.height / 2;
	}

	public static WillDockableFrame appsFrame() {
		return (WillDockableFrame) WillApps._holder.getDockingManager().getFrame(WillApps.APPS_DOCKABLE_FRAME_KEY);
	}

	/** Presses the button with that text or tool tip inside the container, later on the event thread. */
	public static void click(Container container, String text) throws Exception {
		AbstractButton button = Edt.call(() -> find(container, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText())));
		if (button == null)
			throw new AssertionError("no button " + text);
		// Clicking later on the event thread keeps the test thread from blocking when the click
		// opens a modal dialog.
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Presses a menu item of a menu of the frame, later on the event thread. */
	public static void menu(JFrame frame, String menu, String item) throws Exception {
		JMenuItem found = Edt.call(() -> {
			JMenu m = find(frame, JMenu.class, x -> menu.equals(x.getText()));
			for (int i = 0; i < m.getItemCount(); i++)
				if (m.getItem(i) != null && item.equals(m.getItem(i).getText()))
					return m.getItem(i);
			return null;
		});
		SwingUtilities.invokeLater(found::doClick);
	}

	/**
	 * Waits for a modal option pane whose message contains the text, gives it the value and closes
	 * it; returns its message.
	 */
	public static String answer(String text, Object value) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		// The predicate stores the matching pane in the array while it runs on the event thread.
		Window w = waitWindow(x -> x instanceof Dialog && ((Dialog) x).isModal()
				&& (pane[0] = find(x, JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(text))) != null, text);
		return Edt.call(() -> {
			pane[0].setValue(value);
			// Hiding the modal dialog ends its modal loop, so the code that opened it goes on and
			// reads the value.
			w.setVisible(false);
			return String.valueOf(pane[0].getMessage());
		});
	}

	public static Window waitWindow(Predicate<Window> test, String what) throws Exception {
		Window[] found = new Window[1];
		await(() -> {
			try {
				// The window list and the predicate are run on the event thread.
				return Edt.call(() -> {
					for (Window w : Window.getWindows())
						if (w.isShowing() && test.test(w))
							return (found[0] = w) != null;
					return false;
				});
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}, what);
		return found[0];
	}

	public static void await(BooleanSupplier condition, String what) throws InterruptedException {
		// Polls every 50 ms for up to 30 seconds, then fails the test.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T find(Component component, Class<T> type, Predicate<T> test) {
		// Depth first: the component is tested before its children, and the first match in
		// component order wins.
		if (type.isInstance(component) && test.test((T) component))
			return (T) component;
		// A JMenu's items are children of its popup menu, so the search goes there.
		if (component instanceof JMenu)
			component = ((JMenu) component).getPopupMenu();
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type, test);
				if (found != null)
					return found;
			}
		return null;
	}

	public static JButton button(Container container, String text) {
		return find(container, JButton.class, b -> text.equals(b.getText()));
	}
}
