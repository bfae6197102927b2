/*
 * JIDE ImagePreviewList that also remembers the TaskImage it is currently showing. A listener
 * given this list in a TaskEvent can therefore reach the document behind the images.
 */
package scce.scce005;

import com.jidesoft.list.ImagePreviewList;

import java.util.Vector;

import javax.swing.ListModel;

public class TaskImagePreviewList extends ImagePreviewList {

	/**
	 * Set by the renderer on every render or edit of a TaskImage cell.
	 */
	private TaskImage _taskImage = null;
	
	public TaskImagePreviewList() {		
	}
	public TaskImagePreviewList(ListModel model) {
		super(model);
	}
	public TaskImagePreviewList(Object[] items) {
		super(items);
	}
	public TaskImagePreviewList(Vector<?> vector) {
		super(vector);
	}
	
	public TaskImage getTaskImage() {
		return _taskImage;
	}
	
	public void setTaskImage(TaskImage taskImage) {
		this._taskImage = taskImage;
	}
	
}
