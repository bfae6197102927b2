// Stand-in for the JIDE combobox class PopupPanel: the panel an AbstractComboBox shows in its
// popup. setSelectedObject stores the value and tells the owning combo box (property
// "selectedObject"), which takes it only while the popup is showing.
package com.jidesoft.combobox;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class PopupPanel extends JPanel {
    public static final String SELECTED_OBJECT_PROPERTY = "selectedObject";

    private String title;
    private Object selectedObject;

    public PopupPanel() {
        super();
    }

    public PopupPanel(LayoutManager layout) {
        super(layout);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getSelectedObject() {
        return selectedObject;
    }

    public void setSelectedObject(Object selectedObject) {
        this.selectedObject = selectedObject;
        // old value null: every call is reported, also the same value again
        firePropertyChange(SELECTED_OBJECT_PROPERTY, null, selectedObject);
    }

    /** Whether the popup should add OK/Cancel buttons of its own (not used by this stand-in). */
    public boolean needsButtons() {
        return true;
    }
}
