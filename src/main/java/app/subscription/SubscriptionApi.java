/*
 * Authorized request whose result type is ShelfResult; the constructor hands that class, the URL
 * and author info to the base.
 */
package app.subscription;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class SubscriptionApi extends AuthorizedRequest<ShelfResult> {
    public SubscriptionApi(String url, AuthorInfo authorInfo) {
        super(ShelfResult.class, url, authorInfo);
    }

}
