// Stand-in for the JIDE grid class SortableTreeTableModel: SortableTableModel over a tree table
// model, with per-column sort options kept for the caller.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

public class SortableTreeTableModel extends SortableTableModel {
    private final Map<Integer, Integer> options = new HashMap<Integer, Integer>();
    private int defaultSortableOption;

    public SortableTreeTableModel(TableModel model) {
        super(model);
    }

    public void setDefaultSortableOption(int option) {
        defaultSortableOption = option;
    }

    public int getDefaultSortableOption() {
        return defaultSortableOption;
    }

    public void setSortableOption(int column, int option) {
        options.put(column, option);
    }

    public int getSortableOption(int column) {
        Integer option = options.get(column);
        return option == null ? defaultSortableOption : option;
    }
}
