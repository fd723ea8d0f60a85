package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is a page of the user's notifications.
 */
public class GetNotificationsCore extends ApiResponse<ListNotificationInfo>
{
}
