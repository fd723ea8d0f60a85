/*
 * onStart subscribes to the file-list observable. On a successful answer it queues one
 * EpubDownloadTask per file in a DownloadQueue, and each finished download is renamed into place
 * by moveDownloaded. In page mode the files become page_<id>.ob inside dir; otherwise they
 * download to the parent of dir and are renamed into dir or a file derived from it. The reader,
 * request, progress listener and page mode settings are read when the list arrives, so they have
 * to be set before then. The ready, done and succeeded flags record the outcome for callers that
 * poll.
 */
package melnevex.libv3.buffet.reader;

import android.os.Handler;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.NotNull;
import melnevex.lib.ookbeeme.service.ApiError;
import callback.ApiCallback;
import app.error.ErrorHandler;
import app.magazine2.IssueInfo;
import logging.Logger;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.FileInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueItemsResponse;
import melnevex.lib.service.AsyncRequest;
import melnevex.lib.service.DownloadQueue;
import melnevex.lib.service.EpubDownloadTask;
import melnevex.lib.service.LatchedResult;
import melnevex.lib.service.SlotFinishListener;
import melnevex.lib.service.ResultListener;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.TaskCallback;
import melnevex.lib.service.FileDownloadRequest.CompletionListener;
import melnevex.lib.ui.interactive.OnFileSelectedListener;
import listeners.CoverSizeListener;
import app.rx.ErrorHandlingConsumer;

/**
 * Fetches an issue's file list from the observable, then downloads every file through a
 * DownloadQueue and reports completion to completionListener.
 */
public class FileDownloadTask extends AsyncRequest<List<FileInfo>> {

    private Observable<IssueItemsResponse> source;
    private File dir;
    /**
     * Passed to CacheFileUtils.getIssueFile when naming files, and compared by isType.
     */
    private int type;
    /**
     * Reported back through completionListener.onFinish; both are set together in setListener.
     */
    private int index;
    private DownloadQueue batch;
    private SlotFinishListener completionListener;
    protected AuthorInfo apiClient;
    private Handler handler;
    private CoverSizeListener reader;
    private boolean pageMode;
    private OnFileSelectedListener progressListener;
    private boolean succeeded;
    /**
     * Both flags start false and are set once the file list answers.
     */
    private boolean ready = false;
    private boolean done = false;
    private List<String> fileIds;
    private String tag;
    private boolean cancelled;
    private String subject;
    private CompletionListener request;
    private IssueInfo issue;

    public FileDownloadTask(Observable<IssueItemsResponse> source, File dir, int type) {

        this.source = source;
        this.dir = dir;
        this.type = type;
    }

    private boolean hasNoExtension(FileInfo info) {
        // True when the id has no dot, so "cover" counts but "cover.jpg" does not; the value is
        // passed on to EpubDownloadTask.
        return info.getFileId().indexOf('.') <= -1;
    }

    private EpubDownloadTask createRequest(final FileInfo info, Handler
            handler) {
        File dir = this.dir;

        CoverSizeListener reader = this.reader;
        // Outside page mode the download lands in the parent of dir, because moveDownloaded then
        // renames it into dir itself or into a file derived from dir.
        if (!pageMode) {
            dir = dir.getParentFile();
        }
        EpubDownloadTask task = new EpubDownloadTask(info.getPrimaryUrl(), dir, info.getFileId(), reader, hasNoExtension(info));

        task.setListener(new ResultListener<File>() {

            @Override
            public void onResult(ServiceResult<File> result) {
                // Only successful downloads are moved, but request hears about every download,
                // whether it succeeded or failed.
                if (result.isSuccess()) {
                    moveDownloaded(info, result.getData());
                }

                if (request != null) {
                    request.onComplete(result.isSuccess());
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        return task;
    }

    private void moveDownloaded(FileInfo info, File downloaded) {
        String fname = info.getFileId();

        // In page mode, file id 12 becomes page_12.ob in dir and the new path is reported to
        // progressListener, which must be set in this mode. A failed rename reports nothing.
        if (pageMode) {
            File newFile = new File(dir, "page_" + fname + ".ob");
            if (downloaded.renameTo(newFile)) {
                info.setFilePath(newFile.getPath());
                progressListener.onFileSelected(info);
            }
            return;
        }

        // Ids containing a dot go to the file that CacheFileUtils.getIssueFile derives from dir,
        // the id and the type. Ids without a dot replace dir itself, and the path is recorded only
        // if that rename works.
        if (fname.indexOf('.') > -1) {
            File newFile = CacheFileUtils.getIssueFile(dir, fname, type);
            downloaded.renameTo(newFile);
        } else {
            if (downloaded.renameTo(dir)) {
                info.setFilePath(dir.getPath());
            }
        }
    }

    /**
     * Follows the same placement rules as moveDownloaded but writes encrypted bytes, and in the
     * dotted case it places the file under the parent of dir.
     */
    private void saveBytes(FileInfo info, byte[] bytes) {
        String fname = info.getFileId();

        if (fname.indexOf('.') > -1) {
            File newFile = CacheFileUtils.getIssueFile(dir.getParentFile(), fname, type);
            CacheFileUtils.writeEncryptedFile(newFile, bytes, true);
        } else {
            if (CacheFileUtils.writeEncryptedFile(dir, bytes, false)) {
                info.setFilePath(dir.getPath());
            }
        }
    }

    public void pause() {
        if (batch != null) {
            batch.resume();
        }
    }

    public void setListener(SlotFinishListener listener, int index) {
        this.index = index;
        this.completionListener = listener;
    }

    /**
     * Stops the queue only if it exists; before the file list answers, nothing has been started.
     */
    @Override
    protected void onCancelRequest() {
        if (batch != null) {
            batch.stop();
        }

    }

    @Override
    protected void onStart() {

        if (request != null) {
            request.onStarted();
        }
        Logger.log("filerequest", "start ");

        ApiCallback<IssueItemsResponse> callback = new ApiCallback<IssueItemsResponse>() {
            @Override
            public void onCachingBody(IssueItemsResponse data) {

            }

            @Override
            public void onComplete(IssueItemsResponse data) {
                if (data.isSuccess()) {
                    // succeeded means only that the list call succeeded. done carries the outcome
                    // of the downloads.
                    succeeded = true;
                    final List<FileInfo> files = data.getData().getList();
                    int len = files.size();
                    List<EpubDownloadTask> listitemRequest = new ArrayList<>();
                    List<EpubDownloadTask> epmEpubDownloadTaskholder = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        FileInfo info = files.get(i);
                        listitemRequest.add(createRequest(files.get(i), handler));
                    }
                    if (listitemRequest.size() > 0) {

                        Logger.log("filerequest", "listitemRequest" + listitemRequest.size());
                        // All files download in one queue, and its status listener fires once when
                        // the whole queue finishes.
                        batch = new DownloadQueue(listitemRequest);
                        batch.setStatusListener(new TaskCallback() {
                            @Override
                            public void onComplete() {
                                ready = true;
                                // done takes the queue's own success value, so ready true with
                                // done false means at least one download failed.
                                done = batch.isSucceeded();
                                // The latch blocks until the posted result is consumed, so
                                // completionListener is notified only after the result is handled.
                                CountDownLatch latch = new CountDownLatch(1);
                                postResult(new LatchedResult<List<FileInfo>>(files, "", true, latch));
                                try {
                                    latch.await();
                                } catch (InterruptedException e) {
                                }
                                Logger.log("filerequest", "callback [] id " + index);
                                if (completionListener != null) {
                                    completionListener.onFinish(index);
                                }
                            }
                        });
                        // This context comes from AsyncRequest.
                        batch.start(context);
                    } else {
                        // An empty file list succeeds at once; completionListener is not called in this
                        // case.
                        ready = true;
                        done = true;
                        postResult(ServiceResult.success(files, ""));
                    }
                } else {
                    ready = true;
                    done = false;
                    ServiceResult<List<FileInfo>> fileInfoList = new ServiceResult<>(null, "", false);
                    postResult(fileInfoList);
                    // completionListener is dereferenced without a null check here and in onError;
                    // setListener must be called before start.
                    completionListener.onFinish(index);
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                Logger.log("filerequest", "error " + error.getMessage());
                // Unlike the failure branch, done is not set here; it keeps its initial false
                // value after an error.
                ready = true;
                ServiceResult<List<FileInfo>> fileInfoList = new ServiceResult<>(null, "", false);
                postResult(fileInfoList);
                completionListener.onFinish(index);
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        };

        // Both paths reach the callback above: values through ErrorHandlingConsumer and errors
        // through ErrorHandler.
        source.subscribe(new ErrorHandlingConsumer<>(callback)::accept, new ErrorHandler<>(callback));

    }

    /**
     * Becomes true on every answered path, whether it succeeded, failed or errored, so it has to
     * be read together with isDone.
     */
    public boolean isReady() {
        return ready;
    }

    public boolean isType(int type) {
        return this.type == type;
    }

    public boolean isDone() {
        return done;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSubject(String s) {
        this.subject = s;
    }

    public void setApiClient(AuthorInfo api) {
        this.apiClient = api;
    }

    public void setReader(CoverSizeListener reader) {
        this.reader = reader;
    }

    public void setRequest(CompletionListener request) {
        this.request = request;
    }

    /**
     * Only sets a flag. Stopping the queue happens in onCancelRequest.
     */
    public void setCancelled() {
        this.cancelled = true;
    }

    public void setIssue(IssueInfo issue) {
        this.issue = issue;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public void setProgressListener(OnFileSelectedListener listener) {
        this.progressListener = listener;
    }

    public void setPageMode() {
        this.pageMode = true;
    }

    /**
     * Reflects the file-list call only; use isDone for the result of the downloads.
     */
    public boolean isSucceeded() {
        return succeeded;
    }
}
