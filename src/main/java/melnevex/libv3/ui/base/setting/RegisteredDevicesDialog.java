/*
 * Shows, as a dialog, the devices registered to the signed-in user or to a user given through
 * setOtherUser, and lets the user remove them. onStart checks that one of those users is present
 * and the network is up, gives the request manager a session, and then loadDevices fetches the
 * list and installs a DeviceAdapter. A removal starts in ConfirmListener and runs removeDevice:
 * success sets the result flag that onDismiss passes to the dismiss listener, and failure reloads
 * the list. Expired-token callbacks queue a retry on the request manager, which is attached
 * between onStart and onStop.
 */
package melnevex.libv3.ui.base.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import com.appconfig.AppConfig;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.SessionHolder;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.ViewIds;
import melnevex.libv3.service.baseservice.AuthCallback;
import melnevex.libv3.service.baseservice.ServiceObserveManager;
import app.model.ProfileResult;
import device.RegisteredDevice;

public class RegisteredDevicesDialog extends AnalyticsFragment {

    /**
     * Static, so the value from the latest newInstance call applies to every instance. When true,
     * bindViews shows the toolbar; otherwise the toolbar keeps its inflated visibility.
     */
    private static boolean layoutVisible = false;
    private FrameLayout rootLayout;
    private View contentView;
    /**
     * Attached to the activity in onStart and detached in onStop; token-expiry retries are queued
     * on it.
     */
    private ServiceObserveManager requestManager = new ServiceObserveManager();
    private ListView deviceList;
    private TextView emptyText;
    private ProgressBar loadingBar;
    private ImageView closeButton;
    /**
     * Set only by setOtherUser. When true, both requests use otherUser as the token instead of the
     * signed-in session's token.
     */
    private boolean useOtherUser;
    private AuthorInfo otherUser;
    private DismissListener dismissListener;
    /**
     * Becomes true once any removal response reports true and is never reset, so onDismiss reports
     * true after at least one successful removal.
     */
    private boolean result;
    private TextView footerText;

    /**
     * Records the toolbar flag statically before creating the fragment; no arguments bundle is
     * set.
     */
    public static RegisteredDevicesDialog newInstance(boolean isLayoutVisible) {
        layoutVisible = isLayoutVisible;
        RegisteredDevicesDialog frag = new RegisteredDevicesDialog();

        return frag;
    }

    private ArrayAdapter<RegisteredDevice> createAdapter(List<RegisteredDevice> devices) {

        // The adapter gets this dialog so its rows can reach removeDevice and emptyText; the item
        // click listener set here does nothing.
        ArrayAdapter<RegisteredDevice> adapter = new DeviceAdapter(this, getActivity(), 0, devices);

        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg, View v, int position,
                                    long id) {
            }
        });

        return adapter;
    }

    private void bindViews(View rootView) {
        RelativeLayout toolbarLayout = (RelativeLayout) rootView.findViewById(ViewIds.registered_devices_toolbar);
        if (layoutVisible)
            toolbarLayout.setVisibility(View.VISIBLE);
        deviceList = (ListView) rootView.findViewById(ViewIds.registered_devices_list);
        emptyText = (TextView) rootView.findViewById(ViewIds.registered_devices_empty);
        loadingBar = (ProgressBar) rootView.findViewById(ViewIds.registered_devices_progress);
        footerText = (TextView) rootView.findViewById(ViewIds.registered_devices_footer);

        closeButton = (ImageView) rootView.findViewById(ViewIds.registered_devices_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void removeDevice(RegisteredDevice device) {
        // The token comes from the signed-in session unless another user is set; in that case
        // onStart has already called setUserId(-2) on that user before any request.
        AuthorInfo tokenInfo = UserSession2.getInstance().getSession().getSession().getToken();
        if (useOtherUser)
            tokenInfo = otherUser;

        // Both the cached and the final response can mark success. Nothing here touches the list,
        // which ConfirmListener has already shortened.
        ApiClient.Instance.getInstance().getUserService().registerDevice(tokenInfo, tokenInfo.getUserId(), device.getId(), device.getAppId(), new ApiCallback<Boolean>() {
            @Override
            public void onCachingBody(Boolean res) {
                if (res) {
                    result = true;
                }
            }

            @Override
            public void onComplete(Boolean res) {
                if (res) {
                    result = true;
                }
            }

            @Override
            public void onError(ApiError e) {
                if (e != null) {
                    DialogUtils.showToast(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
                }
                // Reloading brings back the device the user tried to remove, since the local list
                // was shortened before the request.
                loadDevices();
            }

            @Override
            public void onTokenExpired(String msg) {
                // The retry waits on the request manager until authorization succeeds, then
                // repeats the same removal.
                requestManager.enqueue(new AuthCallback() {
                    @Override
                    public void onAuthorized() {
                        removeDevice(device);
                    }
                });
            }
        });
    }

    private void loadDevices() {
        AuthorInfo token = UserSession2.getInstance().getSession().getSession().getToken();
        if (useOtherUser)
            token = otherUser;

        ApiClient.Instance.getInstance().getUserService()
                .fetchWallet(token, token.getUserId(), new ApiCallback<ProfileResult>() {

                    @Override
                    public void onCachingBody(ProfileResult res) {

                        // For a null or empty list the spinner hides and the empty text shows. An
                        // adapter is still set, and DeviceAdapter counts a null list as zero rows.
                        if (null == res.getData().getList() || res.getData().getList().size() == 0) {
                            loadingBar.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        // The cached and the complete body both rebuild the adapter, so when both
                        // arrive the second replaces the first.
                        deviceList.setAdapter(createAdapter(res.getData().getList()));
                        loadingBar.setVisibility(View.GONE);
                        if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
                            footerText.setVisibility(View.GONE);
                        } else {
                            if (layoutVisible) {
                                footerText.setVisibility(View.GONE);
                            } else {
                                footerText.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onComplete(ProfileResult res) {
                        if (null == res.getData().getList() || res.getData().getList().size() == 0) {
                            loadingBar.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        deviceList.setAdapter(createAdapter(res.getData().getList()));
                        loadingBar.setVisibility(View.GONE);
                        if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
                            footerText.setVisibility(View.GONE);
                        } else {
                            if (layoutVisible) {
                                footerText.setVisibility(View.GONE);
                            } else {
                                footerText.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        // On failure the spinner stops and the message is shown as a toast; the
                        // list keeps whatever adapter it had.
                        loadingBar.setVisibility(View.GONE);
                        if (error != null) {
                            error.getMessage();
                            DialogUtils.showToast(getActivity(), error.getMessage(), Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onTokenExpired(String error) {
                        // Retries the whole fetch after authorization.
                        requestManager.enqueue(new AuthCallback() {
                            @Override
                            public void onAuthorized() {
                                loadDevices();
                            }
                        });
                    }
                });
    }

    /**
     * Must be called before onStart to take effect, since onStart decides there whether to build a
     * session for this user. onStart also changes the given object.
     */
    public void setOtherUser(AuthorInfo userInfo) {
        useOtherUser = true;
        otherUser = userInfo;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // Without the fragment theme flag, the dialog uses its own style. Otherwise it takes the
        // fragment's theme and drops the title bar. Both paths set the same window animation.
        if (!AppConfig.useFragmentTheme) {
            dialog = new Dialog(getActivity(), AppResources.Styles.registered_devices_dialog);
        } else {
            dialog = new Dialog(getActivity(), getTheme());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.getWindow().getAttributes().windowAnimations = melnevex.lib.AppResources.AnimationStyles.dialog_animation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once per instance: later calls return the cached FrameLayout, so bindViews runs a
        // single time.
        if (rootLayout == null) {

            contentView = inflater.inflate(LayoutIds.dialog_registered_devices, container, false);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            rootLayout = new FrameLayout(getActivity());
            rootLayout.setLayoutParams(params);

            contentView.setClickable(true);

            bindViews(contentView);

            rootLayout.addView(contentView);
        }
        return rootLayout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports the result flag to the listener, if one was set, whether or not anything was
        // removed.
        if (dismissListener != null)
            dismissListener.onResult(result);
    }

    @Override
    public void onStart() {
        super.onStart();
        trackScreen();
        requestManager.attach(getActivity());
        // Loading is allowed for a registered session or when another user is supplied. Without
        // either, the spinner is hidden and nothing is requested.
        boolean isLogin = UserSession2.getInstance().getSession().isRegistered();
        boolean isAllow = isLogin;
        if (useOtherUser) {
            isAllow = true;
        }
        if (!isAllow) {
            loadingBar.setVisibility(View.GONE);
        } else {
            if (!AppHelper.isNetworkAvailable(getActivity())) {
                // With no network, only a toast appears; the spinner keeps showing and nothing is
                // requested.
                Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
            } else {
                SessionHolder<MelnevexMeService> sessionHolder = UserSession2.getInstance().getSession();
                if (useOtherUser) {
                    // For another user, a separate session is built around that user: the id is
                    // set to -2, the session gets a copy of the current API service, the expiry
                    // time is refreshed and that user becomes the token.
                    otherUser.setUserId(-2);
                    UserSession session = new UserSession("ManageUser");
                    sessionHolder = new SessionHolder<>(session, otherUser);
                    sessionHolder.setValue(UserSession2.getInstance().getApiService().copy());

                    otherUser.updateExpireTime();
                    session.setToken(otherUser);
                }

                // The manager receives the chosen session before the first request is sent.
                requestManager.setSession(sessionHolder);
                loadDevices();
            }
        }

    }

    @Override
    public void onStop() {
        requestManager.detach();
        super.onStop();
    }

    // Used by the device list's remove confirmation
    static void removeDeviceFrom(RegisteredDevicesDialog dialog, RegisteredDevice device) {
        dialog.removeDevice(device);
    }

    /**
     * Package accessor so ConfirmListener can show the empty text after the last device is
     * removed.
     */
    static TextView getEmptyText(RegisteredDevicesDialog dialog) {
        return dialog.emptyText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    protected String getScreenName() {
        return "registered-devices";
    }

    @Override
    protected void rebuildContent() {

    }

    /**
     * Receives the result flag on dismissal; true means at least one removal response reported
     * success.
     */
    public static interface DismissListener {
        public void onResult(boolean edit);
    }


}
