package com.fs.dev.main;

import com.fs.bean.menu.MenuItem;
import com.fs.bean.menu.MenuItemInterface;
import com.fs.bean.menu.MenuTree;
import com.fs.bean.util.AccessorBean;
import com.fs.dev.apps.WillApps;
import com.fs.dev.base.WillBase;
import com.fs.dev.base.WillProg;
import com.fs.dev.setting.SettingManager;
import com.fs.dev.util.URLException;
import com.fs.dev.util.URLPoster;
import com.fs.dom.DOMReader;
import com.jidesoft.dialog.BannerPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Modal sign-in dialog. OK posts the user and password to the sign-in URL of the local
 * preferences; a "result" reply fills the default accessor, its menu tree and the registered
 * programs, closes the dialog and opens the main window. Any failure shows a warning and the
 * dialog stays. Cancel, or closing the dialog, ends the program.
 */
public class LoginDialog implements PropertyChangeListener {

	private JTextField userField = new JTextField();
	private JPasswordField passwordField = new JPasswordField();
	private JDialog loginDialog;
	private JOptionPane optionPane;
	private boolean signedIn = false;

	/**
	 * Blocks until the dialog is closed. After a successful sign-in the main window is started
	 * with the arguments WillSoft was given; the return value tells whether that happened.
	 */
	public boolean invoke(final JFrame owner) {
		BannerPanel titlePanel = new BannerPanel("Sign In");
		titlePanel.setBackground(new Color(0, 0, 128));
		titlePanel.setForeground(Color.WHITE);

		JButton settingsButton = new JButton("Settings");
		settingsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new LoginSettingDialog().invoke(owner);
			}
		});
		String user = WillBase.getDefaultAccessor().getFsUser();
		userField.setText(user == null ? "" : user);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel("User"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(userField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 200, 0));
		panel.add(new JLabel("Password"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(passwordField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 200, 0));
		panel.add(settingsButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(titlePanel, BorderLayout.NORTH);
		Object[] options = {"OK", "Cancel"};
		optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
		mainPanel.add(optionPane, BorderLayout.CENTER);

		loginDialog = new JDialog(owner, "Sign In", true);
		if (WillBase.getApplicationIcon() != null)
			loginDialog.setIconImage(WillBase.getApplicationIcon().getImage());
		loginDialog.setContentPane(mainPanel);
		// Closing is routed through the option pane as Cancel, which ends the program.
		loginDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		loginDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				optionPane.setValue("Cancel");
			}
		});
		loginDialog.pack();
		loginDialog.setLocationRelativeTo(owner);
		optionPane.addPropertyChangeListener(this);
		loginDialog.setResizable(true);
		loginDialog.setVisible(true);

		// setVisible returns once the dialog is hidden, which happens only after a sign-in.
		if (signedIn) {
			// Started only after the dialog has been disposed.
			WillApps.startApplication(WillSoft.getArguments());
		}
		return signedIn;
	}

	public void propertyChange(PropertyChangeEvent e) {
		if (!JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName()))
			return;
		Object value = e.getNewValue();
		// Exits the JVM, so invoke does not return after Cancel.
		if ("Cancel".equals(value)) {
			loginDialog.dispose();
			System.exit(0);
		} else if ("OK".equals(value)) {
			// JOptionPane reports only a changed value, so it is reset to let a second OK be seen;
			// the listener is off meanwhile so the reset does not come back here.
			optionPane.removePropertyChangeListener(this);
			optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
			optionPane.addPropertyChangeListener(this);
			// Runs on the event thread, so the dialog does not respond until the post returns.
			String message = signIn();
			if (message == null) {
				signedIn = true;
				loginDialog.setVisible(false);
				loginDialog.dispose();
			} else {
				// The dialog stays open for another try.
				JOptionPane.showMessageDialog(loginDialog, message, "Sign In", JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Posts the credentials and applies the reply. Returns null on success, or the warning to show.
	 */
	String signIn() {
		// Only the user is trimmed; the password is sent as typed.
		String user = userField.getText().trim();
		if (user.length() == 0) {
			return "Please enter the user";
		}
		String url = SettingManager.getLocalPreferences().getSignInUrl();
		if (url == null || url.trim().length() == 0) {
			return "Please specify the sign in url in Settings";
		}
		loginDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			URLPoster poster = new URLPoster(url.trim());
			poster.addParameter("user", user);
			poster.addParameter("password", new String(passwordField.getPassword()));
			String reply = poster.post();
			if (reply == null || reply.trim().length() == 0) {
				return "No reply from " + url;
			}
			// Trimmed because XML allows nothing before its declaration.
			Document document = new DOMReader().parseXML(reply.trim());
			Element message = document == null ? null : document.getDocumentElement();
			// Any document element without type "result" is a failure; the text of its first body
			// element, if any, is shown.
			if (message == null || !"result".equals(message.getAttribute("type"))) {
				String body = message == null ? null : childText(message, "body");
				return body == null || body.trim().length() == 0 ? "Sign in failed" : body;
			}
			applyResult(user, message);
			return null;
		} catch (URLException ex) {
			ex.printStackTrace();
			// Server errors carry a status code and reason.
			return "Sign in failed : " + ex.getStatusCode() + " - " + ex.getReason();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "Sign in failed : " + ex.getMessage();
		} finally {
			// Runs on every return path, including the early ones.
			loginDialog.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Fills the default accessor from the reply's named items and menu tree, and registers one
	 * program per menu item that has an item name.
	 */
	void applyResult(String user, Element message) throws Exception {
		AccessorBean accessor = WillBase.getDefaultAccessor();
		accessor.setFsUser(user);
		NodeList nodes = message.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only direct "item" children are read here; the menu's items lie under "tree".
			if (node instanceof Element && "item".equals(node.getNodeName())) {
				String name = ((Element) node).getAttribute("name");
				// Includes the text of any nested elements.
				String value = node.getTextContent();
				if ("USERNAME".equals(name)) {
					accessor.setFsUserName(value);
				} else if ("SESSIONID".equals(name)) {
					accessor.setFsKey(value);
				} else if ("BRANCH".equals(name)) {
					accessor.setFsBranch(value);
				}
			}
		}

		// Cleared before the menu is read, so a repeated sign-in replaces the programs, and leaves
		// none when the reply has no tree.
		WillApps.clearPrograms();
		MenuTree menu = null;
		NodeList trees = message.getElementsByTagName("tree");
		if (trees.getLength() > 0) {
			// Document order, so the first item is the top item of the tree.
			NodeList items = ((Element) trees.item(0)).getElementsByTagName("item");
			if (items.getLength() > 0) {
				Element itemNode = (Element) items.item(0);
				menu = new MenuTree(itemNode);
				// The top item's description becomes the tree's description.
				MenuItemInterface item = menu.createMenuItem(itemNode);
				if (item != null) {
					menu.setDescription(item.getDescription());
				}
				addPrograms((MenuItem) menu.getRoot());
			}
		}
		// Null when the reply has no tree or no items.
		accessor.setMenuTree(menu);
	}

	private void addPrograms(MenuItem item) {
		if (item == null)
			return;
		// Items without an item name are not registered, but their children are still visited.
		if (item.getItemname() != null && item.getItemname().trim().length() > 0) {
			WillApps.addProgram(new WillProg(item.getItemname(), item.getDescription(), item.getURL()));
		}
		Vector<?> items = item.getItems();
		if (items != null) {
			for (Object child : items) {
				// Children must be MenuItem; any other type fails the cast.
				addPrograms((MenuItem) child);
			}
		}
	}

	private static String childText(Element element, String name) {
		NodeList nodes = element.getElementsByTagName(name);
		// The first element of that name anywhere below, or null when there is none.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
	}
}
