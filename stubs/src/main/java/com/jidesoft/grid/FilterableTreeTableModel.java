// Stand-in for the JIDE grid class FilterableTreeTableModel: FilterableTableModel over a tree table model.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class FilterableTreeTableModel extends FilterableTableModel {
    public FilterableTreeTableModel(TableModel model) {
        super(model);
    }
}
