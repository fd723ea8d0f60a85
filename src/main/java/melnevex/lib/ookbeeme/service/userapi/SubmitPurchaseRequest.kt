package melnevex.lib.ookbeeme.service.userapi

/**
 * Body of a purchase submission (POST .../submitpurchase).
 */
class SubmitPurchaseRequest
