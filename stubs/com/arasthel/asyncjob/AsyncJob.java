// Stand-in for AsyncJob (com.arasthel:asyncjob-library, not served): runs its action off the main thread and posts the result back to it.
package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AsyncJob<JobResult> {

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private AsyncAction<JobResult> actionInBackground;
    private AsyncResultAction<JobResult> actionOnMainThread;
    private ExecutorService executorService;

    private Thread asyncThread;
    private Future<?> asyncFuture;

    public interface AsyncAction<ActionResult> {
        ActionResult doAsync();
    }

    public interface AsyncResultAction<ActionResult> {
        void onResult(ActionResult result);
    }

    public void setActionInBackground(AsyncAction<JobResult> actionInBackground) {
        this.actionInBackground = actionInBackground;
    }

    public void setActionOnResult(AsyncResultAction<JobResult> actionOnMainThread) {
        this.actionOnMainThread = actionOnMainThread;
    }

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    /**
     * Runs the background action on the executor when one is set, otherwise on a new thread, and then
     * hands its result to the result action on the main thread.
     */
    public void start() {
        final AsyncAction<JobResult> action = actionInBackground;
        Runnable job = new Runnable() {
            @Override
            public void run() {
                final JobResult result = action.doAsync();
                final AsyncResultAction<JobResult> onResult = actionOnMainThread;
                if (onResult != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResult.onResult(result);
                        }
                    });
                }
            }
        };
        if (executorService != null) {
            asyncFuture = executorService.submit(job);
        } else {
            asyncThread = new Thread(job);
            asyncThread.start();
        }
    }

    /** Interrupts the background action of the last start(), if there was one. */
    public void cancel() {
        if (asyncFuture != null) {
            asyncFuture.cancel(true);
        }
        if (asyncThread != null) {
            asyncThread.interrupt();
        }
    }

    public static class AsyncJobBuilder<JobResult> {

        private AsyncAction<JobResult> asyncAction;
        private AsyncResultAction<JobResult> asyncResultAction;

        public AsyncJobBuilder<JobResult> doInBackground(AsyncAction<JobResult> action) {
            asyncAction = action;
            return this;
        }

        public AsyncJobBuilder<JobResult> doWhenFinished(AsyncResultAction<JobResult> action) {
            asyncResultAction = action;
            return this;
        }

        public AsyncJob<JobResult> create() {
            AsyncJob<JobResult> job = new AsyncJob<>();
            job.setActionInBackground(asyncAction);
            job.setActionOnResult(asyncResultAction);
            return job;
        }
    }
}
