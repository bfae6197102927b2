package com.fs.dev.base;

import com.jidesoft.grid.DefaultExpandableRow;

import javax.swing.Icon;

/**
 * Pairs an icon with the expandable tree-table row it belongs to. LabelCellRenderer checks that
 * row's children to decide whether to show the icon. ButtonCellRenderer shows the icon itself. The
 * empty toString keeps text-based renderers from printing anything for it.
 */
public class TaskIcon {

    private DefaultExpandableRow parent;
    private Icon icon;

    public TaskIcon(DefaultExpandableRow parent) {
        super();
        this.parent = parent;
    }

    public TaskIcon(DefaultExpandableRow parent, Icon icon) {
        this.parent = parent;
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }

    public DefaultExpandableRow getParent() {
        return parent;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setParent(DefaultExpandableRow parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        return "";
    }

}
