/*
 * Callback interface that receives each TaskEvent through taskPerformed.
 */
package scce.scce035;

public interface TaskListener {
    void taskPerformed(TaskEvent e);
}
