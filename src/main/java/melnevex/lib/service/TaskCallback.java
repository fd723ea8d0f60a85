/*
 * Callback with one method, called to signal that a task has completed.
 */
package melnevex.lib.service;

public interface TaskCallback {

	public void onComplete();
}
