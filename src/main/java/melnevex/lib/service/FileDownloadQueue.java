/*
 * Runs a list of FileDownloadRequests one after another on a Handler created with the queue. start
 * moves the first pending request into slot 0 and keeps it in finished while it runs; the slot's
 * finish listener then removes it and pulls the next pending request into the same slot. When
 * nothing is pending and finished is empty, the finish callback runs. stop clears both lists,
 * cancels the started requests and drops the callback, after which late finish events are ignored.
 */
package melnevex.lib.service;

import android.content.Context;
import android.os.Handler;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileDownloadQueue {
    /**
     * pending comes from the constructor; finished holds requests that have been started and not
     * yet reported done.
     */
    private List<FileDownloadRequest> pending,
            finished = new ArrayList<>();
    private FinishCallback finishCallback;
    private Context context;
    private FileDownloadRequest[] slots = new FileDownloadRequest[3];
    /**
     * new Handler() binds to the Looper of the constructing thread, so the queue must be built on
     * a thread that has one.
     */
    private Handler handler = new Handler();
    /**
     * Only success is initialised to true; running starts false. success turns false once any
     * request reports that it is not resumable.
     */
    private boolean running,success = true;

    public FileDownloadQueue(List<FileDownloadRequest> requests) {
        // The caller's list is used directly; start, the finish listener and stop remove from it
        // and clear it.
        pending = requests;
        Logger.debug("LYu.Download", "prepare queue " + pending.size());
    }

    /**
     * For each id in order, the first matching request at index 1 or later is swapped to index 0,
     * so the last id in order ends up first. Example: pending [A,B,C], with C for page 3 and B for
     * page 2, and order [3,2]: after 3 it is [C,B,A], after 2 it is [B,C,A]. Index 0 is never
     * checked.
     */
    public void prioritize(List<Integer> order) {
        int n = order.size(), k = pending.size();
        for (int i = 0; i < n; ++i) {
            int targetId = order.get(i);
            for (int j = 1; j < k; ++j) {
                if (pending.get(j).isPageIndex(targetId)) {
                    Collections.swap(pending, 0, j);
                    break;
                }
            }
        }
    }

    private Runnable startRunnable;

    public void start(Context context) {
        this.context = context;
        running = true;
        startRunnable = new Runnable() {
            @Override
            public void run() {
                int size = pending.size();
                // i < 1 starts only slot 0 although slots has three entries; with an empty pending
                // list nothing starts, so the finish callback is not reached.
                for (int i = 0; i < size && i < 1; ++i) {
                    Logger.debug("LYu.Download", "start [" + i + "]");
                    FileDownloadRequest next = pending.remove(0);
                    slots[i] = next;
                    finished.add(next);
                    next.setFinishListener(finishListener, i);
                    next.start(FileDownloadQueue.this.context);
                }
            }
        };
        handler.post(startRunnable);
    }

    private SlotFinishListener finishListener = new SlotFinishListener() {
        @Override
        public synchronized void onFinish(int slotId) {
            Logger.debug("LYu.Download", "on finish Main [ " + slotId + " ]");
            if (!running) return;
            FileDownloadRequest finish = slots[slotId];
            boolean resumable = finish.isResumable();
            if (!resumable) success = false;
            if (!running) return;
            finished.remove(finish);
            // The callback runs only when no request is pending and none is still in progress.
            if (pending.size() == 0) {
                if (finished.size() == 0) finishCallback.onFinish();
            } else if (pending.size() > 0) {
                FileDownloadRequest next = pending.remove(0);
                slots[slotId] = next;
                finished.add(next);
                next.setFinishListener(finishListener, slotId);

                // The next request is started through the handler rather than inside the listener;
                // a request that is already downloaded is paused instead of started.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (next.isDownloaded()) next.pauseDownload();
                        else next.start(context);
                    }
                });
            }
        }
    };

    public void stop() {
        Logger.debug("LYu.Stop.Request","QfileReuest");

        running = false;
        pending.clear();
        // Cancels every started request that has not reported finishing; pending entries were
        // already cleared above.
        for (FileDownloadRequest f : finished) f.cancel();
        finished.clear();
        // Removes the initial start runnable if it has not run yet; runnables posted for later
        // slots stay queued and do nothing once they see the stopped state only if the request
        // itself checks it.
        handler.removeCallbacks(startRunnable);
        finishCallback = null;
    }

    public int getPendingCount() {
        return pending.size();
    }

    public boolean isSuccess() {
        return success;
    }

    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }
}
