/*
 * Opens a library book from a freemium entry point and chooses one of three dialogs to show it in:
 * a plain reader dialog, a buffet-mode portrait dialog or a time-limited landscape dialog. Each
 * public entry stores the caller's OpenCallback, checks that the session is registered, asks for
 * storage permission and then hands off to openFromLibrary or openBook. A book that cannot be
 * opened locally goes through the freemium checks: a config fetch, a read-online confirmation, a
 * network and mobile-data check, and then the timer state or a remote result. Progress is reported
 * only through the shared callback field, and stops such as no network or time up report
 * onLoadingChanged(false).
 */
package melnevex.libv3.utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import config.AppConfig;
import melnevex.lib.R;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.runtime.permission.RuntimePermissionRequest;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.listener.StartListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.lib.v3.utils.BaseLibraryUtils;
import melnevex.libv3.buffet.player.BuffetLibraryRemover;
import melnevex.libv3.interfaceclass.BooleanCallback;
import melnevex.libv3.service.baseservice.PermissionRequester;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.dialog.LandscapeActionDialog;
import melnevex.libv3.ui.base.dialog.PortraitActionDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.dialog.freemium_dialog.NormalModernDialogFragment;

public class FreemiumBookLauncher {
    /**
     * Set by start or startWithStorage on every call, replacing any earlier one. It may be null,
     * so each notify helper copies it to a local and checks it before calling.
     */
    private OpenCallback callback;
    private final FragmentActivity activity;

    /**
     * The activity hosts the dialogs, string lookups and permission request, but several steps use
     * AppConfig's current activity instead.
     */
    public FreemiumBookLauncher(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

    /**
     * Sends onDismissed once the storage permission step lets opening go on, whether the
     * permission was granted or permanently denied.
     */
    private void notifyFinished() {
        OpenCallback cb = this.callback;
        if (cb != null)
            cb.onDismissed();
    }

    /**
     * Sends onResult with whether the landscape time-limited dialog is being shown:
     * openWithExtension passes true, and the local and portrait paths pass false.
     */
    private void notifyDisplay(boolean visible) {
        OpenCallback cb = this.callback;
        if (cb != null)
            cb.onResult(visible);
    }

    /**
     * Reports whether the time extension should be shown
     */
    private void notifyExtendState() {
        OpenCallback cb = this.callback;
        if (cb != null) {
            cb.onExtendChanged(FreemiumManager.getInstance().getConfig().isDisplayTimeExtend());
        }
    }

    /**
     * Shows the no-internet dialog under the fragment tag "INTERNET_DIALOG". It reports nothing to
     * the callback, so callers clear loading themselves.
     */
    private void showInternetDialog() {
        NormalModernDialogFragment.Builder builder = new NormalModernDialogFragment.Builder();
        builder.setTitleText(activity.getString(R.string.internet_dialog_title));
        builder.setHeight(ContextCompat.getColor(activity, R.drawable.internet_dialog_icon));
        builder.setMessage(activity.getString(R.string.internet_dialog_message));
        builder.setPositiveText(activity.getString(R.string.internet_dialog_button));
        builder.createFragment().show(activity.getSupportFragmentManager(), "INTERNET_DIALOG");
    }

    /**
     * Gates reading behind an optional read-online notice. When the setting is off, the callback
     * gets true at once; otherwise the result waits for the user's choice in the checkbox dialog.
     */
    private void showConfirmDialog(@NonNull BooleanCallback confirmCallback) {
        final Context context = AppConfig.getInstance().getContext();

        if (ApplicationSettings.isShowVipFreeReadOnlineOnly(context)) {
            DialogHelper.getInstance().showCheckboxDialog(AppConfig.getInstance().getActivity(), true,
                    context.getResources().getString(melnevex.libv3.R.string.read_online_title),
                    context.getResources().getString(melnevex.libv3.R.string.read_online_message),
                    context.getResources().getString(R.string.dialog_ok),
                    "",
                    new DialogHelper.OnCheckedPrimaryListener() {
                        @Override
                        public void onChecked(boolean isChecked) {
                            if (isChecked) {
                                // Ticking the box turns the setting off, so later calls skip the
                                // dialog and confirm straight away.
                                ApplicationSettings.setShowVipFreeReadOnlineOnly(context, false);
                            }

                            confirmCallback.onResult(true);
                        }
                    }, new DialogHelper.OnCheckedSecondaryListener() {
                        @Override
                        public void onChecked(boolean isChecked) {
                            // The secondary button yields false whatever the checkbox state.
                            confirmCallback.onResult(false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Backing out of the dialog sends no result to confirmCallback, so
                            // loading is cleared here instead.
                            notifyBusy(false);
                        }
                    });
        } else {
            confirmCallback.onResult(true);
        }
    }

    /**
     * Reached only when the book can't be opened locally and the network is up. With no config,
     * the config is fetched first. With a config, expired time stops at the extension prompt;
     * otherwise the user confirms before checkAndOpen runs.
     */
    private void handleFreemium(UserLibraryInfo libraryInfo) {
        FreemiumConfig config = FreemiumManager.getInstance().getConfig();
        final boolean timeUp = FreemiumManager.getInstance().isTimeUp();
        if (config == null) {
            openPurchaseFlow(libraryInfo);
        } else {
            if (timeUp) {
                notifyExtendState();
                notifyBusy(false);
            } else {
                showConfirmDialog(new BooleanCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        if (confirmed) {
                            checkAndOpen(libraryInfo);
                        }
                    }
                });
            }
        }
    }

    /**
     * Final step of every opening path. Touches outside the dialog don't dismiss it.
     */
    private void showReaderDialog(IssueOpenDialog dialog, UserLibraryInfo info) {
        dialog.setCanceledOnTouchOutside(false);

        // Re-checks screen setup against this launcher's own activity. On failure it returns
        // without notifying the callback.
        if (!AppConfig.getInstance().initScreenSize(activity, -1)) {
            return;
        }

        // Hands the book to the shared BuffetLibraryRemover before the issue opens, and passes the
        // book's mature-content flag to openIssue.
        BuffetLibraryRemover.getInstance().setLibraryInfo(info);
        dialog.openIssue(activity, info, info.isMatureContent());
    }

    /**
     * True when LibraryUtils reports the issue accessible for its content type and code. The
     * session token's user id is passed as the format argument.
     */
    private boolean canOpenLocally(UserLibraryInfo info) {
        int formatId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        return LibraryUtils.getInstance2().canAccessWithFormat(activity, info.getContentType().getIntValue(),
                info.getIssueCode(), formatId);
    }

    /**
     * Exactly one of onClose, onOpen or onCancel runs for each path. The mobile-data warning
     * branch depends on the dialog listeners and the cancel listener to supply it.
     */
    private void checkNetwork(final StartListener listener) {
        Log.d("20210514", "FreReaderLauncher checkNetworkBeforeOpen");
        if (!AppHelper.isNetworkAvailable(AppConfig.getInstance().getContext())) {
            showInternetDialog();
            listener.onClose();
        } else if (BaseLibraryUtils.isMobileDataWarningNeeded()) {
            // With a mobile-data warning the outcome is deferred to the dialog. Positive opens,
            // negative closes, neutral goes to Wi-Fi settings and cancels, and dismissing it
            // cancels.
            Dialog dialog = DialogHelper.showWifiSettingsDialog(AppConfig.getInstance().getActivity(),
                    new DialogHelper.OnPositiveListener() {
                        @Override
                        public void onClick() {
                            // Clears StorageUtil's retry flag before opening over mobile data.
                            StorageUtil.allowRetry = false;
                            listener.onOpen();
                        }
                    }, new DialogHelper.OnNegativeListener() {
                        @Override
                        public void onClick() {
                            listener.onClose();
                        }
                    }, new DialogHelper.OnNeutralListener() {
                        @Override
                        public void onClick() {
                            // Starts the system Wi-Fi settings screen by its action string; the
                            // open itself is reported as cancelled.
                            AppConfig.getInstance().getActivity().startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                            listener.onCancel();
                        }
                    });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    listener.onCancel();
                }
            });

            DialogUtils.showDialog(AppConfig.getInstance().getActivity(), dialog);
        } else {
            listener.onOpen();
        }
    }

    /**
     * Used by start. A locally accessible book opens in a plain IssueOpenDialog with buffet mode
     * off. Any other book needs the network and goes through handleFreemium; without a network the
     * internet dialog ends the attempt.
     */
    private void openFromLibrary(UserLibraryInfo info) {
        if (canOpenLocally(info)) {
            // Screen setup must succeed before loading is flagged; a failure stops here with
            // loading cleared.
            if (!AppConfig.getInstance().initScreenSize(AppConfig.getInstance().getActivity(), -1)) {
                notifyBusy(false);
                return;
            }

            // Loading is flagged before the display flag and before the dialog is built, so the
            // caller's indicator covers the opening.
            notifyBusy(true);
            notifyDisplay(false);

            IssueOpenDialog dialog = new IssueOpenDialog(activity);
            dialog.setBuffetMode(false);
            showReaderDialog(dialog, info);
        } else {
            if (AppHelper.isNetworkAvailable(AppConfig.getInstance().getContext())) {
                handleFreemium(info);
            } else {
                showInternetDialog();
                notifyBusy(false);
            }
        }
    }

    /**
     * Used by startWithStorage. Unlike openFromLibrary, a null book only clears loading, and a
     * book that isn't local skips the freemium checks. After the network check it opens in a
     * buffet-mode PortraitActionDialog.
     */
    private void openBook(UserLibraryInfo info) {
        if (info == null) {
            notifyBusy(false);
        } else if (canOpenLocally(info)) {
            if (!AppConfig.getInstance().initScreenSize(AppConfig.getInstance().getActivity(), -1)) {
                notifyBusy(false);
                return;
            }

            notifyBusy(true);
            notifyDisplay(false);

            IssueOpenDialog dialog = new IssueOpenDialog(activity);
            dialog.setBuffetMode(false);
            showReaderDialog(dialog, info);
        } else {
            checkNetwork(new StartListener() {
                @Override
                public void onClose() {
                    notifyBusy(false);
                }

                @Override
                public void onOpen() {
                    notifyBusy(true);
                    notifyDisplay(false);
                    IssueOpenDialog dialog = new PortraitActionDialog(activity);
                    dialog.setBuffetMode(true);
                    showReaderDialog(dialog, info);
                }

                @Override
                public void onCancel() {
                    notifyBusy(false);
                }
            });
        }
    }

    /**
     * Prefers the row stored in the per-user ORM database under the widget's code. When there is
     * none, the factory builds an entry from the widget data and isGuest.
     */
    private UserLibraryInfo resolveLibraryInfo(WidgetFreemiumInfo freeInfo, boolean isGuest) {
        // Local database first
        final String orm_userKey = UserSession2.getInstance().getMeKey();
        final OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(activity, orm_userKey);
        UserLibraryInfo item = databaseManager.getUserLibraryInfo(freeInfo.getCode());
        if (item == null) {
            return new UserLibraryInfoFactory().getFreemiumLibraryInfo(activity, freeInfo, isGuest);
        }

        return item;
    }

    /**
     * Open book
     */
    private void openWithExtension(UserLibraryInfo info) {
        boolean isTimerRunning = FreemiumManager.getInstance().isTimerRunning();
        final boolean isTimeUp = FreemiumManager.getInstance().isTimeUp();

        // The landscape dialog needs a running timer with time left. A running timer that isn't up
        // opens it; a stopped timer or expired time stops at the extension prompt.
        if (isTimeUp || !isTimerRunning) {
            notifyExtendState();
            notifyBusy(false);
        } else {
            if (!AppConfig.getInstance().initScreenSize(AppConfig.getInstance().getActivity(), -1)) {
                notifyBusy(false);
                return;
            }

            notifyBusy(true);
            notifyDisplay(true);

            // Only this path passes true to notifyDisplay, and it uses the landscape dialog in
            // buffet mode.
            IssueOpenDialog dialog = new LandscapeActionDialog(activity);
            dialog.setBuffetMode(true);
            showReaderDialog(dialog, info);
        }
    }

    private void notifyBusy(boolean busy) {
        OpenCallback cb = this.callback;
        if (cb != null)
            cb.onLoadingChanged(busy);
    }

    /**
     * Start opening book
     */
    public void start(UserLibraryInfo info, @Nullable OpenCallback callback) {
        // Replaces the previous callback, so calling start again before an earlier flow ends
        // redirects that flow's notifications too.
        this.callback = callback;

        // A user who is not logged in never reaches the permission request. If the network is up,
        // the tab host asks for the sign-in. If it is down, the internet dialog is shown. Either way,
        // loading is reported as finished.
        if (!isNetworkAllowed()) {
            if(AppHelper.isNetworkAvailable(AppConfig.getInstance().getContext())) {
                SettingHolder.getInstance().getTabHost().onLoginRequired();
                notifyBusy(false);
            } else {
                showInternetDialog();
                notifyBusy(false);
            }

            return;
        }


        // A granted result and a permanent denial both go on to openFromLibrary; onDenied and an
        // ungranted onResult send nothing here.
        new PermissionRequester().setContext(activity).setPermissions(RuntimePermissionRequest.STORAGE_PERMISSIONS)
                .setDescription(activity.getString(R.string.storage_permission_message)).setCallback(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    notifyFinished();
                    openFromLibrary(info);
                }
            }

            @Override
            public void onDenied(String[] permissionNames) {

            }

            @Override
            public void onPermanentlyDenied(String[] permissionNames) {
                notifyFinished();
                openFromLibrary(info);
            }
        }).build().start();
    }

    /**
     * Same as start, except that an unregistered session always gets the login request whatever
     * the network state, and opening goes through openBook.
     */
    public void startWithStorage(UserLibraryInfo info, @Nullable OpenCallback callback) {
        this.callback = callback;

        if (!isNetworkAllowed()) {
            SettingHolder.getInstance().getTabHost().onLoginRequired();
            notifyBusy(false);
            return;
        }


        new PermissionRequester().setContext(activity).setPermissions(RuntimePermissionRequest.STORAGE_PERMISSIONS)
                .setDescription(activity.getString(R.string.storage_permission_message)).setCallback(new PermissionRequester.PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    notifyFinished();
                    openBook(info);
                }
            }

            @Override
            public void onDenied(String[] permissionNames) {

            }

            @Override
            public void onPermanentlyDenied(String[] permissionNames) {
                notifyFinished();
                openBook(info);
            }
        }).build().start();
    }

    private void openPurchaseFlow(UserLibraryInfo info) {
        // Fetches the freemium config. ExtendCheckListener then asks for confirmation and
        // continues with checkAndOpen.
        FreemiumManager.getInstance().fetchConfig(new ExtendCheckListener(this, info));
    }

    /**
     * Used when no timer is running. A true remote result shows the freemium tab if the host is a
     * FragmentTabs, then opens with the timer if time remains. A false result clears loading.
     */
    private void purchaseAndOpen(UserLibraryInfo info) {
        FreemiumManager.getInstance().fetchRemoteResult(new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    if (activity instanceof FragmentTabs) {
                        ((FragmentTabs) activity).showFreemiumTab();
                    }

                    final boolean isTimeUp = FreemiumManager.getInstance().isTimeUp();
                    if (!isTimeUp) {
                        openWithExtension(info);
                    } else {
                        notifyExtendState();
                        notifyBusy(false);
                    }
                } else {
                    notifyBusy(false);
                }
            }
        });
    }

    /**
     * After the network check, a running timer decides directly: time left opens the landscape
     * dialog, and time up shows the extension prompt. With no running timer, the remote check in
     * purchaseAndOpen runs first.
     */
    private void checkAndOpen(final UserLibraryInfo info) {
        checkNetwork(new StartListener() {
            @Override
            public void onClose() {
                notifyBusy(false);
            }

            @Override
            public void onOpen() {
                boolean isTimerRunning = FreemiumManager.getInstance().isTimerRunning();
                if(isTimerRunning) {
                    final boolean isTimeUp = FreemiumManager.getInstance().isTimeUp();
                    if (!isTimeUp) {
                        openWithExtension(info);
                    } else {
                        notifyExtendState();
                        notifyBusy(false);
                    }
                } else {
                    purchaseAndOpen(info);
                }
            }

            @Override
            public void onCancel() {
                notifyBusy(false);
            }
        });
    }

    /**
     * Returns the session's registered flag; when it is false, opening is replaced by the login
     * request.
     */
    private boolean isNetworkAllowed() {
        return UserSession2.getInstance().getSession().isRegistered();
    }

    /**
     * Resolves the widget entry to a library record, then follows the same path as start.
     */
    public void startFromInfo(WidgetFreemiumInfo info, final boolean isGuest, @Nullable OpenCallback callback) {
        UserLibraryInfo libraryInfo = resolveLibraryInfo(info, isGuest);
        start(libraryInfo, callback);
    }

    /**
     * Holds the launcher and the book for the result of the config fetch. True leads to the
     * confirmation dialog; false clears loading.
     */
    static class ExtendCheckListener implements BooleanCallback {
        final FreemiumBookLauncher launcher;
        final UserLibraryInfo info;

        @Override
        public void onResult(boolean confirmed) {
            if (confirmed) {
                launcher.showConfirmDialog(new ExtendResultListener(this));
            } else {
                launcher.notifyBusy(false);
            }
        }

        ExtendCheckListener(FreemiumBookLauncher launcher, UserLibraryInfo info) {
            this.launcher = launcher;
            this.info = info;
        }

        /**
         * Second stage: a confirmed dialog resumes checkAndOpen with the parent's launcher and
         * book. False does nothing more.
         */
        static class ExtendResultListener implements BooleanCallback {
            final ExtendCheckListener parent;

            ExtendResultListener(ExtendCheckListener parent) {
                this.parent = parent;
            }

            @Override
            public void onResult(boolean confirmed) {
                if (confirmed) {
                    parent.launcher.checkAndOpen(parent.info);
                }
            }
        }
    }

    /**
     * Receives all progress from the launcher; the calls come only from the notify helpers through
     * the shared callback field.
     */
    public interface OpenCallback {
        void onResult(boolean result);

        void onLoadingChanged(boolean isLoading);

        /**
         * True when the freemium config says the time extension should be shown.
         */
        void onExtendChanged(boolean isNeeded);

        void onDismissed();
    }
}
