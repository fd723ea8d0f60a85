/*
 * Authorized request base that keeps the author info passed in or later taken from the current
 * user session. It records etag settings before forwarding them to BaseAuthRequest.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.UserSession2;

public abstract class AuthorizedEtagRequest<T> extends BaseAuthRequest<T> {

    private AuthorInfo authorInfo;

    public AuthorizedEtagRequest(Class<T> clazz, String restApiKey, AuthorInfo begetInfo) {
        this.authorInfo = begetInfo;
    }

    /**
     * Replaces the stored author info with the session's current token, so getAuthorInfo returns
     * that token afterwards.
     */
    public void refreshAuthore() {
        this.authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
    }

    private boolean enableEtag;

    private String keyMapEtag;

    @Override
    protected void setEnableEtag(boolean enableEtag) {
        this.enableEtag = enableEtag;
        super.setEnableEtag(enableEtag);
    }

    @Override
    protected void setKeyMapEtag(String keyMapEtag) {

        this.keyMapEtag = keyMapEtag;
        super.setKeyMapEtag(keyMapEtag);
    }

    public AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

}
