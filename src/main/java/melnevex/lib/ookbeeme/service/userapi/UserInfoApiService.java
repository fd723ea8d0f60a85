package melnevex.lib.ookbeeme.service.userapi;

/**
 * Client of the user-info calls in the bundle of MelnevexMeService; the constructor sets no state.
 */
public class UserInfoApiService {
}
