/*
 * Specializes ApiResponse with ValueResponse as its payload type.
 */
package dalrarel.account;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ValueService extends ApiResponse<ValueResponse> {
}
