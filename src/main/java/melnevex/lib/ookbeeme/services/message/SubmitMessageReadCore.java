package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response whose payload tells whether a message was marked read.
 */
public class SubmitMessageReadCore extends ApiResponse<SubmitMessageReadInfo>
{
}
