/*
 * Opens an audiobook from a library entry and starts the player screen once the audio is ready.
 * checkAndOpenAudioBook runs first: for an active corporate account and permission level above 0
 * it asks the server for access, stores the access result and expiry, and opens the book only if
 * access is granted. openAudioBook shows a loading dialog, saves the user's audio record and asks
 * an AudioController to prepare the audio with this class as listener. The listener callbacks hide
 * the dialog, record the open and, in buffet mode, register the book with AudioPlaybackManager and
 * TempFileRemover before launching the player.
 */
package melnevex.libv3.buffet.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import java.util.Date;

import app.model2.BookFormat;
import melnevex.lib.analytic.SessionTracker;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.audioapi.AudioRetrieveLibraryInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.audio.AudioBook;
import melnevex.lib.v3.audio.AudioController;
import melnevex.lib.v3.audio.AudioStateListener;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.buffet.utils.ServerUrls;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.utilities.PlaybackLauncher;
import melnevex.libv3.utilities.LibraryUtils;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import playback.PlaybackResult;

import org.apache.commons.lang3.time.DateUtils;

public class BuffetAudioPlaybackLauncher implements AudioStateListener {
    /**
     * Set by openAudioBook and read later in onLoaded to build the player intent.
     */
    private UserLibraryInfo libraryInfo;
    private SessionTracker analyticsInstance;
    private Activity activity;
    /**
     * Decides in onLoaded whether the audio is registered as a temporary buffet copy.
     */
    private boolean isBuffetMode;
    private TimedMessageDialog progressDialog;
    private SessionTracker analytics;

    public BuffetAudioPlaybackLauncher(Activity activity_) {
        activity = activity_;
        // Built once per launcher with the app code and user key attached, so each tracked event
        // carries the user.
        analytics = getOrCreateAnalytics(activity_);
    }

    private SessionTracker getOrCreateAnalytics(Activity context) {
        if (analyticsInstance == null) {
            analyticsInstance = new SessionTracker(context.getApplicationContext());
            analyticsInstance.setUserInfo(StorageUtil.appCode, UserSession2.getInstance().getMeKey());
        }
        return analyticsInstance;
    }

    /**
     * A null entry throws an Error. If the entry is not accessible nothing happens and no dialog
     * is shown.
     */
    private void openAudioBook(UserLibraryInfo userLibraryInfo, boolean BuffetMode) {
        if (userLibraryInfo == null) {
            throw new Error("BuffetAudioPlaybackLauncher.openAudioBook : UserInfoLibrary is null");
        } else {
            isBuffetMode = BuffetMode;
            libraryInfo = userLibraryInfo;
            if (LibraryUtils.isUserLibraryInfoAccessible(userLibraryInfo, activity)) {
                progressDialog = new TimedMessageDialog(activity);
                // The dialog stays up until onContentSizeChanged or onLoaded hides it.
                progressDialog.show(true, activity.getString(melnevex.libv3.R.string.loading_message));
                AudioRetrieveLibraryInfo infoLib = new AudioRetrieveLibraryInfo(userLibraryInfo);
                // Finds or creates this user's record for the audiobook and saves it before
                // preparation starts.
                ObAudioUserData audioUserData = ObAudioUserData.findOrCreate(UserSession2.getInstance().getSession().getSession().getToken().getUserId(), infoLib, activity);
                audioUserData.save(activity);
                AudioController audioController =
                        new AudioController(activity, userLibraryInfo, this);
                // Both URLs are chosen by whether the entry is a buffet item.
                audioController.prepareAudio(
                        ServerUrls.getCdnUrl(userLibraryInfo.isBeBuffet()),
                        ServerUrls.getApiBaseUrl(userLibraryInfo.isBeBuffet())
                );

            }
        }
    }

    @Override
    public void onFinished(AudioBook audio) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Marks the audio format of this issue as downloaded, keyed by issue code.
                SharedPreferenceUtils.saveFormatDownloaded(activity, audio.getIssueCode(), BookFormat.Audio, true);
            }
        }).run();
    }

    public void checkAndOpenAudioBook(UserLibraryInfo userLibraryInfo, boolean BuffetMode) {
        // The server check applies only to an active corporate account and content with permission
        // level above 0; every other case opens the book directly.
        if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null && UserSession2.getInstance().getSession().getSession().getCorporateInfo().isActive() && userLibraryInfo.getPermissionLevel() > 0) {
            AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
            // Requests access for the issue; the response sets the access flag, the seconds before
            // expiry and an expiry timestamp.
            ApiClient.Instance.getInstance().userService().getAudioPlayback(authorInfo, userLibraryInfo.getIssueCode(), 0, new ApiCallback<PlaybackResult>() {
                @Override
                public void onComplete(PlaybackResult response) {
                    SharedPreferenceUtils.setCanAccessCorpContentAudio(activity, response.getData().canAccess());
                    SharedPreferenceUtils.setSecondBeforeExpiredAudio(activity, response.getData().getSecondsBeforeExpired());
                    long nextDay =
                            DateUtils.addSeconds(new Date(System.currentTimeMillis()), response.getData().getSecondsBeforeExpired()).getTime();
                    SharedPreferenceUtils.setAccessTimeStampAudio(activity, nextDay);

                    // Call Api Success
                    if (response.getData().canAccess()) {
                        openAudioBook(userLibraryInfo, BuffetMode);
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder.setMessage(activity.getResources().getString(melnevex.lib.R.string.no_access_message))
                                .setCancelable(false)
                                .setPositiveButton(activity.getResources().getString(melnevex.lib.R.string.button_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }


                @Override
                public void onCachingBody(PlaybackResult body) {
                    SharedPreferenceUtils.setCanAccessCorpContentAudio(activity, body.getData().canAccess());
                    SharedPreferenceUtils.setSecondBeforeExpiredAudio(activity, body.getData().getSecondsBeforeExpired());
                    long nextDay =
                            DateUtils.addSeconds(new Date(System.currentTimeMillis()), body.getData().getSecondsBeforeExpired()).getTime();
                    SharedPreferenceUtils.setAccessTimeStampAudio(activity, nextDay);

                    if (body.getData().canAccess()) {
                        openAudioBook(userLibraryInfo, BuffetMode);
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder.setMessage(activity.getResources().getString(melnevex.lib.R.string.no_access_message))
                                .setCancelable(false)
                                .setPositiveButton(activity.getResources().getString(melnevex.lib.R.string.button_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }

                @Override
                public void onError(ApiError error) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setMessage(error.getMessage())
                            .setCancelable(false)
                            .setPositiveButton(activity.getResources().getString(melnevex.lib.R.string.button_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

                @Override
                public void onTokenExpired(String token) {
                }
            });
        } else {
            openAudioBook(userLibraryInfo, BuffetMode);
        }
    }

    @Override
    public void onContentSizeChanged(int size_) {
        // Preparation has reported the content size, so the loading dialog is no longer needed.
        progressDialog.hide();
    }

    @Override
    public void onPrepared(AudioBook audio){
        // Clears the busy flag on the library utilities once the audio is prepared.
        LibraryUtils.getInstance2().setBusy(false);
    }

    @Override
    public void onLoaded(AudioBook audio) {
        // The delayed run lets the player start 100 ms after loading finishes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressDialog.hide();
                boolean premium = UserSession2.getInstance().getSession().getSession().getConfig().isPaid();
                audio.setCurrent();
                analytics.trackAudioOpen(audio, premium);

                // Built from the entry saved in openAudioBook, so openAudioBook must have run
                // before this callback.
                Intent playerIntent = PlaybackLauncher.createPlaybackIntent(activity, libraryInfo);
                if (isBuffetMode) {
                    // Buffet mode registers the audio as current, saves it hidden in the cache and
                    // queues the entry with TempFileRemover for later cleanup.
                    AudioPlaybackManager.getInstance().setCurrentAudio(audio);
                    AudioPlaybackManager.getInstance().addToLibrary(activity, audio);
                    TempFileRemover.getInstance(activity).add(libraryInfo);
                } else {
                    // Outside buffet mode the current audio is cleared so the manager cannot
                    // remove a regular download.
                    AudioPlaybackManager.getInstance().setCurrentAudio(null);
                }
                // Request code 106 lets the calling activity recognise the player's result.
                activity.startActivityForResult(playerIntent, 106);
            }
        }, 100);
    }

    @Override
    public boolean isReady() {
        // Always reports not ready.
        return false;
    }
}
