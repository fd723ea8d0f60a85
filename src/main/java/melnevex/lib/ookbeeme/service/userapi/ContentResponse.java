package melnevex.lib.ookbeeme.service.userapi;

import dalrarel.account.UserProfile;
import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Response envelope whose payload is the user's profile, as the session keeps it.
 */
public class ContentResponse extends ApiResponse<UserProfile> {
}
