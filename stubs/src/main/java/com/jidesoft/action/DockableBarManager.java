/*
 * Stand-in for JIDE's com.jidesoft.action.DockableBarManager, which no registry serves.
 * Puts the command bars in one row at the top of the holder, ordered by their init index; the
 * first stretched bar takes the free width, the others keep their preferred width.
 */
package com.jidesoft.action;

import com.jidesoft.swing.JideBoxLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;

public class DockableBarManager {
    private final JComponent _barArea;
    private final List<CommandBar> _bars = new ArrayList<CommandBar>();
    private String _profileKey;

    public DockableBarManager(JComponent barArea) {
        _barArea = barArea;
        _barArea.setLayout(new JideBoxLayout(_barArea, JideBoxLayout.X_AXIS));
    }

    /**
     * Only stored in this stub; JIDE uses the key to name the saved bar layout.
     */
    public void setProfileKey(String profileKey) {
        _profileKey = profileKey;
    }

    public String getProfileKey() {
        return _profileKey;
    }

    public void addDockableBar(CommandBar bar) {
        _bars.add(bar);
        Collections.sort(_bars, new Comparator<CommandBar>() {
            public int compare(CommandBar a, CommandBar b) {
                return Integer.compare(a.getInitIndex(), b.getInitIndex());
            }
        });
        _barArea.removeAll();
        boolean varyGiven = false;
        for (CommandBar b : _bars) {
            boolean vary = b.isStretch() && !varyGiven;
            varyGiven |= vary;
            _barArea.add(b, vary ? JideBoxLayout.VARY : JideBoxLayout.FIX);
        }
        _barArea.revalidate();
        _barArea.repaint();
    }

    /** The bar with that name (the title of a CommandMenuBar), or null. */
    public CommandBar getDockableBar(String name) {
        for (CommandBar b : _bars)
            if (name != null && name.equals(b.getName()))
                return b;
        return null;
    }

    public void dispose() {
        _bars.clear();
        _barArea.removeAll();
    }
}
