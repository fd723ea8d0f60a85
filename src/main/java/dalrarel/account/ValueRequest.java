/*
 * ServiceBase subclass typed to ValueService; constructor only calls super.
 */
package dalrarel.account;

import dalrarel.ServiceBase;

public class ValueRequest extends ServiceBase<ValueService> {

    public ValueRequest(String apiUrl) {
        super();
    }
}
