/*
 * Base for requests that carry an AuthorInfo, either given at construction or swapped for the
 * current session token by refreshAuthore. Its etag and key setters record values or pass them
 * through to BaseRestApi.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;
import melnevex.lib.ookbeeme.service.UserSession2;

public abstract class AuthorizedRequest<T> extends BaseRestApi<T> {

    private AuthorInfo _author;

    public AuthorizedRequest(Class<T> clazz, String restApiKey, AuthorInfo begetInfo) {
        this._author = begetInfo;
    }

    /**
     * Call after the session token changes; until then getAuthorInfo returns the info passed to
     * the constructor.
     */
    public void refreshAuthore() {
        this._author = UserSession2.getInstance().getSession().getSession().getToken();
    }

    private boolean enableEtag;

    private String mKeyMapEtag;

    @Override
    protected void setEnableEtag(boolean enableEtag) {
        this.enableEtag = enableEtag;
        super.setEnableEtag(enableEtag);
    }

    @Override
    protected void setKeyMapEtag(String keyMapEtag) {

        mKeyMapEtag = keyMapEtag;
        super.setKeyMapEtag(keyMapEtag);
    }

    public AuthorInfo getAuthorInfo() {
        return _author;
    }

    @Override
    protected void setRestAPIKey(String mRestApiKey) {

        super.setRestAPIKey(mRestApiKey);
    }

}
