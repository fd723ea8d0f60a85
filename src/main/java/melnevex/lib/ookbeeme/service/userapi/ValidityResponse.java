/*
 * Response envelope whose payload is a TokenValidity flag.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ValidityResponse extends ApiResponse<TokenValidity> {
}
