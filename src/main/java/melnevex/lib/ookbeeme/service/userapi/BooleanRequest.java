/*
 * Authorized request typed to a plain Boolean result, passing class, URL and author straight to
 * AuthorizedRequest.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class BooleanRequest extends AuthorizedRequest<Boolean> {
    public BooleanRequest(Class<Boolean> clazz, String url, AuthorInfo currentAuthor) {
        super(clazz, url, currentAuthor);
    }
}
