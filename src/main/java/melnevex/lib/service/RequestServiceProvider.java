/*
 * Creates one MelnevexApiService on the first call and returns that same instance afterwards.
 */
package melnevex.lib.service;

public class RequestServiceProvider {
	private MelnevexApiService service;

	public MelnevexApiService getService() {
		if (service == null) {
			service = new MelnevexApiService();
		}
		return service;
	}
}
