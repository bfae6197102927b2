/*
 * Presents a list of CardData as a read-only four-column table (card ID, customer code, Thai name
 * and cust code). It reads straight from the list it is given, which it holds by reference.
 */
package scce.scce005;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class CardTableModel extends DefaultTableModel {
    
    public final String [] columnNames = { "Card ID", "Customer ID","Thai Name","Cust Code"};
    private List<CardData> datalist = null;

    public CardTableModel(List<CardData> datalist) {
        this.datalist = datalist;
    }

    /**
     * Column type comes from row 0: with an empty list, or a null value in the first row, the
     * column is treated as String.
     */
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
        // A null list is treated as empty, here and in getValueAt.
        return (datalist == null)? 0: datalist.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (datalist != null && rowIndex >= 0 && rowIndex < datalist.size()) {
            CardData db = datalist.get(rowIndex);
            if (db != null) {
                switch (columnIndex) {
                    case 0: return db.getCardid();
                    case 1: return db.getCustomercode();
                    case 2: return db.getThainame();
                    case 3: return db.getCustcode();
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
