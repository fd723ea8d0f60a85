/*
 * Builds an authorized request whose reply is read as AisPaymentResultApi, and keeps two
 * caller-supplied strings beside the path and author info.
 */
package app.user.api;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class AisPaymentRequest extends AuthorizedRequest<AisPaymentResultApi> {
    private String first;
    private String second;

    public AisPaymentRequest(String path, AuthorInfo autherInfo, String first, String second) {
        super(AisPaymentResultApi.class, path, autherInfo);
        this.first = first;
        this.second = second;
    }
}
