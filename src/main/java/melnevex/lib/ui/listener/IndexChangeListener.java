/*
 * Reports that the item at an integer index changed or was removed.
 */
package melnevex.lib.ui.listener;

public interface IndexChangeListener {
	void onIndexChanged(int index);
	void onIndexRemoved(int index);
}
