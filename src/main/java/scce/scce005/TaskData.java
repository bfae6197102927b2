/*
 * A tree-table row for one task document. It holds a doc type, a TaskImage that carries the
 * document name and preview images, a page-number string, and scan, browse and print icons.
 * getValueAt exposes these as columns 0 to 5, in the same order as the model's column names.
 */
package scce.scce005;

import com.jidesoft.grid.DefaultExpandableRow;

import javax.swing.Icon;

public class TaskData extends DefaultExpandableRow {

	private String doctype;
	private String pageno;
	private Icon scanIcon;
	private Icon browseIcon;
	private Icon printIcon;
	/**
	 * Starts as an empty TaskImage, so getDocname and setDocname work even after the no-argument
	 * constructor.
	 */
	private TaskImage imager = new TaskImage();
	
	public TaskData() {		
	}
	/**
	 * The document name is stored in the default TaskImage rather than in a field of this row.
	 */
	public TaskData(String doctype, String docname, String pageno, Icon scanIcon, Icon browseIcon, Icon printIcon) {
		this.doctype = doctype;
		this.imager.setDocname(docname);
		this.pageno = pageno;
		this.scanIcon = scanIcon;
		this.browseIcon = browseIcon;
		this.printIcon = printIcon;
	}
	/**
	 * Keeps the given TaskImage itself, so later changes to it show up in this row.
	 */
	public TaskData(String doctype, TaskImage imager, String pageno, Icon scanIcon, Icon browseIcon, Icon printIcon) {
		this.doctype = doctype;
		this.imager = imager;
		this.pageno = pageno;
		this.scanIcon = scanIcon;
		this.browseIcon = browseIcon;
		this.printIcon = printIcon;
	}
	public Icon getBrowseIcon() {
		return browseIcon;
	}
	public String getDocname() {
		return getTaskImage().getDocname();
	}
	public String getDoctype() {
		return doctype;
	}	
	public String getPageno() {
		return pageno;
	}
	
	public Icon getPrintIcon() {
		return printIcon;
	}

	public Icon getScanIcon() {
		return scanIcon;
	}

	public TaskImage getTaskImage() {
		return imager;
	}
	
	/**
	 * Column 1 returns the whole TaskImage, which the renderer draws. Any index outside 0 to 5
	 * gives null.
	 */
	public Object getValueAt( int columnIndex ) {
		switch (columnIndex) {
			case 0:
			{
				return doctype;
			}
			case 1:
			{
				return imager;
			}
			case 2:
			{
				return pageno;
			}
			case 3:
			{
				return scanIcon;
			}
			case 4:
			{
				return browseIcon;
			}
			case 5:
			{
				return printIcon;
			}			
			default:
			{
				return null;
			}
		}
	}
	
	/**
	 * Surrounding spaces are trimmed, so " 12 " gives 12. Null, a blank string, or text such as
	 * "12a" gives -1, the same result as a page that really is "-1".
	 */
	public int parsePageno() {
		if ((pageno != null) && (pageno.trim().length() > 0)) {
			try {
				return Integer.parseInt(pageno.trim());
			} catch (Exception e) {
			}
		}
		return -1;
	}	
	
	public void setBrowseIcon(Icon browse) {
		this.browseIcon = browse;
	}
	
	public void setDocname(String docname) {
		getTaskImage().setDocname(docname);
	}
	
	public void setDoctype(String doctype) {
		this.doctype = doctype;
	}
	
	public void setPageno(String pageno) {
		this.pageno = pageno;
	}
	
	public void setPrintIcon(Icon printIcon) {
		this.printIcon = printIcon;
	}
	
	public void setScanIcon(Icon scan) {
		this.scanIcon = scan;
	}
	
	public void setTaskImage(TaskImage imager) {
		this.imager = imager;
	}
	
	/**
	 * For columns 0 and 2, null is stored as "". Column 1 returns early; every other column,
	 * including the icon columns, skips local storage and goes straight to the superclass.
	 */
	public void setValueAt( Object value, int columnIndex ) {
		switch (columnIndex) {
			case 0:
			{
				this.doctype = value == null ? "" : value.toString();
				
				break;
			}
			case 1:
			{
				// the image column is not stored
				return;
			}
			case 2:
			{
				pageno = value == null ? "" : value.toString();
				
				break;
			}
			default:
				break;
		}
		
		super.setValueAt(value,columnIndex);
	}
	
	/**
	 * Appends the doc type, page number and image name to the superclass text.
	 */
	public String toString() {
		return super.toString()+"{"+doctype+","+pageno+","+imager+"}";
	}
	
}
