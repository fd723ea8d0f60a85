/*
 * Loads a PDF issue's page list, renders each page into a cached, encrypted JPEG background image
 * and thumbnail, and opens the viewer activity once the cover page is ready. start() calls
 * initAndLoadPlist, which reads the plist on a worker thread and falls back to a network loader;
 * loadPages then replays pages already cached and starts a PageLoader whose pageListener receives
 * added or updated pages. downloadPage queues render tasks on the background handler, and
 * renderPage and renderPdfPage write the output files beside each page's source file.
 * pagesByIndex, loadedCount (guarded by the reader's monitor) and the stopped flag are shared by
 * these paths, and stop() cancels the loaders and queued render tasks.
 */
package melnevex.libv3.buffet.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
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
import java.util.concurrent.ConcurrentHashMap;

import app.model2.BookFormat;
import app.model2.ContentItem;
import listeners.CoverSizeListener;
import logging.Logger;
import app.magazine2.IssueData;
import model.PageListener;
import melnevex.lib.AppResources;
import melnevex.lib.AppRuntime;
import melnevex.lib.AudioControllerBase;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.DownloadQueue;
import melnevex.lib.PdfIssueViewer;
import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.DisplayUtil;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.AsyncRequest;
import melnevex.lib.service.FileDownloadRequest;
import melnevex.lib.service.ListChange;
import melnevex.lib.service.ProgressListener;
import melnevex.lib.service.ResultListener;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.ValueHolder;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.ui.custom.PDF;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import widget.gallery.DelayedCallback;

/**
 * Reader controller for one PDF issue; the CoverSizeListener callbacks record cover byte counts on
 * the issue, and a new instance from createRetryTask is used for each retry because start() may
 * run only once.
 */
public class PdfBuffetReader extends AudioControllerBase
implements Serializable, CoverSizeListener {
    public static final String IS_GENERATE_KEY = "isGenerate";
    public static final String GEN_FILE_PATH_KEY = "gen_filePath";
    public static final String JSON_ISSUE_KEY = "json_issue";
    /**
     * Subdirectory created beside each page source file to hold its rendered page image; getBgFile
     * builds paths inside it.
     */
    public static final String BG_DIR_NAME = "bg";
    public static final String THUMBNAIL_DIR_NAME = "thumbnail";
    /**
     * Thumbnail-building task for the current page list; pageListener starts it only when none
     * exists yet, and resetState clears its isCallBack flag before dropping it.
     */
    protected DelayedCallback coverTask;
    protected IssueData issue;
    protected Context context;
    protected ViewerListener readerListener;
    /**
     * Network plist loader, created only when the local plist or metabook is missing; stop()
     * detaches its listener before cancelling it.
     */
    private AsyncRequest<PListInfo> plistLoader;
    public PageLoader downloadTask;
    protected ResultListener<PListInfo> plistCallback;
    /**
     * Set as the viewer starts and checked first in openViewer, so repeated cover and page
     * callbacks start the activity once; in this class only refresh() clears it.
     */
    protected boolean launching;
    protected boolean viewerLaunched;
    /**
     * Set by stop(); the plist, page and render callbacks check it and return early, so late
     * results from a stopped reader are dropped.
     */
    protected boolean stopped;
    protected boolean paused;
    protected boolean showPreview;
    protected Activity activity;
    /**
     * Both handlers come from AppRuntime in initAndLoadPlist and resume: handler runs screen work,
     * backgroundHandler runs page render tasks.
     */
    protected Handler handler;
    protected Handler backgroundHandler;
    /**
     * Deferred openViewer call, set when the cover is rendered before any thumbnails exist; the
     * thumbnail thread runs it after createThumbnails finishes.
     */
    protected PdfIssueViewer.Callback onLoadedCallback;
    public PListSource dataSource;
    public PListInfo plistInfo;
    /**
     * Its presence in stop() gates clearing the page maps and cancelling queued render tasks.
     */
    private CachedPageListLoader cacheLoader;
    /**
     * Render tasks not yet finished, keyed by source page index; concurrent because tasks remove
     * themselves on the background thread while stop() may iterate on another. A second download
     * for the same index replaces the earlier entry.
     */
    public Map<Integer, DelayedCallback> pendingTasks = new ConcurrentHashMap<Integer, DelayedCallback>();
    /**
     * Pages keyed by source page index, where index 0 is the cover; entries are added or replaced,
     * never removed, except for the full clear in stop().
     */
    public Map<Integer, PageInfo> pagesByIndex = new HashMap<Integer, PageInfo>();
    public List<ThumbnailInfo> thumbnails = new ArrayList<ThumbnailInfo>();
    protected PageListener progressListener;
    /**
     * Number of pages whose thumbnail already existed or whose render task has run; changed only
     * inside synchronized blocks on this reader and reported by getCurrentIndex and hasContent.
     */
    protected int loadedCount;
    public boolean isCoverDownloaded = false;
    /**
     * Lazily sorted view of pagesByIndex, emptied by cachePages so the next getPages call rebuilds
     * it.
     */
    protected List<PageInfo> sortedPages = new ArrayList<PageInfo>();
    /**
     * Becomes true once createThumbnails has handled a page; decides whether a ready cover opens
     * the viewer at once or defers it through onLoadedCallback.
     */
    protected boolean hasPages = false;

    public PdfBuffetReader() {
    }

    /**
     * True only when page 0 exists, has a source path, and its rendered background file is on
     * disk; getBgFile creates the bg directory as a side effect.
     */
    private boolean hasCoverFile() {
        PageInfo cover;
        return (cover = pagesByIndex.get(0)) != null && cover.getFilePath() != null && getBgFile((new File(cover.getFilePath()))).exists();
    }

    @Override
    public void resetState() {
        if (null != coverTask) coverTask.isCallBack = false;
        thumbnails.clear();
        loadedCount = 0;
        coverTask = null;
        hasPages = false;
    }

    /**
     * Clears each queued task's isCallBack flag and removes it from the background queue;
     * removeCallbacks only drops posts still waiting, so a task already running finishes.
     */
    private void cancelPendingTasks() {
        for (DelayedCallback r : pendingTasks.values()) {
            r.isCallBack = false;
            backgroundHandler.removeCallbacks(r);
        }
    }

    /**
     * Does nothing when the thumbnail exists. Otherwise it scales the sample into the DisplayUtil
     * small and large dp bounds along the axis chosen by isWider, compresses it as JPEG at quality
     * 65, and writes it encrypted; if compression fails nothing is written.
     */
    private static void saveThumbnail(File file, Bitmap sampleBitmap, boolean isWider) {
        File thumbnailFile = getThumbnailFile(file);
        if (!thumbnailFile.exists()) {
            int[] scale = CacheFileUtils.scaleDimensions(sampleBitmap.getWidth(), sampleBitmap.getHeight(), DisplayUtil.getSmallDp(), DisplayUtil.getLargeDp(), isWider);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Bitmap scaled = Bitmap.createScaledBitmap(sampleBitmap, scale[0], scale[1], true);
            if (scaled.compress(Bitmap.CompressFormat.JPEG, 65, output))
                CacheFileUtils.writeEncryptedFile(thumbnailFile, output.toByteArray(), false);
        }
    }

    /**
     * Returns true at once when the background file exists, so each page is rendered only one
     * time. Otherwise it trims the page by its insets, fits it into the StorageUtil.cacheLevel and
     * StorageUtil.maxRetries bounds, draws it on a white bitmap, and writes the encrypted JPEG
     * plus a thumbnail.
     */
    private boolean renderPdfPage(File file, PDF pdf, int[] insets) throws OutOfMemoryError {
        File bg = getBgFile(file);
        if (bg.exists()) {
            return true;
        } else {
            boolean success = false;
            PDF.PdfSize pageSize = new PDF.PdfSize(pdf.getPDFWidth(), pdf.getPDFHeight());

            // insets[0] and insets[2] trim the width, and insets[1] and insets[3] trim the height,
            // so the fitted canvas matches only the visible area.
            pageSize.width -= insets[0] + insets[2];
            pageSize.height -= insets[1] + insets[3];

            boolean isWidthRatio = CacheFileUtils.isWiderRatio(pageSize.width, pageSize.height, StorageUtil.cacheLevel,
                    StorageUtil.maxRetries);
            int[] canvasSize = CacheFileUtils.scaleDimensions(pageSize.width, pageSize.height, StorageUtil.cacheLevel,
                    StorageUtil.maxRetries, isWidthRatio);

            // The scale maps the trimmed PDF size to the bound on its dominant axis: with
            // isWidthRatio true, a bound of 1000 and a trimmed width of 500 give scale 2, so the
            // whole page and each inset offset are drawn at twice their size.
            float baseViewerSize = isWidthRatio ? StorageUtil.cacheLevel : StorageUtil.maxRetries;
            float basePdfSize = isWidthRatio ? pageSize.width : pageSize.height;
            float scale = baseViewerSize / basePdfSize;

            pageSize.width = canvasSize[0];
            pageSize.height = canvasSize[1];

            Bitmap image = Bitmap.createBitmap(pageSize.width, pageSize.height, Bitmap.Config.ARGB_8888);
            // Fills the bitmap with white so areas the PDF leaves undrawn come out white in the
            // JPEG.
            image.eraseColor(Color.WHITE);

            try {
                RectF padding = new RectF(0, 0, pageSize.width, pageSize.height);
                // Passes the full page size after scaling, the scaled near insets as start
                // offsets, and the canvas edge minus the scaled far insets, with padding covering
                // the whole canvas.
                pdf.drawPdfToPage(image, insets, (int) (pdf.getPDFWidth() * scale), (int) (pdf.getPDFHeight() * scale),
                        (int) (insets[0] * scale), (int) (insets[1] * scale),
                        pageSize.width - (int) (insets[2] * scale),
                        pageSize.height - (int) (insets[3] * scale), null, padding);
            } catch (Exception ignore) {
                // A draw failure frees the bitmap and returns false without writing a background
                // file, so a later call tries the page again.
                image.recycle();
                return false;
            }

            Bitmap resizedSample;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            canvasSize = CacheFileUtils.scaleDimensions(image.getWidth(), image.getHeight(), StorageUtil.cacheLevel, StorageUtil.maxRetries, isWidthRatio);
            resizedSample = Bitmap.createScaledBitmap(image, canvasSize[0], canvasSize[1], true);
            // The result depends on the encrypted write, but the thumbnail is saved from the same
            // sample whenever compression succeeds.
            if (resizedSample.compress(Bitmap.CompressFormat.JPEG, 50, baos)) {
                success = CacheFileUtils.writeEncryptedFile(bg, baos.toByteArray(), false);

                // create thumbnail
                saveThumbnail(file, resizedSample, isWidthRatio);
            }

            // createScaledBitmap can return the source bitmap when the size is unchanged, so the
            // source is recycled only when a separate bitmap was made.
            if (image != resizedSample) {
                image.recycle();
            }

            return success;
        }
    }

    /**
     * Opens a cached copy of the page's source PDF, deletes the copy, and renders it; output files
     * are named after the original source file. A null path or any exception gives false.
     */
    private boolean renderPage(PageInfo page, int[] insets) {
        boolean success = false;
        PDF file = null;
        String filePath = page.getFilePath();
        if (filePath != null) {
            File sourceFile = new File(filePath);
            try {
                File cacheFile = CacheFileUtils.copyToCache(sourceFile, activity, false);
                file = new PDF(activity, cacheFile, 2);
                //noinspection ResultOfMethodCallIgnored
                cacheFile.delete();

                success = renderPdfPage(sourceFile, file, insets);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Creates the bg directory beside the file when missing and keeps the same file name, so a
     * source at dir/page_3.ob maps to dir/bg/page_3.ob; the mkdir result is not checked.
     */
    public static File getBgFile(File file) {
        File dir = new File(file.getParent(), BG_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir.getPath(), file.getName());
    }

    /**
     * Same layout as getBgFile but under a thumbnail directory, for example dir/page_3.ob maps to
     * dir/thumbnail/page_3.ob.
     */
    public static File getThumbnailFile(File file) {

        File dir = new File(file.getParent(), "thumbnail");

        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, file.getName());
    }

    /**
     * Builds a confirmation dialog whose positive button opens the viewer; the second setTitle
     * replaces the first, and issue type 0 adds the issue name to the title.
     */
    private void showTitleDialog(MagazineIssueInfo data) {
        AlertDialog.Builder builder
                = new AlertDialog.Builder(activity);
        builder.setTitle(AppResources.LibStringIds.dialog_title);

        if (issue.getMagazineIssueType() == 0) {
            builder.setTitle(data.getMagazineName() + " issue: " + data.getIssueName() + " " + activity.getString(AppResources.LibStringIds.open_issue_question));
        } else
            builder.setTitle(data.getMagazineName() + " " + activity.getString(AppResources.LibStringIds.open_issue_question));

        builder.setPositiveButton(AppResources.LibStringIds.open_read,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openViewer();
                    }
                });
        builder.setNegativeButton(AppResources.LibStringIds.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Captures the runtime handlers and activity, builds the PListSource for the current user,
     * then reads the plist on a new thread. Back on the main handler, it loads pages directly when
     * both the plist and the metabook exist, or else starts the network plist loader.
     */
    private void initAndLoadPlist() {
        setState(ViewerState.CheckStore);
        handler = AppRuntime.getInstance().getListenerHandler();
        activity = AppRuntime.getInstance().getActivity();
        backgroundHandler = AppRuntime.getInstance().getBackgroundHandler();

        if (issue.getKind() == 1) {
            FirebaseCrashlytics.getInstance().setCustomKey("Read_Book", issue.getDisplayTitleReader());
        } else
            FirebaseCrashlytics.getInstance().setCustomKey("Read_Book", issue.getDisplayTitleReader());
        dataSource = new PListSource(issue, issue.getMagazineIssueType(), String.valueOf(ApiManager.getInstance().getCurrentRequest().getUserId()));

        new Thread(new DelayedCallback() {
            @Override
            public void run() {
                plistInfo = dataSource.loadPList();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stop() during the worker-thread read drops the result here, before any
                        // state change.
                        if (stopped) return;
                        setState(ViewerState.LoadPlist);
                        if (plistInfo != null && dataSource.getMetabook() != null) startLoadPages();
                        else {
                            plistLoader = dataSource.createLoader();
                            plistCallback = new ResultListener<PListInfo>() {
                                @Override
                                public void onResult(ServiceResult<PListInfo> result) {
                                    if (result.isSuccess()) {
                                        plistInfo = result.getData();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // After each successful network plist load, the
                                                // issue's JSON is written to information_issue.ob in
                                                // the book directory before pages are loaded.
                                                CacheFileUtils.writeFileSafely(new File((FileUtils2.getOrCreateBookDir(BookFormat.PDF,
                                                        issue.getIssueCode(), UserSession2.getInstance().getMeKey())),
                                                        "information_issue.ob"), issue.parseToJson().toString().getBytes(), false, false);
                                                startLoadPages();
                                            }
                                        });
                                    } else {
                                        // A failed plist load only shows an alert; no page loading
                                        // starts.
                                        DialogHelper.showAlertDialog(activity, false, "Plist load fail!", result.getMessage(),
                                                "Done", null, true, true, null, null);
                                    }
                                }

                                @Override
                                public void onCancelled() {

                                }
                            };
                            plistLoader.setListener(plistCallback);
                            plistLoader.start(context);
                        }
                    }
                });
            }
        }).start();
    }

    private void startLoadPages() {
        loadPages(false);
    }

    /**
     * Receives PageLoader results; the final onResult and onPercentage drive the viewer state, and
     * the list form receives new or updated pages.
     */
    private ProgressListener<List<PageInfo>> pageListener = new ProgressListener<List<PageInfo>>() {
        @Override
        public void onResult(ServiceResult<List<PageInfo>> result) {
            // State and loadingPage are updated before the stopped check, so a stopped reader
            // still ends as Finished.
            setState(ViewerState.Finished);
            loadingPage = false;
            if (stopped) return;
            if (result.isSuccess()) {
                if (progressListener != null) progressListener.onDownloadComplete();
                if (readerListener != null) {
                    readerListener.onResult(issue, BookFormat.PDF);
                    // notifyCompleted runs only when a reader listener is set.
                    notifyCompleted();
                }
            } else {
                setState(ViewerState.Failed);
                // With network available, a failed load is put back into the download queue with
                // this reader.
                if (AppHelper.isNetworkAvailable(activity)) {
                    DownloadQueue.getInstance().append(new ContentItem(getPager().getIssueCode(),
                            getPager().getContentType(), PdfBuffetReader.this,
                            BookFormat.PDF));
                }
            }
            // Marked downloaded only on success; a failure with network available requeues the item
            // instead.
            if (result.isSuccess()) issue.setIsDownloadedContent(true);
        }

        @Override
        public void onPercentage(double progress) {
            if (stopped) return;
            // Once the network start has set LoadInteractive, progress no longer moves the state
            // back to LoadPage; progress is stored truncated to an int.
            if (getState() != ViewerState.LoadInteractive) setState(ViewerState.LoadPage);
            issue.setCurrentContentSize((int) progress);
            if (null != progressListener) progressListener.onProgress(progress);
        }

        @Override
        public void onProgress(int loadedAssetCount, int totalAssetCount) {

        }

        @Override
        public void onResult(final List<PageInfo> pages, ListChange.ChangeType change) {
            // For added pages the else below binds to the inner if: with the cover rendered, the
            // viewer opens now when thumbnails exist, or later through onLoadedCallback; without a
            // cover file nothing is opened here.
            if (change == ListChange.ChangeType.Add) {
                cachePages(pages);
                if (hasCoverFile()) if (hasPages) openViewer();
                else onLoadedCallback = new PdfIssueViewer.Callback() {
                    @Override
                    public void onFinished() {
                        openViewer();
                    }
                };
                // With a cover task already created, only its isCallBack flag is cleared and no
                // new thumbnail pass starts; otherwise a new thread builds thumbnails and then
                // runs any deferred open.
                if (coverTask != null) coverTask.isCallBack = false;
                else {
                    coverTask = new DelayedCallback() {
                        @Override
                        public void run() {
                            createThumbnails(pages);
                            if (onLoadedCallback != null) onLoadedCallback.onFinished();
                        }
                    };
                    new Thread(coverTask).start();
                }
            } else if (change == ListChange.ChangeType.Update) {
                // Updated pages replace their map entries and each is queued for rendering.
                if (pages.size() > 0) {
                    cachePages(pages);
                    for (PageInfo p : pages) {
                        downloadPage(p);
                    }
                }
            }
        }

        @Override
        public void onCancelled() {

        }
    };

    protected void cachePages(List<PageInfo> pages) {
        // Any change to the page map invalidates the sorted list; entries with the same source
        // index are replaced, so a page index appears once.
        sortedPages.clear();
        for (PageInfo p : pages) {
            pagesByIndex.put(p.getSourcePageIndex(), p);
        }
    }

    /** Receive callback when cover bytes arrives. */
    @Override
    public void onCoverSize(int size) {
        // Integer division truncates: 2500 bytes gives 2 KB.
        int fileSizeInKB = size / 1000;
        Logger.debug("Dev,", "cover Size" + fileSizeInKB + " kb");
        issue.setCurrentCoverSize(fileSizeInKB);
        setState(ViewerState.LoadCover);
    }

    /**
     * Adds one thumbnail entry per page and either queues the page for rendering or, when its
     * thumbnail file already exists, counts it as loaded. Pages without a source path get an entry
     * but are neither queued nor counted.
     */
    protected void createThumbnails(List<PageInfo> pages) {
        final File f = FileUtils2.getBooksBuffetDirFor(issue, BookFormat.PDF);
        for (PageInfo p : pages) {
            int pageIndex = p.getSourcePageIndex();
            String title = "";
            if (plistInfo != null) {
                PageFullInfo page = plistInfo.getPage(pageIndex);
                // With a plist present, a page without a name is titled by its index, so page 5
                // becomes (5); without a plist the title stays empty.
                title = null;
                if (page != null) title = page.getPageName();
                if (title == null) title = "(" + pageIndex + ")";
            }
            thumbnails.add(new ThumbnailInfo(pageIndex, f.getPath() + "/" + THUMBNAIL_DIR_NAME + "/page_" + pageIndex + ".ob", p, title));

            String src = p.getFilePath();
            if (src != null) {
                File srcFile = new File(src);

                if (!getThumbnailFile(srcFile).exists()) {
                    downloadPage(p);
                } else {
                    // A ready cover thumbnail marks the cover as downloaded and tells the listener
                    // the reader has started.
                    if (pageIndex == 0) {
                        isCoverDownloaded = true;
                        issue.setIsDownloadedCover(true);
                        if (readerListener != null) readerListener.onStart();
                    }
                    synchronized (this) {
                        loadedCount++;
                    }
                }
            }
            hasPages = true;
        }
    }

    /** Receive callback when entire cover file arrives. */
    @Override
    public void onMaxCoverSize(int size) {
        // Same truncating KB conversion as onCoverSize, stored as the maximum cover size.
        int fileSizeInKB = size / 1000;
        Logger.debug("Dev,", "Maxcover Size" + fileSizeInKB + " kb");
        issue.setMaxCoverSize(fileSizeInKB);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
    }

    /**
     * One-shot: a stored RTL setting of true for this issue returns true and is then reset to
     * false, so the next call returns false.
     */
    protected boolean shouldForceRtl() {
        if (SharedPreferenceUtils.hasRtlSetting(null, issue.getIssueCode()) &&
                SharedPreferenceUtils.getRtlSetting(null, issue.getIssueCode())) {
            SharedPreferenceUtils.setRtlSetting(null, issue.getIssueCode(), false);
            return true;
        }

        return false;
    }

    /**
     * Replays pages from the cache first, then starts the network page loader unless forceOffline
     * is set. The cache pass runs coverTask on the calling thread, and with forceOffline the
     * viewer opens only when the cover's background file exists.
     */
    protected void loadPages(final boolean forceOffline) {
        if (stopped) return;
        setState(ViewerState.LoadPage);
        cacheLoader = new CachedPageListLoader(issue, dataSource);
        ValueHolder loader = cacheLoader.getLoader();
        final List<PageInfo> pages = (List<PageInfo>) loader.getValue();
        if (pages.size() > 0) {
            cachePages(pages);
            System.out.println("loadpage cahce listPage size " + pages.size());
            coverTask = new DelayedCallback() {
                @Override
                public void run() {
                    createThumbnails(pages);
                    if (forceOffline) {
                        if (hasCoverFile()) {
                            if (stopped) return;
                            openViewer();
                        }
                    }
                }
            };
            coverTask.run();
        }
        // The offline path used by resume stops here, so no PageLoader is created and downloadTask
        // keeps any earlier value.
        if (forceOffline) return;
        downloadTask = (PageLoader) cacheLoader.convert(loader);
        downloadTask.setListener(readerListener);
        downloadTask.setProgressListener(pageListener);
        downloadTask.setNetworkListener(networkListener);
        downloadTask.setCompletionListener(new DownloadQueue.QueueEventListener() {
            @Override
            public void onDownloadComplete() {
                // Records that the PDF format of this issue finished downloading before the
                // listener is told.
                SharedPreferenceUtils.saveFormatDownloaded(activity, issue.getIssueCode(), BookFormat.PDF, true);
                // told on a download thread; the listener works on the screen, so it is told on the main handler
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (readerListener != null) readerListener.onResult(issue, BookFormat.PDF);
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

        // All listeners are attached before start, so early progress and results are not missed.
        downloadTask.setIssueInfo(this);
        downloadTask.start(context);
    }

    @Override
    public boolean isBusy() {
        // False until a network load has created the page loader.
        if (downloadTask == null) return false;
        return downloadTask.isRequesting();
    }

    /**
     * The network start moves the state to LoadInteractive, which onPercentage then keeps.
     */
    protected FileDownloadRequest.CompletionListener networkListener = new FileDownloadRequest.CompletionListener() {
        @Override
        public void onComplete(boolean success) {
        }

        @Override
        public void onStarted() {
            setState(ViewerState.LoadInteractive);
        }
    };

    public boolean loadingPage = false;



    /**
     * Unless auto-open is on, only the cover page (index 0) is rendered. Insets come from the
     * plist entry for the page; a missing plist or page entry throws NullPointerException, which
     * is caught and the page is skipped.
     */
    public void downloadPage(final PageInfo page) {
        if (!isAutoOpen() && page.getSourcePageIndex() != 0) return;

        try {
            final int[] insets = getListInfo().getPage(page.getSourcePageIndex()).getInset();

            DelayedCallback task = new DelayedCallback() {
                private int pageIndex;

                @Override
                public void run() {
                    pageIndex = page.getSourcePageIndex();
                    renderPage(page, insets);
                    pendingTasks.remove(pageIndex);

                    final int count;
                    // The counter is shared with createThumbnails on another thread, so the
                    // increment and read happen under the reader's monitor.
                    synchronized (PdfBuffetReader.this) {
                        count = ++loadedCount;
                    }
                    if (progressListener != null) progressListener.onPageCached(page, count);
                    // Rendering the cover marks it downloaded, tells the listener, then opens the
                    // viewer now or defers it until thumbnails exist.
                    if (pageIndex == 0) {
                        isCoverDownloaded = true;
                        issue.setIsDownloadedCover(true);
                        if (readerListener != null) readerListener.onStart();

                        if (hasPages) openViewer();
                        else onLoadedCallback = new PdfIssueViewer.Callback() {
                            @Override
                            public void onFinished() {
                                openViewer();
                            }
                        };
                    }
                }
            };
            // The task is registered before posting so stop() can cancel it while it waits in the
            // queue.
            pendingTasks.put(page.getSourcePageIndex(), task);
            backgroundHandler.post(task);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {
        if (viewerLaunched) {
            if (readerListener != null) readerListener.onStart();
            launching = false;
            setAutoOpen(true);
            openViewer();
        }
    }

    /**
     * Starts the viewer activity at most once per launch, checking the stopped flag, then
     * auto-open, then launching. The request code depends on whether the issue is a sample, and
     * viewerLaunched is set only if starting the activity does not throw.
     */
    public void openViewer() {
        if (stopped) return;
        if (!isAutoOpen()) return;
        if (launching) return;
        launching = true;
        ImageLoader.getInstance().clearMemoryCache();
        Intent intent = new Intent(activity, ObViewerMainView.class);
        intent.putExtra("buffet", false);
        intent.putExtra("tk", issue instanceof UserLibraryInfo && ((UserLibraryInfo) issue).getTkItemCode() != null);

        // shouldForceRtl resets its stored setting, so the RTL extra is true only on the first
        // launch after the setting is saved.
        intent.putExtra("isForceRTL", shouldForceRtl());

        try {

            if (issue.isSample()) activity.startActivityForResult(intent, 68);
            else activity.startActivityForResult(intent, 91);

            viewerLaunched = true;
            if (downloadHelper != null) downloadHelper.onInfoChanged(issue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IssueData getPager() {
        return issue;
    }

    @Override
    public boolean isPaused() {
        return stopped;
    }

    /**
     * Sorts the page map's values by ascending source index on first call after a change, for
     * example keys 3, 0, 1 give 0, 1, 3; the comparator never returns 0, which is safe because map
     * keys are unique. The internal list is returned, not a copy.
     */
    @Override
    public List<PageInfo> getPages() {
        if (sortedPages.isEmpty()) {
            sortedPages.addAll(pagesByIndex.values());
            Comparator<PageInfo> comparator = new Comparator<PageInfo>() {
                @Override
                public int compare(PageInfo o1, PageInfo o2) {
                    if (o1.getSourcePageIndex() > o2.getSourcePageIndex()) return 1;
                    else return -1;
                }
            };
            Collections.sort(sortedPages, comparator);
        }
        return sortedPages;
    }

    @Override
    public int getPageCount() {
        return downloadTask.getLoadedWidgetCount() + 1;
    }

    @Override
    public int getCurrentIndex() {
        return loadedCount;
    }

    @Override
    public boolean hasContent() {
        return loadedCount < pagesByIndex.size();
    }

    public void release() {

    }

    @Override
    public void stop() {
        setState(ViewerState.Stopped);
        stopped = true;
        // The queue takes a stopped reader up again as a new copy (isEnabled).
        super.stop();
        if (dataSource != null && plistLoader != null && plistCallback != null) {
            plistLoader.setListener(null);
            plistLoader.cancel();
        }
        if (downloadTask != null) {
            try {
                downloadTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cacheLoader != null) {
            cacheLoader.releaseLoader();
            pagesByIndex.clear();
            sortedPages.clear();
            cancelPendingTasks();
            resetState();
        }
        loadingPage = false;
        isCoverDownloaded = false;
    }

    /**
     * Callable once per instance; a second call throws, so retries go through createRetryTask.
     */
    @Override
    public void start() {
        if (started)
            throw new IllegalStateException("Don't start this object many time time");
        started = true;
        setState(ViewerState.Prepare);
        initAndLoadPlist();
    }

    /**
     * Takes the runtime handlers and activity again, then reads the plist on the calling thread;
     * when one exists pages load offline only, otherwise an error dialog is shown.
     */
    @Override
    public void resume() {
        super.resume();
        handler = AppRuntime.getInstance().getListenerHandler();
        activity = AppRuntime.getInstance().getActivity();
        backgroundHandler = AppRuntime.getInstance().getBackgroundHandler();
        dataSource = new PListSource(issue, issue.getMagazineIssueType(), String.valueOf(ApiManager.getInstance().getCurrentRequest().getUserId()));
        plistInfo = dataSource.loadPList();
        if (plistInfo != null) {
            loadPages(true);
        } else {
            DialogHelper.showAlertDialog(activity, false, activity.getResources().getString(AppResources.LibStringIds.load_error_title),
                    activity.getResources().getString(AppResources.LibStringIds.load_error_message), activity.getResources().getString(AppResources.LibStringIds.close), null, true, true, null, null);
        }
    }

    @Override
    public BookFormat getDownloadInfo() {
        return BookFormat.PDF;
    }

    /**
     * Passes the preview flag to the reader listener and returns it.
     */
    public boolean onShowPreview() {
        if (readerListener != null) readerListener.onFinished(showPreview);
        return showPreview;
    }

    /**
     * Builds a fresh reader, since start() works only once, carrying over launch, auto-open and
     * download helper state; pagesByIndex is the same map object, so both readers see one page
     * map.
     */
    @Override
    public AudioControllerBase createRetryTask() {
        PdfBuffetReader copy = new PdfBuffetReader(context, issue, readerListener, showPreview);
        copy.viewerLaunched = viewerLaunched;
        copy.setAutoOpen(isAutoOpen());
        copy.pagesByIndex = pagesByIndex;
        copy.downloadHelper = downloadHelper;
        return copy;
    }

    /**
     * Stores inputs only; handlers, activity and data source stay unset until start() or resume().
     */
    public PdfBuffetReader(Context context, IssueData data, ViewerListener listener, boolean showPreview) {
        this.context = context;
        issue = data;
        readerListener = listener;
        this.showPreview = showPreview;
    }

    @Override
    public PListInfo getListInfo() {
        return plistInfo;
    }

    @Override
    public void setListener(PageListener listener) {
        progressListener = listener;
    }

    @Override
    public Map<Integer, PageInfo> getPageMap() {
        return pagesByIndex;
    }

    @Override
    public int getTotalCount() {
        return downloadTask.getTotalWidgets();
    }

    @Override
    public List<ThumbnailInfo> getThumbnails() {
        return thumbnails;
    }
}
