/*
 * Downloads the page files of a PDF issue and the asset files its page widgets need, and reports
 * progress and page updates to listeners. onStart either fetches the page list through the API
 * service or reuses the list held by the ValueHolder. filterMissingPages then picks the pages
 * whose page file or widget assets are absent, and requestPages turns them into
 * FileDownloadRequests that a FileDownloadQueue runs in order. donePages and totalPages are shared
 * by the listener fields and the planning methods, and both feed ProgressTracker and
 * computePercent. setup has to run before the loader starts, because onStart and savePageList read
 * pageListType. When the queue finishes or the loader is cancelled, the page list is written once,
 * encrypted, into the book directory.
 */
package melnevex.lib.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.DownloadQueue;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageFullInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.FileInfo;
import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.EmbeddedVideo;
import melnevex.lib.data.ui.ImageScrollWidget;
import melnevex.lib.data.ui.ImageView360;
import melnevex.lib.data.ui.ImageWidget;
import melnevex.lib.data.ui.PopupVideoButton;
import melnevex.lib.data.ui.SlideshowButton;
import melnevex.lib.data.ui.WidgetInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.interactive.OnFileSelectedListener;
import melnevex.lib.v3.utils.FileUtils2;
import logging.Logger;
import progress.ProgressTracker;
import listeners.CoverSizeListener;
import app.magazine2.IssueInfo;
import app.model2.BookFormat;
import app.model2.ContentItem;
import config.AppConfig;
import storage.ContentFileLocator;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageDownloader extends ListenableLoader<List<PageInfo>> {
    private PListStore issueSource;
    private MelnevexApiService pageRequester;
    private List<PageInfo> pages;
    /**
     * Page-list request started by onStart; kept so onCancelRequest can cancel it before any page
     * download exists.
     */
    private AsyncRequest<List<PageInfo>> pendingRequest;
    private String pageListType;
    /**
     * Makes savePageList write at most once, since both the queue's finish callback and
     * cancellation call it.
     */
    private boolean saved;
    /**
     * Queue built in requestPages; stays null until downloads start, so prioritize and
     * onCancelRequest check it first.
     */
    private FileDownloadQueue requestGroup;
    private CoverSizeListener pageSource;
    private String issueKind;
    private DownloadQueue.QueueEventListener completeListener;
    /**
     * Work units for progress: totalPages starts at the page count and grows by one for each page
     * that has widgets (see collectWidgets), so such a page counts once for its page file and once
     * for its assets.
     */
    private double donePages;
    private double totalPages;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this loader.
     */
    private Handler handler = new Handler();
    /**
     * Set by collectWidgets when a plist lookup fails, and extended by checkWidgets in debug mode;
     * shown to the user by showError.
     */
    private String errorMessage;
    private ValueHolder<List<PageInfo>> pageLoader;
    private boolean debugMode;
    private IssueInfo issueInfo;
    /**
     * Filled by putPagesJson; because savePageList runs only once, each page is added only once.
     */
    private JSONArray pagesJson = new JSONArray();
    private int startIndex;
    private int pageCount;
    /**
     * Type arguments for widget asset requests; page files use createRequestJson with "PDF" and
     * issueKind instead.
     */
    private static final String interactiveType = "INTERACTIVE";
    private static final String defaultType = "DEFUALT";
    private FileDownloadRequest.CompletionListener progressListener;
    /**
     * Per-file callback for page-mode requests: each delivered page file counts one done unit, and
     * its path is stored on the PageInfo whose source index, as decimal text, equals the file id;
     * for example, file id "12" matches the page with source index 12.
     */
    private OnFileSelectedListener interactiveListener = new OnFileSelectedListener() {
        public void onFileSelected(FileInfo fileInfo) {
            // A late callback after the loader stopped requesting cancels the remaining downloads
            // instead of touching the pages.
            if(!isRequesting()) {
                onCancelRequest();

                return;
            }

            PageDownloader.this.donePages += 1.0D;
            ProgressTracker.getInstance().get(PageDownloader.this.issueRequest).setProgress(PageDownloader.this.donePages);
            String fileId = fileInfo.getFileId();
            // If no page matches the id, an empty list is still delivered as an Update and
            // progress still advances.
            List<PageInfo> pageInfoList = new ArrayList();
            Iterator pageIterator = PageDownloader.this.pages.iterator();

            while(pageIterator.hasNext()) {
                PageInfo info = (PageInfo)pageIterator.next();
                String idd = Integer.toString(info.getSourcePageIndex());
                if(fileId.equals(idd)) {
                    info.setFilePath(fileInfo.getFilePath());
                    pageInfoList.add(info);
                    break;
                }
            }

            // Only the one matched page is delivered, so listeners receive incremental updates
            // rather than the whole list.
            PageDownloader.this.deliverResult(pageInfoList, ListChange.ChangeType.Update);
            PageDownloader.this.updateProgress(PageDownloader.this.computePercent());
        }
    };
    /**
     * Counts every widget asset file that checkWidgets inspects, including files already on disk.
     */
    private int fileCount;
    /**
     * Incremented for each asset found on disk during planning and for each completion reported to
     * downloadListener.
     */
    private int okCount;
    /**
     * Attached to widget asset requests; forwards only the start event to the external progress
     * listener.
     */
    private FileDownloadRequest.CompletionListener downloadListener = new FileDownloadRequest.CompletionListener() {
        public void onStarted() {
            if(PageDownloader.this.progressListener != null) {
                PageDownloader.this.progressListener.onStarted();
            }

        }

        // Every completion increments okCount, whatever the ok flag says.
        public void onComplete(boolean ok) {
            PageDownloader.this.okCount += 1;
        }
    };
    /**
     * Key under which ProgressTracker stores this issue's progress; built in the constructor from
     * the issue code and the PDF format.
     */
    private ContentItem issueRequest;
    /**
     * Listener for widget asset requests: every result, successful or not, counts one done unit,
     * matching the unit collectWidgets added to totalPages for that page.
     */
    private ResultListener<List<FileInfo>> fileListListener = new ResultListener<List<FileInfo>>() {
        public void onResult(ServiceResult<List<FileInfo>> result) {
            PageDownloader.this.donePages += 1.0D;
            ProgressTracker.getInstance().get(PageDownloader.this.issueRequest).setProgress(PageDownloader.this.donePages);
            PageDownloader.this.updateProgress(PageDownloader.this.computePercent());
        }

        public void onCancelled() {
        }
    };
    /**
     * Listener for page-file requests; it only refreshes the percentage on success, because
     * per-page counting happens in interactiveListener.
     */
    private ResultListener<List<FileInfo>> pageListListener = new ResultListener<List<FileInfo>>() {
        public void onResult(ServiceResult<List<FileInfo>> result) {
            if(result.isSuccess()) {
                PageDownloader.this.updateProgress(PageDownloader.this.computePercent());
            }

        }

        public void onCancelled() {
        }
    };

    /**
     * Reads the issue from issueSource immediately, so the source must already hold its issue; the
     * debug flag is captured once here.
     */
    public PageDownloader(ValueHolder<List<PageInfo>> pageLoader, PListStore issueSource, MelnevexApiService pageRequester) {
        this.issueSource = issueSource;
        this.pageRequester = pageRequester;
        this.debugMode= ApiManager.getInstance().isDebugMode();
        this.issueInfo = this.issueSource.getIssue();
        this.pageLoader = pageLoader;
        this.issueRequest = new ContentItem(this.issueInfo.getIssueCode(), BookFormat.PDF);
    }

    /**
     * Appends in list order onto the shared pagesJson; a second call would add every page again.
     */
    private void putPagesJson(List<PageInfo> pagesIn) {
        int s = pagesIn.size();

        for(int i = 0; i < s; ++i) {
            PageInfo pageInfo = pagesIn.get(i);
            this.pagesJson.put(this.pageToJson(pageInfo));
        }

    }

    /**
     * Prefers a dialog on the application context from AppConfig; with no such context it falls
     * back to a short toast on the loader's own context.
     */
    private void showError(String message) {
        if(AppConfig.getInstance().getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AppConfig.getInstance().getContext());
            builder.setTitle("Plist Error").setMessage(message).setNegativeButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        } else {
            Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Moves a reused page list into the issue's PDF directory: the folder holding the first page's
     * file is copied whole, then each page path is rewritten to the same file name under the
     * output directory, for example /old/page_3.ob becomes <pdfDir>/page_3.ob.
     */
    private void copyPageFiles() {
        // Needs a non-empty page list; onStart calls this only when the held list has entries.
        String path = this.pages.get(0).getFilePath();
        if(path != null) {
            File dir = (new File(path)).getParentFile();
            // Nothing is copied when the files already sit in the output directory.
            if(dir.getPath().equals(this.getOutputDir().getPath()) == Boolean.TRUE) {
                return;
            }

            File outputDir = this.getOutputDir();

            try {
                FileUtils.copyDirectory(dir, outputDir);
                Iterator pageIterator = this.pages.iterator();

                while(pageIterator.hasNext()) {
                    PageInfo pageInfo = (PageInfo)pageIterator.next();
                    String nextPath = pageInfo.getFilePath();
                    // A page without a path ends the rewrite, so pages after it keep their earlier
                    // paths.
                    if(nextPath == null) {
                        return;
                    }

                    File source = new File(nextPath);
                    pageInfo.setFilePath((new File(outputDir, source.getName())).getPath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

    }

    /**
     * Looks up the plist page by source index and appends the asset requests its widgets need;
     * returns false with errorMessage set when the plist is missing or the page lookup throws
     * NullPointerException.
     */
    private boolean collectWidgets(List<JSONObject> requests, File outputFile, int sourcePageIndex) {
        PListInfo plistFullInfo = this.issueSource.getPlistInfo();
        if(plistFullInfo == null) {
            this.errorMessage = "plist is null";

            return false;
        } else {
            Object listWidget = null;

            try {
                listWidget = plistFullInfo.getPage(sourcePageIndex).getListWidget();
            } catch (NullPointerException e) {
                this.errorMessage = "error page " + sourcePageIndex;

                return false;
            }

            // Only pages that have widgets add a progress unit; a page with an empty widget list
            // returns true without changing the counts.
            if(((List)listWidget).size() > 0) {
                ++this.totalPages;
                ProgressTracker.getInstance().get(this.issueRequest).setTotal(this.totalPages);
                this.checkWidgets(requests, outputFile, sourcePageIndex, (List)listWidget);
                // The caller passes a fresh list for each page, so an empty list here means all of
                // this page's assets are already present and its unit is counted done at once.
                if(requests.size() <= 0) {
                    ++this.donePages;
                    ProgressTracker.getInstance().get(this.issueRequest).setProgress(this.donePages);
                }
            }

            return true;
        }
    }

    /**
     * Wraps the asset-files call for the issue into a FileDownloadRequest that writes next to
     * outputFile; the queue in requestPages starts it.
     */
    private FileDownloadRequest createRequest(int sourcePageIndex, File outputFile, List<JSONObject> requests) {
        AsyncRequest request = this.pageRequester.getAssetFiles(this.issueInfo.getIssueCode(), requests);
        return new FileDownloadRequest(request, outputFile, this.issueKind, sourcePageIndex);
    }

    /**
     * Keeps a page when it has no path, when its file does not exist, when its plist page is null,
     * or when widgetFilesExist reports any widget's files absent; for example, pages [a with file
     * and all assets, b with null path] give [b].
     */
    private List<PageInfo> filterMissingPages(List<PageInfo> allPages) {
        int s = allPages.size();
        List<PageInfo> pages = new ArrayList();

        PageInfo item;
        File file;
        for(int i = 0; i < s; ++i) {
            item = allPages.get(i);
            String path = item.getFilePath();
            if(path == null) {
                pages.add(allPages.get(i));
            } else {
                file = new File(path);
                // The plist is fetched only for pages with a path; if it is null the whole result
                // becomes an empty list, so no page is downloaded.
                PListInfo plistFullInfo = this.issueSource.getPlistInfo();
                if(plistFullInfo == null) {
                    return new ArrayList();
                }

                if(!file.exists()) {
                    pages.add(allPages.get(i));
                } else {
                    // The plist page is looked up by the loop position i, while the widget files
                    // are checked against the page's source index.
                    PageFullInfo page = plistFullInfo.getPage(i);
                    if(plistFullInfo.getPage(i) != null) {
                        List<WidgetInfo> listWidget = page.getListWidget();
                        Iterator widgetIterator = listWidget.iterator();

                        while(widgetIterator.hasNext()) {
                            WidgetInfo widgetInfo = (WidgetInfo)widgetIterator.next();
                            boolean haveInteractive = this.widgetFilesExist(widgetInfo, item, file);
                            if(!haveInteractive) {
                                pages.add(allPages.get(i));
                                // The break keeps a page from being added once per absent widget.
                                break;
                            }
                        }
                    } else {
                        pages.add(allPages.get(i));
                    }
                }
            }
        }

        return pages;
    }

    /**
     * Checks whether the files a single widget needs exist under the parent directory of bookDir,
     * which the caller sets to the page file; the scroll widget instead relies on its own
     * verifyWidget and isReady.
     */
    private boolean widgetFilesExist(WidgetInfo widgetInfo, PageInfo pageInfo, File bookDir) {
        int sourcePageIndex = pageInfo.getSourcePageIndex();
        boolean haveInteractive = true;
        WidgetType type = widgetInfo.getWidgetType();
        switch(type) {
        case AudioPlayer:
            String audioFileName = ((AudioPlayer)widgetInfo).getAudioFileName();
            if(!CacheFileUtils.interactiveFileExists(bookDir.getParentFile(), audioFileName, pageInfo.getSourcePageIndex())) {
                haveInteractive = false;
            }
            break;
        case EmbeddedVideo:
            String id = ((EmbeddedVideo)widgetInfo).getID();
            if(!CacheFileUtils.interactiveFileExists(bookDir.getParentFile(), id, sourcePageIndex)) {
                haveInteractive = false;
            }
            break;
        case ImageScrollWidget:
            ImageScrollWidget scrollWidget = (ImageScrollWidget)widgetInfo;
            scrollWidget.verifyWidget(pageInfo);
            if(!scrollWidget.isReady()) {
                haveInteractive = false;
            }
            break;
        case ImageView360:
            List fileNames = ((ImageView360)widgetInfo).getListName();
            // An empty 360 list, like an empty slideshow list below, counts as present.
            if(fileNames.size() > 0) {
                Iterator fileNameIterator = fileNames.iterator();

                while(fileNameIterator.hasNext()) {
                    String fileName = (String)fileNameIterator.next();
                    if(!CacheFileUtils.interactiveFileExists(bookDir.getParentFile(), fileName, sourcePageIndex)) {
                        haveInteractive = false;
                        break;
                    }
                }
            }
            break;
        case ImageWidget:
            String file = ((ImageWidget)widgetInfo).getImageFileName();
            if(!CacheFileUtils.interactiveFileExists(bookDir.getParentFile(), file, sourcePageIndex)) {
                haveInteractive = false;
            }
            break;
        case PopupVideoButton:
            String videoFile = ((PopupVideoButton)widgetInfo).getVideoFileName();
            if(!CacheFileUtils.interactiveFileExists(bookDir.getParentFile(), videoFile, pageInfo.getSourcePageIndex())) {
                haveInteractive = false;
            }
            break;
        case SlideshowButton:
            List fileNames2 = ((SlideshowButton)widgetInfo).getImageFileNames();
            Iterator widget = fileNames2.iterator();

            while(widget.hasNext()) {
                String n = (String)widget.next();
                if(!CacheFileUtils.interactiveFileExists(bookDir.getParentFile(), n, sourcePageIndex)) {
                    haveInteractive = false;
                    break;
                }
            }
        }

        return haveInteractive;
    }

    /**
     * For each widget, adds one to fileCount per file it names, one to okCount per file already
     * under outputFile's parent, and one request to requests per missing single file or per group
     * of missing images. The 360 view, scroll and slideshow cases split missing names into a
     * PNG-extension group and an everything-else group, each sent as its own request. Scroll
     * widgets recurse into each image's sub-widgets and into their own sub-widgets, so nested
     * widgets are counted and requested too.
     */
    private void checkWidgets(List<JSONObject> requests, File outputFile, int sourcePageIndex, List<WidgetInfo> listWidgetInfo) {
        Iterator widgetIterator = listWidgetInfo.iterator();

        while(widgetIterator.hasNext()) {
            WidgetInfo widgetInfo = (WidgetInfo)widgetIterator.next();
            WidgetType type = widgetInfo.getWidgetType();

            // The try is per widget, so an exception from one widget leaves the rest of the list
            // processed.
            try {
                switch(type) {
                    case AudioPlayer:
                        String audioFile = ((AudioPlayer)widgetInfo).getAudioFileName();
                        ++this.fileCount;
                        if(!CacheFileUtils.interactiveFileExists(outputFile.getParentFile(), audioFile, sourcePageIndex)) {
                            String audioExtension = audioFile.substring(audioFile.lastIndexOf(46) + 1).toUpperCase();
                            List audioFiles = new ArrayList();
                            audioFiles.add(audioFile);
                            JSONObject audioRequest = this.pageRequester.buildDefaultFileRequest(audioFiles, defaultType, interactiveType, sourcePageIndex);
                            requests.add(audioRequest);
                        } else {
                            ++this.okCount;
                        }
                        break;
                    case EmbeddedVideo:
                        String videoId = ((EmbeddedVideo)widgetInfo).getID();
                        ++this.fileCount;
                        if(!CacheFileUtils.interactiveFileExists(outputFile.getParentFile(), videoId, sourcePageIndex)) {
                            // An id without a dot gives dotIndex -1, so substring(0, -1) throws
                            // and the catch below takes it; fileCount has already been incremented
                            // for it.
                            int dotIndex = videoId.lastIndexOf(46);
                            String videoExtension = videoId.substring(dotIndex + 1);
                            String name = videoId.substring(0, dotIndex);
                            List videoIds = new ArrayList();
                            videoIds.add(videoId);
                            JSONObject videoRequest = this.pageRequester.buildDefaultFileRequest(videoIds, defaultType, interactiveType, sourcePageIndex);
                            requests.add(videoRequest);
                        } else {
                            ++this.okCount;
                        }
                        break;
                    case ImageScrollWidget:
                        ImageScrollWidget scrollWidget = (ImageScrollWidget)widgetInfo;
                        ArrayList otherImages = new ArrayList();
                        ArrayList pngImages = new ArrayList();
                        Iterator imageWidgetIterator = scrollWidget.getListImageWidget().iterator();

                        while(imageWidgetIterator.hasNext()) {
                            ImageWidget imageWidget = (ImageWidget)imageWidgetIterator.next();
                            String scrollImageName = imageWidget.getImageFileName();
                            String scrollImageExtension = scrollImageName.substring(scrollImageName.lastIndexOf(46) + 1).toLowerCase();
                            ++this.fileCount;
                            if(!CacheFileUtils.interactiveFileExists(outputFile.getParentFile(), scrollImageName, sourcePageIndex)) {
                                if(scrollImageExtension.equals("PNG")) {
                                    pngImages.add(scrollImageName);
                                } else {
                                    otherImages.add(scrollImageName);
                                }
                            } else {
                                ++this.okCount;
                            }

                            // Sub-widgets of each scroll image share the same requests list, so
                            // their assets travel with this page's requests.
                            this.checkWidgets(requests, outputFile, sourcePageIndex, imageWidget.getSubWidget());
                        }

                        if(pngImages.size() > 0) {
                            JSONObject pngRequest = this.pageRequester.buildDefaultFileRequest(pngImages, defaultType, interactiveType, sourcePageIndex);
                            requests.add(pngRequest);
                        }

                        if(otherImages.size() > 0) {
                            JSONObject otherRequest = this.pageRequester.buildDefaultFileRequest(otherImages, defaultType, interactiveType, sourcePageIndex);
                            requests.add(otherRequest);
                        }

                        // The scroll widget's own sub-widgets are handled after its images.
                        this.checkWidgets(requests, outputFile, sourcePageIndex, scrollWidget.getSubWidget());
                        break;
                    case ImageView360:
                        List viewNames = ((ImageView360)widgetInfo).getListName();
                        ArrayList otherViews = new ArrayList();
                        ArrayList pngViews = new ArrayList();
                        // fileCount grows by the whole name list before the names are checked; the
                        // slideshow case below does the same.
                        this.fileCount += viewNames.size();
                        if(viewNames.size() > 0) {
                            Iterator viewIterator = viewNames.iterator();

                            while(viewIterator.hasNext()) {
                                String viewName = (String)viewIterator.next();
                                if(!CacheFileUtils.interactiveFileExists(outputFile.getParentFile(), viewName, sourcePageIndex)) {
                                    String viewExtension = viewName.substring(viewName.lastIndexOf(46) + 1).toUpperCase();
                                    if(viewExtension.equals("PNG")) {
                                        pngViews.add(viewName);
                                    } else {
                                        otherViews.add(viewName);
                                    }
                                } else {
                                    ++this.okCount;
                                }
                            }
                        }

                        if(pngViews.size() > 0) {
                            JSONObject jf = this.pageRequester.buildDefaultFileRequest(pngViews, defaultType, interactiveType, sourcePageIndex);
                            requests.add(jf);
                        }

                        if(otherViews.size() > 0) {
                            JSONObject defaultFileRequest = this.pageRequester.buildDefaultFileRequest(otherViews, defaultType, interactiveType, sourcePageIndex);
                            requests.add(defaultFileRequest);
                        }
                        break;
                    case ImageWidget:
                        String imageFileName = ((ImageWidget)widgetInfo).getImageFileName();
                        ++this.fileCount;
                        if(!CacheFileUtils.interactiveFileExists(outputFile.getParentFile(), imageFileName, sourcePageIndex)) {
                            String uppercaseExtension = imageFileName.substring(imageFileName.lastIndexOf(46) + 1).toUpperCase();
                            ArrayList imageFiles = new ArrayList();
                            imageFiles.add(imageFileName);
                            JSONObject imageRequest = this.pageRequester.buildDefaultFileRequest(imageFiles, defaultType, interactiveType, sourcePageIndex);
                            requests.add(imageRequest);
                        } else {
                            ++this.okCount;
                        }
                        break;
                    case PopupVideoButton:
                        String filename = ((PopupVideoButton)widgetInfo).getVideoFileName();
                        ++this.fileCount;
                        if(!CacheFileUtils.interactiveFileExists(outputFile.getParentFile(), filename, sourcePageIndex)) {
                            String popupExtension = filename.substring(filename.lastIndexOf(46) + 1);
                            ArrayList popupFiles = new ArrayList();
                            popupFiles.add(filename);
                            JSONObject jf2 = this.pageRequester.buildDefaultFileRequest(popupFiles, defaultType, interactiveType, sourcePageIndex);
                            requests.add(jf2);
                        } else {
                            ++this.okCount;
                        }
                        break;
                    case SlideshowButton:
                        List images = ((SlideshowButton)widgetInfo).getImageFileNames();
                        ArrayList otherSlides = new ArrayList();
                        ArrayList jImages = new ArrayList();
                        this.fileCount += images.size();
                        Iterator slideIterator = images.iterator();

                        while(slideIterator.hasNext()) {
                            String slideName = (String)slideIterator.next();
                            if(!CacheFileUtils.interactiveFileExists(outputFile.getParentFile(), slideName, sourcePageIndex)) {
                                String slideExtension = slideName.substring(slideName.lastIndexOf(46) + 1).toUpperCase();
                                if(slideExtension.equals("PNG")) {
                                    jImages.add(slideName);
                                } else {
                                    otherSlides.add(slideName);
                                }
                            } else {
                                ++this.okCount;
                            }
                        }

                        if(jImages.size() > 0) {
                            JSONObject jf4= this.pageRequester.buildDefaultFileRequest(jImages, defaultType, interactiveType, sourcePageIndex);
                            requests.add(jf4);
                        }

                        if(otherSlides.size() > 0) {
                            JSONObject jf3 = this.pageRequester.buildDefaultFileRequest(otherSlides, defaultType, interactiveType, sourcePageIndex);
                            requests.add(jf3);
                        }
                }
            } catch (Exception e) {
                // Outside debug mode the failure leaves no trace and the widget is skipped.
                if(this.debugMode) {
                    this.errorMessage = this.errorMessage + "source " + sourcePageIndex + " error interactive " + widgetInfo.getWidgetType().name();
                }
            } finally {
                // errorMessage stays set once assigned, so a dialog on the loader's context
                // follows this widget and every later one.
                if(this.errorMessage != null) {
                    (new android.app.AlertDialog.Builder(this.context)).setTitle("error Plist ").setMessage(this.errorMessage).create().show();
                }

            }
        }

    }

    /**
     * Serialises one page with the same five fields PageInfo exposes; on a JSONException the
     * partly filled object is still returned.
     */
    private JSONObject pageToJson(PageInfo pageInfo) {
        JSONObject pageItem = new JSONObject();

        try {
            pageItem.put("PresentationPageIndex", pageInfo.getPresentationPageIndex());
            pageItem.put("SourcePageIndex", pageInfo.getSourcePageIndex());
            pageItem.put("FilePath", pageInfo.getFilePath());
            pageItem.put("Revision", pageInfo.getRevision());
            pageItem.put("PageName", pageInfo.getPageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pageItem;
    }

    /**
     * Builds the download plan. Missing pages without a page_N.ob file get page-file downloads:
     * source page 0 alone in its own request, and all others together in one request. Pages whose
     * file already exists are counted done and only need their assets. Every page with missing
     * assets gets its own asset request. The resulting queue order is the first-page request, then
     * the combined page request, then the asset requests in page order.
     */
    private void requestPages(List<PageInfo> allPages, List<PageInfo> missingPages) {
        final List requests = new ArrayList();
        FileDownloadRequest firstRequest = null;
        File outputFile = this.getOutputDir();
        int s = missingPages.size();
        List<String> indexList = new ArrayList<>();

        for (int i = 0; i < s; ++i) {
            PageInfo pageInfo = missingPages.get(i);
            int sourcePageIndex = pageInfo.getSourcePageIndex();
            // The destination name comes from the source index, so source page 5 maps to page_5.ob
            // in the PDF directory.
            File destFile = new File(outputFile, "page_" + pageInfo.getSourcePageIndex() + ".ob");
            List<JSONObject> jsonRequests = new ArrayList();
            if (!destFile.exists()) {
                if (pageInfo.getSourcePageIndex() == 0) {
                    List<String> indexFirst = new ArrayList<>();
                    indexFirst.add("0");
                    // The fixed number 8898 is passed where a source page index is expected, for
                    // both the JSON body and the FileDownloadRequest.
                    JSONObject firstPageRequest = this.createRequestJson(indexFirst, "PDF", 8898);
                    List<JSONObject> list = new ArrayList<JSONObject>();
                    list.add(firstPageRequest);
                    firstRequest = this.createRequest(8898, outputFile, list);
                    firstRequest.enablePageMode();
                    firstRequest.setPageListener(this.interactiveListener);
                    firstRequest.setListener(this.pageListListener);
                    firstRequest.setFileCache(this.pageSource);
                    firstRequest.abort();
                } else {
                    indexList.add(Integer.toString(pageInfo.getSourcePageIndex()));
                }
                // In debug mode a plist failure shows the error and abandons the whole plan,
                // starting no queue and posting no result; otherwise the failure is ignored and
                // planning continues.
                boolean viewError = this.collectWidgets(jsonRequests, destFile, sourcePageIndex);
                if (this.debugMode && !viewError) {
                    this.showError(this.errorMessage);
                    return;
                } else {
                    if (jsonRequests.size() > 0) {
                        FileDownloadRequest widgetRequest = this.createRequest(sourcePageIndex, destFile, jsonRequests);
                        widgetRequest.setListener(this.fileListListener);
                        widgetRequest.setCompletionListener(this.downloadListener);
                        requests.add(widgetRequest);
                    }
                }

                // Skips the block below, which is only for pages whose file is already on disk.
                continue;
            }

            // An existing page file counts as done and its path is stored on the page before its
            // assets are checked.
            this.donePages += 1.0D;
            ProgressTracker.getInstance().get(this.issueRequest).setProgress(this.donePages);
            pageInfo.setFilePath(destFile.getPath());
            boolean viewError = this.collectWidgets(jsonRequests, destFile, sourcePageIndex);
            if (this.debugMode && !viewError) {
                this.showError(this.errorMessage);
                return;
            } else {
                if (jsonRequests.size() > 0) {
                    FileDownloadRequest widgetRequest = this.createRequest(sourcePageIndex, destFile, jsonRequests);
                    widgetRequest.setListener(this.fileListListener);
                    widgetRequest.setCompletionListener(this.downloadListener);
                    requests.add(widgetRequest);
                }
            }
        }
        // All missing pages other than source page 0 travel in one request; missing sources 2, 3
        // and 7 give indexList ["2", "3", "7"].
        if (indexList.size() > 0) {
            JSONObject allRequest = this.createRequestJson(indexList, "PDF", 8899);
            List<JSONObject> list = new ArrayList<JSONObject>();
            list.add(allRequest);
            FileDownloadRequest pagesRequest = this.createRequest(8899, outputFile, list);
            pagesRequest.enablePageMode();
            pagesRequest.setPageListener(this.interactiveListener);
            pagesRequest.setListener(this.pageListListener);
            // Inserting at index 0 puts page files ahead of asset requests; the first-page request
            // inserted next at index 0 lands before it.
            requests.add(0, pagesRequest);
        }
        if (firstRequest != null) {
            requests.add(0, firstRequest);
        }

        if(requests.size() > 0) {
            // The queue is built on the handler; if the loader stopped requesting before the task
            // runs, nothing starts.
            this.runOnHandler(new Runnable() {
                public void run() {
                    if(!PageDownloader.this.isRequesting()) {
                        return;
                    }

                    PageDownloader.this.requestGroup = new FileDownloadQueue(requests);
                    // On finish the page list is saved and the queue's success flag is posted;
                    // completeListener hears only about a successful run.
                    PageDownloader.this.requestGroup.setFinishCallback(new FinishCallback() {
                        public void onFinish() {
                            Logger.log("Loader.Download","on finish All Request");
                            PageDownloader.this.savePageList();
                            ServiceResult result = new ServiceResult(null, "requestPage finish", PageDownloader.this.requestGroup.isSuccess());
                            PageDownloader.this.postResult(result);
                            if(!PageDownloader.this.requestGroup.isSuccess()) {
                                return;
                            }

                            if(PageDownloader.this.completeListener != null) {
                                PageDownloader.this.completeListener.onDownloadComplete();
                            }

                        }
                    });
                    PageDownloader.this.requestGroup.start(PageDownloader.this.context);
                }
            });
        } else {
            // With nothing to download, the page list is saved and success reported at once.
            this.savePageList();
            this.postResult(new ServiceResult((Object)null, "requestPage finish", true));
            if(this.completeListener != null) {
                this.completeListener.onDownloadComplete();
            }
        }

    }

    /**
     * Writes {"d": [...]} as UTF-8; a pageListType of "Sample" goes to samplepagelist.ob, any
     * other to pagelist.ob. Does nothing while pages is null, so a cancel before the page list
     * arrives writes no file.
     */
    private void savePageList() {
        if(this.pages != null) {
            if(!this.saved) {
                this.saved = true;
                this.putPagesJson(this.pages);
                JSONObject jf = new JSONObject();

                try {
                    jf.put("d", this.pagesJson);
                    byte[] bytes = jf.toString().getBytes("UTF-8");
                    if(this.pageListType.equals("Sample")) {
                        this.writeFile(bytes, "samplepagelist.ob");
                    } else {
                        this.writeFile(bytes, "pagelist.ob");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Writes into the book directory for this issue code and the current user key; the bytes pass
     * through CacheFileUtils.encryptBytes first, and false is returned when the file cannot be
     * opened or written.
     */
    private boolean writeFile(byte[] data, String fileName) {
        boolean success = false;
        File bookDir = FileUtils2.getOrCreateBookDir(BookFormat.PDF, this.issueSource.getIssue().getIssueCode(), UserSession2.getInstance().getMeKey());
        File dest = new File(bookDir, fileName);
        FileOutputStream output = null;

        try {
            output = new FileOutputStream(dest);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            return false;
        }

        try {
            output.write(CacheFileUtils.encryptBytes(data, true));
            output.close();
            success = true;
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return success;
    }

    /**
     * Forwards page priorities to the running queue; before requestPages builds it the call has no
     * effect.
     */
    public void prioritize(List<Integer> pages) {
        if(this.requestGroup != null) {
            this.requestGroup.prioritize(pages);
        }

    }

    /**
     * Stores the page-list type, issue kind and range; type is the list type passed to
     * getBookPages and checked by savePageList.
     */
    public void setup(String type, String issueKind, int startIndex, int pageCount) {
        this.pageListType = type;
        this.issueKind = issueKind;
        this.startIndex = startIndex;
        this.pageCount = pageCount;
    }

    /**
     * Stops the queue or cancels the page-list request, saving the pages in their current state,
     * and clears the listener before the superclass cancel so no further results reach it. The
     * saved flag keeps a second savePageList call from writing again.
     */
    protected void onCancelRequest() {
        if(this.requestGroup != null) {
            this.requestGroup.stop();
            this.savePageList();
        }

        if(this.pendingRequest != null) {
            this.pendingRequest.cancel();
            this.savePageList();
        }

        this.setListener((ResultListener)null);
        super.onCancelRequest();
    }

    protected void onStart() {
        super.onStart();
        // An empty held list means the page list has to be fetched from the service first.
        if(this.pageLoader.getValue().size() == 0) {
            this.pendingRequest = this.pageRequester.getBookPages(this.issueSource.getIssue().getIssueCode(), this.pageListType);
            this.pendingRequest.setListener(new ResultListener<List<PageInfo>>() {
                public void onResult(ServiceResult<List<PageInfo>> result) {
                    if(result.isSuccess()) {
                        PageDownloader.this.pages = (List)result.getData();
                        // The page count is the starting total; collectWidgets raises it later for
                        // pages with widgets.
                        PageDownloader.this.totalPages = (double)PageDownloader.this.pages.size();
                        ProgressTracker.getInstance().get(PageDownloader.this.issueRequest).setTotal(PageDownloader.this.totalPages);
                        PageDownloader.this.deliverResult(PageDownloader.this.pages, ListChange.ChangeType.Add);
                        List missingPages = PageDownloader.this.filterMissingPages(PageDownloader.this.pages);
                        // Pages already complete count as done up front, for example 20 pages with
                        // 4 missing give donePages 16.
                        PageDownloader.this.donePages = PageDownloader.this.totalPages - (double)missingPages.size();
                        ProgressTracker.getInstance().get(PageDownloader.this.issueRequest).setProgress(PageDownloader.this.donePages);
                        PageDownloader.this.requestPages(PageDownloader.this.pages, missingPages);
                    } else {
                        PageDownloader.this.postResult(result);
                    }

                }

                public void onCancelled() {
                }
            });
            this.pendingRequest.start(this.context);
        } else {
            // The held list is reused, and copyPageFiles runs before delivery so the delivered
            // paths point into the output directory.
            this.pages = (List)this.pageLoader.getValue();
            this.copyPageFiles();
            this.totalPages = (double)this.pages.size();
            ProgressTracker.getInstance().get(this.issueRequest).setTotal(this.totalPages);
            this.deliverResult(this.pages, ListChange.ChangeType.Add);
            // Without a network the pages are still delivered, but a failed "work offline" result
            // is posted and nothing is downloaded.
            if(StorageUtil.isNetworkAvailable(this.context, false)) {
                List missingPages = this.filterMissingPages(this.pages);
                this.donePages = this.totalPages - (double)(missingPages.size());
                ProgressTracker.getInstance().get(this.issueRequest).setProgress(this.donePages);
                if(missingPages.size() > 0) {
                    this.requestPages(this.pages, missingPages);
                } else {
                    // With nothing missing, success is reported without writing the page list.
                    this.postResult(new ServiceResult((Object)null, "requestPage finish", true));
                    if(this.completeListener != null) {
                        this.completeListener.onDownloadComplete();
                    }
                }
            } else {
                this.postResult(new ServiceResult((Object)null, "work offline", false));
            }

        }
    }

    /**
     * Percentage of finished units, for example 16 done of 20 gives 80.0; with 3 pages carrying
     * widgets the total becomes 23, so the same 16 gives about 69.6.
     */
    private double computePercent() {
        return this.donePages * 100.0D / this.totalPages;
    }

    private JSONObject createRequestJson(List<String> files, String type, int sourcePageIndex) {
        return this.pageRequester.buildDefaultFileRequest(files, type, this.issueKind, sourcePageIndex);
    }

    /**
     * The issue's PDF directory, used both for page files and as the copy target in copyPageFiles.
     */
    private File getOutputDir() {
        return ContentFileLocator.getPdfDir(this.issueSource.getIssue().getIssueCode(), true);
    }

    /**
     * Read after planning; it covers every asset file checkWidgets inspected.
     */
    public int getFileCount() {
        return this.fileCount;
    }

    /**
     * Grows during downloads as downloadListener counts completions.
     */
    public int getOkCount() {
        return this.okCount;
    }

    /**
     * Handed to the first-page request as its file cache.
     */
    public void setPageSource(CoverSizeListener pageSource) {
        this.pageSource = pageSource;
    }

    public void setCompleteListener(DownloadQueue.QueueEventListener listener) {
        this.completeListener = listener;
    }

    /**
     * This listener only receives onStarted, relayed through downloadListener.
     */
    public void setProgressListener(FileDownloadRequest.CompletionListener listener) {
        this.progressListener = listener;
    }

    public void stop() {
        super.stop();
    }

}
