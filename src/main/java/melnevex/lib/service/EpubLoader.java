/*
 * Produces a ready EpubInfo for one issue, reusing a cached book when possible and fetching it
 * otherwise. onStart chooses the path: with a provider and an existing base/book.ob it completes
 * the provided info at once; in every other case requestPageList asks the API for the issue's EPUB
 * file record and either downloads base/book.zip or builds the info from the cached book.ob. Each
 * successful path marks the info complete, writes it encrypted as epInfo.ob in the user's book
 * directory and posts it through postResult; onCancelRequest stops whichever request or download
 * is in flight.
 */
package melnevex.lib.service;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

import app.magazine2.IssueInfo;
import logging.Logger;
import app.model2.BookFormat;
import app.model2.ContentItem;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.QueueEvents.QueueEventListener;
import melnevex.lib.data.EpubInfo;
import melnevex.lib.data.FileInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.utils.FileUtils2;
import listeners.CoverSizeListener;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class EpubLoader extends ListenableLoader<EpubInfo> {
    private ValueHolder<EpubInfo> epubProvider;
    private IssueInfo issue;
    private MelnevexApiService apiClient;
    private AsyncRequest<List<FileInfo>> pageRequest;
    protected FileInfo fileInfo;
    private File downloadedFile;
    private File cacheDir;
    private File baseDir;
    private EpubInfo epubInfo;
    private SecretKey secretKey;
    public static final String ALGORITHM = "DES";
    private KeySpec keySpec;
    private SecretKeyFactory keyFactory;
    private Cipher cipher;
    private ContentItem downloadItem;
    /**
     * Kept so onCancelRequest can stop a download that is still running.
     */
    private EpubDownloadTask donwloader;
    private CoverSizeListener mObserver;
    private Handler handler3;
    private QueueEventListener listener;

    public EpubLoader(ValueHolder<EpubInfo> epubInfoHolder, IssueInfo issue, MelnevexApiService apiClient) {
        super();
        this.issue = issue;
        this.epubProvider = epubInfoHolder;
        this.apiClient = apiClient;
        // Names this issue in EPUB format; startDownload hands it to the download task as its
        // tracker.
        downloadItem = new ContentItem(issue.getIssueCode(), BookFormat.Epub);
    }

    /**
     * Creates the base folder under the cache directory on first use and then keeps returning the
     * same File; mkdir makes only that last level.
     */
    private File getBaseDir() {
        if (this.baseDir == null) {
            this.baseDir = new File(getCacheDir(), "base");
            if (!baseDir.exists()) {
                baseDir.mkdir();
            }
        }
        return this.baseDir;
    }

    /**
     * Looks for a book already stored at the path below and, when its book.ob exists, copies the
     * whole issue folder, two levels above book.ob and so the one holding base, into the cache
     * directory. Returns true only when the copy succeeds; a copy error is printed and gives
     * false.
     */
    private boolean copyExistingBook() {
        // {primary root}/obbooks/epub/{MagazineCode}/{IssueCode}/base/book.ob
        File storageObBooks = new File(StorageUtil.getPrimaryRoot(), "obbooks/epub/"+issue.getMagazineCode()+"/" + this.issue.getIssueCode() + "/base/book.ob" );
        if (storageObBooks.exists()) {
            File destDir = this.getCacheDir();
            try {
                FileUtils.copyDirectory(storageObBooks.getParentFile().getParentFile(), destDir);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Serialises epubInfo to JSON and writes it encrypted to epInfo.ob in the book directory for
     * this issue and the current user, as taken from ApiManager's current request; epubInfo must
     * be set first or this throws NullPointerException.
     */
    private void saveEpubInfo() {
        String strEpubInfo = this.epubInfo.parseToJson().toString();
        File epubInfoFile = new File(FileUtils2.getOrCreateBookDir(BookFormat.Epub, this.issue.getIssueCode(),
                        ApiManager.getInstance().getCurrentRequest().getUserCode()),
                "epInfo.ob");
        CacheFileUtils.writeEncryptedFile(epubInfoFile, strEpubInfo.getBytes(), false);
    }

    /**
     * Downloads the record's primary URL as book.zip into the base folder. On success the file is
     * moved to base/book.zip under the cache directory, wrapped with the record's PP and PS
     * values, saved and posted; on failure a failed result carrying the task's message is posted.
     * fileInfo must already be set by requestPageList.
     */
    protected void startDownload() {
        this.donwloader = new EpubDownloadTask(this.fileInfo.getPrimaryUrl(), this.getBaseDir(), "book.zip",
                this.mObserver, false);
        this.donwloader.setTracker(this.downloadItem);

        this.donwloader.setListener(new ResultListener<File>() {
            @Override
            public void onResult(ServiceResult<File> result) {
                if (result.isSuccess()) {
                    EpubLoader.this.downloadedFile = result.getData();
                    // Makes sure base exists before the downloaded file is moved into it.
                    File dir = new File(EpubLoader.this.getCacheDir(), "base");
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    File out = new File(dir, "book.zip");
                    EpubLoader.this.downloadedFile.renameTo(out);
                    EpubLoader.this.epubInfo = new EpubInfo(out.getPath(), EpubLoader.this.fileInfo.getPP(),
                            EpubLoader.this.fileInfo.getPS());
                    EpubLoader.this.epubInfo.complete();
                    EpubLoader.this.saveEpubInfo();
                    EpubLoader.this.postResult(ServiceResult.success(EpubLoader.this.epubInfo, "download complete"));
                } else {
                    ServiceResult<EpubInfo> epubInfoServiceResult = new ServiceResult<EpubInfo>(null,
                            result.getMessage(), false);
                    EpubLoader.this.postResult(epubInfoServiceResult);
                }
            }

            @Override
            public void onCancelled() {
            }
        });
        this.donwloader.start(context);
    }

    protected File getCacheDir() {
        if (this.cacheDir == null) {
            this.cacheDir = CacheFileUtils.getEpubDir(issue);
        }
        return this.cacheDir;
    }

    /**
     * Asks for exactly one file record, a single id "0" of kind EPUB and type PAGE. Results
     * arriving after the loader has stopped requesting are dropped. Only the first returned record
     * is used; an empty list posts a not-found failure and a failed call posts the call's own
     * message.
     */
    protected void requestPageList() {
        List<String> fileIds = new ArrayList<String>();
        fileIds.add("0");
        JSONObject json = apiClient.buildDefaultFileRequest(fileIds, "EPUB", "PAGE", 0);
        List<JSONObject> jsonList = new ArrayList<JSONObject>();
        jsonList.add(json);
        pageRequest = apiClient.getAssetFiles(this.issue.getIssueCode(), jsonList);
        pageRequest.setListener(new ResultListener<List<FileInfo>>() {
            @Override
            public void onResult(ServiceResult<List<FileInfo>> result) {
                if (!isRequesting()) {
                    return;
                }
                if (result.isSuccess()) {
                    List<FileInfo> files = result.getData();
                    if (files.size() > 0) {
                        fileInfo = files.get(0);
                        // A cached book.ob skips the download entirely; without it the zip is
                        // fetched.
                        File baseFile = new File(getBaseDir(), "book.ob");
                        if (!baseFile.exists()) {
                            startDownload();

                        } else {
                            EpubLoader.this.epubInfo = new EpubInfo(baseFile.getPath(), EpubLoader.this.fileInfo.getPP(),
                                    EpubLoader.this.fileInfo.getPS());
                            EpubLoader.this.epubInfo.complete();
                            EpubLoader.this.saveEpubInfo();

                            EpubLoader.this.postResult(ServiceResult.success(EpubLoader.this.epubInfo, "download complete"));
                            // Unlike the download path, this cached path tells the queue listener
                            // at once that the book is ready.
                            if (listener != null) {
                                listener.onReady();
                            }

                        }

                    } else {
                        // file not found.
                        ServiceResult<EpubInfo> epubInfoServiceResult = new ServiceResult<EpubInfo>(null,
                                "file not focund.", false);
                        EpubLoader.this.postResult(epubInfoServiceResult);
                    }
                } else {
                    // request failed
                    ServiceResult<EpubInfo> epubInfoServiceResult = new ServiceResult<EpubInfo>(null, result.getMessage(),
                            false);
                    EpubLoader.this.postResult(epubInfoServiceResult);
                }
            }

            @Override
            public void onCancelled() {
            }
        });

        pageRequest.start(this.context);
    }

    /**
     * Cancels the page request and the download when either was created; an exception from the
     * download's cancel is logged and swallowed so the base cancel below still runs.
     */
    @Override
    protected void onCancelRequest() {
        Logger.log("uuu.epub", "cancelCore");
        if (pageRequest != null) {
            Logger.log("uuu.epub", "_requestBookPage.cancel()");
            pageRequest.cancel();
        }
        try {
            if (donwloader != null) {
                Logger.log("uuu.epub", "donwloader.cancel()");
                donwloader.cancel();
            }
        } catch (Exception e) {
            Logger.log("uuu.epub", "Exception ignored");
        }
        super.onCancelRequest();
    }

    /**
     * Without a provider the book record is always fetched. With one, the provided info is used
     * only when base/book.ob exists; otherwise the fetch runs as well.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (this.epubProvider == null) {
            // require base book.
            this.requestPageList();

        } else { // check path.
            this.epubInfo = this.epubProvider.getValue();
            // check base/book.ob
            File bookFile = new File(getBaseDir(), "book.ob");
            if (!bookFile.exists()) {
                this.requestPageList();
            } else {
                // trying copy from exist issuecode.
                this.copyExistingBook();
                // Info not yet marked complete is completed and saved before posting; info already
                // complete is posted as is, without writing epInfo.ob again.
                if (!this.epubInfo.isComplete()) {
                    this.epubInfo.complete();
                    this.saveEpubInfo();
                    ServiceResult<EpubInfo> result;
                    result = ServiceResult.success(this.epubInfo, "complete file.");
                    this.postResult(result);
                } else {
                    ServiceResult<EpubInfo> result;
                    result = ServiceResult.success(this.epubInfo, "complete file.");
                    this.postResult(result);
                }
                if (listener != null) {
                    listener.onReady();
                }

            }
        }

    }

    protected IssueInfo getIssue() {
        return issue;
    }

    public void setObserver(CoverSizeListener observer) {
        this.mObserver = observer;
    }

    public void setQueueListener(QueueEventListener listener) {
        this.listener = listener;
    }
}
