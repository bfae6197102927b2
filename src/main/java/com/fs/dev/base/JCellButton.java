/*
 * A JButton that remembers the row and column of the table cell it last stood for, so a click
 * handler can locate the cell from the button. ButtonCellRenderer sets the indices before each
 * paint or edit.
 */
package com.fs.dev.base;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class JCellButton extends JButton {
	/**
	 * Both indices stay -1 until a renderer sets them.
	 */
	private int rowIndex = -1;
	private int columnIndex = -1;

	public JCellButton() {
		super();
	}

	public JCellButton(Action a) {
		super(a);
	}

	public JCellButton(Icon icon) {
		super(icon);
	}

	public JCellButton(String text) {
		super(text);
	}

	public JCellButton(String text, Icon icon) {
		super(text,icon);
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	@Override
	public String toString() {
		// Appends the indices to JButton's text, e.g. "...{row=3,column=1}".
		return new StringBuilder().append(super.toString()).append("{row=")
			.append(rowIndex).append(",column=")
			.append(columnIndex).append("}").toString();
	}
	
	

}
