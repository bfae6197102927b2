/*
 * Carries a task action as an ActionEvent, with the ids 1002 to 1007 and the command strings given
 * in the constants. One constructor attaches the preview list, and the other attaches a position
 * and a preview icon. Fields that the chosen constructor does not set stay null.
 */
package scce.scce035;

import java.awt.event.ActionEvent;

public class TaskEvent extends ActionEvent {

    public static final String COMMAND_SELECTED = "TASK_SELECTED";
    public static final String COMMAND_RETURN = "TASK_RETURN";
    public static final String COMMAND_MOVE_UP = "MOVE_UP";
    public static final String COMMAND_MOVE_DOWN = "MOVE_DOWN";
    public static final String COMMAND_PRINT = "TASK_PRINT";
    public static final String COMMAND_DELETE = "TASK_DELETE";

    public static final int TASK_SELECTED = 1002;
    public static final int TASK_RETURN = 1003;
    public static final int TASK_MOVE_UP = 1004;
    public static final int TASK_MOVE_DOWN = 1005;
    public static final int TASK_PRINT = 1006;
    public static final int TASK_DELETE = 1007;

    /**
     * Stays -1 when the event is built with the preview-list constructor.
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
