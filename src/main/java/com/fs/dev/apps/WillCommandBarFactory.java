/*
 * Builds the JIDE command bars for the main window: a floatable menu bar with File and View menus,
 * and a user bar holding a single label. Each menu action uses the Container passed in, cast to
 * DockableHolder, to reach the docking manager and the frame keyed "Apps". createMenuCommandBar
 * and createUserCommandBar are the entry points. Menus are built anew on each call, while the user
 * label lives in a static field and is created only once.
 */
package com.fs.dev.apps;

import com.fs.dev.main.WillSoft;
import com.fs.dev.scan.Scanner;
import com.jidesoft.action.CommandBar;
import com.jidesoft.action.CommandBarFactory;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableHolder;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideMenu;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

public class WillCommandBarFactory extends CommandBarFactory {
    /**
     * Created lazily by getUserInfoLabel and never reset in this class, so all code that sets its
     * text updates this one label.
     */
    private static JLabel _userInfoLabel;
    private static JMenu createFileMenu(final Container container)
    {
        JMenu fileMenu = new JideMenu("File");
        fileMenu.setMnemonic('F');

        JMenuItem item = new JMenuItem("Open", KeyEvent.VK_O);
        item.setIcon(WillIconsFactory.getImageIcon("/imgs/desktop_16x16.png"));
        item.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Open does nothing unless the container is a DockableHolder and its "Apps" frame
                // exists and is a WillDockableFrame.
                if (container instanceof DockableHolder) {
                    DockableFrame dockableFrame = ((DockableHolder) container).getDockingManager().getFrame("Apps");
                    if (dockableFrame != null && dockableFrame instanceof WillDockableFrame) {
                        ((WillDockableFrame)dockableFrame).openSelectedApplication();
                    }
                }
            }
        });
        fileMenu.add(item);
        fileMenu.addSeparator();
        item = new JMenuItem("Preferences", KeyEvent.VK_P);
        item.setIcon(WillIconsFactory.getImageIcon("/icons/settings_16x16.png"));
        item.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // No type checks here, unlike Open. The container must be a DockableHolder whose
                // root pane container is a JFrame, or a ClassCastException is thrown.
                RootPaneContainer root = ((DockableHolder) container).getDockingManager().getRootPaneContainer();
                WillPreferenceDialog prefDialog = new WillPreferenceDialog();
                prefDialog.invoke((JFrame)root);
            }
        });
        fileMenu.add(item);

        item = new JMenuItem("Install Twain Driver", KeyEvent.VK_I);
        item.setIcon(WillIconsFactory.getImageIcon("/icons/install_16x16.png"));
        item.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // A failure from installDriver is printed and shown in place of the success message.
                try {
                    Scanner.installDriver();
                    JideOptionPane.showMessageDialog(container, "Install Success", "Information", JideOptionPane.INFORMATION_MESSAGE);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    JideOptionPane.showMessageDialog(container, "Install Failed : " + ex, "Error", JideOptionPane.ERROR_MESSAGE);
                }
            }
        });
        fileMenu.add(item);
        fileMenu.addSeparator();
        // The second argument is the mnemonic key, the x of Exit. No accelerator is set.
        item = new JMenuItem("Exit", 'x');
        item.setIcon(WillIconsFactory.getImageIcon("/icons/exit_16x16.png"));
        item.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Nothing happens unless the user answers Yes. clearUp runs before either branch.
                // A launched session then signs out and reopens the login, and only a standalone
                // run ends the JVM.
                if (WillCommandBarFactory.confirmClose(container)) {
                    WillApps.clearUp();
                    if (WillSoft.isLaunched()) {
                        WillApps.signOut();
                        WillSoft.openLogin();
                    } else {
                        System.exit(0);
                    }
                }
            }
        });
        fileMenu.add(item);
        return fileMenu;
    }

    private static JMenu createViewMenu(final Container container) {
        JMenu menu = new JideMenu("View");
        menu.setMnemonic('V');

        JMenuItem item = new JMenuItem("All Apps", WillIconsFactory.getImageIcon("/imgs/apps_16x16.png"));
        item.setMnemonic('A');
        // The accelerator is Ctrl+Shift+A, while the plain A is only the mnemonic inside the open
        // View menu.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
        item.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = -2076783526255699125L;
            public void actionPerformed(ActionEvent e) {
                // Shows the same "Apps" frame that File > Open reads its selection from.
                if (container instanceof DockableHolder) {
                    ((DockableHolder) container).getDockingManager().showFrame("Apps");
                }
            }
        });
        menu.add(item);

        return menu;
    }

    public static boolean confirmClose(Container parent) {
        // The dialog is modal, so this call blocks until the user answers.
        int reply = JideOptionPane.showConfirmDialog(parent, "Do you want to exit ?", "Exit", JideOptionPane.YES_NO_OPTION);
        // Only YES_OPTION counts as consent. No, or closing the dialog without choosing, returns
        // false.
        if(reply == JideOptionPane.YES_OPTION)
            return true;
        return false;
    }

    public static CommandBar createMenuCommandBar(Container container) {
        CommandBar commandBar = new CommandMenuBar("Menu Bar");
        commandBar.setInitSide(1);
        commandBar.setInitIndex(0);
        commandBar.setPaintBackground(false);
        commandBar.setStretch(true);
        commandBar.setFloatable(true);
        commandBar.setHidable(false);
        // The order of adding decides the order on the bar: File comes first, then View.
        commandBar.add(createFileMenu(container));
        commandBar.add(createViewMenu(container));
        return commandBar;
    }

    public static CommandBar createUserCommandBar(Container container) {
        CommandBar commandBar = new CommandMenuBar("User Bar");
        commandBar.setInitSide(1);
        commandBar.setInitMode(2);
        commandBar.setInitIndex(2);
        commandBar.setPaintBackground(false);
        commandBar.setStretch(true);
        commandBar.setFloatable(true);
        commandBar.setHidable(false);
        // Adds the shared label from getUserInfoLabel, so this bar shows whatever text other code
        // has set on it.
        commandBar.add(getUserInfoLabel());
        return commandBar;
    }

    public static JLabel getUserInfoLabel() {
        // The first call creates the label with the user icon. Later calls return that same object
        // without changing it.
        if (_userInfoLabel == null) {
            _userInfoLabel = new JLabel();
            _userInfoLabel.setIcon(JideIconsFactory.getImageIcon("/icons/user_16x16.png"));
        }
        return _userInfoLabel;
    }
}
