// Stand-in for the JIDE grid class SortableTableModel: a wrapping model that shows the inner rows
// sorted by one column (ascending or descending) or in their own order; the inner list may change
// without events, so the order is re-computed whenever the inner row count differs.
package com.jidesoft.grid;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class SortableTableModel extends DefaultTableModelWrapper {
    private final Set<Integer> unsortable = new HashSet<Integer>();
    private final EventListenerList indexListeners = new EventListenerList();
    private int sortColumn = -1;
    private boolean ascending = true;
    private Integer[] index;

    public SortableTableModel(TableModel model) {
        super(model);
    }

    public void setColumnSortable(int column, boolean sortable) {
        if (sortable) {
            unsortable.remove(column);
        } else {
            unsortable.add(column);
            if (column == sortColumn) {
                unsort();
            }
        }
    }

    public boolean isColumnSortable(int column) {
        return !unsortable.contains(column);
    }

    public int getSortedColumn() {
        return sortColumn;
    }

    public boolean isSortedAscending() {
        return ascending;
    }

    public void sortColumn(int column, boolean ascending) {
        if (!isColumnSortable(column)) {
            return;
        }
        sortColumn = column;
        this.ascending = ascending;
        indexChanged();
    }

    public void unsort() {
        sortColumn = -1;
        indexChanged();
    }

    /** Header click: unsorted or another column → ascending → descending → unsorted. */
    public void toggleSortOrder(int column) {
        if (column != sortColumn) {
            sortColumn(column, true);
        } else if (ascending) {
            sortColumn(column, false);
        } else {
            unsort();
        }
    }

    public void addIndexChangeListener(IndexChangeListener l) {
        indexListeners.add(IndexChangeListener.class, l);
    }

    public void removeIndexChangeListener(IndexChangeListener l) {
        indexListeners.remove(IndexChangeListener.class, l);
    }

    /** Forgets the computed order (used after the inner rows changed without events). */
    public void invalidate() {
        index = null;
    }

    private void indexChanged() {
        index = null;
        fireTableDataChanged();
        IndexChangeEvent e = new IndexChangeEvent(this, IndexChangeEvent.INDEX_CHANGED);
        for (IndexChangeListener l : indexListeners.getListeners(IndexChangeListener.class)) {
            l.indexChanged(e);
        }
    }

    @Override
    protected boolean isIdentity() {
        return sortColumn < 0;
    }

    @Override
    public int getActualRowAt(int row) {
        if (sortColumn < 0) {
            return row;
        }
        int n = _model.getRowCount();
        if (index == null || index.length != n) {
            index = sort(n);
        }
        return row >= 0 && row < n ? index[row] : row;
    }

    private Integer[] sort(int n) {
        final Object[] values = new Object[n];
        Integer[] rows = new Integer[n];
        for (int i = 0; i < n; i++) {
            rows[i] = i;
            values[i] = _model.getValueAt(i, sortColumn);
        }
        Comparator<Integer> byValue = new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return compareValues(values[a], values[b]);
            }
        };
        Arrays.sort(rows, ascending ? byValue : byValue.reversed());
        return rows;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        index = null;
        super.tableChanged(e);
    }
}
