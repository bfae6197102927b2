/*
 * Read-only table model that serves a list of ApplicationData as seven columns, reading the list
 * afresh on every call. The list is held by reference, so rows the owner adds to it show up in the
 * row count without any copying.
 */
package scce.scce035;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class ApplicationTableModel extends DefaultTableModel {

    public final String[] columnNames = new String[]{
        "Application ID", "Card ID", "Customer ID", "Thai Name", "English Name", "MKT ID", "Branch"
    };

    private List<ApplicationData> datalist = null;

    public ApplicationTableModel(List<ApplicationData> datalist) {
        this.datalist = datalist;
    }

    @Override
    public Class<?> getColumnClass(int c) {
        // Each column's type comes from the value in row 0. With no rows, or with a null in row 0,
        // it falls back to String.
        Object object = getValueAt(0, c);
        if (object != null) {
            return object.getClass();
        }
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
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows outside the list, null entries and column indexes above 6 all yield null.
        if ((rowIndex >= 0) && (rowIndex < datalist.size())) {
            ApplicationData db = datalist.get(rowIndex);
            if (db != null) {
                // Cases 0 to 6 follow the order of columnNames.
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
