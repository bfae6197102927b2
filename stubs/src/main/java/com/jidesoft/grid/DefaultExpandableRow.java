// Stand-in for the JIDE grid class DefaultExpandableRow: keeps parent, children (by reference)
// and the expanded flag; subclasses supply the cell values.
package com.jidesoft.grid;

import java.util.List;

public class DefaultExpandableRow implements ExpandableRow {
    private ExpandableRow parent;
    private List<?> children;
    private boolean expanded;

    public DefaultExpandableRow() {
    }

    public Object getValueAt(int columnIndex) {
        return null;
    }

    /** The row stores nothing itself; subclasses keep their values and call this afterwards. */
    public void setValueAt(Object value, int columnIndex) {
    }

    public ExpandableRow getParent() {
        return parent;
    }

    public void setParent(ExpandableRow parent) {
        this.parent = parent;
    }

    public List<?> getChildren() {
        return children;
    }

    public void setChildren(List<?> children) {
        this.children = children;
    }

    public boolean hasChildren() {
        List<?> list = getChildren();
        return list != null && !list.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
