/*
 * Stand-in for JIDE's com.jidesoft.status.StatusBarItem, which no registry serves.
 * Base of the status bar items; the item name is the component name StatusBar looks items up by.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public abstract class StatusBarItem extends JPanel {
    private static final long serialVersionUID = 1L;

    protected StatusBarItem(String name) {
        super(new BorderLayout());
        setName(name);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                BorderFactory.createEmptyBorder(0, 2, 0, 2)));
    }
}
