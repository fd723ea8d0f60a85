/*
 * Abstract BaseRestApi layer with only a no-argument constructor; AuthorizedEtagRequest builds on
 * it.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

public abstract class BaseAuthRequest<T> extends BaseRestApi<T> {

    public BaseAuthRequest() {
    }

}
