package melnevex.libv3.servicev4.shop.search.model;

import java.io.Serializable;

import k5.c_2;

/**
 * A payment method code paired with a product id. It is serializable so it can travel inside
 * SearchShopWidgetInfo.
 */
public class OtherPaymentMethodInfo implements Serializable {
  @c_2(value = "methodCode")
  private String methodCode;
  @c_2(value = "productId")
  private String productId;

  public String getMethodCode() {
    return methodCode;
  }

  public String getProductId() {
    return productId;
  }
}
