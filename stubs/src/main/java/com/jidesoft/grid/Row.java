// Stand-in for the JIDE grid interface Row: one row of a TreeTableModel.
package com.jidesoft.grid;

public interface Row {
    Object getValueAt(int columnIndex);

    void setValueAt(Object value, int columnIndex);

    ExpandableRow getParent();

    void setParent(ExpandableRow parent);
}
