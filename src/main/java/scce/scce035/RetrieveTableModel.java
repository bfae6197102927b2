/*
 * Presents a list of RetrieveData as a nine-column table model read directly from that list. The
 * last column holds each row's action icon under an empty header.
 */
package scce.scce035;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class RetrieveTableModel extends DefaultTableModel {
	/**
	 * Indexes of columns treated specially: reported as editable, while values written to them are
	 * discarded.
	 */
	public static final int[] columnEditables = new int[] {8};
	public final String[] columnNames = {"Card ID", "Application ID", "Work Flow Name", "Status Name", "Customer Name(TH)", "Customer Name(EN)", "Customer Code", "Category", ""};

	private List<RetrieveData> datalist = null;
	public RetrieveTableModel(List<RetrieveData> datalist) {
		super();
		this.datalist = datalist;
	}
	
	@Override
	public Class<?> getColumnClass(int c) {
		// For column 8 this is the runtime class of row 0's icon, and String when the list is
		// empty or that icon is null.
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
		// A null list, out-of-range rows, null entries and unknown columns all yield null.
		if (datalist != null && rowIndex >= 0 &&  rowIndex < datalist.size()) {
			RetrieveData db = datalist.get(rowIndex);
			if (db!=null) {
				switch(columnIndex) {
				case 0:return db.getCardid();
				case 1:return db.getApplicationid();
				case 2:return db.getWorkflowname();
				case 3:return db.getStatusname();
				case 4:return db.getCustomernameth();
				case 5:return db.getCustomernameen();
				case 6:return db.getCustomercode();
				case 7:return db.getCategoryname();
				case 8:return db.getActionicon();
				}
			}
		}
		return null;
	}

	   @Override
	    public void setValueAt(Object aValue, int row, int column) {
	        // A write to column 8 stops here. Any other column goes to DefaultTableModel's own
	        // storage, not into the RetrieveData list.
	        for (int columnIndex : columnEditables) {
	            if (column == columnIndex) {
	                return;
	            }
	        }
	        super.setValueAt(aValue, row, column);
	    }

	@Override
	public boolean isCellEditable(int row, int column) {
        // Only column 8 reports editable, so a table can start an editor in that cell while
        // setValueAt discards whatever value it returns.
        for (int columnIndex : columnEditables) {
            if (column == columnIndex) {
	            return true;
            }
        }
		return false;
	}


}
