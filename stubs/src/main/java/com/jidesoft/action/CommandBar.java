/*
 * Stand-in for JIDE's com.jidesoft.action.CommandBar, which no registry serves.
 * A tool bar that stays docked where it is put. The init* values steer its place in the
 * holder's bar row; an Expansion added to it takes the remaining width.
 */
package com.jidesoft.action;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JToolBar;

public class CommandBar extends JToolBar {
    private static final long serialVersionUID = 1L;

    /** A panel taking all width the other components of the bar leave. */
    public static class Expansion extends JPanel {
        private static final long serialVersionUID = 1L;

        public Expansion() {
            super(new BorderLayout());
            setOpaque(false);
        }
    }

    private boolean _stretch;
    private boolean _chevronAlwaysVisible;
    private boolean _hidable = true;
    private int _initSide;
    private int _initIndex;
    private int _initMode;

    public CommandBar() {
        super.setFloatable(false);
    }

    /** Bars do not float in the stand-in; they stay where the holder put them. */
    @Override
    public void setFloatable(boolean floatable) {
    }

    public boolean isStretch() {
        return _stretch;
    }

    /** A stretched bar takes the free width of its row. */
    public void setStretch(boolean stretch) {
        _stretch = stretch;
    }

    public void setPaintBackground(boolean paint) {
        setOpaque(paint);
    }

    public void setChevronAlwaysVisible(boolean visible) {
        _chevronAlwaysVisible = visible;
    }

    public boolean isChevronAlwaysVisible() {
        return _chevronAlwaysVisible;
    }

    public void setHidable(boolean hidable) {
        _hidable = hidable;
    }

    public boolean isHidable() {
        return _hidable;
    }

    public int getInitSide() {
        return _initSide;
    }

    /**
     * Only stored here, where every bar sits in the top row; in JIDE it picks the edge the bar
     * docks to.
     */
    public void setInitSide(int side) {
        _initSide = side;
    }

    public int getInitIndex() {
        return _initIndex;
    }

    public void setInitIndex(int index) {
        _initIndex = index;
    }

    public int getInitMode() {
        return _initMode;
    }

    public void setInitMode(int mode) {
        _initMode = mode;
    }
}
