/*
 * Image entry for the preview list, built on JIDE's DefaultPreviewImageIcon. It adds an image file
 * name, a second named icon, a demo flag and a loaded flag to the superclass data. Constructors
 * that do not take these values leave them at null or false.
 */
package scce.scce005;

import com.jidesoft.list.DefaultPreviewImageIcon;

import java.awt.Dimension;

import javax.swing.ImageIcon;

public class TaskPreviewImageIcon extends DefaultPreviewImageIcon {

	/**
	 * False unless one of the two constructors that take it, or the setter, changes it.
	 */
	private boolean demoShowing = false;
	private String imageFileName = null;
	private String taskIconName = null;
	private ImageIcon taskIcon = null;
	/**
	 * No constructor sets this; it changes only through setAlreadyLoaded.
	 */
	private boolean alreadyLoaded = false;
	
	public TaskPreviewImageIcon(ImageIcon icon) {
		super(icon);
	}
	public TaskPreviewImageIcon(ImageIcon icon, Dimension dimension) {
		super(icon, dimension);
	}
	public TaskPreviewImageIcon(ImageIcon icon, String title) {
		super(icon, title);
	}
	public TaskPreviewImageIcon(ImageIcon icon, String title, Dimension dimension) {
		super(icon, title, dimension);
	}
	public TaskPreviewImageIcon(ImageIcon icon, String title, String description) {
		super(icon, title, description);
	}
	public TaskPreviewImageIcon(ImageIcon icon, String title, String description, Dimension dimension) {
		super(icon, title, description, dimension);
	}
	/**
	 * This constructor and the ones after it pass only icon, title and description to the
	 * superclass, so they take no dimension.
	 */
	public TaskPreviewImageIcon(ImageIcon icon, String title, String description, String taskIconName) {
		super(icon, title, description);
		setTaskIconName(taskIconName);
	}
	public TaskPreviewImageIcon(ImageIcon icon, String title, String description, String taskIconName, ImageIcon taskIcon) {
		super(icon, title, description);
		setTaskIconName(taskIconName);
		setTaskIcon(taskIcon);
	}
	/**
	 * Leaves the image file name null.
	 */
	public TaskPreviewImageIcon(ImageIcon icon, String title, String description, String taskIconName, ImageIcon taskIcon, boolean demoShowing) {
		super(icon, title, description);
		setTaskIconName(taskIconName);
		setTaskIcon(taskIcon);
		setDemoShowing(demoShowing); 
	}
	/**
	 * Leaves the demo flag false.
	 */
	public TaskPreviewImageIcon(ImageIcon icon, String title, String description, String taskIconName, ImageIcon taskIcon, String filename) {
		super(icon, title, description);
		setTaskIconName(taskIconName);
		setTaskIcon(taskIcon);
		setImageFileName(filename);
	}
	public TaskPreviewImageIcon(ImageIcon icon, String title, String description, String taskIconName, ImageIcon taskIcon, String filename, boolean demoShowing) {
		super(icon, title, description);
		setTaskIconName(taskIconName);
		setTaskIcon(taskIcon);
		setImageFileName(filename);
		setDemoShowing(demoShowing); 	
	}
	
	public String getImageFileName() {
		return imageFileName;
	}
	
	public ImageIcon getTaskIcon() {
		return taskIcon;
	}

	public String getTaskIconName() {
		return taskIconName;
	}

	public boolean isAlreadyLoaded() {
		return alreadyLoaded;
	}

	public boolean isDemoShowing() {
		return demoShowing;
	}
	
	public void setAlreadyLoaded(boolean alreadyLoaded) {
		this.alreadyLoaded = alreadyLoaded;
	}
	
	public void setDemoShowing(boolean showing) {
		this.demoShowing = showing;
	}
	
	public void setImageFileName(String filename) {
		imageFileName = filename;
	}

	public void setTaskIcon(ImageIcon taskIcon) {
		this.taskIcon = taskIcon;
	}

	public void setTaskIconName(String taskIconName) {
		this.taskIconName = taskIconName;
	}
	
}
