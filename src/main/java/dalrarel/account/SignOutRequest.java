package dalrarel.account;

import dalrarel.ServiceBase;

/**
 * ServiceBase subclass typed to SignOutService, adding no members.
 */
public class SignOutRequest extends ServiceBase<SignOutService> {

}
