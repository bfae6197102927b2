// Stand-in for the JIDE grid interface IFilterableTableModel.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface IFilterableTableModel extends TableModel {
    boolean isColumnAutoFilterable(int column);

    boolean isFiltersApplied();

    boolean hasFilter();
}
