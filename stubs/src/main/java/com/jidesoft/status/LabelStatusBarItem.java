/*
 * Stand-in for JIDE's com.jidesoft.status.LabelStatusBarItem, which no registry serves.
 */
package com.jidesoft.status;

import javax.swing.JLabel;

public class LabelStatusBarItem extends StatusBarItem {
    private static final long serialVersionUID = 1L;

    private final JLabel _label = new JLabel();

    public LabelStatusBarItem(String name) {
        super(name);
        add(_label);
    }

    public void setText(String text) {
        _label.setText(text);
        _label.setToolTipText(text);
    }

    public String getText() {
        return _label.getText();
    }
}
