package dalrarel.account;

import dalrarel.ServiceBase;

/**
 * ServiceBase subclass typed to UpdateResultService; constructor only calls super.
 */
public class UpdateResultRequest extends ServiceBase<UpdateResultService> {
    public UpdateResultRequest(String apiUrl) {
        super();
    }
}
