/*
 * Listener that an AsyncRequest calls with its ServiceResult through onResult.
 */
package melnevex.lib.service;

public interface ResultListener<E> {
	
	void onResult(ServiceResult<E> result);
	
	void onCancelled();
}
