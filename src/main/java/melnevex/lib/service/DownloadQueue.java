/*
 * Runs a batch of EpubDownloadTask objects as one group and reports once when the whole batch has
 * finished. start moves every pending task into the active list and starts it with one shared
 * listener; each finished task leaves the active list, and the last one triggers the status
 * callback. stop cancels everything and parks it in the suspended list, from which resume rebuilds
 * the pending list and starts again with the Context remembered by start.
 */
package melnevex.lib.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class DownloadQueue {
    private List<EpubDownloadTask> pending = new ArrayList<EpubDownloadTask>();
    private List<EpubDownloadTask> active = new ArrayList<EpubDownloadTask>();
    private List<EpubDownloadTask> suspended = new ArrayList<EpubDownloadTask>();
    private Context context;
    private boolean running;
    /**
     * Starts true and is only ever set to false, so one failed task marks the whole queue failed,
     * even if that task reports after stop.
     */
    private boolean succeeded = true;
    private TaskCallback statusListener;

    public DownloadQueue(List<EpubDownloadTask> tasks) {
        // The caller's list is used as is, not copied, and start empties it by removing each task.
        this.pending = tasks;
    }

    public void resume() {
        this.pending = new ArrayList<EpubDownloadTask>(this.suspended);
        this.suspended.clear();
        // Relies on start having run before, since it reuses the Context saved there.
        start(this.context);
    }

    public void start(Context context) {

        this.running = true;
        this.context = context;
        // Locks the same object whose synchronized onTaskDone handles completions, so a task that
        // finishes at once cannot run its callback before the rest are moved into active.
        synchronized (this.taskListener) {
            int len = this.pending.size();
            for (int i = 0; i < len; i++) {
                EpubDownloadTask downloadTask = this.pending.remove(0);
                downloadTask.setDownloadListener(this.taskListener);

                this.active.add(downloadTask);
                downloadTask.start(context);
            }
        }
    }

    public void stop() {
        this.running = false;

        Logger.log("LYu.Stop.Request", "QfileDownload");

        int len = this.pending.size();
        for (int i = 0; i < len; i++) {
            EpubDownloadTask task = this.pending.remove(0);
            task.cancel();
            this.suspended.add(task);
        }

        len = this.active.size();
        for (int i = 0; i < len; i++) {
            EpubDownloadTask task = this.active.get(i);
            task.cancel();
            // a cancelled task cannot start again, so resume gets a fresh copy
            this.suspended.add(task.copy());
        }
        this.pending.clear();
        this.active.clear();
        EpubDownloadTask.resetExecutor();
    }

    private DownloadListener taskListener = new DownloadListener() {

        @Override
        public synchronized void onTaskDone(EpubDownloadTask task){

            if (!task.isSucceeded()){
                succeeded = false;
            }

            // the queue was stopped; ignore late results.
            if (running == false) {
                return;
            }

            // The finished task is taken to be the last one still active; with three tasks, the
            // first two only shrink the list and the third fires onComplete.
            if (active.size() == 1) {
                active.remove(task);
                pending.clear();
                active.clear();
                if (statusListener != null) {
                    statusListener.onComplete();
                }
            } else {
                active.remove(task);
            }
        }
    };

    public boolean isSucceeded() {
        return this.succeeded;
    }

    public void setStatusListener(TaskCallback statusListener) {
        this.statusListener = statusListener;
    }

    interface DownloadListener {
        public void onTaskDone(EpubDownloadTask task);
    }
}
