/*
 * Authorized request whose response binds to ActionResult. The URL and author info go to
 * AuthorizedRequest, and the MSISDN is kept in a field of its own.
 */
package melnevex.lib.ookbeeme.service.payment.ais;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class AisTransRequest extends AuthorizedRequest<ActionResult> {
    private String msisdn;

    public AisTransRequest(String url, String msisdn, AuthorInfo authorInfo) {
        super(ActionResult.class, url, authorInfo);
        this.msisdn = msisdn;
    }
}
