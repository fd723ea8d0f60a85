/*
 * Pairs a payment method code with a product id, both read from JSON by Gson and exposed only
 * through getters. It is Serializable, which Java serialization of the SearchShopWidgetInfo that
 * lists these entries requires.
 */
package melnevex.libv3.servicev4.shop.search.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class OtherPaymentMethodInfo implements Serializable {
  @SerializedName(value = "methodCode")
  private String methodCode;
  @SerializedName(value = "productId")
  private String productId;

  public String getMethodCode() {
    return methodCode;
  }

  public String getProductId() {
    return productId;
  }
}
