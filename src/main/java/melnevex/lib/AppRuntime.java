/*
 * Keeps one process-wide runtime that owns the current audio controller task, the hosting activity
 * and three handlers, two of them on worker threads it starts itself. init must run first: it
 * stores the activity used for network checks and creates the pdf and background handlers, which
 * stay null until then. switchTask and submitTask decide whether a new task refreshes or replaces
 * the current one. startTask then queues it through DownloadQueue, starts it directly, or stops it
 * when no network is available.
 */
package melnevex.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import app.model2.ContentItem;
import melnevex.lib.ui.listener.ReaderStateProvider;
import melnevex.lib.v3.utils.AppHelper;

public class AppRuntime {
    private ContentItem sampleTask;
    private AudioControllerBase currentTask;
    private Handler pdfHandler;
    private Handler backgroundHandler;
    private Handler listenerHandler;
    private HandlerThread backgroundThread;
    private HandlerThread pdfThread;
    /**
     * Created eagerly when the class loads, so getInstance never returns null, and the private
     * constructor keeps it the only instance.
     */
    private static AppRuntime instance = new AppRuntime();
    private Activity activity;

    /**
     * The task becomes current before the network check, so even a task that gets stopped stays
     * reachable through getCurrentTask. A sample task's ContentItem is kept in sampleTask only on
     * the online path, and a later non-sample task leaves that value in place.
     */
    private void startTask(AudioControllerBase task, boolean useQueue) {
        this.currentTask = task;
        this.currentTask.setStopRequested(true);
        if (AppHelper.isNetworkAvailable(activity)) {
            ContentItem localContentItem = new ContentItem(task.getPager().getIssueCode(), task.getPager().getContentType(), task, task.getDownloadInfo());
            if (useQueue) {
                DownloadQueue.getInstance().addQueue(localContentItem, true);
            } else {
                task.start();
            }
            if (task.getPager().isSample()) {
                this.sampleTask = localContentItem;
            }
        } else {
            currentTask.stop();
        }
    }

    private void queueTask(AudioControllerBase task) {
        this.currentTask = task;
        this.currentTask.setStopRequested(true);
        if (AppHelper.isNetworkAvailable(activity)) {
            task.start();
        } else {
            currentTask.stop();
        }
    }

    private void replaceTask(AudioControllerBase task) {
        ReaderStateProvider localReaderStateProvider = this.currentTask;
        if ((localReaderStateProvider != null) && (!localReaderStateProvider.isReady())) {
            if (this.currentTask.getPager().getIssueCode().equals(task.getPager().getIssueCode())) {
                this.currentTask.refresh();
                return;
            }
            this.currentTask.getPager().clearProgressDownloadListener();
            this.currentTask.resetState();
        }
        queueTask(task);
    }

    public void init(Activity paramActivity, Handler paramHandler) {
        this.activity = paramActivity;
        this.listenerHandler = paramHandler;
        this.pdfThread = new HandlerThread("pdfThread");
        // The second argument is the priority handed to HandlerThread. Each thread is started
        // before its looper is read, because getLooper has nothing to return until the thread
        // runs.
        this.backgroundThread = new HandlerThread("obBackgroundThread", 19);
        this.pdfThread.start();
        this.backgroundThread.start();
        this.pdfHandler = new Handler(this.pdfThread.getLooper());
        this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
    }

    public void stopCurrentTask() {
        if (this.currentTask != null) {
            this.currentTask.resetState();
        }
    }

    public void switchTask(AudioControllerBase task, boolean useQueue) {
        ReaderStateProvider localReaderStateProvider = this.currentTask;
        // Refresh or replace happens only when a current task exists, is not ready and holds the
        // very same download info object, compared by reference. For example, same info and same
        // issue code refreshes the current task and returns without starting the new one. Same
        // info with another issue code detaches the old progress listener and resets it first.
        if ((localReaderStateProvider != null) && (!localReaderStateProvider.isReady())
                && (task.getDownloadInfo() == this.currentTask.getDownloadInfo())) {
            if ((this.currentTask.getPager().getIssueCode().equals(task.getPager().getIssueCode()))
                   && (this.currentTask.getDownloadInfo() == task.getDownloadInfo())) {
                this.currentTask.refresh();
                return;
            }
            this.currentTask.getPager().clearProgressDownloadListener();
            this.currentTask.resetState();
            startTask(task, useQueue);
            return;
        }
        startTask(task, useQueue);
    }

    private AppRuntime() {
    }

    public static AppRuntime getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public Handler getBackgroundHandler() {
        return this.backgroundHandler;
    }

    public AudioControllerBase getCurrentTask() {
        return this.currentTask;
    }

    public Handler getListenerHandler() {
        return this.listenerHandler;
    }

    public Handler getPdfHandler() {
        return this.pdfHandler;
    }

    public ContentItem getSampleTask() {
        return this.sampleTask;
    }

    /**
     * Always goes through the download queue rather than starting the task directly.
     */
    public void submitTask(AudioControllerBase task) {
        switchTask(task, true);
    }
}
