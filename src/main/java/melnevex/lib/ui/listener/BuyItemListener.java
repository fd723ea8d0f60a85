/*
 * Receives the outcome of a buy prompt, confirmed or rejected, with the item and its price string.
 */
package melnevex.lib.ui.listener;

import melnevex.lib.data.BuyItemInfo;

public interface BuyItemListener {
	void onBuyConfirmed(BuyItemInfo itemInfo, String price);
	void onBuyRejected(BuyItemInfo itemInfo, String price);
}
