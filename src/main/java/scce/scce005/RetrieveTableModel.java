/*
 * Presents a list of RetrieveData as a seven-column table whose last, untitled column shows each
 * row's action icon. Only that column reports itself editable, and writes to it are dropped, so
 * its value always comes from the RetrieveData row.
 */
package scce.scce005;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class RetrieveTableModel extends DefaultTableModel {
    
    /**
     * Column indexes that isCellEditable reports as editable and that setValueAt ignores.
     */
    public static final int[] columnEditables = { 6 };
    public final String [] columnNames = { "Apply Date", "Application ID", "Card ID",
            "Customer Name", "Application Status", "Scan Status", "" };
    private List<RetrieveData> datalist = null;

    public RetrieveTableModel(List<RetrieveData> datalist) {
        this.datalist = datalist;
    }

    @Override
    public Class<?> getColumnClass(int c) {
        Object object = getValueAt(0, c);
        if (object != null) return object.getClass();
        return String.class;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getRowCount() {
        return (datalist == null)? 0: datalist.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (datalist != null && rowIndex >= 0 && rowIndex < datalist.size()) {
            RetrieveData db = datalist.get(rowIndex);
            if (db != null) {
                switch (columnIndex) {
                    case 0: return db.getApplydate();
                    case 1: return db.getApplicationid();
                    case 2: return db.getCardid();
                    case 3: return db.getCustomername();
                    case 4: return db.getApplicationstatus();
                    // Shows the scan description, or the scan status when no description is set.
                    case 5: return db.getScandescription();
                    case 6: return db.getActionicon();
                }
            }
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // A write to a listed column returns without storing anything. Other columns fall through
        // to DefaultTableModel's own storage, not to the RetrieveData list.
        for (int columnIndex: columnEditables) {
            if (column == columnIndex) return;
        }
        super.setValueAt(aValue, row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        for (int columnIndex: columnEditables) {
            if (column == columnIndex) return true;
        }
        return false;
    }
}
