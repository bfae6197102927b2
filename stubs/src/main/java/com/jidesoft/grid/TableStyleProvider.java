// Stand-in for the JIDE grid interface TableStyleProvider: a style per cell decided by the table.
package com.jidesoft.grid;

import javax.swing.JTable;

public interface TableStyleProvider {
    CellStyle getCellStyleAt(JTable table, int rowIndex, int columnIndex);
}
