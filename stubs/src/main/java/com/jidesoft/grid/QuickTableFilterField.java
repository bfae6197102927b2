// Stand-in for the JIDE grid class QuickTableFilterField: a labelled text field that remembers the
// table, model and columns to filter; it does not wrap or replace the table's model.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.jidesoft.swing.LabeledTextField;

public class QuickTableFilterField extends LabeledTextField {
    private TableModel tableModel;
    private JTable table;
    private int[] columnIndices;
    private boolean objectConverterManagerEnabled;

    public QuickTableFilterField() {
        super();
    }

    public QuickTableFilterField(TableModel model, int[] columnIndices) {
        super();
        this.tableModel = model;
        this.columnIndices = columnIndices == null ? null : columnIndices.clone();
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public void setTableModel(TableModel model) {
        tableModel = model;
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public int[] getColumnIndices() {
        return columnIndices == null ? null : columnIndices.clone();
    }

    /**
     * Only stored in this stub; JIDE uses it to turn cell values into text before matching.
     */
    public void setObjectConverterManagerEnabled(boolean enabled) {
        objectConverterManagerEnabled = enabled;
    }

    public boolean isObjectConverterManagerEnabled() {
        return objectConverterManagerEnabled;
    }
}
