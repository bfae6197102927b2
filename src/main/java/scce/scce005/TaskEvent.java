/*
 * Carries task actions from the renderer to a TaskListener. The first constructor, used by the
 * buttons, carries the preview list. The second, used by double clicks, carries the selected index
 * and icon. Fields not set by the chosen constructor stay at -1 or null.
 */
package scce.scce005;

import java.awt.event.ActionEvent;

public class TaskEvent extends ActionEvent {
	
	public static final String COMMAND_SELECTED = "TASK_SELECTED"; //$NON-NLS-1$
	public static final String COMMAND_RETURN = "TASK_RETURN"; //$NON-NLS-1$
	public static final String COMMAND_MOVE_UP = "MOVE_UP";
	public static final String COMMAND_MOVE_DOWN = "MOVE_DOWN";	
	public static final String COMMAND_PRINT = "TASK_PRINT"; //$NON-NLS-1$
	
	/**
	 * The ids are ACTION_FIRST plus 1 to 5, each paired with the matching COMMAND string.
	 */
	public static final int TASK_SELECTED = ActionEvent.ACTION_FIRST + 1;
	public static final int TASK_RETURN = ActionEvent.ACTION_FIRST + 2;
	public static final int TASK_MOVE_UP = ActionEvent.ACTION_FIRST + 3;
	public static final int TASK_MOVE_DOWN = ActionEvent.ACTION_FIRST + 4;
	public static final int TASK_PRINT = ActionEvent.ACTION_FIRST + 5;
	
	/**
	 * Stays -1 for events built with the first constructor.
	 */
	private int index = -1;
	private TaskPreviewImageIcon icon;
	private TaskImagePreviewList imagepreview;
	
	public TaskEvent(Object source, int id, String command, TaskImagePreviewList imagepreview) {
		super(source, id, command);
		this.imagepreview = imagepreview;
	}
	public TaskEvent(Object source, int id, String command, int index, TaskPreviewImageIcon icon) {
		super(source, id, command);
		this.index = index;
		this.icon = icon;
	}
	
	public TaskImagePreviewList getImagePreviewList() {
		return imagepreview;
	}
	
	public int getIndex() {
		return index;
	}
	
	public TaskPreviewImageIcon getPreviewImageIcon() {
		return icon;
	}
	
}
