/*
 * Stand-in for JIDE's com.jidesoft.action.CommandMenuBar, which no registry serves.
 * A command bar whose JMenus go into an inner JMenuBar, so they open like menus of a menu bar
 * (mnemonics and accelerators included); other components sit beside it.
 */
package com.jidesoft.action;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class CommandMenuBar extends CommandBar {
    private static final long serialVersionUID = 1L;

    private final JMenuBar _menuBar = new JMenuBar() {
        private static final long serialVersionUID = 1L;

        @Override
        public Dimension getMaximumSize() {
            return getPreferredSize();
        }
    };

    public CommandMenuBar(String title) {
        setName(title);
        _menuBar.setBorder(BorderFactory.createEmptyBorder());
        _menuBar.setOpaque(false);
        super.addImpl(_menuBar, null, -1);
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp instanceof JMenu && _menuBar != null)
            _menuBar.add(comp);
        else
            super.addImpl(comp, constraints, index);
    }

    public JMenuBar getMenuBar() {
        return _menuBar;
    }
}
