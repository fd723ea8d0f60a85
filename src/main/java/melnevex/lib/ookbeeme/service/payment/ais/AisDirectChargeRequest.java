/*
 * Authorized request that expects an AisClaimRequest response. The URL and author info go to
 * AuthorizedRequest, and the MSISDN and app id are kept in this class's own fields.
 */
package melnevex.lib.ookbeeme.service.payment.ais;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class AisDirectChargeRequest extends AuthorizedRequest<AisClaimRequest>{

    private String msisdn;
    private String appId;

    public AisDirectChargeRequest(String url, String appId, String msisdn, AuthorInfo authorInfo) {
        super(AisClaimRequest.class, url, authorInfo);
        this.msisdn = msisdn;
        this.appId = appId;
    }
}
