/*
 * Stand-in for JIDE's com.jidesoft.status.StatusBar, which no registry serves.
 * A row of status bar items laid out by jide-oss JideBoxLayout (FIX / FLEXIBLE / VARY constraints).
 */
package com.jidesoft.status;

import com.jidesoft.swing.JideBoxLayout;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatusBar extends JPanel {
    private static final long serialVersionUID = 1L;

    public StatusBar() {
        setLayout(new JideBoxLayout(this, JideBoxLayout.X_AXIS, 2));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    /** The first item whose component name equals name, or null. */
    public StatusBarItem getItemByName(String name) {
        for (Component c : getComponents())
            if (c instanceof StatusBarItem && name != null && name.equals(c.getName()))
                return (StatusBarItem) c;
        return null;
    }
}
