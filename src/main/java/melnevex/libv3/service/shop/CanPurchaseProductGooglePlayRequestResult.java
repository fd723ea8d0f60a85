/*
 * Binds ApiResponse to CanPurchaseProductGooglePlayInfo as its payload type and adds no members.
 */
package melnevex.libv3.service.shop;

import melnevex.lib.service.spiceV3.ApiResponse;

public class CanPurchaseProductGooglePlayRequestResult extends ApiResponse<CanPurchaseProductGooglePlayInfo> {


}
