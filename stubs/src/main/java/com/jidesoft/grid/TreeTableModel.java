// Stand-in for the JIDE grid class TreeTableModel: shows the expanded rows of a row list depth
// first (through each row's getChildren()), keeps that list by reference and sets the parent links.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel<T extends Row> extends AbstractTableModel {
    private final DefaultExpandableRow _root = new DefaultExpandableRow();
    private List<Row> _visible = new ArrayList<Row>();

    public TreeTableModel() {
        this(new ArrayList<T>());
    }

    public TreeTableModel(List<T> rows) {
        _root.setChildren(rows == null ? new ArrayList<T>() : rows);
        _root.setExpanded(true);
        _visible = flatten();
    }

    /** The row list given to the constructor (the same object). */
    @SuppressWarnings("unchecked")
    public List<T> getRows() {
        return (List<T>) _root.getChildren();
    }

    /** The invisible parent of the top-level rows. */
    public ExpandableRow getRoot() {
        return _root;
    }

    public int getRowCount() {
        return _visible.size();
    }

    /** The visible row at rowIndex, or null when out of range. */
    public Row getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < _visible.size() ? _visible.get(rowIndex) : null;
    }

    public int getRowIndex(Row row) {
        return _visible.indexOf(row);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row == null ? null : row.getValueAt(columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        if (row != null) {
            row.setValueAt(value, columnIndex);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    public void expandAll() {
        setExpandedAll(getRows(), true, 0);
        fireTableDataChanged();
    }

    public void collapseAll() {
        setExpandedAll(getRows(), false, 0);
        fireTableDataChanged();
    }

    public void expandRow(ExpandableRow row, boolean expanded) {
        row.setExpanded(expanded);
        fireTableDataChanged();
    }

    /**
     * Re-reads the row list after it was changed without events. Fires a data change when the
     * visible rows differ in number, an update of all rows when only the rows themselves differ.
     */
    public void refresh() {
        List<Row> rows = flatten();
        if (rows.size() != _visible.size()) {
            fireTableDataChanged();
        } else if (!rows.equals(_visible)) {
            _visible = rows;
            fireTableRowsUpdated(0, rows.size() - 1);
        }
    }

    @Override
    public void fireTableChanged(TableModelEvent e) {
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW || e.getLastRow() == Integer.MAX_VALUE) {
            _visible = flatten();
        }
        super.fireTableChanged(e);
    }

    private void setExpandedAll(List<?> rows, boolean expanded, int depth) {
        if (rows == null || depth > 100) {
            return;
        }
        for (Object o : rows) {
            if (o instanceof ExpandableRow) {
                ExpandableRow row = (ExpandableRow) o;
                row.setExpanded(expanded);
                setExpandedAll(row.getChildren(), expanded, depth + 1);
            }
        }
    }

    private List<Row> flatten() {
        List<Row> out = new ArrayList<Row>();
        collect(_root, getRows(), out, 0);
        return out;
    }

    private static void collect(ExpandableRow parent, List<?> rows, List<Row> out, int depth) {
        if (rows == null || depth > 100) {
            return;
        }
        for (Object o : rows) {
            if (o instanceof Row) {
                Row row = (Row) o;
                row.setParent(parent);
                out.add(row);
                if (row instanceof ExpandableRow) {
                    ExpandableRow er = (ExpandableRow) row;
                    if (er.isExpanded() && er.hasChildren()) {
                        collect(er, er.getChildren(), out, depth + 1);
                    }
                }
            }
        }
    }
}
