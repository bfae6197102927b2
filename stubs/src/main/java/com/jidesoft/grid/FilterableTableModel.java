// Stand-in for the JIDE grid class FilterableTableModel: a wrapping model that takes filters; the
// stand-in has no filters, so every row of the inner model passes.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class FilterableTableModel extends DefaultTableModelWrapper implements IFilterableTableModel {
    public FilterableTableModel(TableModel model) {
        super(model);
    }

    public boolean isColumnAutoFilterable(int column) {
        return true;
    }

    public boolean isFiltersApplied() {
        return false;
    }

    public boolean hasFilter() {
        return false;
    }
}
