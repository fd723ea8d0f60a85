/*
 * Opens an audio book and starts downloading it. It can first run a library pre-open check and,
 * for active corporate sessions, ask the server whether the title may be played, then fetches the
 * AudioBook and hands it to the shared AudioBookDownloadManager. Progress moves through the
 * ViewerState values Prepare, LoadPage and Finished, or ends in Failed or Stopped. Meanwhile
 * AudioStateListener receives onPrepared, onLoaded and onFinished, plus integer codes through
 * onContentSizeChanged on failure or cancel. The audioItem field is shared state: success
 * callbacks replace it before startLoading reads it, and most page-related overrides return fixed
 * values.
 */
package melnevex.lib.v3.audio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import melnevex.lib.AudioControllerBase;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.DownloadQueue;
import melnevex.lib.R;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ui.listener.StartListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.lib.v3.utils.SharedPreferenceUtils;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import app.model2.BookFormat;
import app.magazine2.IssueData;
import model.PageListener;
import playback.PlaybackResult;

import org.apache.commons.lang3.time.DateUtils;
import org.jetbrains.annotations.NotNull;

public class AudioController extends AudioControllerBase {
    private Context context;
    private AudioStateListener listener;
    /**
     * Current audio book: set by the first constructor, built from library info by the second, and
     * replaced whenever a request succeeds, so startLoading and getPager always read the latest
     * one.
     */
    private AudioBook audioItem;
    /**
     * Null only when the first constructor was used; a non-null value sends prepareAudio and start
     * through the library pre-open check and server requests instead of loading audioItem
     * directly.
     */
    private UserLibraryInfo libraryInfo;

    /**
     * Loads a given AudioBook directly; libraryInfo stays null, so prepareAudio and start skip the
     * library check and call startLoading only when audioItem is non-null.
     */
    public AudioController(Context context, AudioBook audioItem, AudioStateListener listener) {
        Log.d("20210514", "ObAudioController 3 parameters");
        this.audioItem = audioItem;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Builds a provisional AudioBook from the library entry so audioItem is set from the start; a
     * successful request later replaces it with the fetched one.
     */
    public AudioController(Context context, UserLibraryInfo info, AudioStateListener listener) {
        Log.d("20210514", "ObAudioController 4 parameters");
        this.libraryInfo = info;
        this.context = context;
        this.listener = listener;
        this.audioItem = new AudioBook(context, info);
    }

    /**
     * Common last step of every open path, which needs audioItem set because saveIssueInfo and the
     * download manager both read it. It sets LoadPage, writes the issue info, reports onPrepared,
     * then configures the singleton download manager and starts downloading.
     */
    private void startLoading() {
        setState(ViewerState.LoadPage);

        saveIssueInfo();

        if (listener != null) {
            listener.onPrepared(audioItem);
        }

        // The manager is a singleton, so initialize and setListener replace whatever book and
        // listener were installed before; both must precede startDownloads so the callbacks reach
        // this controller.
        AudioBookDownloadManager manager = AudioBookDownloadManager.getInstance();
        manager.initialize(context, audioItem);
        manager.setListener(new AudioBookProgressListener() {
            @Override
            public void onAudioBookReady(AudioBook param) {
                // Finished is set and the base class notified before the listener hears
                // onFinished, so a listener that queries the controller then sees the completed
                // state.
                setState(ViewerState.Finished);
                notifyCompleted();

                if (listener != null) {
                    listener.onFinished(param);
                }
            }

            @Override
            public void onProgress(int size) {
                // Reads the audioItem field at callback time, so if audioItem has been replaced
                // since the download began, the new object receives the size.
                audioItem.setCurrentContentSize(size);
            }
        });
        manager.startDownloads();
    }

    /**
     * Opens a book by user number and issue code after resetting the finished flag. With
     * libraryInfo, the pre-open check decides: close reports 410 and empties the download queue,
     * cancel reports 410 and removes the book from the library, open requests the book and on
     * success stores it, starts loading and fires onLoaded. The listener must be non-null on these
     * paths, since the callbacks call it without a check.
     */
    public void prepareAudio(String userNumber, String issueCode) {
        setFinished(false);

        if (libraryInfo != null) {
            BaseLibraryUtils.getInstance().checkBeforeOpen(libraryInfo, new StartListener() {
                @Override
                public void onClose() {
                    listener.onContentSizeChanged(410);
                    DownloadQueue.getInstance().clearQueue();
                }

                @Override
                public void onOpen() {
                    setState(ViewerState.Prepare);

                    AudioBookManager.requestAudioBook(context, userNumber, issueCode, libraryInfo, listener, new AudioBookManager.ResultCallback() {
                        @Override
                        public void onSuccess(AudioBook req) {
                            audioItem = req;
                            // startLoading runs before onLoaded, so by the time the listener hears
                            // onLoaded the info file is written, onPrepared has fired and
                            // downloads have begun.
                            startLoading();

                            listener.onLoaded(audioItem);
                        }

                        @Override
                        public void onError(int error) {
                            // Failed is set before the error code is forwarded, so the listener
                            // sees the failed state when it handles the code.
                            setState(ViewerState.Failed);
                            listener.onContentSizeChanged(error);
                        }
                    });
                }

                @Override
                public void onCancel() {
                    listener.onContentSizeChanged(410);
                    BaseLibraryUtils.removeBook(libraryInfo.getIssueCode());
                }
            });
        } else {
            // Without library info only a book passed to the constructor can load; if audioItem is
            // null nothing happens and the state is left as it was.
            if (audioItem != null) {
                setState(ViewerState.Prepare);
                startLoading();
            }
        }
    }

    /**
     * Like prepareAudio, but fetches by library info instead of issue code. Open paths end in
     * requestLibraryInfo, then startLoading and onLoaded. An access denial or API error ends in
     * Failed with 409 once the user taps OK, while a library-info error forwards its own code.
     */
    @Override
    public void start() {
        setFinished(false);

        if (libraryInfo != null) {
            BaseLibraryUtils.getInstance().checkBeforeOpen(libraryInfo, new StartListener() {
                @Override
                public void onClose() {
                    listener.onContentSizeChanged(410);
                    DownloadQueue.getInstance().clearQueue();
                }

                // A session with active corporate info and a title whose permission level is above
                // zero goes through the server access check; every other case goes to the else
                // branch and fetches directly.
                @Override
                public void onOpen() {
                    // corporate users must ask the server whether this title may be played
                    if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null && UserSession2.getInstance().getSession().getSession().getCorporateInfo().isActive() && libraryInfo.getPermissionLevel() > 0) {
                        final AuthorInfo info = UserSession2.getInstance().getSession().getSession().getToken();

                        // Sends the session token and the issue code; onComplete and onCachingBody
                        // below handle a PlaybackResult identically, and onError handles a failed
                        // call.
                        ApiClient.Instance.getInstance().userService().getAudioPlayback(info,
                                libraryInfo.getIssueCode(), 0, new ApiCallback<PlaybackResult>() {
                                    @Override
                                    public void onComplete(PlaybackResult result) {
                                        // The access flag, seconds-to-expiry and absolute expiry
                                        // stamp are stored before the access decision, so they are
                                        // saved whether access is granted or not.
                                        SharedPreferenceUtils.setCanAccessCorpContentAudio(context, result.getData().getCanAccess());
                                        SharedPreferenceUtils.setSecondBeforeExpiredAudio(context, result.getData().getSecondBeforeExpires());

                                        Date today = new Date(System.currentTimeMillis());
                                        // Turns the relative lifetime into an absolute time: 3600
                                        // seconds at now = T ms gives T + 3,600,000 ms, which is
                                        // the stamp stored below.
                                        Date expireDate = DateUtils.addSeconds(today, result.getData().getSecondBeforeExpires());

                                        long stamp = expireDate.getTime();//get timestamp;

                                        SharedPreferenceUtils.setAccessTimeStampAudio(context, stamp);

                                        if (result.getData().getCanAccess()) {
                                            setState(ViewerState.Prepare);

                                            AudioBookManager.requestLibraryInfo(context, libraryInfo, listener, new AudioBookManager.ResultCallback() {
                                                @Override
                                                public void onSuccess(AudioBook req) {
                                                    audioItem = req;
                                                    startLoading();

                                                    listener.onLoaded(audioItem);
                                                }

                                                @Override
                                                public void onError(int error) {
                                                    setState(ViewerState.Failed);
                                                    listener.onContentSizeChanged(error);
                                                }
                                            });
                                        } else {
                                            // The dialog cannot be cancelled, so Failed and code
                                            // 409 are delivered only when the user taps OK.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setMessage(context.getResources().getString(R.string.audio_access_denied)).setCancelable(false)
                                                    .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            setState(ViewerState.Failed);
                                                            listener.onContentSizeChanged(409);

                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }


                                    }

                                    @Override
                                    public void onError(@NotNull ApiError error) {
                                        // Shows the server's error message; after OK the outcome
                                        // matches a denial: Failed and 409.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setMessage(error.getMessage()).setCancelable(false)
                                                .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        setState(ViewerState.Failed);
                                                        listener.onContentSizeChanged(409);

                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }

                                    @Override
                                    public void onCachingBody(PlaybackResult result) {
                                        // Same handling as onComplete applied to the cached body:
                                        // preferences are updated from it, and its access flag
                                        // decides between loading and the denial dialog.
                                        SharedPreferenceUtils.setCanAccessCorpContentAudio(context, result.getData().getCanAccess());
                                        SharedPreferenceUtils.setSecondBeforeExpiredAudio(context, result.getData().getSecondBeforeExpires());

                                        Date today = new Date(System.currentTimeMillis());
                                        Date expireDate = DateUtils.addSeconds(today, result.getData().getSecondBeforeExpires());

                                        long stamp = expireDate.getTime();//get timestamp;

                                        SharedPreferenceUtils.setAccessTimeStampAudio(context, stamp);

                                        if (result.getData().getCanAccess()) {
                                            setState(ViewerState.Prepare);

                                            AudioBookManager.requestLibraryInfo(context, libraryInfo, listener, new AudioBookManager.ResultCallback() {
                                                @Override
                                                public void onSuccess(AudioBook req) {
                                                    audioItem = req;
                                                    startLoading();

                                                    listener.onLoaded(audioItem);
                                                }

                                                @Override
                                                public void onError(int error) {
                                                    setState(ViewerState.Failed);
                                                    listener.onContentSizeChanged(error);
                                                }
                                            });
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            builder.setMessage(context.getResources().getString(R.string.audio_access_denied)).setCancelable(false)
                                                    .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            setState(ViewerState.Failed);
                                                            listener.onContentSizeChanged(409);

                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }

                                    }

                                    // Empty, so an expired token changes no state and sends
                                    // nothing to the listener.
                                    @Override
                                    public void onTokenExpired(@NotNull String s) {

                                    }
                                });

                    } else {
                        setState(ViewerState.Prepare);

                        AudioBookManager.requestLibraryInfo(context, libraryInfo, listener, new AudioBookManager.ResultCallback() {
                            @Override
                            public void onSuccess(AudioBook req) {
                                audioItem = req;
                                startLoading();

                                listener.onLoaded(audioItem);
                            }

                            @Override
                            public void onError(int error) {
                                setState(ViewerState.Failed);
                                listener.onContentSizeChanged(error);
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {
                    listener.onContentSizeChanged(410);
                    BaseLibraryUtils.removeBook(libraryInfo.getIssueCode());
                }
            });
        } else {
            if (audioItem != null) {
                setState(ViewerState.Prepare);
                startLoading();
            }
        }
    }

    /**
     * Reruns the whole start sequence, including the library check and any corporate access
     * request.
     */
    public void resetState() {
        start();
    }

    /**
     * Marks the controller Stopped and clears the singleton download manager that startLoading
     * configured.
     */
    @Override
    public void stop() {
        setState(ViewerState.Stopped);
        AudioBookDownloadManager.getInstance().clear();
    }

    /**
     * Returns the current audioItem as the base type, so the value changes after each successful
     * request.
     */
    @Override
    public IssueData getPager() {
        return audioItem;
    }

    /**
     * Page-oriented overrides from here on return fixed values (false, zero or null); callers must
     * handle null for thumbnails, list info, the page map and page lists.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    /**
     * Fixed: this controller only ever reports the audio format.
     */
    @Override
    public BookFormat getDownloadInfo() {
        return BookFormat.Audio;
    }

    @Override
    public List<ThumbnailInfo> getThumbnails() {
        return null;
    }

    @Override
    public void refresh() {
    }

    @Override
    public PListInfo getListInfo() {
        return null;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public void setListener(PageListener pageListener) {

    }

    @Override
    public int getTotalCount() {
        return 0;
    }

    /**
     * Returns this same instance, so a retry reuses the controller with its current audioItem,
     * libraryInfo and listener.
     */
    @Override
    public AudioControllerBase createRetryTask() {
        return this;
    }

    @Override
    public Map<Integer, PageInfo> getPageMap() {
        return null;
    }

    @Override
    public List<PageInfo> getPages() {
        return  null;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public boolean isPaused() {
        return false;
    }




    /**
     * Writes audioItem's JSON as information_issue.ob into the audio book folder for its issue
     * code and the session's key; because run() is called directly, startLoading waits for the
     * write before reporting onPrepared.
     */
    private void saveIssueInfo() {

        // run() executes the write on the calling thread
        final Thread thread = new Thread(new Runnable(){

            @Override
            public void run() {

                final File dir = FileUtils2.getOrCreateBookDir(BookFormat.Audio ,audioItem.getIssueCode(), UserSession2.getInstance().getMeKey());
                final File dest = new File(dir, "information_issue.ob");

                CacheFileUtils.writeFileSafely(dest, audioItem.parseToJson().toString().getBytes(), false, false);
            }
        });

        thread.run();
    }
}
