/*
 * Lazily creates one client from the current URL; a later setUrl leaves an existing client
 * unchanged.
 */
package melnevex.lib.service;

import java.net.URL;

public class PaysbuyClientProvider {
	private PaysbuyApiClient client;
	
	private URL url;
	
	public PaysbuyApiClient getClient() {
		if (client == null) {
			client = new PaysbuyApiClient(url);
		}
		return client;
	}

	public void setUrl(URL url) {
		this.url = url;
	}
}
