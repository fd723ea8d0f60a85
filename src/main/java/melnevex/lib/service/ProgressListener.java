/*
 * Extends ResultListener with progress counts, a percentage and results tagged with a ListChange
 * type.
 */
package melnevex.lib.service;

public interface ProgressListener<E> extends ResultListener<E> {
    public void onProgress(int success, int total);
	public void onResult(E result, ListChange.ChangeType type); 

	public void onPercentage(double percent); 

}
