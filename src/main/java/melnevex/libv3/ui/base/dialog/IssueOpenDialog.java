/*
 * Shows a loading dialog while a library issue is checked and opened. openIssue looks at the
 * session permission; a permitted buffet item with a permission level above zero first asks a
 * playback endpoint, chosen by kind or content type. handleUsageResponse stores the returned
 * corp-content flag and expiry, then either calls openIssueDirect or shows a not-allowed alert.
 * openIssueDirect records library items, sends SKILLLANE content to LibraryUtils course openers,
 * and otherwise may show a content warning before openPlayer passes dialogListener and
 * playerListener to LibraryUtils. When the player finishes immediately in buffet mode, the
 * recorded item is removed from storage, the database, preferences and the issue cache.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Date;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.listener.ReaderListener;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.AppRuntime;
import melnevex.lib.LibResources.LibStringIds;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.player.TempFileRemover;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.utilities.LibraryUtils;
import config.AppConfig;
import com.arasthel.asyncjob.AsyncJob;
import app.magazine2.IssueData;
import app.magazine2.IssueInfo;
import playback.PlaybackResult;
import app.model2.BookFormat;
import library.download.LibraryIssueCache;

import org.apache.commons.lang3.time.DateUtils;

public class IssueOpenDialog extends Dialog {
    /**
     * Written into the layout's loading_text view by the constructor, replacing any text the
     * layout sets there.
     */
    public static final String LOADING_MESSAGE = "Opening please wait...";
    /**
     * Only when true does an opened library item get queued with TempFileRemover, and only then
     * can onFinished delete the stored copy.
     */
    private boolean buffetMode = false;
    /**
     * Set by openIssueDirect and openSkillLaneIssue when the item is a UserLibraryInfo, and set to
     * null by deleteStoredItem after a successful removal, so a later onFinished finds nothing to
     * delete.
     */
    private UserLibraryInfo purchasedInfo;

    /**
     * Uses the loading_dialog style and the dialog_loading layout; that layout must contain
     * loading_text, because findViewById returns null otherwise and setText would throw.
     */
    public IssueOpenDialog(Context context) {
        super(context, AppResources.StyleIds.loading_dialog);

        // Set the content view.
        setContentView(AppResources.LayoutIds.dialog_loading);

        // Apply some customizations for this layout.
        TextView tlLoading = (TextView) findViewById(AppResources.ViewIds.loading_text);
        tlLoading.setText(LOADING_MESSAGE);
    }

    /**
     * Player callbacks passed to openUserLibraryItem by openPlayer; finishing may delete the
     * stored copy, cancelling hides this dialog, and a result reopens the issue in the format the
     * player reports.
     */
    protected ViewerListener playerListener = new ViewerListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinished(boolean invokedImmediate) {
            // Passes invokedImmediate through; deletion needs it to be true as well as buffetMode
            // and a recorded purchasedInfo.
            removeItemIfEligible(invokedImmediate);
        }

        @Override
        public void onCancel() {
            IssueOpenDialog.this.dismiss();
        }

        @Override
        public void onResult(IssueInfo iss, BookFormat activeFormat) {
            // The busy flag is cleared before openIssueByCode runs with the reported format, and
            // the tab host then refreshes every tab.
            LibraryUtils.getInstance2().setBusy(false);
            LibraryUtils.getInstance2().openIssueByCode(iss.getIssueCode(), activeFormat, true);
            SettingHolder.getInstance().getTabHost().refreshAll();
        }
    };

    /**
     * Reader callbacks: a format change brings this loading dialog back if it is hidden, cancel
     * and dismiss hide it, and canOpen and isViewable both report false.
     */
    protected ReaderListener dialogListener = new ReaderListener() {
        @Override
        public void onFinished() {

        }

        @Override
        public void onDownloadNeeded() {

        }

        @Override
        public void onFormatChanged(BookFormat activeFormat) {
            // Shown only when it is hidden, so repeated format changes do not call show on a
            // dialog that is already visible.
            if (IssueOpenDialog.this != null && !IssueOpenDialog.this.isShowing()) {
                IssueOpenDialog.this.show();
            }
        }

        @Override
        public void onCancelled() {
            if (IssueOpenDialog.this != null && IssueOpenDialog.this.isShowing()) {
                IssueOpenDialog.this.dismiss();
            }
        }

        @Override
        public void onDismissed() {
            if (IssueOpenDialog.this != null && IssueOpenDialog.this.isShowing()) {
                IssueOpenDialog.this.dismiss();
            }
        }

        @Override
        public boolean canOpen() {
            return false;
        }

        @Override
        public boolean isViewable() {
            return false;
        }
    };


    /**
     * All three conditions must hold. Example: buffetMode true with invokedImmediate false keeps
     * the stored copy, and buffetMode false never deletes, which matches the rule that only
     * buffet-mode items are queued with TempFileRemover.
     */
    private void removeItemIfEligible(boolean invokedImmediate) {
        if (purchasedInfo != null) {
            if (buffetMode && invokedImmediate) {

                deleteStoredItem();

            }
        }
    }

    /**
     * Requests video playback for blogId with the session token. Cached and completed responses
     * both go to handleUsageResponse with the corp_content_not_allowed message, errors show the
     * API message with an OK button, and onTokenExpired does nothing.
     */
    private void openViewerWithSkillLane(String blogId, final FragmentActivity activity, final IssueData issueData, final boolean userLanding) {
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().userService().getVideoPlayback(authorInfo, blogId, 0, new ApiCallback<PlaybackResult>() {
            @Override
            public void onCachingBody(PlaybackResult model) {
                handleUsageResponse(model, activity, issueData, userLanding,
                        AppResources.StringIds.corp_content_not_allowed,
                        LibStringIds.ok);
            }

            @Override
            public void onComplete(PlaybackResult model) {
                handleUsageResponse(model, activity, issueData, userLanding,
                        AppResources.StringIds.corp_content_not_allowed,
                        LibStringIds.ok);
            }

            @Override
            public void onError(ApiError error) {
                showMessageDialog(activity,
                        error.getMessage(),
                        LibStringIds.ok);
            }

            @Override
            public void onTokenExpired(String newAccessToken) {

            }
        });
    }

    /**
     * Same flow as openViewerWithSkillLane but against the book playback endpoint; openIssue uses
     * it for kind 0.
     */
    private void openViewerWithDetail(String blogId, final FragmentActivity activity, final IssueData issueData, final boolean userLanding) {
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().userService().getBookPlayback(authorInfo, blogId, 0, new ApiCallback<PlaybackResult>() {
            @Override
            public void onCachingBody(PlaybackResult model) {
                handleUsageResponse(model, activity, issueData, userLanding,
                        AppResources.StringIds.corp_content_not_allowed,
                        LibStringIds.ok);
            }

            @Override
            public void onComplete(PlaybackResult model) {
                handleUsageResponse(model, activity, issueData, userLanding,
                        AppResources.StringIds.corp_content_not_allowed,
                        LibStringIds.ok);
            }

            @Override
            public void onError(ApiError error) {
                showMessageDialog(activity,
                        error.getMessage(),
                        LibStringIds.ok);
            }

            @Override
            public void onTokenExpired(String newAccessToken) {

            }
        });
    }

    /**
     * Same flow against the issue playback endpoint; openIssue uses it for kind 1 and for any
     * other kind that is not SKILLLANE content.
     */
    private void openViewerWithBody(String blogId, final FragmentActivity activity, final IssueData issueData, final boolean userLanding) {
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().userService().getIssuePlayback(authorInfo, blogId, 0, new ApiCallback<PlaybackResult>() {
            @Override
            public void onCachingBody(PlaybackResult model) {
                handleUsageResponse(model, activity, issueData, userLanding,
                        AppResources.StringIds.corp_content_not_allowed,
                        LibStringIds.ok);
            }

            @Override
            public void onComplete(PlaybackResult model) {
                handleUsageResponse(model, activity, issueData, userLanding,
                        AppResources.StringIds.corp_content_not_allowed,
                        LibStringIds.ok);
            }

            @Override
            public void onError(ApiError error) {
                showMessageDialog(activity,
                        error.getMessage(),
                        LibStringIds.ok);
            }

            @Override
            public void onTokenExpired(String newAccessToken) {

           }
        });
    }

    /**
     * Builds a non-cancelable alert whose only button also dismisses this loading dialog, so the
     * loading view stays until the user acknowledges. positiveButtonString is a string resource
     * id, not text.
     */
    private void showMessageDialog(final FragmentActivity activity,
                                   String message,
                                   int positiveButtonString) {
        AlertDialog.Builder confirmUpdate = new AlertDialog.Builder(activity);
        confirmUpdate.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(positiveButtonString),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        IssueOpenDialog.this.dismiss();
                    }
                });
        AlertDialog alert = confirmUpdate.create();
        alert.show();
    }

    /**
     * Saves the usage grant before deciding: the corp-content flag, the expiry in seconds, and an
     * absolute expiry time. Allowed content opens through openIssueDirect; otherwise a
     * non-cancelable alert shows the message resource and its button dismisses this dialog. The
     * model's data must be non-null, since it is read on each step.
     */
    private void handleUsageResponse(PlaybackResult model,
                                     final FragmentActivity activity,
                                     final IssueData issueData,
                                     final boolean userLanding,
                                     int message,
                                     int positiveButton) {
        SharedPreferenceUtils.setCanAccessCorpContent(activity, model.getData().isCorpContent());
        SharedPreferenceUtils.setSecondBeforeExpired(activity, model.getData().getExpireSeconds());

        // Example: with expireSeconds 3600 at current time T, addSeconds returns a new Date at T
        // plus one hour, and getTime stores T plus 3,600,000 ms as the access timestamp.
        Date date = new Date(System.currentTimeMillis());
        long milliSeconds = DateUtils.addSeconds(date, model.getData().getExpireSeconds()).getTime();
        SharedPreferenceUtils.setAccessTimeStamp(activity, milliSeconds);

        if (model.getData().isCorpContent()) {
            // openIssueDirect shows this dialog again and still shows the content warning when
            // userLanding is true.
            openIssueDirect(activity, issueData, userLanding);
        } else {
            AlertDialog.Builder confirmUpdate = new AlertDialog.Builder(activity);
            confirmUpdate.setMessage(activity.getResources().getString(message))
                    .setCancelable(false)
                    .setPositiveButton(activity.getResources().getString(positiveButton),
                            new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            IssueOpenDialog.this.dismiss();
                        }
                    });
            AlertDialog alert = confirmUpdate.create();
            alert.show();
        }
    }

    /**
     * Stops the current app task, then deletes the usage files. The database row, the
     * downloaded-format flag and the cache entry are cleared only if that deletion reports
     * success; on failure purchasedInfo stays set, so a later immediate finish tries again.
     */
    private void deleteStoredItem() {
        AppRuntime.getInstance().stopCurrentTask();
        Context context = AppConfig.getInstance().getContext();
        boolean removed = BaseLibraryUtils.deleteUsageItems(purchasedInfo.toUsageStorageItem(context), false);
        if (removed) {
            String issCode;
            // Audio items use their audio book ID as the preference key and other items use the
            // issue code. Example: audio book ID 42 gives the key "42".
            if (purchasedInfo.getMagazineIssueType() == ContentType.AUDIO.getIntValue()) {
                issCode = purchasedInfo.getAudioBookID() + "";
            } else {
                issCode = purchasedInfo.getIssueCode();
            }


            purchasedInfo.setMustUpdateToServer(false);
            // The row is removed for the current user key taken from the session, after the
            // server-update flag is set to false.
            purchasedInfo.deleteFromDatabase(getContext(), UserSession2.getInstance().getMeKey());
            SharedPreferenceUtils.saveFormatDownloaded(context, issCode, purchasedInfo.getActiveFormat(), false);

            LibraryIssueCache.getInstance(context).deleteLibraryInfo(purchasedInfo);
            // Cleared so that removeItemIfEligible skips this item on any later finish.
            purchasedInfo = null;

        }
    }

    /**
     * Replaces a missing or finishing activity with the app's current one, clears non-audio temp
     * files, shows this dialog and opens a course by sub-category and category code. The result
     * callback is empty, so nothing here dismisses the dialog when the open completes.
     */
    public void openIssueByCode(FragmentActivity activity, String subCatCode, String catCode) {
        if (activity == null || activity.isFinishing()) {
            activity = AppConfig.getInstance().getActivity();
        }
        TempFileRemover.getInstance(activity).removeNonAudio(false);
        DialogUtils.showDialog(activity, this);
        LibraryUtils.getInstance2().openSkillLaneCourseByCode(subCatCode, catCode, activity, new AsyncJob.AsyncResultAction<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {

            }
        });
    }

    /**
     * Only a permitted session with a buffet item above permission level 0 goes through a playback
     * check; a null permission, an unpermitted session, a non-buffet item or level 0 all open
     * directly. Example: permitted, buffet, level 2 and kind 3 with SKILLLANE content calls the
     * video check, while kind 3 with other content calls the body check.
     */
    public void openIssue(FragmentActivity activity, IssueData issueData, final boolean fromUserLanding) {
        if (activity == null || activity.isFinishing()) {
            activity = AppConfig.getInstance().getActivity();
        }
        if (UserSession2.getInstance().getSession().getSession().getPermission() != null
                && UserSession2.getInstance().getSession().getSession().getPermission().isPermitted()) {

            // Buffet content with a permission level needs a usage check before it opens.
            if (issueData.isBeBuffet() && issueData.getPermissionLevel() > 0) {
                Log.d("20210514", "LoadingBeforeOpenViewer startView info.getKind(): " + issueData.getKind());

                // kind 0 checks the detail playback, kind 1 the body playback
                if (issueData.getKind() == 0) {
                    this.openViewerWithDetail(issueData.getIssueCode(), activity, issueData, fromUserLanding);
                } else if (issueData.getKind() == 1) {
                    this.openViewerWithBody(issueData.getIssueCode(), activity, issueData, fromUserLanding);
                } else if (issueData.getContentType() == ContentType.SKILLLANE) {
                    this.openViewerWithSkillLane(issueData.getIssueCode(), activity, issueData, fromUserLanding);
                } else {
                    this.openViewerWithBody(issueData.getIssueCode(), activity, issueData, fromUserLanding);
                }
            } else {
                this.openIssueDirect(activity, issueData, fromUserLanding);
            }
        } else {
            this.openIssueDirect(activity, issueData, fromUserLanding);
        }

    }


    /**
     * The activity is used as given here, with no fallback to the app's current one, so callers
     * must pass a live activity. The final copies let the warning dialog's listeners use it.
     */
    public void openIssueDirect(FragmentActivity activity, IssueData info, boolean userLanding) {
        final Activity context = activity;
        final Activity hostActivity = context;

        TempFileRemover.getInstance(activity).removeNonAudio(false);

        // Only UserLibraryInfo items are recorded for later deletion; buffet mode also queues them
        // with TempFileRemover, which removeItemIfEligible relies on.
        if (info instanceof UserLibraryInfo) {
            purchasedInfo = (UserLibraryInfo) info;
            if (buffetMode) {
                TempFileRemover.getInstance(activity).add(purchasedInfo);
            }
        }

        DialogUtils.showDialog(activity, this);

        // SKILLLANE content skips the player. With no permission object it opens from the library
        // by code and title; with a permitted one it opens the course; a permission that is
        // present but not permitted falls through to the player path below.
        if (info.getContentType() == ContentType.SKILLLANE) {
            if (UserSession2.getInstance().getSession().getSession().getPermission() == null) {
                LibraryUtils.getInstance2().openSkillLaneFromLibrary(
                        info.getIssueCode(),
                        info.getTitle(),
                        activity,
                        new AsyncJob.AsyncResultAction<Boolean>() {
                            @Override
                            public void onResult(Boolean aBoolean) {

                            }
                        });
                return;
            } else if (UserSession2.getInstance().getSession().getSession().getPermission().isPermitted()) {
                LibraryUtils.getInstance2()
                        .openSkillLaneCourseByCode(
                                info.getIssueCode(),
                                info.getTitle(),
                                activity,
                                new AsyncJob.AsyncResultAction<Boolean>() {
                                    @Override
                                    public void onResult(Boolean result) {

                                    }
                                });
                return;
            }
        }

        Resources resources = activity.getResources();
        // When userLanding is true, a checkbox warning comes first. Accepting shows this dialog
        // again and opens the player. Declining enables parental control and sends an analytic
        // event without opening anything. In either case a checked box turns off later content
        // warnings.
        if (userLanding) {
            final IssueData issueData = info;
            DialogHelper.getInstance().showCheckboxDialog(activity,
                    true,
                    resources.getString(LibStringIds.content_warning_title),
                    resources.getString(LibStringIds.content_warning_message),
                    resources.getString(LibStringIds.content_warning_accept),
                    resources.getString(LibStringIds.content_warning_decline),
                    new DialogHelper.OnCheckedPrimaryListener() {
                        @Override
                        public void onChecked(boolean checked) {
                            if (checked) {
                                ApplicationSettings.setShowContentWarning(hostActivity, false);
                            }
                            // Shown again because onWindowFocusChanged dismisses this dialog
                            // whenever it loses focus, which the warning dialog can cause.
                            DialogUtils.showDialog(hostActivity, IssueOpenDialog.this);
                            openPlayer(hostActivity, issueData);
                        }
                    },
                    new DialogHelper.OnCheckedSecondaryListener() {
                        @Override
                        public void onChecked(boolean checked) {
                            if (checked) {
                                ApplicationSettings.setShowContentWarning(hostActivity, false);
                            }
                            ApplicationSettings.setParentalControlEnabled(hostActivity, true);
                            AnalyticsBus.getInstance().track(new AnalyticEvent(AnalyticEvent.EVENT_CODE, null));

                        }
                    });
        } else {
            openPlayer(activity, info);
        }

    }

    /**
     * Sets things up like openIssueDirect, but with the activity fallback of openIssue, and opens
     * only SKILLLANE content; any other content type leaves this dialog showing with nothing
     * started.
     */
    public void openSkillLaneIssue(FragmentActivity activity, IssueData info, boolean userLanding) {

        if (activity == null || activity.isFinishing()) {
            activity = AppConfig.getInstance().getActivity();
        }

        TempFileRemover.getInstance(activity).removeNonAudio(false);

        if (info instanceof UserLibraryInfo) {
            purchasedInfo = (UserLibraryInfo) info;
            if (buffetMode) {
                TempFileRemover.getInstance(activity).add(purchasedInfo);
            }
        }

        DialogUtils.showDialog(activity, this);

        if (info.getContentType() == ContentType.SKILLLANE) {
            LibraryUtils.getInstance2()
                    .openSkillLaneCourseByCode(
                            info.getIssueCode(),
                            info.getTitle(),
                            activity,
                            new AsyncJob.AsyncResultAction<Boolean>() {
                                @Override
                                public void onResult(Boolean result) {

                                }
                            });
        }

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any loss of focus, for example when another dialog or the viewer comes to the front,
        // dismisses this loading dialog before the superclass handles the event.
        if (!hasFocus) {
            dismiss();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Must be set before openIssueDirect or openSkillLaneIssue; otherwise the item is not queued
     * with TempFileRemover and is never deleted on finish.
     */
    public void setBuffetMode(boolean buffetMode) {
        this.buffetMode = buffetMode;
    }

    /**
     * Every open that reaches the player comes through here, after any content warning is
     * accepted, so overriding it changes all of them; both listener fields are passed on with the
     * item.
     */
    protected void openPlayer(Activity context, IssueData info) {
        LibraryUtils.getInstance2().openUserLibraryItem(context, dialogListener, info, playerListener);

    }
}
