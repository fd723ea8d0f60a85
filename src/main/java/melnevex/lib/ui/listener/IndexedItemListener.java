/*
 * Reports that data is ready, and reports item changes and removals by index.
 */
package melnevex.lib.ui.listener;

public interface IndexedItemListener {
	void onReady();
	void onItemChanged(int index);
	void onItemRemoved(int index);
}
