/*
 * Presents a list of CardData as a read-only, four-column table model. The list passed in is read
 * directly on every call, bypassing DefaultTableModel's own row storage.
 */
package scce.scce035;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class CardTableModel extends DefaultTableModel {
	public final String[] columnNames = {"Card ID", "Customer ID", "Thai Name", "Cust Code"};

	private List<CardData> datalist = null;
	public CardTableModel(List<CardData> datalist) {
		super();
		this.datalist = datalist;
	}
	
	@Override
	public Class<?> getColumnClass(int c) {
		// The column type comes from row 0's value. An empty list, or a null in that cell, falls
		// back to String.
		Object object = getValueAt(0, c);
		if (object!=null)
			return object.getClass();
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
		return datalist==null ? 0 : datalist.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows outside the list, null entries and unknown columns yield null.
		if (rowIndex >= 0 &&  rowIndex < datalist.size()) {
			CardData db = datalist.get(rowIndex);
			if (db!=null) {
				switch(columnIndex) {
				case 0:return db.getCardid();
				case 1:return db.getCustomercode();
				case 2:return db.getThainame();
				case 3:return db.getCustcode();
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
