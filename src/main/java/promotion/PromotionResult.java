package promotion;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of starting or extending freemium reading: the free reading time granted.
 */
public class PromotionResult extends ApiResponse<Promotion> {
}
