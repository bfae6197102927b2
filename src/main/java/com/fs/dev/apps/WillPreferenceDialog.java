/*
 * Shows a modal preferences dialog with a Preview tab and a Printing tab. Each tab is a panel that
 * loads its widgets from the shared LocalPreferences when it is built and writes them back in
 * saveSettings. invoke puts a JOptionPane holding the tabs inside a JDialog and registers this
 * object as the pane's property listener. setVisible then blocks until propertyChange hides the
 * dialog. OK validates and saves both panels and persists through SettingManager, while Cancel
 * writes nothing. The panels are built once per instance, so reopening the same instance shows the
 * widget state left by its last use, not freshly reloaded values.
 */
package com.fs.dev.apps;

import com.fs.dev.base.WillBase;
import com.fs.dev.setting.LocalPreferences;
import com.fs.dev.setting.SettingManager;
import com.jidesoft.combobox.FileChooserExComboBox;
import com.jidesoft.dialog.BannerPanel;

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
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 *
 * 偏好设定对话框。<br><br>
 * <br>
 * <p>
 */
public class WillPreferenceDialog implements PropertyChangeListener {

    /**
     * Combo box entry that pairs a locale's country code with its country name in US English.
     * toString supplies the displayed text, and equals lets JComboBox.setSelectedItem find an
     * entry by value.
     */
    class Country {
        public String country;
        public String countryName;
        public Country(Locale locale) {
            this(locale.getCountry(),locale.getDisplayCountry(Locale.US));
        }
        public Country(String country,String countryName) {
            this.country = country;
            this.countryName = countryName;
        }
        @Override
        public boolean equals(Object o) {
            if(o == this) return true;
            if(o instanceof WillPreferenceDialog.Country){
                WillPreferenceDialog.Country c = (WillPreferenceDialog.Country)o;
                // Both the code and the name must match. The name is derived from the code, so
                // entries built from different locales of the same country are equal.
                if(this.country.equals(c.country) &&
                        this.countryName.equals(c.countryName)) return true;
                else return false;
            }else return false;
        }
        @Override
        public String toString() {
            return this.countryName;
        }
    }

    /**
     * Tab for the preview mask settings and the default locale. Its constructor reads
     * localPreferences, so it needs the enclosing field to be set before it runs.
     */
    private class PreviewPanel extends JPanel implements ActionListener {
        private JLabel imgTitleLabel = new JLabel();
        private JTextField imgTitleField = new JTextField();

        private JLabel imgFileLabel = new JLabel();
        private JCheckBox imgMaskBox = new JCheckBox();
        private FileChooserExComboBox fileComboBox = new FileChooserExComboBox();

        private JLabel localeLabel = new JLabel();
        private JComboBox localeBox = new JComboBox();

        public PreviewPanel() {
            //initialize widgets
            imgTitleLabel.setText("Mask Message");

            imgFileLabel.setText("Mask Image");
            imgMaskBox.setText("Water Mask");
            // The checkbox is disabled, so it only displays the stored flag. saveSettings writes
            // isSelected back, so the flag passes through unchanged.
            imgMaskBox.setEnabled(false);

            //初始化面板数据
            String msg = localPreferences.getMaskMessage();
            // A null stored message is shown as empty, so saving afterwards stores an empty string
            // instead of null.
            imgTitleField.setText(msg==null?"":msg);
            imgMaskBox.setSelected(localPreferences.isWaterMask());

            fileComboBox.setSelectedItem(localPreferences.getMaskImageFile());
            fileComboBox.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("PNG File","png"));
            // Editable, so a typed path is accepted as well as one chosen in the file chooser.
            // saveSettings reads either one through getSelectedItem.
            fileComboBox.setEditable(true);

            localeLabel.setText("Localization");

            Locale[] locales = Locale.getAvailableLocales();
            // Only locales with a non-empty country code are listed, so language-only locales are
            // skipped. A country served by several locales appears once per locale.
            for(int i=0;i<locales.length;i++) {
                String country = locales[i].getCountry();
                if(country !=null && country.trim().length()>0) {
                    localeBox.addItem(new Country(locales[i]));
                }
            }
            WillPreferenceDialog.Country curcountry = new WillPreferenceDialog.Country(Locale.getDefault());
            // When the JVM default locale has no country, no entry is equal to it, and the
            // uneditable box keeps the first added item selected.
            localeBox.setSelectedItem(curcountry);

            String country = localPreferences.getLocale();
            if(country!=null && country.trim().length()>0) {
                locales = Locale.getAvailableLocales();
                // A stored country code overrides the default selection. With no break, the last
                // matching locale is used, but every match gives an equal entry, so
                // setSelectedItem selects the first listed entry for that country.
                for(int i=0;i<locales.length;i++) {
                    if(country.equals(locales[i].getCountry())) {
                        curcountry = new WillPreferenceDialog.Country(locales[i]);
                        localeBox.setSelectedItem(curcountry);
                    }
                }
            }

            //组装控件
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.setBorder(BorderFactory.createTitledBorder("Mask"));

            this.setLayout(new GridBagLayout());

            // The arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor,
            // fill, insets, ipadx and ipady. The checkbox takes row 1, the titled mask group row 2
            // and the locale row 3.
            this.add(imgMaskBox,new GridBagConstraints(0,1,2,1,0,1,
                    GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                    new Insets(5,5,5,5),0,0));

            mainPanel.add(imgTitleLabel,new GridBagConstraints(0,0,2,1,0,0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,
                    new Insets(5,5,5,5),0,0));
            // An ipadx of 300 makes the text field 300 pixels wider than its minimum width,
            // because fill NONE and weightx 0 would otherwise leave it narrow.
            mainPanel.add(imgTitleField,new GridBagConstraints(2,0,1,1,0,0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,
                    new Insets(5,5,5,5),300,0));

            mainPanel.add(imgFileLabel,new GridBagConstraints(0,1,2,1,0,0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,
                    new Insets(5,5,5,5),0,0));
            mainPanel.add(fileComboBox,new GridBagConstraints(2,1,1,1,0,0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,
                    new Insets(5,5,5,5),300,0));

            this.add(mainPanel,new GridBagConstraints(0,2,2,1,1,1,
                    GridBagConstraints.WEST,GridBagConstraints.BOTH,
                    new Insets(5,5,5,5),0,0));

            this.add(localeLabel,new GridBagConstraints(0,3,1,1,0,1,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,
                    new Insets(5,5,5,5),0,0));
            // An ipadx of 150 widens the locale combo box by 150 pixels beyond its minimum width.
            this.add(localeBox,new GridBagConstraints(1,3,1,1,0,1,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,
                    new Insets(5,5,5,5),150,0));

            this.setPreferredSize(new Dimension(550,180));
        }
        @Override
        public void actionPerformed(ActionEvent e) {

        }

        /**
         * Copies the widget values into localPreferences and persists them through SettingManager.
         * When the selected entry has a country code, the code is also stored and a locale with
         * that country becomes the JVM default.
         */
        public void saveSettings() {
            Object fileItem = fileComboBox.getSelectedItem();
            // When no file is selected, an empty string is stored.
            String filename = (fileItem==null?"":fileItem.toString());

            //save application preference settings
            localPreferences.setMaskMessage(imgTitleField.getText());
            localPreferences.setMaskImageFile(filename);
            localPreferences.setWaterMask(imgMaskBox.isSelected());

            WillPreferenceDialog.Country country = (WillPreferenceDialog.Country)localeBox.getSelectedItem();
            if(country.country!=null && country.country.trim().length()>0) {
                localPreferences.setLocale(country.country);

                Locale[] locales = Locale.getAvailableLocales();
                for(int i=0;i<locales.length;i++) {
                    // The new default's language is that of the first locale with this country in
                    // getAvailableLocales order.
                    if(country.country.equals(locales[i].getCountry())) {
                        Locale.setDefault(locales[i]);
                        break;
                    }
                }
            }
            SettingManager.saveSettings();
        }
        /**
         * Always returns true, so pressing OK always reaches the save step.
         */
        public boolean validateSettings() {
            return true;
        }
    }
    /**
     * Tab for the printing mask settings plus a fit-image option, with the same layout and save
     * pattern as the preview tab but without a locale choice.
     */
    private class PrintingPanel extends JPanel implements ActionListener {
        private JLabel imgTitleLabel = new JLabel();
        private JTextField imgTitleField = new JTextField();

        private JLabel imgFileLabel = new JLabel();
        private JCheckBox imgMaskBox = new JCheckBox();
        private JCheckBox fitImageBox = new JCheckBox();
        private FileChooserExComboBox fileComboBox = new FileChooserExComboBox();

        public PrintingPanel() {
            //initialize widgets
            imgTitleLabel.setText("Mask Message");

            imgFileLabel.setText("Mask Image");
            imgMaskBox.setText("Water Mask Printing");
            imgMaskBox.setEnabled(false);

            //初始化面板数据
            imgTitleField.setText(localPreferences.getMaskMessagePrinting());
            imgMaskBox.setSelected(localPreferences.isWaterMaskPrinting());

            fileComboBox.setSelectedItem(localPreferences.getMaskImageFilePrinting());
            fileComboBox.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("PNG File","png"));
            fileComboBox.setEditable(true);

            fitImageBox.setText("Fit Image Printing");
            fitImageBox.setSelected(localPreferences.isFitImagePrinting());

            //组装控件
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.setBorder(BorderFactory.createTitledBorder("Mask Printing"));

            this.setLayout(new GridBagLayout());

            this.add(imgMaskBox,new GridBagConstraints(0,1,2,1,0,1,
                    GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
                    new Insets(5,5,5,5),0,0));

            mainPanel.add(imgTitleLabel,new GridBagConstraints(0,0,2,1,0,0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,
                    new Insets(5,5,5,5),0,0));
            mainPanel.add(imgTitleField,new GridBagConstraints(2,0,1,1,0,0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,
                    new Insets(5,5,5,5),300,0));

            mainPanel.add(imgFileLabel,new GridBagConstraints(0,1,2,1,0,0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,
                    new Insets(5,5,5,5),0,0));
            mainPanel.add(fileComboBox,new GridBagConstraints(2,1,1,1,0,0,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,
                    new Insets(5,5,5,5),300,0));

            this.add(mainPanel,new GridBagConstraints(0,2,3,1,1,1,
                    GridBagConstraints.WEST,GridBagConstraints.BOTH,
                    new Insets(5,5,5,5),0,0));
            this.add(fitImageBox,new GridBagConstraints(0,3,1,1,0,1,
                    GridBagConstraints.WEST,GridBagConstraints.NONE,
                    new Insets(5,5,5,5),0,0));

            this.setPreferredSize(new Dimension(550,180));
        }
        @Override
        public void actionPerformed(ActionEvent e) {

        }

        /**
         * Writes the printing fields, including the fit-image flag, into localPreferences and
         * persists them.
         */
        public void saveSettings() {
            Object fileItem = fileComboBox.getSelectedItem();
            String filename = (fileItem==null?"":fileItem.toString());

            //save application preference settings
            localPreferences.setMaskMessagePrinting(imgTitleField.getText());
            localPreferences.setMaskImageFilePrinting(filename);
            localPreferences.setWaterMaskPrinting(imgMaskBox.isSelected());
            localPreferences.setFitImagePrinting(fitImageBox.isSelected());

            SettingManager.saveSettings();
        }
        public boolean validateSettings() {
            return true;
        }
    }
    /**
     * Declared before the panel fields because field initializers run in order and both panel
     * constructors read this field.
     */
    private LocalPreferences localPreferences = SettingManager.getLocalPreferences();
    /**
     * Both the dialog and the option pane are recreated on every invoke call. propertyChange reads
     * them to find the pressed button and hide the dialog.
     */
    private javax.swing.JDialog optionsDialog;
    private javax.swing.JOptionPane optionPane;
    private PreviewPanel previewPanel = new PreviewPanel();
    private PrintingPanel printingPanel = new PrintingPanel();

    /**
     * Standalone launch. The license and look and feel are loaded before any component is created.
     * The frame is never shown and only gives the dialog an owner for its icon and centering, and
     * it is disposed once the modal dialog returns.
     */
    public static void main(String[] args) {
        //加载证书
        WillBase.loadLicense();

        //初始化皮肤
        WillBase.loadLookAndFeel();

        JFrame frame = new JFrame("Preferences");
        frame.setIconImage(WillBase.getApplicationIcon().getImage());

        WillPreferenceDialog dialog = new WillPreferenceDialog();
        dialog.invoke(frame);
        frame.dispose();
    }

    /**
     * Builds and shows a modal dialog. setVisible blocks until the dialog is hidden, then the
     * dialog is disposed, and the method always returns true whatever button was pressed.
     */
    public boolean invoke(javax.swing.JFrame owner) {
        JTabbedPane tabbedPane = new JTabbedPane();

        BannerPanel titlePanel = new BannerPanel("Preference Settings");
        titlePanel.setBackground(new Color(0,0,128));
        titlePanel.setForeground(Color.WHITE);

        tabbedPane.addTab("Preview",previewPanel);
        tabbedPane.addTab("Printing",printingPanel);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(titlePanel,BorderLayout.NORTH);

        //Create an array specifying the number of dialog buttons and their text
        Object[] options = {"OK","Cancel"};

        //Create the JOptionPane.
        optionPane = new javax.swing.JOptionPane(tabbedPane,javax.swing.JOptionPane.PLAIN_MESSAGE,
                javax.swing.JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
        // The tabs are the option pane's message. Because the pane sits in a hand-built JDialog
        // rather than one from createDialog, a button press only sets the pane's value, so
        // propertyChange has to hide the dialog.
        mainPanel.add(optionPane,BorderLayout.CENTER);

        optionsDialog = new JDialog(owner,"Preferences",true);
        optionsDialog.setIconImage(WillBase.getApplicationIcon().getImage());
        optionsDialog.setContentPane(mainPanel);
        optionsDialog.pack();
        optionsDialog.setLocationRelativeTo(owner);

        // Registered before setVisible because the modal call blocks, and only this listener can
        // end the wait.
        optionPane.addPropertyChangeListener(this);

        optionsDialog.setResizable(true);
        optionsDialog.setVisible(true);

        optionsDialog.toFront();
        optionsDialog.requestFocus();
        // Hidden by OK or Cancel, the dialog is disposed; the listener goes first so the removal
        // does not run it again.
        optionPane.removePropertyChangeListener(this);
        optionsDialog.dispose();

        return true;
    }
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Runs for every property change of the pane, not only value changes. The cast holds
        // because both option labels are strings and UNINITIALIZED_VALUE refers to a String.
        String value = (String)optionPane.getValue();

        // Cancel hides the dialog without saving, which lets invoke continue past setVisible. Any
        // value other than the two labels is set back to UNINITIALIZED_VALUE so the pane can
        // report the next press.
        if("Cancel".equals(value)) {
            optionsDialog.setVisible(false);
        }else if("OK".equals(value)) {
            boolean valid = previewPanel.validateSettings();
            valid = printingPanel.validateSettings();
            if(valid) {
                // Each panel saves and persists on its own, and then the settings are persisted
                // once more before the dialog is hidden.
                previewPanel.saveSettings();
                printingPanel.saveSettings();

                SettingManager.saveSettings();
                optionsDialog.setVisible(false);
            }else{
                // The listener is detached while the value is reset, so the reset does not run
                // this method again. The dialog stays open for another press.
                optionPane.removePropertyChangeListener(this);
                optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                optionPane.addPropertyChangeListener(this);
            }
        }else {
            //user does not type a true value to close the dialog.
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
        }
    }
}
