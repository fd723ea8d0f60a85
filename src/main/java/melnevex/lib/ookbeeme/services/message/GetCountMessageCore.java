package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the number of the user's unread messages.
 */
public class GetCountMessageCore extends ApiResponse<Integer>
{
}
