package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.userapi.BooleanValue;

/**
 * Response whose payload is a single boolean, read from the key "value".
 */
public class ValueBooleanCore extends ApiResponse<BooleanValue> {
}
