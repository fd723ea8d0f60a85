/*
 * Holds a private lookup of the base service URL from ServiceUrls.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.service.ServiceUrls;

/**
 * @name      AudioHelper 
 */

public class AudioHelper {
	private String getServiceUrl() {
		return ServiceUrls.getBaseUrl();
	}
}
