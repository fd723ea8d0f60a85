package dalrarel.account;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Specializes ApiResponse with UserProfile as its payload type.
 */
public class ProfileService extends ApiResponse<UserProfile> {
}
