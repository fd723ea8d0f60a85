/*
 * Hands a head code and a price item view to an implementation that updates the view.
 */
package melnevex.libv3.interfaceclass.featureitem;

import melnevex.libv3.buffet.itemview.PriceIItemView;

public interface PriceViewUpdater {
    void updatePriceView(String headCode, PriceIItemView priceItemView);
}
