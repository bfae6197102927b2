package com.fs.dev.apps;

import com.fs.dev.base.WillAbstract;
import com.fs.dev.base.WillApplication;
import com.fs.dev.base.WillBase;
import com.jidesoft.dialog.BannerPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * "View Info": a modal dialog showing the title, id, version, product and URL of an application.
 */
public class WillProgramDialog implements PropertyChangeListener {

    private WillAbstract app;
    private JDialog infoDialog;
    private JOptionPane optionPane;

    public WillProgramDialog(WillAbstract app) {
        this.app = app;
    }

    /**
     * Shows the dialog; setVisible blocks until OK or closing hides it, then true is returned.
     */
    public boolean invoke(JFrame owner) {
        BannerPanel titlePanel = new BannerPanel("Program Information");
        titlePanel.setBackground(new Color(0, 0, 128));
        titlePanel.setForeground(Color.WHITE);

        JPanel infoPanel = new JPanel(new GridBagLayout());
        infoPanel.setBorder(BorderFactory.createTitledBorder("Application"));
        // Array order gives the grid rows; null values are shown as empty fields.
        String[][] rows = {
                {"Title", app.getTitle()},
                {"Program", app.getAppid()},
                {"Version", app.getVersion()},
                {"Product", app.getProduct()},
                {"URL", app.getUrl()},
                {"Attributes", attributes(app.getAttributes())}};
        for (int i = 0; i < rows.length; i++) {
            JTextField field = new JTextField(rows[i][1] == null ? "" : rows[i][1]);
            field.setEditable(false);
            // Named after its label, so a field can be looked up by name.
            field.setName(rows[i][0]);
            infoPanel.add(new JLabel(rows[i][0]), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            // Weight 1.0 gives the field all extra width; ipadx 300 sets its minimum width.
            infoPanel.add(field, new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 300, 0));
        }

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(titlePanel, BorderLayout.NORTH);
        Object[] options = {"OK"};
        // The option pane sits in this dialog instead of one it makes itself, so closing on OK is
        // done by the listener below.
        optionPane = new JOptionPane(infoPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
        mainPanel.add(optionPane, BorderLayout.CENTER);

        infoDialog = new JDialog(owner, "View Info", true);
        if (WillBase.getApplicationIcon() != null)
            infoDialog.setIconImage(WillBase.getApplicationIcon().getImage());
        infoDialog.setContentPane(mainPanel);
        infoDialog.pack();
        infoDialog.setLocationRelativeTo(owner);
        // Added before setVisible, which blocks while the modal dialog is open.
        optionPane.addPropertyChangeListener(this);
        infoDialog.setVisible(true);
        // Always true, whether OK was pressed or the window closed.
        return true;
    }

    /**
     * Flags joined by spaces, e.g. NEW|BETA gives "NEW BETA"; trim drops the trailing space when
     * UPDATED is absent, and 0 gives "".
     */
    static String attributes(int attributes) {
        StringBuilder buf = new StringBuilder();
        if ((attributes & WillApplication.ATTRIBUTE_NEW) != 0)
            buf.append("NEW ");
        if ((attributes & WillApplication.ATTRIBUTE_BETA) != 0)
            buf.append("BETA ");
        if ((attributes & WillApplication.ATTRIBUTE_UPDATED) != 0)
            buf.append("UPDATED");
        return buf.toString().trim();
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName()) && "OK".equals(e.getNewValue())) {
            infoDialog.setVisible(false);
            infoDialog.dispose();
        }
    }
}
