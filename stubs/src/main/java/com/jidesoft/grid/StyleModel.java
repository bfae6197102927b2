// Stand-in for the JIDE grid interface StyleModel: a table model giving a style per cell.
package com.jidesoft.grid;

public interface StyleModel {
    CellStyle getCellStyleAt(int rowIndex, int columnIndex);

    boolean isCellStyleOn();
}
