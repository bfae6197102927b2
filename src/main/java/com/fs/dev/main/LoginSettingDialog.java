/*
 * Shows a modal "Settings" dialog with a single General tab. The tab edits the local preferences:
 * sign-in and sign-out URLs, the scan program id and a start-debugger flag. It also has a button
 * that installs the scanner driver. The fields are filled from the LocalPreferences taken from
 * SettingManager when this object is built. invoke puts the tab in a JOptionPane with OK and
 * Cancel inside a JDialog and registers this object as the pane's listener. propertyChange then
 * saves through the panel and SettingManager on OK, and hides the dialog on OK or Cancel.
 */
package com.fs.dev.main;

import com.fs.dev.base.WillBase;
import com.fs.dev.scan.Scanner;
import com.fs.dev.setting.LocalPreferences;
import com.fs.dev.setting.SettingManager;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.JideOptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class LoginSettingDialog implements PropertyChangeListener {

	/**
	 * Inner class so it can read and write the enclosing object's localPreferences, which must
	 * therefore be set before this panel is constructed.
	 */
	private class GeneralPanel extends JPanel implements ActionListener {

		private JLabel hostInLabel = new JLabel();
		private JTextField hostInField = new JTextField();
		private JLabel hostOutLabel = new JLabel();
		private JTextField hostOutField = new JTextField();
		private JCheckBox debuggerBox = new JCheckBox();
		private JButton button = new JButton();
		private JLabel programLabel = new JLabel();
		private JTextField programField = new JTextField();
		private JLabel programdescLabel = new JLabel();

		public GeneralPanel() {

			button.setText("Install Driver");
			// Runs the install on the event thread, so the dialog is blocked until it returns;
			// success or any exception is reported in a message box, with the exception text on
			// failure.
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						Scanner.installDriver();
						JideOptionPane.showMessageDialog(GeneralPanel.this, "Install Success", "Information", JideOptionPane.INFORMATION_MESSAGE);
					} catch (Exception ex) {
						ex.printStackTrace();
						JideOptionPane.showMessageDialog(GeneralPanel.this, "Install Failed : " + ex, "Error", JideOptionPane.ERROR_MESSAGE);
					}
				}
			});
			hostInLabel.setText("Sign In URL");
			hostOutLabel.setText("Sign Out URL");
			debuggerBox.setText("Start debugger on startup");

			hostInField.setText(localPreferences.getSignInUrl());
			hostOutField.setText(localPreferences.getSignOutUrl());
			debuggerBox.setSelected(localPreferences.isDebuggerEnabled());
			programLabel.setText("Scan Application");
			String progid = localPreferences.getScanProgram();
			// A missing program id shows as an empty field, so saving without editing stores an
			// empty string rather than null.
			programField.setText(progid == null ? "" : progid);
			hostInField.setToolTipText("Please specify signin url in order to logging in");
			hostOutField.setToolTipText("Please speify signout url in order to logging out");
			programField.setToolTipText("Please specify scan program id SCCE005 or SCCE035 depend on web application provided");
			programdescLabel.setText("Please specify program SCCE005 or SCCE035 depend on web application provided");

			JPanel connectionPanel = new JPanel();
			connectionPanel.setLayout(new GridBagLayout());
			connectionPanel.setBorder(BorderFactory.createTitledBorder("Connection"));

			setLayout(new GridBagLayout());

			// Each label spans grid columns 0 and 1; its field sits in column 2, padded 300 pixels
			// wider so URLs fit.
			connectionPanel.add(hostInLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			connectionPanel.add(hostInField, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 300, 0));
			connectionPanel.add(hostOutLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			connectionPanel.add(hostOutField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 300, 0));

			// Row 0 stays empty; the connection group takes row 1 across three columns and is the
			// only child stretched both ways, so it absorbs extra space on resize.
			add(connectionPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

			// This label spans to the end of row 2.
			add(programdescLabel, new GridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			add(programLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			add(programField, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 150, 0));

			add(debuggerBox, new GridBagConstraints(0, 4, 2, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			add(button, new GridBagConstraints(1, 4, 2, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

			setPreferredSize(new Dimension(450, 200));
		}

		@Override
		public void actionPerformed(ActionEvent e) {}

		/**
		 * Copies all four values into the shared preferences object as typed, with no trimming,
		 * then has SettingManager persist them.
		 */
		public void saveSettings() {
			localPreferences.setSignInUrl(hostInField.getText());
			localPreferences.setSignOutUrl(hostOutField.getText());
			localPreferences.setDebuggerEnabled(debuggerBox.isSelected());
			localPreferences.setScanProgram(programField.getText());
			SettingManager.saveSettings();
		}

		/**
		 * Accepts every input; propertyChange calls it before saving on OK.
		 */
		public boolean validateSettings() {
			return true;
		}
	}

	private LocalPreferences localPreferences;
	private JDialog optionsDialog;
	private JOptionPane optionPane;

	private GeneralPanel generalPanel;

	/**
	 * Standalone entry: the frame is never shown and only serves as the owner of the modal dialog.
	 */
	public static void main(String[] args) {
		WillBase.loadLookAndFeel();
		JFrame frame = new JFrame("Settings");
		frame.setIconImage(WillBase.getApplicationIcon().getImage());
		LoginSettingDialog dialog = new LoginSettingDialog();
		dialog.invoke(frame);
	}

	public LoginSettingDialog() {
		// Must precede the panel's construction, since the panel's constructor reads
		// localPreferences to fill its fields.
		this.localPreferences = SettingManager.getLocalPreferences();
		this.generalPanel = new GeneralPanel();
	}

	/**
	 * The dialog is modal, so setVisible(true) blocks until propertyChange hides it; this returns
	 * only after OK or Cancel, and returns true either way.
	 */
	public boolean invoke(final JFrame owner) {
		JTabbedPane tabbedPane = new JTabbedPane();
		BannerPanel titlePanel = new BannerPanel("Advanced Settings");
		titlePanel.setBackground(new Color(0, 0, 128));
		titlePanel.setForeground(Color.WHITE);
		tabbedPane.addTab("General", generalPanel);

		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(titlePanel, BorderLayout.NORTH);
		final Object[] options = {"OK", "Cancel"};
		optionPane = new JOptionPane(tabbedPane, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
		mainPanel.add(optionPane, BorderLayout.CENTER);

		optionsDialog = new JDialog(owner, "Settings", true);
		optionsDialog.setContentPane(mainPanel);
		optionsDialog.pack();

		optionsDialog.setLocationRelativeTo(owner);

		optionPane.addPropertyChangeListener(this);
		optionsDialog.setResizable(true);
		optionsDialog.setVisible(true);
		optionsDialog.toFront();
		optionsDialog.requestFocus();
		return true;
	}

	public void propertyChange(PropertyChangeEvent e) {
		// The pane notifies for every bound property, not just the chosen value, so the branches
		// go by the current value; the cast holds for both option strings and for
		// UNINITIALIZED_VALUE, which is a String.
		String value = (String) optionPane.getValue();
		if ("Cancel".equals(value)) {
			optionsDialog.setVisible(false);
		} else if ("OK".equals(value)) {
			boolean valid = generalPanel.validateSettings();
			if (valid) {
				generalPanel.saveSettings();
				SettingManager.saveSettings();
				optionsDialog.setVisible(false);
			} else {
				// User wants to save but validation fails
				optionPane.removePropertyChangeListener(this);
				optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
				optionPane.addPropertyChangeListener(this);
			}
		} else {
			// Setting the marker when it is already the value fires no event, so this branch does
			// not loop.
			optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
		}
	}
}
