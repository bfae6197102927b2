/*
 * Stand-in for JIDE's com.jidesoft.docking.Workspace, which no registry serves.
 * The area the docked frames are placed around.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class Workspace extends JPanel {
    private static final long serialVersionUID = 1L;

    public Workspace() {
        super(new BorderLayout());
    }

    /** No translucent dragging in the stand-in; nothing to adjust. */
    public void setAdjustOpacityOnFly(boolean adjust) {
    }
}
