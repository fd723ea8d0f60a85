/*
 * Authorized, ETag-enabled request for a Disney catalog response; both constructors store ETags
 * under catalog_list_etag, the same key the catalog list request uses. The URL constructor looks
 * up a per-user cache entry and leaves the reset flag true.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.Gson;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class CatalogDisneyJsonRequest extends AuthorizedRequest<CatalogDisneyCore> {

    private int _id;
    private String _itemUrl;
    private String keyCache = "";


    public CatalogDisneyJsonRequest(String itemUrl, int id) {
        super(CatalogDisneyCore.class, itemUrl, null);
        this._id = id;
        setEnableEtag(true);
        setKeyMapEtag("catalog_list_etag");
    }


    public CatalogDisneyJsonRequest(String itemUrl, boolean resetEtag) {
        super(CatalogDisneyCore.class, itemUrl, null);
        this.mResetEtag = resetEtag;
        // Set before getKeyCache runs, so the key is built from the item URL rather than getUrl()
        // and _id.
        this._itemUrl = itemUrl;

        Gson gson = new Gson();
        String cached = getStringFromSharedPreference(getKeyCache(),null);
        // The try keeps a malformed cached string from aborting construction.
        try {
            gson.fromJson(cached, CatalogCore.class);
        } catch (Exception ex) {
            // an unreadable cache entry is ignored
        }

        this.mResetEtag = true;

        setEnableEtag(true);
        setKeyMapEtag("catalog_list_etag");
    }

    /**
     * A registered session gets the URL (or getUrl() plus _id) followed by the user id, read after
     * refreshAuthore runs; a guest gets "-1" instead, so item URL "u" yields "u-1".
     */
    private String getKeyCache() {
        if (UserSession2.getInstance().getSession().isRegistered()) {
            refreshAuthore();
            if (this._itemUrl != null) {
                keyCache = this._itemUrl + UserSession2.getInstance().getSession().getSession().getToken().getUserId();
            } else {
                keyCache = getUrl() + this._id + UserSession2.getInstance().getSession().getSession().getToken().getUserId();
            }
        } else {
            if (this._itemUrl != null) {
                keyCache = this._itemUrl + "-1";
            } else {
                keyCache = getUrl() + this._id + "-1";
            }
        }
        return keyCache;
    }

}
