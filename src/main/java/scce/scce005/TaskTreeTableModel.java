/*
 * JIDE tree-table model over TaskData rows with six columns: three String columns followed by
 * three Icon columns. As a StyleModel it marks top-level rows and rows with children bold. Edits
 * are filtered so that only the page column reaches the row.
 */
package scce.scce005;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Font;
import java.util.List;

import javax.swing.Icon;

public class TaskTreeTableModel extends TreeTableModel<TaskData> implements
		StyleModel {
	public static final int[] columnEditables = new int[] { 3, 4, 5 };
	/**
	 * Indexes match TaskData.getValueAt; the three icon columns have blank headers.
	 */
	final String[] columnNames = new String[] { "Doc Type", "Document Name",
			"Page", "", "", "" };
	/**
	 * One shared style object, made bold by the static block below, which is returned for every
	 * bold cell.
	 */
	public static CellStyle BOLD = new CellStyle();

	static {
		BOLD.setFontStyle(Font.BOLD);
	}

	public TaskTreeTableModel() {
	}

	public TaskTreeTableModel(List<TaskData> rows) {
		super(rows);
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Every row uses the column's class, so the row index plays no part.
	 */
	public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
		return getColumnClass(columnIndex);
	}

	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case 0:
		case 1:
		case 2:
			return String.class;
		case 3:
		case 4:
		case 5:
			return Icon.class;

		default:
			return Object.class;
		}
	}

	@Override
	public String getColumnName(int column) {
		// An index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		return columnNames[column];
	}

	// top-level rows and rows with children are shown bold
	public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
		// A row whose parent is the root is top level and is bold even without children. A deeper
		// row is bold only if it has children; otherwise it gets null, meaning no style.
		Row row = getRowAt(rowIndex);
		if ((row.getParent() == getRoot())
				|| ((row instanceof ExpandableRow) && (((ExpandableRow) row)
						.hasChildren()))) {
			return BOLD;
		}
		return null;
	}

	public boolean isCellStyleOn() {
		return true;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only the doc type column is read-only; every other column accepts an editor.
		if (column == 0)
			return false;
		return true;
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		// Edits to the image and icon columns are dropped, so column 2 is the only editable column
		// whose value reaches the row.
		if ((column == 1) || (column == 3) || (column == 4) || (column == 5)) {
			return;
		}
		super.setValueAt(aValue, row, column);
		TaskData t = (TaskData) getRowAt(row);
		if (t != null)
			System.out.println(t);
	}
}
