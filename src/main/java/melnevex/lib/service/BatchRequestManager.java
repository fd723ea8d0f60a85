/*
 * Runs a queue of requests with at most maxConcurrent (four by default) in flight at once. Each
 * started request gets a wrapping listener that forwards its result to the original listener,
 * drops the request from the active list and starts the next ones, so the queue drains as results
 * arrive. When both lists are empty, the manager posts its own success result with null data.
 */
package melnevex.lib.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.data.RequestContextManagerInfo;

public class BatchRequestManager extends AsyncRequest<RequestContextManagerInfo> {
	
	private List<AsyncRequest<?>> pendingRequests;
	private List<AsyncRequest<?>> activeRequests;
	private Map<AsyncRequest<?>, ServiceResult<?>> requestResults;
	private int maxConcurrent;
	
	public BatchRequestManager(Collection<AsyncRequest<?>> pendingRequestsIn) {
		initLists();
		pendingRequests.addAll(pendingRequestsIn);
	}
	
	private void runNextBatch() {
		while (pendingRequests.size() != 0 && activeRequests.size() < maxConcurrent) {
			final AsyncRequest request = pendingRequests.remove(0);
			activeRequests.add(request);
			// The wrapper calls this directly, so each queued request needs a listener set before
			// it is started.
			final ResultListener originalListener = request.getListener();
			request.setListener(new ResultListener<Object>() {

				@Override
				public void onResult(ServiceResult<Object> result) {
					originalListener.onResult(result);
					activeRequests.remove(request);
					runNextBatch();
				}

				@Override
				public void onCancelled() {
					
					
				}
			});
			request.start(context);
		}
		// Also reached at once from onStart when the initial collection is empty.
		if (activeRequests.size() == 0 && pendingRequests.size() == 0) {
			postResult(new ServiceResult<RequestContextManagerInfo>(null, "finish all", true));
		}
	}

	private void initLists() {
		pendingRequests = new ArrayList<AsyncRequest<?>>();
		activeRequests = new ArrayList<AsyncRequest<?>>();
		maxConcurrent = 4;
		requestResults = new HashMap<AsyncRequest<?>, ServiceResult<?>>();
	}

	public boolean addRequests(Collection<AsyncRequest<?>> pendingRequestsIn) {
		if (isRequesting()) {
			pendingRequests.addAll(pendingRequestsIn);
			runNextBatch();
			return true;
		}
		return false;
	}
	
	/**
	 * Swaps rather than inserts: with pending [A, B, C], prioritizing C gives [C, B, A]. Requests
	 * already started are not in this list.
	 */
	public boolean prioritize(AsyncRequest<?> request) {
		int index = pendingRequests.indexOf(request);
		if (index > -1) {
			Collections.swap(pendingRequests, 0, index);
		}
		
		return false;
		
	}
	
	/**
	 * Only pending requests can be removed; one already started keeps running.
	 */
	public boolean removeRequest(AsyncRequest<?> request) {
		int index = pendingRequests.indexOf(request);
		if (index > -1) {
			pendingRequests.remove(index);
			return true;
		}
		return false;
	}
	
	@Override
	protected void onStart() {
		runNextBatch();
		
	}

	@Override
	protected void onCancelRequest() {
		

	}
	
	public void setMaxConcurrent(int max) {
		maxConcurrent = max;
	}
}
