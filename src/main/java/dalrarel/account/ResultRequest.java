package dalrarel.account;

import dalrarel.ServiceBase;

/**
 * ServiceBase subclass typed to ResultService; constructor only calls super.
 */
public class ResultRequest extends ServiceBase<ResultService> {
    public ResultRequest(String apiUrl) {
        super();
    }
}
