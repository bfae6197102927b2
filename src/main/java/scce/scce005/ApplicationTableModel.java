/*
 * Read-only table model that turns a list of ApplicationData into seven columns, one row per list
 * element. It keeps the caller's list by reference and reads it on every call, so row count and
 * values follow the list's current content; columnNames and getValueAt share the same 0 to 6
 * column order.
 */
package scce.scce005;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class ApplicationTableModel extends DefaultTableModel {

    public final String[] columnNames = new String[]{"Application ID", "Card ID", "Customer ID", "Thai Name", "English Name", "MKT ID", "Branch"};
    private List<ApplicationData> datalist = null;

    public ApplicationTableModel(List<ApplicationData> datalist) {
        this.datalist = datalist;
    }

    @Override
    public Class<?> getColumnClass(int c) {
        // The column type comes from the first row's value; an empty list or a null in that cell
        // makes getValueAt return null, and the column is then treated as String.
        Object object = getValueAt(0, c);
        if (object != null) {
            return object.getClass();
        } else {
            return String.class;
        }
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
        // A null list counts as zero rows.
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Out-of-range rows, null elements and column indexes above 6 all give null rather than an
        // exception.
        if (datalist != null && rowIndex >= 0 && rowIndex < datalist.size()) {
            ApplicationData db = datalist.get(rowIndex);
            if (db != null) {
                switch (columnIndex) {
                    case 0:
                        return db.getApplicationid();
                    case 1:
                        return db.getCardid();
                    case 2:
                        return db.getCustomercode();
                    case 3:
                        return db.getThainame();
                    case 4:
                        return db.getEnglishname();
                    case 5:
                        return db.getMktid();
                    case 6:
                        return db.getBranch();
                    default:
                        break;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
