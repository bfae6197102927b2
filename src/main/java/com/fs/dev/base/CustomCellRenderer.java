/*
 * Renders a table cell styled like the table header, taking its foreground, background and font,
 * with the selection colour on selected rows. An optional underline is added by deriving the font,
 * and an optional Format turns the value into text. The convenience constructors all chain to the
 * one taking alignment, underline and Format.
 */
package com.fs.dev.base;

import java.awt.Component;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.Format;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * A Default Cell Renderer Component,
 * using to display a cell 
 * 
 * @see #getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
 */
public class CustomCellRenderer extends DefaultTableCellRenderer {
	private boolean underline = false;
	private Format formater = null;

	public CustomCellRenderer(){
		
	}

	public CustomCellRenderer(int c){
		this(c,null);
	}

	public CustomCellRenderer(int c, boolean underline) {
		this(c, underline, null);
	}

	public CustomCellRenderer(int c, boolean underline ,Format formater) {
		setHorizontalAlignment (c);
		setUnderline(underline);
		setFormater(formater);
	}

	public CustomCellRenderer(int c,Format formater) {
		this(c,false,formater);
	}

	public Format getFormater() {
		return formater;
	}

	/**
	 * Applies Header Foreground Color and Header Background Color to this Cell
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
		if (table!=null) {
			// The header's colours and font are reapplied on every call because the same label
			// instance paints every cell.
			JTableHeader header = table.getTableHeader();
			if (header!=null) {
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
		}
		if(selected)
				setBackground(table.getSelectionBackground());
		
		if (isUnderline()) {
			// Copies the font's attribute map, adds UNDERLINE_ON and derives a new font from it.
			Font font = getFont();
			Map attributes = font.getAttributes();
			attributes.put(TextAttribute.UNDERLINE,TextAttribute.UNDERLINE_ON);
			setFont(getFont().deriveFont(attributes));
		}
		// A set Format takes every non-null value and null shows as empty text; for example a
		// DecimalFormat of "#,##0.00" turns 1234.5 into "1,234.50".
		if(getFormater()!=null){
			setText((value ==null) ? "" : getFormater().format(value));
			return this;
		}
	    	if (value instanceof Icon) { setText(""); setIcon((Icon)value);return this;}
		
		// Clears any icon left from an earlier Icon cell painted by this same instance.
		setIcon(null);
		setText((value ==null) ? "" : value.toString());
		return this;
	}
	
	public boolean isUnderline() {
		return underline;
	}
	
	public void setFormater(Format formater) {
		this.formater = formater;
	}
	
	public void setUnderline(boolean underline){
		this.underline=underline;
	}

}
