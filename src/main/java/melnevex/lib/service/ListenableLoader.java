/*
 * Forwards percentage, range and result events from an asynchronous request to the listener given
 * to setProgressListener, skipping each event while that listener is null. Progress calls reach
 * the listener directly on the caller's thread, while results are posted through runOnHandler.
 */
package melnevex.lib.service;

/**
 * Loader that sends progress and results to a single ProgressListener, kept in both the base
 * listener field and progressListener.
 */
public class ListenableLoader<E> extends AsyncRequest<E> {

    private ProgressListener<E> progressListener;

    public void updateProgress(double p) {
        if (progressListener != null)
            progressListener.onPercentage(p);
    }

    /**
     * start and sum go to onProgress unchanged.
     */
    public void updateRange(int start, int sum) {
        if (progressListener != null)
            progressListener.onProgress(start, sum);
    }

    public void setProgressListener(ProgressListener<E> listener) {
        this.listener = listener;
        this.progressListener = listener;
    }

    @Override
    protected void onCancelRequest() {

    }

    @Override
    protected void onStart() {

    }

    /**
     * The Runnable checks progressListener when it runs on the handler, not when deliverResult is
     * called, so a listener set in between still gets the result.
     */
    protected void deliverResult(final E value, final ListChange.ChangeType changeType) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null)
                    progressListener.onResult(value, changeType);
            }
        });
    }

}
