/*
 * Request model on ModelBase whose result type is CredentialsResponse, the envelope for login
 * credentials.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ModelBase;

public class CredentialsRequest extends ModelBase<CredentialsResponse> {

    public CredentialsRequest(String frontUrl, String backUrl) {}
}
