// Stand-in for the JIDE grid interface ExpandableRow: a tree-table row that may hold children.
package com.jidesoft.grid;

import java.util.List;

public interface ExpandableRow extends Row {
    boolean hasChildren();

    List<?> getChildren();

    void setChildren(List<?> children);

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
