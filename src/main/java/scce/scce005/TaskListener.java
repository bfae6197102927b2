/*
 * Callback for each TaskEvent raised by the renderer's buttons and double clicks.
 */
package scce.scce005;

public interface TaskListener {

	public void taskPerformed(TaskEvent e);
	
}
