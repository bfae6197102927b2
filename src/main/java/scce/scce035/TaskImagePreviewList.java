/*
 * Extends the JIDE ImagePreviewList with one TaskImage reference, which is null until setTaskImage
 * is called; the constructors pass their arguments straight to the superclass.
 */
package scce.scce035;

import com.jidesoft.list.ImagePreviewList;

import java.util.Vector;

import javax.swing.ListModel;

public class TaskImagePreviewList extends ImagePreviewList {

	private TaskImage _taskImage = null;

	public TaskImagePreviewList() {

	}

	public TaskImagePreviewList(ListModel model) {
		super(model);

	}

	public TaskImagePreviewList(Object[] items) {
		super(items);

	}

	public TaskImagePreviewList(Vector<?> items) {
		super(items);

	}

	public TaskImage getTaskImage() {
		return this._taskImage;
	}

	public void setTaskImage(TaskImage taskImage) {
		this._taskImage = taskImage;
	}

}
