// Stand-in for the JIDE grid interface EditableColumnTableModel: a model whose column headers may
// be edited (the stand-in header does not edit them).
package com.jidesoft.grid;

import javax.swing.table.TableCellEditor;

public interface EditableColumnTableModel {
    boolean isColumnHeaderEditable(int columnIndex);

    TableCellEditor getColumnHeaderCellEditor(int columnIndex);
}
