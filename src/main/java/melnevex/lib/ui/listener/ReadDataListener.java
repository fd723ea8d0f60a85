/*
 * Reports that data reading finished, with a long time value, and asks for the UI to be prepared.
 */
package melnevex.lib.ui.listener;

public interface ReadDataListener {
	void onFinishReadData(long time);
	void onPrepareUI();
}
