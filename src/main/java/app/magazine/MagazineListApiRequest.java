/*
 * Authorized request typed to MagazineResult. Besides handing parameters to AuthorizedRequest, it
 * keeps includeMetadata and its own reference to parameters in private fields.
 */
package app.magazine;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class MagazineListApiRequest extends AuthorizedRequest<MagazineResult> {
    private boolean includeMetadata;
    private AuthorInfo parameters;

    public MagazineListApiRequest(String restAPIKey, AuthorInfo parameters, boolean includeMetadata) {
        super(MagazineResult.class, restAPIKey, parameters);
        this.includeMetadata = includeMetadata;
        this.parameters = parameters;
    }
}
