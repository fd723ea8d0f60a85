/*
 * Extends FeatureItem with a settable parent code, price and price text, plus payment method and
 * product identifiers.
 */
package melnevex.libv3.ui.search.model;

import melnevex.libv3.ui.feature.FeatureItem;

public interface SearchItem extends FeatureItem {

    void setParentCode(String code);

    String getParentCode();

    void setPrice(float i);

    String getPaymentMethodCode();

    String getPaymentProductId();

    void setPriceText(String text);

}
