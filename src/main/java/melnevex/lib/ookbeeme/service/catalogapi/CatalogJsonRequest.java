/*
 * Authorized, ETag-enabled catalog request; both constructors store ETags under catalog_list_etag.
 * The URL constructor builds a per-user cache key, tries to parse the cached CatalogCore, then
 * sets the reset flag to true.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.Gson;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class CatalogJsonRequest extends AuthorizedRequest<CatalogCore> {

	private int _id;
    private String _itemUrl;
    private String keyCache = "";


    public CatalogJsonRequest(String itemUrl, int id) {
        super(CatalogCore.class, itemUrl, null);
        this._id = id;
        setEnableEtag(true);
        setKeyMapEtag("catalog_list_etag");
    }


    public CatalogJsonRequest(String itemUrl, boolean resetEtag) {
		super(CatalogCore.class, itemUrl, null);
		this.mResetEtag = resetEtag;
        // Assigned before getKeyCache is called, so the key is built from the item URL, not from
        // getUrl() and _id.
        this._itemUrl = itemUrl;

        Gson gson = new Gson();
        String cached = getStringFromSharedPreference(getKeyCache(),null);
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
     * For a registered session the key is the URL (or getUrl() plus _id) followed by the user id,
     * read after refreshAuthore runs; a guest gets "-1" instead, so item URL "u" yields "u-1".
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
