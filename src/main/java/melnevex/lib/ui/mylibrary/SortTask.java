/*
 * Sorts a list of ProgressItem in place on a background AsyncJob, using a SortOption's choice
 * between two items. It then hands the same list to the callback through the job's result action.
 * A new call cancels the job kept from the previous call before it starts its own.
 */
package melnevex.lib.ui.mylibrary;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.arasthel.asyncjob.AsyncJob;

import model.ProgressItem;

public class SortTask<T> {
	private AsyncJob sortJob;

    public void sort(
            final List<ProgressItem<T>> items,
            final SortOption<ProgressItem<T>> comparator,
            final SortCallback callback
	) {
        // An empty list is reported at once, but the method does not return, so the job runs and
        // reports it a second time.
        if (items.size() < 1 && callback != null) {
            callback.onSorted(items);
        }

		// Only the latest job is kept; cancelling it means the caller sees results from the newest
		// sort only.
		if (sortJob != null) {
			sortJob.cancel();
		}

		sortJob = new AsyncJob();
		sortJob.setActionInBackground(new AsyncJob.AsyncAction() {
			@Override
			public Object doAsync() {
				try {
					Collections.sort(
							items,
							Collections.reverseOrder(
								new Comparator<ProgressItem<T>>() {
									@Override public int compare(ProgressItem<T> a, ProgressItem<T> b) {
										// Before reversal the preferred item compares as greater,
										// so reverseOrder puts preferred items first. A null
										// result, or one equal to neither item, counts as a tie.
										ProgressItem<T> preferred = comparator.pickPreferred(a, b);

										if ( preferred == null ) {
											return 0;
										} else if ( preferred.equals(a) ) {
											return 1;
										} else if ( preferred.equals(b) ) {
											return -1;
										} else {
											return 0;
										}
									}
								}
							)
					);

				} catch (Exception e) {
					e.printStackTrace();

					// This callback runs on the background thread. Since doAsync still returns
					// true, onSorted follows afterwards anyway.
					if (callback != null) {
						callback.onSortError(e);
					}
				}

				return true;
			}
		});

		sortJob.setActionOnResult(new AsyncJob.AsyncResultAction() {
			@Override public void onResult(Object result) {
				if (callback != null) {
					// Passes the same list object that was sorted in place, not a copy.
					callback.onSorted(items);
				}
			}
		});

		sortJob.start();
    }

	/**
	 * Its type parameter is separate from the outer T, and sort takes this interface as a raw
	 * type.
	 */
	public interface SortCallback<T> {
		void onSorted(List<ProgressItem<T>> items);
		void onSortError(Exception caught);
	}
}
