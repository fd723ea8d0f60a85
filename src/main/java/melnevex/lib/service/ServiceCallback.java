package melnevex.lib.service;

/**
 * Follows a loader to its result: its progress in items and in percent, each change to the
 * loaded value, then the result or the cancellation.
 */
public interface ServiceCallback<E> extends ResultListener<E> {

	void onProgress(int success, int total);

	void onPercentage(double percent);

	void onChanged(E result, ListChange.ChangeType type);
}
