/*
 * Response envelope whose payload is a BooleanValue, the single flag read from "value".
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class BooleanValueResponse extends ApiResponse<BooleanValue> {
}
