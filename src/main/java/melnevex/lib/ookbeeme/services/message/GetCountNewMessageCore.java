package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload is the number of app messages newer than a given one.
 */
public class GetCountNewMessageCore extends ApiResponse<Integer>
{
}
