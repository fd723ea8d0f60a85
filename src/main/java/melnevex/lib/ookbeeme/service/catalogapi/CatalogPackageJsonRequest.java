/*
 * Authorized request for a CatalogPackageCore; the caller chooses ETag use and reset, and ETags
 * are stored under catalog_etag.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorizedRequest;

public class CatalogPackageJsonRequest extends AuthorizedRequest<CatalogPackageCore> {

    private String appCode;

	public CatalogPackageJsonRequest(String itemUrl, boolean enableEtag, boolean resetEtag) {
		super(CatalogPackageCore.class, itemUrl, null);
		this.mResetEtag = resetEtag;
		setEnableEtag(enableEtag);
		setKeyMapEtag("catalog_etag");
	}

}
