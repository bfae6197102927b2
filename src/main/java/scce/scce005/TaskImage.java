/*
 * Holds a document name and a mutable list of preview icons; the renderer shows the name as the
 * label and the list as the images.
 */
package scce.scce005;

import java.util.ArrayList;
import java.util.List;

public class TaskImage {

	private String docname;
	private List<TaskPreviewImageIcon> images = new ArrayList<TaskPreviewImageIcon>();
	
	public TaskImage() {	
	}
	
	public TaskImage(String docname) {
		super();
		this.docname = docname;
	}
	
	/**
	 * A null array is ignored and a call with no arguments adds nothing, but null elements inside
	 * the array are added as they are.
	 */
	public void add(TaskPreviewImageIcon... icon) {
		if (icon == null)
			return;
		for (TaskPreviewImageIcon ic : icon) {
			images.add(ic);
		}
	}
	
	public String getDocname() {
		return docname;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it change this object.
	 */
	public List<TaskPreviewImageIcon> getImages() {
		return images;
	}
	public void setDocname(String docname) {		
		this.docname = docname;
	}
	
	public void setImages(List<TaskPreviewImageIcon> images) {
		this.images = images;
	}
	
	/**
	 * A null name gives "", which is also what the renderer's label shows.
	 */
	public String toString() {
		return docname == null ? "" : docname;
	}
	
}
