/*
 * Stand-in for JIDE's com.jidesoft.docking.DockContext, which no registry serves.
 * Holds the side a DockableFrame is docked to.
 */
package com.jidesoft.docking;

public class DockContext {
    public static final int DOCK_SIDE_NORTH = 1;
    public static final int DOCK_SIDE_SOUTH = 2;
    public static final int DOCK_SIDE_EAST = 4;
    public static final int DOCK_SIDE_WEST = 8;

    private int _initSide = DOCK_SIDE_WEST;

    public int getInitSide() {
        return _initSide;
    }

    public void setInitSide(int side) {
        _initSide = side;
    }
}
