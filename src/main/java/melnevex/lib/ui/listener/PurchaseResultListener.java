/*
 * Pair of callbacks, onOpen and onClose; StartListener adds a cancel callback to them.
 */
package melnevex.lib.ui.listener;

public interface PurchaseResultListener {
	void onOpen();
	void onClose();
}
