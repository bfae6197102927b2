// Stand-in for the JIDE grid base of the wrapping table models (sortable, filterable, paged):
// delegates to the inner model through a row mapping and passes its events on.
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public abstract class DefaultTableModelWrapper extends AbstractTableModel implements TableModelWrapper, TableModelListener {
    protected final TableModel _model;

    protected DefaultTableModelWrapper(TableModel model) {
        _model = model;
        model.addTableModelListener(this);
    }

    public TableModel getActualModel() {
        return _model;
    }

    public int getActualRowAt(int row) {
        return row;
    }

    /** True while rows map one to one onto the inner model, so inner events can be passed on as they are. */
    protected boolean isIdentity() {
        return true;
    }

    public int getRowCount() {
        return _model.getRowCount();
    }

    public int getColumnCount() {
        return _model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return _model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return _model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return _model.getValueAt(getActualRowAt(row), column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return _model.isCellEditable(getActualRowAt(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        _model.setValueAt(value, getActualRowAt(row), column);
    }

    public void tableChanged(TableModelEvent e) {
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else if (isIdentity()) {
            fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
        } else {
            fireTableDataChanged();
        }
    }
}
