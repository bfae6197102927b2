package scce.scce035;

import com.fs.dev.base.TaskIcon;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.EditableColumnTableModel;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Font;
import java.util.List;

import javax.swing.table.TableCellEditor;

/**
 * This class extends TreeTableModel which provides the tree data
 * and takes care of the expand/collapse action when the user clicks the 
 * first column.
 * 
 */
public class TaskTreeTableModel extends TreeTableModel<TaskData>  implements StyleModel, EditableColumnTableModel{
	private PageHeaderCellRenderer pageEditor = new PageHeaderCellRenderer("Page");
	
	public static final int[] columnFilterables = new int[]{1,2,3};

	/**
	 * The name used in the table header and columns chooser popup.
	 */
	final String[] columnNames = new String[]{"Categorize", "", "", "", "Page", "Date", "Doc Code", "Require", "Waive Action", "Waive Day"};
	
	/**
	 * A cell style with bold font.
	 */
	public static CellStyle BOLD = new CellStyle();
	
	static {
		BOLD.setFontStyle(Font.BOLD);
	}
	
	public TaskTreeTableModel(List<TaskData> rows) {
		super(rows);
	}
	
	/**
	 * Gets the class of each column which are needed to create a cell renderer/editor for that column.
	 *
	 * @param	rowIndex the row whose value is to be looked up.
	 * @param	columnIndex the column whose value is to be looked up.
	 * @return	the class of the cell.
	 */	
	public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
		return getColumnClass(columnIndex);
	}
	
	/**
	 * Gets the cell style at the specific cell. It is used to change the cell's font, background color and so on.
	 *
	 * @param	rowIndex the row whose value is to be looked up.
	 * @param	columnIndex the column whose value is to be looked up.
	 * @return	the style of the cell.
	 */
	public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
		Row row = getRowAt(rowIndex);
		// top-level rows and rows with children are bold
		if (row.getParent() == getRoot() || (row instanceof ExpandableRow && ((ExpandableRow)row).hasChildren())) {
			return BOLD;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Gets the class of each column which are needed to create a cell renderer/editor for that column.
	 *
	 * @param	columnIndex the column whose value is to be looked up.
	 * @return	the class of the column.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		// This must stay in step with columnNames: column 0 holds the tree data, columns 1 to 3
		// hold task icons, and columns 4 to 9 hold text.
		switch (columnIndex) {
		case 0:
			return TaskData.class;
		case 1:
		case 2:
		case 3:
			return TaskIcon.class;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			return String.class;
		default:
			return Object.class;
		}
	}
	
	/**
	 * Gets the number of columns in this model.
	 *
	 * @return	the count of columns.
	 */
	public int getColumnCount() {
		return columnNames.length;
	}
	
	/**
	 * Gets the name of the column.
	 *
	 * @param	column is the column index
	 * @return	the column name
	 */
	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	public PageHeaderCellRenderer getPageEditor() {
		return pageEditor;
	}
	
	/**
	 * Tests the cellIsEditable.
	 *
	 * @return	true if the cell is editable.
	 */
	public boolean isCellEditable(int row, int column) {
		// Columns 5 to 9 are never editable. For the other columns, only leaf rows can be edited;
		// a missing row is treated as editable.
		if (column == 5 || column == 6 || column == 7 || column == 8 || column == 9) {
			return false;
		}
		
		TaskData t = (TaskData) getRowAt(row);
		if (t != null) {
			return !t.hasChildren();
		}
		else{
			return true;
		}
	}
	
	/**
	 * Checks if we should enable cell style (cell font, background color, see
	 * getCellStyleAt).
	 *
	 * @return true if cell style enabled.
	 */
	public boolean isCellStyleOn() {
		return true;
	}
	
	/**
	 * Sets the value in the cell at column and row to aValue.
	 *
	 * @param	aValue the new value.	
	 * @param	row the row whose value is to be changed.
	 * @param	column the colum whose value is to be changed.	
	 */
	public void setValueAt(Object aValue, int row, int column) {
		// Edits to the icon columns 1 to 3 are dropped, so the model is never changed through
		// them.
		if (column == 1 || column == 2 || column == 3) {
            // ignore this column
		}
		else {
			super.setValueAt(aValue, row, column);

			TaskData t = (TaskData) getRowAt(row);
			if (t != null) {
				// Prints the updated row to standard output after each stored edit.
				System.out.println(t);	
			}			
		}
	}
	
	public boolean isColumnHeaderEditable(int columnIndex){
		// Only the "Page" header can be edited, using the shared pageEditor.
		if(columnIndex == 4)
			return true;
		else
			return false;		
	}
	
	public TableCellEditor getColumnHeaderCellEditor(int columnIndex){
		if(columnIndex == 4)
			return pageEditor;
		else
			return null;		
	}
	
}
