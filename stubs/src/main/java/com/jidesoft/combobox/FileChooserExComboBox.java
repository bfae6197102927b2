// Stand-in for the JIDE combobox class FileChooserExComboBox: a path field whose button opens a
// file chooser (with the set file filter); the selected item is the chosen path.
package com.jidesoft.combobox;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileChooserExComboBox extends AbstractComboBox {
    private FileFilter fileFilter;

    public FileChooserExComboBox() {
        super(DIALOG);
        initComponent();
    }

    public FileFilter getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(FileFilter filter) {
        fileFilter = filter;
    }

    @Override
    public void showPopup() {
        Object current = getSelectedItem();
        JFileChooser chooser = new JFileChooser();
        if (current != null) {
            chooser.setSelectedFile(new File(current.toString()));
        }
        if (fileFilter != null) {
            chooser.setFileFilter(fileFilter);
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            setSelectedItem(chooser.getSelectedFile().getPath());
        }
    }
}
