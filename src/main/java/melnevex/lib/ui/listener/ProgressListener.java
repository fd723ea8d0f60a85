/*
 * Reports progress as a current count out of a total.
 */
package melnevex.lib.ui.listener;

public interface ProgressListener {
	void onProgressChanged(int current, int total);
}
