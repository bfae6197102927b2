// Stand-in for the JIDE grid class SortableTable: a click on a column header sorts by that column
// (ascending, descending, unsorted) through the SortableTableModel in the model chain, honouring
// the model's sortable columns.
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class SortableTable extends CellStyleTable {
    // No field initialisers: JTable's constructor already calls setTableHeader.
    private MouseListener headerListener;
    private boolean notSortable;

    public SortableTable() {
        super();
    }

    public SortableTable(TableModel model) {
        super(model);
    }

    public void setSortable(boolean sortable) {
        notSortable = !sortable;
    }

    public boolean isSortable() {
        return !notSortable;
    }

    @Override
    public void setTableHeader(JTableHeader header) {
        if (headerListener == null) {
            headerListener = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) {
                        sortByHeader(((JTableHeader) e.getSource()).columnAtPoint(e.getPoint()));
                    }
                }
            };
        }
        if (getTableHeader() != null) {
            getTableHeader().removeMouseListener(headerListener);
        }
        super.setTableHeader(header);
        if (header != null) {
            header.addMouseListener(headerListener);
        }
    }

    void sortByHeader(int viewColumn) {
        SortableTableModel model = (SortableTableModel) TableModelWrapperUtils.getActualTableModel(getModel(), SortableTableModel.class);
        if (notSortable || viewColumn < 0 || model == null) {
            return;
        }
        int column = convertColumnIndexToModel(viewColumn);
        if (model.isColumnSortable(column)) {
            if (isEditing()) {
                getCellEditor().stopCellEditing();
            }
            model.toggleSortOrder(column);
        }
    }
}
