package melnevex.libv3.servicev4.shop.widget.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response envelope carrying one page of a widget list.
 */
public class WidgetRequestResultServiceV4 extends ApiResponse<WidgetInfoListServiceV4> {
}
