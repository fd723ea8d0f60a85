/*
 * Callback that is handed a UrlDownloader through onResponse.
 */
package melnevex.lib.service;

public interface ApiCallback {

	void onResponse(UrlDownloader d);

	
}
