/*
 * Adds a cancel callback to the open and close callbacks it extends.
 */
package melnevex.lib.ui.listener;

public interface StartListener extends PurchaseResultListener {
	void onCancel();
}
