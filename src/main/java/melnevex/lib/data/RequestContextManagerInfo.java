/*
 * Tracks finished asynchronous requests in separate success and failure lists and reports how many
 * each holds.
 */
package melnevex.lib.data;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.service.AsyncRequest;

public class RequestContextManagerInfo {

	private List<AsyncRequest<?>> _listRequestFail = new ArrayList<AsyncRequest<?>>();
	private List<AsyncRequest<?>> _listRequestSuccess = new ArrayList<AsyncRequest<?>>();

	public void addSuccessList(AsyncRequest<?> ar) {
		// Duplicates are kept, so the same request added twice counts twice.
		_listRequestSuccess.add(ar);
	}

	public int failCount() {
		return _listRequestFail.size();
	}

	public int successCount() {
		return _listRequestSuccess.size();
	}

}
