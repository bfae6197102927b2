/*
 * Stand-in for JIDE's com.jidesoft.action.DockableBarDockableHolderPanel, which no registry serves.
 * The command bars on top, the docking manager's frames and workspace below.
 */
package com.jidesoft.action;

import com.jidesoft.docking.DockableHolder;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.LayoutPersistence;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

public class DockableBarDockableHolderPanel extends JPanel implements DockableHolder {
    private static final long serialVersionUID = 1L;

    private final DockingManager _dockingManager;
    private final DockableBarManager _dockableBarManager;

    public DockableBarDockableHolderPanel(RootPaneContainer rootPaneContainer) {
        super(new BorderLayout());
        JPanel barArea = new JPanel();
        barArea.setOpaque(false);
        _dockingManager = new DockingManager(rootPaneContainer);
        _dockableBarManager = new DockableBarManager(barArea);
        add(barArea, BorderLayout.NORTH);
        add(_dockingManager.getMainContainer(), BorderLayout.CENTER);
    }

    public DockingManager getDockingManager() {
        return _dockingManager;
    }

    public DockableBarManager getDockableBarManager() {
        return _dockableBarManager;
    }

    /** The docking manager saves and loads the frame layout. */
    public LayoutPersistence getLayoutPersistence() {
        return _dockingManager;
    }

    public void dispose() {
        _dockingManager.dispose();
        _dockableBarManager.dispose();
    }
}
