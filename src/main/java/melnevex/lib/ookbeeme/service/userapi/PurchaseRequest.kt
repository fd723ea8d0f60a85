package melnevex.lib.ookbeeme.service.userapi

/**
 * Body of a Google Play purchase claim: the store's purchase data and its signature, the purchase
 * type and the backend product id.
 */
class PurchaseRequest {
    var purchaseType: String? = null
    var inAppPurchaseData: String? = null
    var inAppDataSignature: String? = null
    var productId: String? = null
}
