/*
 * Runs download tasks one at a time, since activeSlots has a single slot. start launches the head
 * of the pending list. Each finish moves the next pending task into the freed slot and starts it
 * via the handler. Once both lists are empty, the FinishCallback fires. isReady turns false once
 * any task finishes without being done, and it never turns back.
 */
package melnevex.libv3.buffet.reader;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger;
import melnevex.lib.service.FinishCallback;
import melnevex.lib.service.SlotFinishListener;

public class FileRequestQueue {

    // all pending
    private List<FileDownloadTask> pendingRequests;
    // active list
    private List<FileDownloadTask> activeRequests = new ArrayList<>();
    // active request slots
    private FileDownloadTask[] activeSlots = new FileDownloadTask[1];
    private boolean running;
    private Context context;
    private FinishCallback listener;
    private Handler handler = new Handler();
    private Runnable delayedTask;
    private boolean canContinue = true;

    /**
     * The list is kept as given, not copied: start and each finish remove from it, and stop clears
     * it.
     */
    public FileRequestQueue(List<FileDownloadTask> pendingRequests) {
        this.pendingRequests = pendingRequests;
    }

    /**
     * For each type, the first matching task at index 1 or later is swapped to the front, so later
     * types win. With [A,B,C], C of the first type and B of the second, the result is [C,B,A] and
     * then [B,C,A].
     */
    public void prioritize(List<Integer> types) {
        for (int i = 0, l = types.size(); i < l; i++) {
            int type = types.get(i);

            for (int j = 1, m = pendingRequests.size(); j < m; j++) {

                if (pendingRequests.get(j).isType((type))) {
                    Collections.swap(pendingRequests, 0, j);
                    break;
                }
            }
        }

    }

    /**
     * With an empty pending list nothing starts and the listener is never called.
     */
    public void start(Context context) {
        this.context = context;
        running = true;
        int length = pendingRequests.size();
        Logger.log("filerequest", "list connect count = " + length);
        for (int i = 0; i < length; i++) {
            if (i >= 1) {
                //will wait until called;
                break;
            }
            FileDownloadTask request = pendingRequests.remove(0);
            activeSlots[i] = request;
            activeRequests.add(request);
            request.setListener(requestCallback, i);
            request.start(this.context);
        }
    }


    private SlotFinishListener requestCallback = new SlotFinishListener() {
        @Override
        public synchronized void onFinish(int index) {
            FileDownloadTask complete = activeSlots[index];
            if (!complete.isDone()) {
                canContinue = false;
            }
            if (!running) {
                return;
            }
            activeRequests.remove(complete);

            if (pendingRequests.size() == 0 && activeRequests.size() == 0) {

                // There is no null check, so setListener must be called before the last task
                // finishes.
                listener.onFinish();


            } else if (pendingRequests.size() > 0) {
                FileDownloadTask newRequest = pendingRequests.remove(0);
                activeSlots[index] = newRequest;
                activeRequests.add(newRequest);
                newRequest.setListener(requestCallback, index);
                Logger.log("filerequest", "request next");
                final FileDownloadTask next = newRequest;
                // The posted code runs on the thread whose Looper the handler was built on. A task
                // already reporting success is paused there instead of started.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (next.isSucceeded()) {
                            Logger.log("filerequest", "resume");
                            next.pause();
                        } else {
                            Logger.log("filerequest", "next");
                            next.start(context);
                        }
                    }
                });

            }
        }
    };

    public void stop() {
        System.out.println("Stop Request Page");
        // Clearing running first makes any later onFinish return before it touches the lists.
        running = false;
        pendingRequests.clear();
        for (FileDownloadTask request : activeRequests) {
            request.cancel();
        }
        activeRequests.clear();
        handler.removeCallbacks(delayedTask);
    }

    public int pendingCount() {
        return pendingRequests.size();
    }

    public boolean isReady() {
        return canContinue;
    }

    public void setListener(FinishCallback listener) {
        this.listener = listener;
    }
}
