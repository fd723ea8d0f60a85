package dalrarel.account;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Specializes ApiResponse with AuthToken as its payload type.
 */
public class AuthService extends ApiResponse<AuthToken> {
}
