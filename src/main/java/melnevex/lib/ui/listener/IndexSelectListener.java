/*
 * Reports that the item at an integer index was selected.
 */
package melnevex.lib.ui.listener;

public interface IndexSelectListener {
	void onIndexSelected(int index);
}
