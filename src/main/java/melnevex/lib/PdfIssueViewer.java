/*
 * Prepares a PDF-format issue for reading and opens the viewer screen once the cover page has been
 * rendered. start() runs a pre-open check, loads the page plist from the store on a background
 * thread or from the network, and then loadPages() builds the page list, starts a thumbnail thread
 * and starts the PageDownloader. Download results come back through contentListener, which stores
 * pages, schedules render tasks on workHandler and opens ObViewerMainView when the cover
 * background exists and thumbnails are built. Render tasks draw each PDF page into an encrypted
 * JPEG background plus a smaller thumbnail, beside the page file. The stopped flag is checked at
 * each asynchronous step, and stop() cancels the loaders and clears the shared page, thumbnail and
 * task state.
 */
package melnevex.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import storage.ContentFileLocator;
import widget.gallery.DelayedCallback;
import listeners.CoverSizeListener;
import melnevex.lib.service.ProgressListener;
import app.model2.BookFormat;
import app.model2.ContentItem;
import app.magazine2.IssueData;
import app.magazine2.IssueInfo;
import model.PageListener;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.AsyncRequest;
import melnevex.lib.service.FileDownloadRequest;
import melnevex.lib.service.ListChange;
import melnevex.lib.service.PageListLoader;
import melnevex.lib.service.PageDownloader;
import melnevex.lib.service.PListStore;
import melnevex.lib.service.ResultListener;
import melnevex.lib.service.SamplePageLoader;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.ValueHolder;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.ui.custom.PDF;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.listener.PageLoadedListener;
import melnevex.lib.ui.listener.StartListener;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.lib.property.DisplayUtil;
import melnevex.lib.property.StorageUtil;

public class PdfIssueViewer extends AudioControllerBase implements
    CoverSizeListener, Serializable {


    /**
     * Number of pages whose thumbnail file already existed or whose render task finished; both
     * paths increment it under the pageTasks lock, resetState sets it back to 0, and hasContent
     * compares it with the stored page count.
     */
    private int cachedPageCount;

    /**
     * pending render task for each page
     */
    public Map<Integer, DelayedCallback> pageTasks = new HashMap<Integer, DelayedCallback>();

    /**
     * pending thumbnail init task
     */
    public DelayedCallback pendingTask;


    /**
     * listener for interactive download events
     */
    private FileDownloadRequest.CompletionListener downloadListener = new FileDownloadRequest.CompletionListener() {

        // Marks the load as interactive; onPercentage then keeps this state instead of switching
        // to LoadPage.
        @Override
        public void onStarted() {
            setState(ViewerState.LoadInteractive);
        }

        // Nothing is done here; the Finished or Failed state is set by contentListener's final
        // onResult.
        @Override
        public void onComplete(boolean success) {
        }
    };

    /**
     * Background handler from AppRuntime, taken again on start and resume; page render tasks are
     * posted here and removed from it by clearPageTasks.
     */
    private Handler workHandler;

    /**
     * Non-null only while a network plist request is pending; cleared after its result and by
     * stop.
     */
    private ResultListener<PListInfo> plistCallback;


    /**
     * Pages keyed by source page index, so storing a page with an existing index replaces the
     * older entry; key 0 is the cover that isCoverCached checks. createRetryTask hands this same
     * map object to the retry instance.
     */
    private Map<Integer, PageInfo> pageInfos = new HashMap<Integer, PageInfo>();

    /**
     * Sorted view built lazily by getPages; storePageInfos and stop clear it so it is rebuilt from
     * pageInfos.
     */
    private List<PageInfo> sortedPages = new ArrayList<PageInfo>();

    /**
     * Appended to by initThumbnailInfo and emptied only by resetState; getThumbnails returns this
     * list itself.
     */
    private List<ThumbnailInfo> thumbnails = new ArrayList<ThumbnailInfo>();

    private boolean needsReload;

    /**
     * check whether open viewer has ever be executed
     */
    private boolean wasLaunched;

    /**
     * listener for page download progress and results
     */
    private ProgressListener<List<PageInfo>> contentListener = new ProgressListener<List<PageInfo>>() {

        // Final download result: the Finished state is set first and replaced by Failed on
        // failure. The success and failure handling runs only when the viewer is not stopped and
        // isEnabled() returns false; otherwise the downloader is stopped.
        @Override
        public void onResult(ServiceResult<List<PageInfo>> result) {
            setState(ViewerState.Finished);
            Logger.debug("LYu.testDownload", "finish Download");
            pendingReload = false;
            if (!isPaused() && !isEnabled()) {
                // On success the issue is marked downloaded, then the page listener, the viewer
                // listener and notifyCompleted are told, in that order.
                if (result.isSuccess()) {
                    issue.setIsDownloadedContent(true);
                    if (pageListener != null) {
                        pageListener.onDownloadComplete();
                    }
                    if (viewerListener != null) {
                        viewerListener.onResult(issue, BookFormat.PDF);
                    }
                    notifyCompleted();
                } else {

                    setState(ViewerState.Failed);
                    // A failed download is queued again only while the network is available;
                    // offline it stays Failed until retried elsewhere.
                    if (AppHelper.isNetworkAvailable(activity)) {
                        //add to download queue when download fail
                        DownloadQueue.getInstance().addToQueue(new ContentItem(getPager()
                            .getIssueCode(), getPager().getContentType(), PdfIssueViewer.this, BookFormat.PDF),
                            true);
                    }
                    Logger.debug("LYu.testDownload", "download fail");
                }
            } else {
                pageDownloader.stop();
            }
        }

        @Override
        public void onPercentage(double progress) {
            if (isPaused()) {
                // ignore it now
                return;
            }

            // Keeps LoadInteractive if downloadListener already set it, so progress does not
            // downgrade the state.
            if (getState() != ViewerState.LoadInteractive) {
                setState(ViewerState.LoadPage);
            }
            // Progress is capped below 100 so only onResult reports completion: 100 or 120 becomes
            // 99.90, stored on the issue as 99 after the int cast, while 42.7 is stored as 42.
            double value = (progress >= 100) ? 99.90 : progress;
            issue.setCurrentContentSize((int) value);

            if (pageListener != null) {
                pageListener.onProgress(value);
            }
        }

        // Page list updates from the downloader: Add delivers the first page list, which is
        // stored, turned into thumbnails on a separate thread and may open the viewer; Update
        // delivers pages that have just arrived, which are stored and queued for rendering.
        @Override
        public void onResult(final List<PageInfo> list, ListChange.ChangeType action) {
            Logger.debug("LYu.request", "onItemComback");
            if (isPaused()) {
                // ignore it now
                Logger.debug("LYu.request", "call reuqest Cancel");
                // A stopped viewer cancels the downloader rather than storing pages it will never
                // show.
                pageDownloader.cancel();
                return;
            }
            if (action == ListChange.ChangeType.Add) {
                storePageInfos(list);
                System.out.println("actionADD listinfo size " + list.size());

                // If a thumbnail task already exists, it builds these same stored pages: its
                // callback flag is cleared instead of starting a second task for them.
                if (pendingTask != null) {
                    pendingTask.isCallBack = false;
                } else {
                    // The thumbnail build runs on its own thread; after it finishes it runs
                    // finishCallback, if one was set meanwhile, to open the viewer.
                    pendingTask = new DelayedCallback() {
                        @Override
                        public void run() {
                            initThumbnailInfo(list);
                            if (finishCallback != null) {
                                finishCallback.onFinished();
                            }
                        }
                    };
                    new Thread(pendingTask).start();
                }
                // The viewer opens here only if the cover background file already exists;
                // otherwise the cover's render task in scheduleLoadPage opens it. If thumbnails
                // are not built yet, opening is deferred to finishCallback, which the thumbnail
                // task runs.
                if (isCoverCached()) {
                    if (hasThumbnails) {
                        openViewer();
                    } else {
                        finishCallback = new Callback() {
                            @Override
                            public void onFinished() {
                                openViewer();
                            }
                        };
                    }
                }
            } else if (action == ListChange.ChangeType.Update && list.size() > 0) {
                // An Update with an empty list is ignored by the condition above.
                storePageInfos(list);

                for (PageInfo info : list) {
                    // Each updated page gets a render task; scheduleLoadPage skips pages other
                    // than the cover when auto-open is off.
                    cacheThumbnailFor(info);
                }
            }
        }

        @Override
        public void onProgress(int finishedIndex, int totalSize) {
        }

        @Override
        public void onCancelled() {
        }
    };
    /**
     * Set by initThumbnailInfo as it processes pages and cleared by resetState; decides whether a
     * ready cover opens the viewer at once or through finishCallback.
     */
    private boolean hasThumbnails;

    /**
     * One-shot action run after the thumbnail build completes.
     */
    public interface Callback {
        void onFinished();
    }

    /**
     * Holds at most one deferred action; a later assignment replaces the earlier one, and
     * resetState drops it.
     */
    private Callback finishCallback;
    /**
     * Set by stop; isPaused returns it, and loadPages and scheduleLoadPage check it so background
     * work gives up after a stop.
     */
    private boolean stopped;
    private PageListener pageListener;


    private double minProgress = 0;
    private double maxProgress = 100;
    /**
     * Page plist from the store or the network; initThumbnailInfo reads page names from it and
     * scheduleLoadPage reads page insets, so rendering depends on it being loaded.
     */
    private PListInfo plistInfo;

    /**
     * cache key identifier
     */
    private String cacheKey;
    // UI handler
    private Handler mainHandler;
    // common activity
    private Activity activity;
    /**
     * Caller's listener for start, cancel and result events; every use checks it for null.
     */
    private ViewerListener viewerListener;
    private boolean embedded;
    /**
     * Built in start and resume with the cache key; it loads the stored plist, creates the network
     * plist loader and feeds the page list loaders.
     */
    private PListStore infoRequest;
    /**
     * Created only by loadPages(false); isBusy, getCurrentIndex and getTotalCount return defaults
     * while it is null.
     */
    private PageDownloader pageDownloader;
    private AsyncRequest<PListInfo> plistLoader;
    /**
     * Both dialogs are created once and reused on later failures.
     */
    private Dialog errorDialog;
    private Dialog pendingDialog;
    /**
     * Page list loader, a SamplePageLoader for sample issues or a PageListLoader otherwise; stop
     * only clears page state when it is set.
     */
    private PageListLoader downloader;
    private IssueData issue;


    private boolean pendingReload;
    /**
     * Whether the issue is lent by the partner library (it has the loan's item code): the "tk" flag
     * handed on to the viewer screen, which extends and returns the loan.
     */
    private boolean token;
    /**
     * Folder names placed beside each page file; getBackgroundFile and getThumbnailFile build
     * their paths from them.
     */
    public static final String BG_FOLDER = "bg";
    public static final String THUMBNAIL_FOLDER = "thumbnail";

    private PdfIssueViewer() {
    }

    /**
     * The key is the cache key passed to PListStore. The loan flag is derived from the issue type
     * and its item code; the activity given here is replaced by AppRuntime's activity in start and
     * resume.
     */
    public PdfIssueViewer(String key, Activity activity, IssueData issue,
        ViewerListener listener, boolean embedded) {
        this.cacheKey = key;
        this.activity = activity;
        this.issue = issue;
        this.viewerListener = listener;
        this.embedded = embedded;
        this.token = issue instanceof UserLibraryInfo && ((UserLibraryInfo) issue).getTkItemCode() != null;
    }

    /**
     * Can run only once per instance; a second call throws. The pre-open check decides whether
     * loading continues (onOpen) or is abandoned (onClose, onCancel).
     */
    @Override
    public void start() {
        if (started) {
            throw new IllegalStateException("Don't start this object many time time");
        }
        started = true;
        Logger.debug("Lyu.TestStop", "Start Viewname" + issue.getName() + " hashObject" + hashCode());
        setState(ViewerState.Prepare);
        // Handlers and activity are taken from AppRuntime here, so they reflect the current screen
        // rather than the one given to the constructor.
        mainHandler = AppRuntime.getInstance()
            .getListenerHandler();
        activity = AppRuntime.getInstance()
                .getActivity();
        workHandler = AppRuntime.getInstance()
            .getBackgroundHandler();
        BaseLibraryUtils.getInstance()
            .checkBeforeOpen(getPager(), new StartListener() {
                @Override
                public void onOpen() {
                    // A stop during the pre-open check abandons the load.
                    if (isPaused()) {
                        // ignore
                        return;
                    }
                    setState(ViewerState.CheckStore);

                    infoRequest = new PListStore(issue, issue.getMagazineIssueType(), cacheKey);

                    // This local task is separate from the pendingTask field, so resetState does
                    // not clear its flag.
                    DelayedCallback pendingTask = new DelayedCallback() {
                        @Override
                        public void run() {
                            Handler mainHandler = AppRuntime.getInstance()
                                .getListenerHandler();
                            // Reads the stored plist on this background thread; null means nothing
                            // is stored and the network path is taken.
                            plistInfo = infoRequest.loadPList();
                            if (isPaused()) {
                                // ignore
                                return;
                            }
                            // The rest runs on the main handler because it may show dialogs and
                            // start the page downloader.
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    setState(ViewerState.LoadPlist);
                                    if (plistInfo != null) {
                                        // Writes the issue's JSON as information_issue.ob into the
                                        // book directory for the current user before pages are
                                        // loaded.
                                        CacheFileUtils
                                            .writeFileSafely(new File(
                                                    FileUtils2
                                                        .getOrCreateBookDir(
                                                            BookFormat.PDF,
                                                            issue
                                                                .getIssueCode(),
                                                            UserSession2.getInstance().getMeKey()
                                                    ),
                                                    "information_issue.ob"
                                                ),
                                                issue.parseToJson()
                                                    .toString()
                                                    .getBytes(), false,
                                                false
                                            );
                                        if (isPaused()) {
                                            // ignore
                                            return;
                                        }
                                        // loadPagesWithoutUi passes false to loadPages, so the
                                        // page downloader is started as well.
                                        loadPagesWithoutUi();
                                    } else {
                                        // Without a stored plist, a connected device fetches it;
                                        // offline, a no-connection dialog is shown and the load is
                                        // abandoned.
                                        if (StorageUtil.isNetworkAvailable(activity, false)) {
                                            // The callback is kept in plistCallback while the
                                            // request is pending and cleared once it answers.
                                            plistLoader = infoRequest.createLoader();
                                            plistCallback = new ResultListener<PListInfo>() {
                                                @Override
                                                public void onResult(
                                                    ServiceResult<PListInfo> result
                                                ) {
                                                    // A successful result goes to the main handler and
                                                    // follows the same steps as a stored plist: write
                                                    // the issue file, check for stop, load pages.
                                                    if (result.isSuccess()) {
                                                        plistInfo = result.getData();
                                                        PdfIssueViewer.this.mainHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                CacheFileUtils
                                                                    .writeFileSafely(new File(
                                                                            FileUtils2
                                                                                .getOrCreateBookDir(
                                                                                    BookFormat.PDF,
                                                                                    issue
                                                                                        .getIssueCode(),
                                                                                    UserSession2.getInstance().getMeKey()
                                                                            ),
                                                                            "information_issue.ob"
                                                                        ),
                                                                        issue.parseToJson()
                                                                            .toString()
                                                                            .getBytes(), false,
                                                                        false
                                                                    );
                                                                if (isPaused()) {
                                                                    // ignore
                                                                    return;
                                                                }
                                                                loadPagesWithoutUi();
                                                            }
                                                        });
                                                    } else {
                                                        // The failure dialog is created on the first
                                                        // failure; later failures dismiss the existing one
                                                        // before showing it again.
                                                        if (pendingDialog == null
                                                            && activity instanceof Activity) {
                                                            pendingDialog = DialogHelper
                                                                .createCancelableDialog(
                                                                    activity,
                                                                    false,
                                                                    activity.getResources()
                                                                        .getString(
                                                                            R.string.load_failed_title),
                                                                    result.getMessage(),
                                                                    activity.getResources()
                                                                        .getString(
                                                                            R.string.ok),
                                                                    null, true, true, null, null,
                                                                    null
                                                                );
                                                        } else {
                                                            DialogUtils.dismissDialog(
                                                                activity,
                                                                pendingDialog
                                                            );
                                                        }
                                                        DialogUtils.showDialog(
                                                            activity,
                                                            pendingDialog
                                                        );
                                                        // After a failure the caller is told of the cancel
                                                        // and the current task is stopped, so nothing else
                                                        // in this load runs.
                                                        if (viewerListener != null) {
                                                            viewerListener.onCancel();
                                                        }
                                                        AppRuntime.getInstance()
                                                            .stopCurrentTask();
                                                    }
                                                    // Cleared after success and failure alike.
                                                    plistCallback = null;
                                                }

                                                @Override
                                                public void onCancelled() {
                                                }
                                            };
                                            plistLoader.setListener(plistCallback);
                                            // The listener is set before start so no result can
                                            // arrive unheard.
                                            plistLoader.start(activity);

                                        } else {
                                            // Offline with no stored plist: the same dialog
                                            // handling as above, then the caller is told of the
                                            // cancel and the task is stopped.
                                            if (errorDialog == null
                                                && activity instanceof Activity) {
                                                errorDialog = DialogHelper.createCancelableDialog(
                                                    activity, false,
                                                    activity.getResources().getString(
                                                        R.string.alert_title
                                                    ),
                                                    activity.getResources().getString(
                                                        R.string.no_connection_message
                                                    ),
                                                    activity.getResources().getString(
                                                        R.string.close
                                                    ), null, true, true, null, null, null
                                                );
                                            } else {
                                                DialogUtils
                                                    .dismissDialog(activity, errorDialog);
                                            }
                                            DialogUtils.showDialog(
                                                activity,
                                                errorDialog
                                            );
                                            if (viewerListener != null) {
                                                viewerListener.onCancel();
                                            }
                                            AppRuntime.getInstance()
                                                .stopCurrentTask();
                                        }
                                    }
                                }
                            });
                        }
                    };
                    new Thread(pendingTask).start();
                }

                // The check declined the open: the caller is told of the cancel and DownloadQueue
                // is asked to dispatch.
                @Override
                public void onClose() {
                    setState(ViewerState.CheckStore);
                    if (viewerListener != null) {
                        viewerListener.onCancel();
                    }
                    DownloadQueue
                        .getInstance()
                        .dispatch();
                }

                // The check was cancelled: after telling the caller, the book for this issue code
                // is removed.
                @Override
                public void onCancel() {
                    if (viewerListener != null) {
                        viewerListener.onCancel();
                    }
                    BaseLibraryUtils
                        .removeBook(getPager().getIssueCode());
                }
            });
    }

    /**
     * Does nothing until openViewer has launched the screen once; after that it forces auto-open
     * on and launches the screen again.
     */
    @Override
    public void refresh() {
        if (wasLaunched) {
            if (viewerListener != null) {
                viewerListener.onStart();
            }
            needsReload = false;
            setAutoOpen(true);
            openViewer();
        }
    }

    /**
     * Restores handlers and activity, then reads the stored plist on the calling thread. With a
     * plist, loadPages(true) rebuilds thumbnails and opens the viewer from the cache without
     * downloading; without one, the caller is told of the cancel and an alert is shown.
     */
    @Override
    public void resume() {
        super.resume();
        started = true;
        mainHandler = AppRuntime.getInstance().getListenerHandler();
        activity = AppRuntime.getInstance().getActivity();
        workHandler = AppRuntime.getInstance().getBackgroundHandler();
        infoRequest = new PListStore(issue, issue.getMagazineIssueType(), this.cacheKey);

        AppRuntime.getInstance().getListenerHandler();

        plistInfo = infoRequest.loadPList();
        if (plistInfo != null) {
            loadPages(true);
            if (viewerListener != null) {
                viewerListener.onStart();
            }
        } else {
            if (viewerListener != null) {
                viewerListener.onCancel();
            }
            DialogHelper.showAlertDialog(
                activity,
                false,
                activity.getResources().getString(R.string.alert_title),
                activity.getResources().getString(R.string.open_failed_message),
                activity.getResources().getString(R.string.confirm),
                null,
                true,
                true,
                null,
                null
            );
        }
    }

    /**
     * Builds a fresh, unstarted instance for a retry; the page map is handed over as the same
     * object, together with the launch flag, auto-open setting, download helper and loan flag.
     */
    @Override
    public AudioControllerBase createRetryTask() {
        PdfIssueViewer ret = new PdfIssueViewer(cacheKey, activity, issue,
            viewerListener, embedded);
        ret.wasLaunched = wasLaunched;
        ret.setAutoOpen(isAutoOpen());
        ret.downloadHelper = downloadHelper;
        ret.pageInfos = pageInfos;
        ret.setToken(getToken());
        return ret;
    }

    @Override
    public IssueData getPager() {
        return issue;
    }

    /**
     * True while some stored pages are not yet cached: 10 stored pages with 7 cached gives true,
     * 10 of 10 gives false.
     */
    @Override
    public boolean hasContent() {
        return cachedPageCount < pageInfos.size();
    }

    @Override
    public int getPageCount() {
        return cachedPageCount;
    }

    @Override
    public void setListener(PageListener listener) {
        this.pageListener = listener;
    }

    /**
     * While downloading, reports one past the count of finished files: 3 finished gives 4; when
     * idle it is 0.
     */
    @Override
    public int getCurrentIndex() {
        if (isBusy()) {
            return pageDownloader.getOkCount() + 1;
        }
        return 0;
    }

    public boolean getToken() {
        return token;
    }

    public void setToken(boolean token) {
        this.token = token;
    }

    public boolean isEmbedded() {
        return this.embedded;
    }

    /**
     * File count from the active downloader, or 0 when nothing is downloading.
     */
    @Override
    public int getTotalCount() {
        if (isBusy()) {
            return pageDownloader.getFileCount();
        }
        return 0;
    }


    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
    }

    /**
     * Ignored after a stop; the reported value is divided by 1000 with integer division, so 2500
     * stores 2 and 999 stores 0.
     */
    @Override
    public void onCoverSize(int finishedIndex) {
        if (isPaused()) {
            return;
        }
        setState(ViewerState.LoadCover);
        issue.setCurrentCoverSize(finishedIndex / 1000);
    }

    @Override
    public void onMaxCoverSize(int maxSize) {
        // Same integer division as onCoverSize, applied to the maximum.
        issue.setMaxCoverSize(maxSize / 1000);
    }


    /**
     * Pages sorted by source page index
     */
    @Override
    public List<PageInfo> getPages() {
        // The sorted list is built when it is empty; storing pages and stopping empty it.
        if (sortedPages.isEmpty()) {
            sortedPages.addAll(pageInfos.values());
            // Never returns 0, but pageInfos is keyed by source index so two different pages never
            // share an index; indexes 2, 0, 1 sort to 0, 1, 2. Callers receive the cached list
            // itself.
            Comparator<PageInfo> comparator = new Comparator<PageInfo>() {
                @Override
                public int compare(
                    PageInfo lhs,
                    PageInfo another
                ) {
                    return (lhs.getSourcePageIndex() > another.getSourcePageIndex()) ? 1
                        : -1;
                }
            };
            Collections.sort(sortedPages, comparator);
        }
        return sortedPages;
    }


    @Override
    public Map<Integer, PageInfo> getPageMap() {
        return pageInfos;
    }

    @Override
    public boolean isBusy() {
        // Not busy before loadPages(false) has created a downloader.
        if (pageDownloader == null) {
            return false;
        }
        return pageDownloader.isRequesting();
    }

    @Override
    public boolean isPaused() {
        return stopped;
    }

    /**
     * Marks the viewer stopped first so background tasks see isPaused, then detaches and cancels
     * the plist loader and page downloader, and finally clears page and thumbnail state if a page
     * loader was created.
     */
    @Override
    public void stop() {
        Logger.debug("Lyu.TestStop", "stopitname" + issue.getName() + " hashObject" + hashCode());
        setState(ViewerState.Stopped);
        stopped = true;
        plistCallback = null;
        issue.clearProgressDownloadListener();
        if (infoRequest != null) {
            if (plistLoader != null) {
                if (plistCallback != null) {
                    return;
                }
                plistLoader.setListener(null);
                plistLoader.cancel();
            }
        }
        // Cancelling and detaching the downloader may throw; the exception is printed and stopping
        // goes on.
        if (pageDownloader != null) {
            try {
                pageDownloader.cancel();
                pageDownloader.setListener(null);
                pageDownloader.setProgressListener((ProgressListener<List<PageInfo>>) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Page state is cleared only when a page list loader was created; pending render tasks are
        // removed from workHandler as part of this.
        if (downloader != null) {
            downloader.releaseLoader();
            pageInfos.clear();
            sortedPages.clear();
            clearPageTasks();
            resetState();
        }
        pendingReload = false;
        // After a stop, refresh does nothing until openViewer runs again.
        wasLaunched = false;
    }

    @Override
    public PListInfo getListInfo() {
        return plistInfo;
    }

    @Override
    public List<ThumbnailInfo> getThumbnails() {
        return thumbnails;
    }

    @Override
    public BookFormat getDownloadInfo() {
        return BookFormat.PDF;
    }


    public static final String READER_PDF_PREFERENCE = "reader_pdf_preference";
    public static final String INVERT_PREFERENCE = "invert_preference";
    public static final String IS_INVERT_KEY = "isInver";
    public static final String IS_SINGLE_PAGE_KEY = "isSinglePage";

    public static final String IS_GENERATE_KEY = "isGenerate";
    public static final String VIEWER_IMAGE_STORE = "viewerIamgeSotre";

    /**
     * Open viewer
     */
    public void openViewer() {
        // A stopped viewer or one with auto-open off never launches the screen.
        if (isPaused()) {
            return;
        }
        if (!isAutoOpen()) {
            return;
        }
        if (downloadHelper != null) {
            downloadHelper.onInfoChanged(issue);
        }
        wasLaunched = true;
        // Clears the image loader's memory cache before the viewer screen starts.
        ImageLoader.getInstance().clearMemoryCache();
        Intent viewerIntent = new Intent(activity, ObViewerMainView.class);
        viewerIntent.putExtra("buffet", false);
        // The loan flag is handed to the viewer screen as "tk".
        viewerIntent.putExtra("tk", getToken());
        pendingReload = false;
        // Sample issues are launched with a different request code from full issues.
        if (issue.isSample()) {
            activity.startActivityForResult(viewerIntent, 68);
        } else {
            activity.startActivityForResult(viewerIntent, 91);
        }
    }

    /**
     * Asks before opening; for magazine issue types other than 0 and 2 the message has only the
     * magazine name, otherwise it also names the issue. Open calls openViewer, Cancel only
     * dismisses.
     */
    private void showOpenIssueDialog(IssueInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.open_issue_title);
        if (issue.getMagazineIssueType() != 0 && issue.getMagazineIssueType() != 2) {
            builder.setMessage(info.getMagazineName() + " " + activity.getString(R.string.open_issue_message));
        } else {
            builder.setMessage(info.getMagazineName() + " issue: " + info.getName() + " "
                + activity.getString(R.string.open_issue_message));
        }
        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openViewer();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The cover counts as cached when page 0 is stored, has a file path and its background file
     * exists; getBackgroundFile creates the bg folder as a side effect.
     */
    private boolean isCoverCached() {
        PageInfo info = pageInfos.get(0);
        if (info != null && info.getFilePath() != null) {
            File bgFile = getBackgroundFile(new File((info.getFilePath())));
            return bgFile.exists();
        } else {
            return false;
        }
    }

    /**
     * Clears the thumbnail task's callback flag and drops it, empties thumbnails, and resets the
     * cached count and deferred action, so a later page load starts over.
     */
    @Override
    public void resetState() {
        if (pendingTask != null) {
            pendingTask.isCallBack = false;
        }
        thumbnails.clear();
        hasThumbnails = false;
        cachedPageCount = 0;
        finishCallback = null;
        pendingTask = null;
    }

    /**
     * Runs under the same lock render tasks use to remove themselves; removeCallbacks drops tasks
     * not yet started, and each task's isCallBack flag is cleared.
     */
    private void clearPageTasks() {
        synchronized (pageTasks) {
            for (DelayedCallback task : pageTasks.values()) {
                task.isCallBack = false;
                workHandler.removeCallbacks(task);
            }
            pageTasks.clear();
        }
    }


    /**
     * Loads the page list and builds thumbnails.
     * <p>
     * When withoutUi is set, the viewer is opened once the cover is cached and no download is started.
     */
    private void loadPages(final boolean withoutUi) {
        // Nothing is loaded after a stop; the state is set to LoadPage before the null issue
        // check.
        if (stopped) {
            return;
        }

        setState(ViewerState.LoadPage);

        if (this.issue == null) {
            return;
        }

        // Samples use SamplePageLoader, full issues PageListLoader, both built on the same
        // PListStore.
        if (issue.isSample()) {
            downloader = new SamplePageLoader(infoRequest);
        } else {
            downloader = new PageListLoader(infoRequest);
        }

        // The holder's value is taken as the page list; an empty list skips thumbnail building,
        // and the downloader still starts when withoutUi is false.
        final ValueHolder holder = downloader.getLoader();
        final List<PageInfo> pages = (List<PageInfo>) holder.getValue();
        if (pages.size() > 0) {
            storePageInfos(pages);
            pendingTask = new DelayedCallback() {
                @Override
                public void run() {
                    initThumbnailInfo(pages);
                    // In cache-only mode the viewer opens only if the cover background exists, and
                    // the caller is then told onCancel.
                    if (withoutUi) {
                        if (isCoverCached()) {
                            if (isPaused()) {
                                return;
                            }
                            openViewer();
                            if (viewerListener != null) {
                                viewerListener.onCancel();
                            }
                        }
                    } else if (finishCallback != null) {
                        // the page list's add, deferred while this task ran, opens the viewer now
                        finishCallback.onFinished();
                    }
                }
            };
            new Thread(pendingTask).start();
        }

        // Cache-only mode never creates the downloader, so isBusy stays false.
        if (withoutUi) {
            return;
        }
        // The page downloader is made from the same holder; both listeners are attached before
        // start so no early event is missed.
        pageDownloader = (PageDownloader) downloader.convert(holder);
        pageDownloader.setProgressListener(contentListener);
        pageDownloader.setProgressListener(downloadListener);
        pageDownloader.setPageSource(this);
        pageDownloader.setCompleteListener(new DownloadQueue.QueueEventListener() {
            @Override
            public void onDownloadComplete() {
                SharedPreferenceUtils.saveFormatDownloaded(activity,
                    issue.getIssueCode(), BookFormat.PDF, true);
                // told on a download thread; the listener works on the screen, so it is told on the main handler
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewerListener != null) {
                            viewerListener.onResult(issue, BookFormat.PDF);
                        }
                    }
                });
            }

            @Override
            public void onQueueChanged() {

            }

            @Override
            public void onDownloadError() {

            }
        });
        // Started with the application context rather than the activity.
        pageDownloader.start(activity.getApplicationContext());
    }

    private void loadPagesWithoutUi() {
        loadPages(false);
    }

    /**
     * Schedules rendering with no page-chosen listener.
     */
    private void cacheThumbnailFor(final PageInfo info) {
        scheduleLoadPage(info, null);
    }

    /**
     * Builds thumbnail entries and schedules rendering of missing thumbnails
     */
    private synchronized void initThumbnailInfo(final List<PageInfo> listPage) {
        Log.d("20210514","ViewImageStore_V3 initThumbnailInfo listPage.size: "+listPage.size());
        // Thumbnail entries point into the issue directory; page 3 gets root/thumbnail/page_3.ob
        // and the default name "(3)*", which the plist's page name replaces when one exists.
        File root = ContentFileLocator.getIssueDir(issue);
        for (PageInfo info : listPage) {
            int pageIndex = info.getSourcePageIndex();
            String filePath = root.getPath() + "/thumbnail/page_" + pageIndex + ".ob";
            String pageName = "(" + pageIndex + ")*";
            if (plistInfo != null) {
                if (plistInfo.getPage(pageIndex) != null) {
                    if (plistInfo.getPage(pageIndex)
                            .getPageName() != null) {
                        pageName = plistInfo.getPage(pageIndex)
                                .getPageName();
                    }
                }
            }
            ThumbnailInfo thumbnailInfo = new ThumbnailInfo(
                    pageIndex,
                    filePath,
                    info,
                    pageName
            );
            thumbnails.add(thumbnailInfo);
            // Whether rendering is needed is judged by the thumbnail beside the page's own file,
            // not by the path stored in the entry.
            String thumbnailPath = info.getFilePath();
            if (thumbnailPath != null) {
                File thumbnailFile = getThumbnailFile(new File((thumbnailPath)));
                if (thumbnailFile.exists()) {
                    // A cached cover thumbnail marks the cover downloaded and tells the caller the
                    // viewer can start.
                    if (pageIndex == 0) {
                        issue.setIsDownloadedCover(true);
                        if (viewerListener != null) {
                            viewerListener.onStart();
                        }
                    }
                    // Locked because render tasks on workHandler also increment the count.
                    synchronized (pageTasks) {
                        cachedPageCount++;
                    }
                } else {
                    // A missing thumbnail schedules a render, which writes both the background and
                    // the thumbnail.
                    cacheThumbnailFor(info);
                }
            }
            // Set on every pass, so it turns true after the first page while later pages are still
            // being added.
            hasThumbnails = true;
        }
    }

    /**
     * Queues a render of one page on workHandler. When it finishes, the task removes itself from
     * pageTasks and increments the count; the cover then opens the viewer, and any other page is
     * reported to the listener.
     */
    public void scheduleLoadPage(
        final PageInfo pageInfo,
        final PageLoadedListener listener
    ) {
        // With auto-open off only the cover (index 0) is rendered.
        if (!isAutoOpen() && pageInfo.getSourcePageIndex() != 0) {
            return;
        }

        final int[] insets;
        try {
            // A missing plist or plist page throws NullPointerException here; it is caught below
            // and the page is not scheduled.
            insets = plistInfo.getPage(
                pageInfo.getSourcePageIndex()
            )
                .getInset();
            final DelayedCallback task = new DelayedCallback() {
                private int pageIndex;

                @Override
                public void run() {
                    pageIndex = pageInfo.getSourcePageIndex();
                    // The render result is not checked; the count and notifications follow even
                    // when rendering returned false.
                    renderPdfPage(pageInfo, insets);
                    if (isPaused()) {
                        // ignore it now
                        return;
                    }
                    synchronized (pageTasks) {
                        pageTasks.remove(pageIndex);
                        cachedPageCount++;
                    }
                    if (pageListener != null) {
                        pageListener.onPageCached(
                            pageInfo,
                            cachedPageCount
                        );
                    }
                    // A finished cover opens the viewer at once when thumbnails exist, otherwise
                    // through finishCallback after the thumbnail build.
                    if (pageIndex == 0) {
                        issue.setIsDownloadedCover(true);
                        if (viewerListener != null) {
                            viewerListener.onStart();
                        }
                        if (hasThumbnails) {
                            openViewer();
                        } else {
                            finishCallback = new Callback() {
                                @Override
                                public void onFinished() {
                                    openViewer();
                                }
                            };
                        }
                    } else {
                        if (listener != null) {
                            listener.onPageChosen(pageInfo);
                        }
                    }
                }

            };
            // A stop between building and posting the task keeps it from being registered or run.
            if (stopped) {
                return;
            }
            // Keyed by page index; scheduling the same page twice replaces the map entry, but both
            // tasks are posted.
            synchronized (pageTasks) {
                pageTasks.put(
                    pageInfo.getSourcePageIndex(),
                    task
                );
            }
            workHandler.post(task);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * save cache image
     *
     * @param pageInfo
     * @param insets
     *
     * @return boolean
     */
    private boolean renderPdfPage(
        final PageInfo pageInfo,
        int[] insets
    ) {
        // A page without a file path renders nothing and returns false.
        final String path = pageInfo.getFilePath();
        if (path != null) {
            File rawFile = new File(path);
            try {
                // The PDF is opened from a cache copy, which is deleted once the PDF object has
                // been created.
                File baseFile = CacheFileUtils.copyToCache(
                    rawFile,
                    activity,
                    false
                );
                PDF pdf = new PDF(activity, baseFile, 2);

                baseFile.delete();

                if (saveBackgroundImage(
                    rawFile,
                    pdf,
                    insets
                )) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * save background image to cache
     *
     * @param ob
     * @param pdf
     * @param insets
     *
     * @return
     */
    private boolean saveBackgroundImage(
        File ob,
        PDF pdf,
        int[] insets
    ) {
        // An existing background file skips rendering and counts as success.
        File bgFile = getBackgroundFile(ob);

        if (!bgFile.exists()) {
            PDF.PdfSize pdfSize = new PDF.PdfSize(
                pdf.getPDFWidth(),
                pdf.getPDFHeight()
            );
            // Insets are trimmed as left, top, right, bottom: a 600 by 800 page with insets 10,
            // 20, 10, 20 leaves 580 by 760.
            pdfSize.width -= insets[0] + insets[2];
            pdfSize.height -= insets[1] + insets[3];

            // The trimmed size is compared with the box given by cacheLevel and maxRetries to
            // choose whether width or height sets the scale.
            final boolean isIncenterMode = CacheFileUtils.isWiderRatio(
                pdfSize.width,
                pdfSize.height,
                StorageUtil.cacheLevel,
                StorageUtil.maxRetries
            );
            int[] size = CacheFileUtils.scaleDimensions(
                pdfSize.width,
                pdfSize.height,
                StorageUtil.cacheLevel,
                StorageUtil.maxRetries,
                isIncenterMode
            );

            // Scale factor from the chosen side: with a trimmed width of 580 and cacheLevel at
            // 1160, the factor is 2.0; otherwise maxRetries divided by the trimmed height.
            float scaleFactor = (isIncenterMode) ? (float) StorageUtil.cacheLevel
                / (float) pdfSize.width : (float) StorageUtil.maxRetries / (float) pdfSize.height;

            pdfSize.width = size[0];
            pdfSize.height = size[1];
            final Bitmap bitmap = Bitmap.createBitmap(pdfSize.width, pdfSize.height,
                Bitmap.Config.ARGB_8888
            );

            // The whole page is scaled by the same factor and drawn offset by the scaled left and
            // top insets, with right and bottom pulled in by the scaled right and bottom insets,
            // so the trimmed area fills the bitmap.
            int right = pdfSize.width;
            int bottom = pdfSize.height;
            int pdfWidth = (int) (pdf.getPDFWidth() * scaleFactor);
            int pdfHeight = (int) (pdf.getPDFHeight() * scaleFactor);
            int xInset = (int) (insets[0] * scaleFactor);
            int yInset = (int) (insets[1] * scaleFactor);
            right -= (int) (insets[2] * scaleFactor);
            bottom -= (int) (insets[3] * scaleFactor);

            pdf
                .drawPdfToPage(
                    bitmap,
                    insets,
                    pdfWidth,
                    pdfHeight,
                    xInset,
                    yInset,
                    right,
                    bottom,
                    null,
                    null
                );
            ByteArrayOutputStream bufferedStream = new ByteArrayOutputStream();
            // The background is stored as an encrypted JPEG at quality 50, and the thumbnail is
            // made from the same bitmap before it is recycled.
            if (bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                50,
                bufferedStream
            )) {
                boolean result = CacheFileUtils.writeEncryptedFile(
                    bgFile,
                    bufferedStream.toByteArray(),
                    false
                );

                saveThumbnail(
                    ob,
                    bitmap,
                    isIncenterMode
                );
                bitmap.recycle();
                return result;
            } else {
                // If JPEG encoding fails nothing is written and false is returned.
                return false;
            }
        }
        return true;

    }

    /**
     * get bg resource
     *
     * @param ob
     *
     * @return
     */
    public static File getBackgroundFile(File ob) {
        // Maps a page file to the same name in a bg folder beside it, for example dir/page_3.ob to
        // dir/bg/page_3.ob, creating that single folder when missing.
        File bgFileFolder = new File(ob.getParent(), BG_FOLDER);
        if (!bgFileFolder.exists()) {
            bgFileFolder.mkdir();
        }
        String bgResouce = bgFileFolder.getPath();
        File bgFile = new File(bgResouce, ob.getName());
        return bgFile;
    }

    /**
     * Same mapping as getBackgroundFile, into the thumbnail folder.
     */
    public static File getThumbnailFile(File ob) {
        File thumbnailFolder = new File(ob.getParent(), THUMBNAIL_FOLDER);
        if (!thumbnailFolder.exists()) {
            thumbnailFolder.mkdir();
        }
        return new File(thumbnailFolder, ob.getName());
    }

    /**
     * Merges pages into the map, replacing entries with the same index, and clears the sorted
     * cache so getPages rebuilds it.
     */
    private void storePageInfos(List<PageInfo> listPage) {
        sortedPages.clear();
        for (PageInfo info : listPage) {
            pageInfos.put(
                info.getSourcePageIndex(),
                info
            );
        }
    }

    /**
     * save thumbnail of the rendered page
     *
     * @param ob
     * @param bitmap
     */
    private void saveThumbnail(
        File ob,
        Bitmap bitmap,
        boolean isIncenterMode
    ) {
        // Only a missing thumbnail is written; the rendered bitmap is scaled into the box from
        // DisplayUtil's small and large sizes, using the same width-or-height choice, and stored
        // as an encrypted JPEG at quality 65.
        File saveFile = getThumbnailFile(ob);
        if (!saveFile.exists()) {
            int[] size = CacheFileUtils.scaleDimensions(
                bitmap.getWidth(),
                bitmap.getHeight(),
                DisplayUtil.getSmallDp(),
                DisplayUtil.getLargeDp(),
                isIncenterMode
            );
            ByteArrayOutputStream bufferedStream = new ByteArrayOutputStream();
            Bitmap thumb = Bitmap.createScaledBitmap(
                bitmap,
                size[0],
                size[1],
                true
            );
            if (thumb
                .compress(
                    Bitmap.CompressFormat.JPEG,
                    65,
                    bufferedStream
                )) {
                CacheFileUtils.writeEncryptedFile(
                    saveFile,
                    bufferedStream.toByteArray(),
                    false
                );
            }
        }

    }
}
