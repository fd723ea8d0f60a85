package dalrarel.account;

import dalrarel.ServiceBase;

/**
 * ServiceBase subclass typed to ProfileService, adding no members.
 */
public class ProfileRequest extends ServiceBase<ProfileService> {
}
