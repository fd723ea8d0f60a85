/*
 * Shows the signed-in user's profile (email, name, avatar and point balance), either as its own
 * dialog window or embedded inside a parent fragment, and drives a linked-account section through
 * connect, confirm, check and disconnect calls. onCreateView wraps the inflated layout in a
 * FrameLayout root, and setupContent binds views, fills them from the UserSession2 session, wires
 * click handlers and requests the profile detail when it is missing; onStart reloads the points
 * each time the fragment starts. The connect flow chains connectSkillLane, which fetches a URL;
 * openSkillLaneWebView, which starts an activity for result; onActivityResult, which passes the
 * returned token to confirmSkillLaneConnect; and on success checkSkillLaneConnected, which stores
 * the state in ApplicationSettings and redraws it through updateSkillLaneState. The settings and
 * menu screens are pushed into the root container through the child fragment manager, and activity
 * results are forwarded to the settings child.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.appconfig.AppConfig;
import com.facebook.login.widget.LoginButton;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import listener.ProfileUpdateListener;
import logging.Logger;
import app.points.PurchaseResult;

import java.util.Observable;

import melnevex.lib.ImageCacheManager;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.SessionHolder;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse;
import melnevex.lib.ui.SkillLaneConnectWebViewActivity;
import melnevex.lib.ui.mylibrary.CircleTransform;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.HoneyPointInformationActivityDialog;
import melnevex.libv3.R;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.service.account.UserProfileRequest;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.profile.DefaultValueSkillLaneRequestResultServiceV4;
import melnevex.libv3.servicev4.profile.ProfileSkillLaneRequestResultServiceV4;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.base.setting.SettingListener;
import melnevex.libv3.utilities.AppUtilities;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Dialog that shows the user profile.
 * Inherits from {@link AnalyticsFragment} for analytics tracking.
 */
public class UserProfileDialog extends AnalyticsFragment {

    //  region {@link Class Members}

        public static final String USER_PROFILE_DIALOG_FRAGMENT_TAG = "USER_PROFILE_DIALOG_FRAGMENT_TAG";

        /** Child fragment that also receives forwarded activity results */
        private Fragment childFragment;

        /**
         * Bundle key under which onSaveInstanceState stores the name of pendingAction and onCreate
         * reads it back; only its text matters, not the class it mentions.
         */
        private static final String PENDING_ACTION_KEY = "melnevex.libv3.ui.base.dialog.FacebookShareDialog:PendingAction";
        /**
         * Written next to PENDING_ACTION_KEY in onSaveInstanceState and read in onCreate.
         */
        private static final String EMBEDDED_KEY = "melnevex.libv3.ui.base.dialog.UserProfileDialog:Embedded";
        private final String logTag = "UserProfileDialog ";

        /**
         * Set by the three-argument constructor and replaced by getActivity() in onCreateView, so
         * Glide loads and tracker.init use the host the current view belongs to.
         */
        private Activity activity;
        /**
         * Wrapper returned as the fragment's view; bindViews looks up every view through it, and
         * its id is the container that the menu and settings transactions replace into.
         */
        private FrameLayout rootLayout;

        private ImageView closeButton;
        private ImageView settingsButton;
        private FrameLayout logoutLayout, fragmentContainer;

        private Button helpButton;

        private TextView honeyPointText, nameText, fullNameText, statusText, messageText;
        private LoginButton facebookLoginButton;
        /**
         * Set only by the three-argument constructor; the logout/login click does nothing at all
         * while it is null.
         */
        private MainTabController mainTabListener;
        /**
         * Set through setSettingListener; in embedded mode it is told onSettingsClosed where a
         * dialog would dismiss itself.
         */
        private SettingListener settingListener;

        /**
         * Initialised in onStart and released in onStop, so its working life matches the
         * fragment's started state.
         */
        private ServiceObserveManager tracker = new ServiceObserveManager();

        /**
         * When true there is no dialog window to set up, the close button is hidden and ignored,
         * and the web view activity is started from the parent fragment.
         */
        private boolean isEmbedded = false;
        private ImageView avatarImage;
        private View contentView;

        // SkillLane connection views
        private View connectView, disconnectView;
        /**
         * Shows the stored linked email, or the default status string when none is linked or the
         * email is blank.
         */
        private TextView skillLaneStatusText;

        /**
         * Stored in the saved state by constant name and restored with valueOf, so renaming a
         * constant would make restoring an older bundle throw.
         */
        private enum PendingAction {
            NONE,
            POST_STATUS_UPDATE
        }

        /**
         * Created lazily in showProgress and shared by all four linked-account requests, so one
         * request's hide also hides a spinner another request opened.
         */
        private TimedMessageDialog progressDialog;
        private PendingAction pendingAction = PendingAction.NONE;
        private boolean hasHostFragment = false;
        /**
         * Starts the web view activity and identifies its result in onActivityResult; in embedded
         * mode the parent fragment starts it, so the result reaches the parent's onActivityResult
         * first and arrives here only if the parent passes it on.
         */
        private final int skillLaneRequestCode = 88;

        /**
         * Given to UserProfileSettingFragment so changes made on the settings screen update this
         * screen's avatar and name without a full refresh.
         */
        private ProfileUpdateListener profileListener = new ProfileUpdateListener() {
            @Override
            public void onProfileImageChanged(String imageUrl) {
                // Both the new URL and the URL still held in the session are evicted, so neither
                // older bitmap is shown; skipMemoryCache makes Glide skip its own memory cache as
                // well.
                ImageCacheManager.getInstance().removeFromCache(imageUrl);
                ImageCacheManager.getInstance().removeFromCache(UserSession2.getInstance().getSession().getSession().getProfileDetail().getProfileImageUrl());
                com.bumptech.glide.Glide.with(activity)
                        .load(imageUrl)
                        .skipMemoryCache(true)
                        .transform(new CircleTransform(getActivity()))
                        .placeholder(R.drawable.default_profile_image)
                        .into(avatarImage);
            }

            @Override
            public void onProfileNameChanged() {
                // Names are read back from the session, so this only reflects a change once the
                // session's profile detail already holds the new values.
                String firstName = UserSession2.getInstance().getSession().getSession().getProfileDetail().getFirstName();
                String lastName = UserSession2.getInstance().getSession().getSession().getProfileDetail().getLastName();
                // Updates only when both names are non-empty; for example, first "Ann" with an
                // empty last name leaves the old text. The two parts are joined with two spaces.
                if (!firstName.isEmpty() && !lastName.isEmpty()) {
                    fullNameText.setText(firstName + "  " + lastName);
                }
            }
        };

    //  endregion


    //  region {@link Initialize Class Constructor}

        public UserProfileDialog() {
            super();
        }

        /**
         * Used when the caller shows the profile directly; the activity passed here is replaced in
         * onCreateView by the one the view is actually built for.
         */
        public UserProfileDialog(Activity activity, MainTabController listener, boolean embedded) {
            super();
            this.activity = activity;
            this.mainTabListener = listener;
            this.isEmbedded = embedded;
        }

    //  endregion


    //  region {@link AnalyticsFragment}

        @Override
        protected void rebuildContent() {

        }

        /**
         * Observer callback kept empty, so notifications from the base class's observable change
         * nothing on this screen.
         */
        @Override public void update(Observable observable, Object data) {
        }

        @Override
        protected String getScreenName() {
            // Reported as the screen name when trackScreen runs in onStart.
            return "profile";
        }

    //  endregion


    //  region {@link Base Class}

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // onCreate runs before onCreateView, so the restored isEmbedded is already in place
            // when onCreateView decides whether to set up the dialog window.
            if (savedInstanceState != null) {
                String name = savedInstanceState.getString(PENDING_ACTION_KEY);
                pendingAction = PendingAction.valueOf(name);
                // A profile the system makes again has run only the no-argument constructor.
                isEmbedded = savedInstanceState.getBoolean(EMBEDDED_KEY);
            }

            // Phones get a frameless Holo light dialog, and onCreateView also stretches it to full
            // screen; tablets keep the default dialog style and size.
            if (!AppConfig.IS_TABLET) {
                setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Hide dialog title bar
            if (!isEmbedded) {
                // Embedded mode skips all window work because the fragment then sits in a parent's
                // layout. The title feature must be requested before the dialog's content is set,
                // which is why it happens here and not later.
                getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                getDialog().getWindow().getAttributes().windowAnimations = melnevex.lib.R.style.DialogAnimation;
                if(!AppConfig.IS_TABLET) {
                    getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                }
            }
            // The root gets a fixed id because the settings and menu fragments are placed into
            // this same container by rootLayout.getId(). The activity is the one the view is made
            // for now, also when the system made this fragment again or kept it across a turn.
            activity = getActivity();
            rootLayout = new FrameLayout(activity);
            rootLayout.setId(R.id.user_profile_root);
            // Inflated without a parent; the root FrameLayout supplies the layout parameters once
            // the view is added.
            contentView = inflater.inflate(R.layout.dialog_user_profile, null);
            // Clickable so that taps on empty parts of the content are consumed by it.
            contentView.setClickable(true);
            // Replace transactions into this root swap only fragment views, so this content stays
            // beneath any menu or settings screen pushed on top of it.
            rootLayout.addView(contentView);

            // Must follow addView, because bindViews finds every view through rootLayout.
            setupContent();
            return rootLayout;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Stored by name so that onCreate can turn it back into the constant with valueOf.
            outState.putString(PENDING_ACTION_KEY, pendingAction.name());
            outState.putBoolean(EMBEDDED_KEY, isEmbedded);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs on every start, so the point balance is fetched again after returning from
            // another activity such as the points information screen.
            tracker.init(activity);
            trackScreen();
            loadPoints();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onStop() {
            // Released before super.onStop, mirroring the init that follows super.onStart.
            tracker.release();
            super.onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

    //  endregion


    //  region {@link Other Class}

        private boolean ensureAccountLoaded() {
            // Returns true only when it starts a profile request, which happens for a registered
            // user whose profile detail is still null. A guest, or a user whose detail is already
            // loaded, gets false and no request.
            SessionHolder<MelnevexMeService> session = UserSession2.getInstance().getSession();
            if (!session.isRegistered()) {
                return false;
            }

            if (session.getSession().getProfileDetail() != null) {
                return false;
            }

            UserProfileRequest.newInstance().requestUserProfile(getContext(),
                new UserProfileRequest.Callback() {
                    @Override
                    public void onSuccess(ProfileResponse result) {
                        // A reply with data redraws through refreshProfile; a reply without data
                        // closes the dialog. Errors leave the screen as it was.
                        if (result != null && result.getData() != null) {
                            refreshProfile();
                        } else {
                            dismiss();
                        }
                    }

                    @Override public void onError(ApiError e) {
                    }
                }
            );
            return true;
        }

        private void checkSkillLaneConnected() {
            // Sends the numeric id and access token from the current session's token. The cached
            // body and the fresh body go through the same steps, so a cached answer may draw first
            // and the network answer then redraw. An expired token does nothing here, unlike the
            // other three linked-account calls.
            int obId = getCurrentUser().getToken().getMelnevexNumericId();
            String accessToken = getCurrentUser().getToken().getAccessToken();
            NewObService.Companion.getInstance().getObSkillLaneAPI()
                    .requestCheckSkillLaneConnected(obId, accessToken, new ApiCallback<ProfileSkillLaneRequestResultServiceV4>() {
                @Override
                public void onCachingBody(ProfileSkillLaneRequestResultServiceV4 body) {
                    // This method opens no spinner itself; the hide closes one left by
                    // confirmSkillLaneConnect or any other call sharing progressDialog.
                    showProgress(false);
                    if (body != null && body.getData() != null) {
                        boolean isConnected = body.getData().isConnected();
                        String email = body.getData().getEmail();
                        // A null or empty email is stored as "", which updateSkillLaneState then
                        // shows as the default status string.
                        email = TextUtils.isEmpty(email) ? "" : email;
                        ApplicationSettings.saveSkillLaneProfile(getActivity(), isConnected, email);
                        updateSkillLaneState();
                    }
                }

                @Override
                public void onComplete(ProfileSkillLaneRequestResultServiceV4 body) {
                    showProgress(false);
                    if (body != null && body.getData() != null) {
                        boolean isConnected = body.getData().isConnected();
                        String email = body.getData().getEmail();
                        email = TextUtils.isEmpty(email) ? "" : email;
                        ApplicationSettings.saveSkillLaneProfile(getActivity(), isConnected, email);
                        updateSkillLaneState();
                    }
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    showProgress(false);
                }

                @Override
                public void onTokenExpired(@NotNull String error) {

                }
            });
        }

        private void confirmSkillLaneConnect(String otp) {
            // The spinner shown here is hidden on every reply path, including errors and an
            // expired token.
            showProgress(true);
            int obId = getCurrentUser().getToken().getMelnevexNumericId();
            String accessToken = getCurrentUser().getToken().getAccessToken();
            NewObService.Companion.getInstance().getObSkillLaneAPI()
                    .requestConfirmConnectSkillLane(obId, accessToken, otp, new ApiCallback<DefaultValueSkillLaneRequestResultServiceV4>() {
                @Override
                public void onCachingBody(DefaultValueSkillLaneRequestResultServiceV4 body) {
                    showProgress(false);
                    if (body != null && body.getData() != null) {
                        // The value is text, and parseBoolean is true only for "true" in any
                        // letter case; for example "1", "yes" or null count as failure and show
                        // the toast.
                        boolean isSuccess = Boolean.parseBoolean(body.getData().getValue());
                        if (isSuccess) {
                            // On success the state is fetched again from the server, so the stored
                            // flag and email come from its answer rather than being assumed
                            // locally.
                            checkSkillLaneConnected();
                            LibraryUtils.getInstance2().showDeleteProgress(false, false);
                        } else {
                            showErrorToast();
                        }
                    }
                }

                @Override
                public void onComplete(DefaultValueSkillLaneRequestResultServiceV4 body) {
                    showProgress(false);
                    if (body != null && body.getData() != null) {
                        boolean isSuccess = Boolean.parseBoolean(body.getData().getValue());
                        if (isSuccess) {
                            checkSkillLaneConnected();
                            LibraryUtils.getInstance2().showDeleteProgress(false, false);
                        } else {
                            showErrorToast();
                        }
                    }
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    showProgress(false);
                }

                @Override
                public void onTokenExpired(@NotNull String error) {
                    showProgress(false);
                    showErrorToast();
                }
            });
        }

        /**
         * Asks the server for the page that starts linking; the value in the reply is the URL. A
         * reply without a body or data just hides the spinner with no message.
         */
        private void connectSkillLane() {
            showProgress(true);
            int obId = getCurrentUser().getToken().getMelnevexNumericId();
            String accessToken = getCurrentUser().getToken().getAccessToken();
            NewObService.Companion.getInstance().getObSkillLaneAPI()
                    .requestConnectSkillLane(obId, accessToken, new ApiCallback<DefaultValueSkillLaneRequestResultServiceV4>() {
                @Override
                public void onCachingBody(DefaultValueSkillLaneRequestResultServiceV4 body) {
                    showProgress(false);
                    if (body != null && body.getData() != null) {
                        String url = body.getData().getValue();
                        // An empty URL cannot be opened, so the user gets the error toast instead.
                        if (TextUtils.isEmpty(url)) {
                            showErrorToast();
                        } else {
                            openSkillLaneWebView(url);
                        }
                    }
                }

                @Override
                public void onComplete(DefaultValueSkillLaneRequestResultServiceV4 body) {
                    showProgress(false);
                    if (body != null && body.getData() != null) {
                        String url = body.getData().getValue();
                        if (TextUtils.isEmpty(url)) {
                            showErrorToast();
                        } else {
                            openSkillLaneWebView(url);
                        }
                    }
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    showProgress(false);
                }

                @Override
                public void onTokenExpired(@NotNull String error) {
                    showProgress(false);
                    showErrorToast();
                }
            });
        }

        /**
         * Unlike the confirm step, a successful unlink is written locally as not connected with an
         * empty email and redrawn, without asking the server again.
         */
        private void disconnectSkillLane() {
            showProgress(true);
            int obId = getCurrentUser().getToken().getMelnevexNumericId();
            String accessToken = getCurrentUser().getToken().getAccessToken();
            NewObService.Companion.getInstance().getObSkillLaneAPI()
                    .requestDisconnectSkillLane(obId, accessToken, new ApiCallback<DefaultValueSkillLaneRequestResultServiceV4>() {
                @Override
                public void onCachingBody(DefaultValueSkillLaneRequestResultServiceV4 body) {
                    showProgress(false);
                    if (body != null && body.getData() != null) {
                        boolean isSuccess = Boolean.parseBoolean(body.getData().getValue());
                        if (isSuccess) {
                            ApplicationSettings.saveSkillLaneProfile(getActivity(), false, "");
                            updateSkillLaneState();
                            LibraryUtils.getInstance2().showDeleteProgress(false, false);
                        } else {
                            showErrorToast();
                        }
                    }
                }

                @Override
                public void onComplete(DefaultValueSkillLaneRequestResultServiceV4 body) {
                    showProgress(false);
                    if (body != null && body.getData() != null) {
                        boolean isSuccess = Boolean.parseBoolean(body.getData().getValue());
                        if (isSuccess) {
                            ApplicationSettings.saveSkillLaneProfile(getActivity(), false, "");
                            updateSkillLaneState();
                            LibraryUtils.getInstance2().showDeleteProgress(false, false);
                        } else {
                            showErrorToast();
                        }
                    }
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    showProgress(false);
                }

                @Override
                public void onTokenExpired(@NotNull String error) {
                    showProgress(false);
                    showErrorToast();
                }
            });
        }

        /**
         * Read from the UserSession2 singleton on every call and never kept in a field, so it
         * always reflects the latest login, such as the guest session set on logout.
         */
        private UserSession getCurrentUser() {
                UserSession2 api = UserSession2.getInstance();
                SessionHolder<MelnevexMeService> session = api.getSession();
                return session.getSession();


        }

        /**
         * bindViews must come first because the other steps use its fields. The profile is drawn
         * from what the session already holds before ensureAccountLoaded may fetch the missing
         * detail and draw again.
         */
        private void setupContent() {
            bindViews();
            refreshProfile();
            setClickListeners();
            ensureAccountLoaded();
        }

        /**
         * updateSkillLaneState attaches this to exactly one of the connect and disconnect views at
         * a time, and it picks the action by comparing view ids.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == connectView.getId()) {
                    connectSkillLane();
                } else if(v.getId() == disconnectView.getId()) {
                    disconnectSkillLane();
                }
            }
        };

        /**
         * A registered user gets the logged-in state, with email, name and avatar when profile
         * detail is loaded. Without detail the username is shown with the default avatar, and the
         * settings button that showLoggedInState just made visible is hidden again. A guest gets
         * the logged-out state only.
         */
        private void refreshProfile() {

            SessionHolder<MelnevexMeService> session = UserSession2.getInstance().getSession();
            UserSession user = getCurrentUser();

            if (session.isRegistered()) {
                String imageUrl;
                String fullName;
                showLoggedInState();

                if (user.getProfileDetail() != null) {
                    nameText.setText(user.getProfileDetail().getEmailAddress());
                }

                if (user.getProfileDetail() != null) {
                    ProfileDetailInfo profileDetailInfo = user.getProfileDetail();
                    imageUrl = profileDetailInfo.getProfileImageUrl();
                    fullName = profileDetailInfo.getFullName();

                    // show setting button
                    settingsButton.setVisibility(View.VISIBLE);
                } else {
                    // hide setting button
                    settingsButton.setVisibility(View.GONE);

                    // Fallback while the profile detail has not arrived yet; ensureAccountLoaded
                    // redraws once it does.
                    fullName = user.getProfile().getUsername();
                    imageUrl = "";
                }

                fullNameText.setText(fullName);

                // An empty URL shows the bundled default image without a network load; any other
                // value goes to Glide, which shows the same image as a placeholder.
                if (imageUrl != null && imageUrl.isEmpty()) {
                    avatarImage.setImageResource(R.drawable.default_profile_image);
                } else {
                    com.bumptech.glide.Glide.with(activity)
                            .load(imageUrl)
                            .skipMemoryCache(true)
                            .transform(new CircleTransform(getActivity()))
                            .placeholder(R.drawable.default_profile_image)
                            .into(avatarImage);
                }

                // When the feature flag is on, the stored state is drawn at once and the server is
                // asked for the current one.
                boolean isEnabledFamilyConnect = config.AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.enable_family_connect);
                if (isEnabledFamilyConnect) {
                    updateSkillLaneState();
                    checkSkillLaneConnected();
                }

            } else {
                showLoggedOutState();
            }
        }

        /**
         * Looks up every view from rootLayout, so it needs the content already added in
         * onCreateView.
         */
        private void bindViews() {
            helpButton = rootLayout.findViewById(R.id.btn_help);
            honeyPointText = rootLayout.findViewById(R.id.tv_honey_point);
            nameText = rootLayout.findViewById(R.id.tv_email);
            fullNameText = rootLayout.findViewById(R.id.tv_full_name);
            statusText = rootLayout.findViewById(R.id.tv_status);
            closeButton = rootLayout.findViewById(R.id.iv_close);
            settingsButton = rootLayout.findViewById(R.id.iv_setting);
            fragmentContainer = rootLayout.findViewById(R.id.fl_profile_menu);
            logoutLayout = rootLayout.findViewById(R.id.fl_logout);
            avatarImage = rootLayout.findViewById(R.id.iv_avatar);
            messageText = rootLayout.findViewById(R.id.tv_login_logout);

            View shopButton = rootLayout.findViewById(R.id.btn_shop);
            // The shop entry is hidden in every case.
            shopButton.setVisibility(View.GONE);

            // Section ui of Skill Lane
            connectView = rootLayout.findViewById(R.id.layout_skill_lane_connect);
            disconnectView = rootLayout.findViewById(R.id.layout_skill_lane_disconnect);
            skillLaneStatusText = rootLayout.findViewById(R.id.tv_skill_lane_status);

            honeyPointText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), HoneyPointInformationActivityDialog.class);
                    startActivity(intent);
                }
            });

            // An embedded profile has no window of its own to close.
            if (isEmbedded) {
                closeButton.setVisibility(View.GONE);
            }

            // Hide the Family Connect section when it is disabled in the app config
            boolean isEnabledFamilyConnect = config.AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.enable_family_connect);
            if (!isEnabledFamilyConnect) {
                LinearLayout familyConnectContainer = rootLayout.findViewById(R.id.layout_family_connect);
                TextView familyConnectTitle = rootLayout.findViewById(R.id.tv_family_connect_title);
                familyConnectContainer.setVisibility(View.GONE);
                familyConnectTitle.setVisibility(View.GONE);
            }
        }

        private void updateSkillLaneState() {
            boolean isConnected = ApplicationSettings.isSkillLaneUserProfileConnected(getActivity());
            if (isConnected) {
                String email = ApplicationSettings.getSkillLaneUserProfileEmail(getActivity());
                if (!TextUtils.isEmpty(email)) {
                    skillLaneStatusText.setText(email);

                } else {
                    skillLaneStatusText.setText(getString(R.string.skill_lane_status_default));
                }
                disconnectView.setVisibility(View.VISIBLE);
                connectView.setVisibility(View.GONE);

                // Only the visible view gets the listener, and the hidden one is cleared, so a
                // stale listener cannot fire the opposite action.
                disconnectView.setOnClickListener(clickListener);
                connectView.setOnClickListener(null);
            } else {
                skillLaneStatusText.setText(getString(R.string.skill_lane_status_default));
                disconnectView.setVisibility(View.GONE);
                connectView.setVisibility(View.VISIBLE);

                disconnectView.setOnClickListener(null);
                connectView.setOnClickListener(clickListener);
            }
        }

        /**
         * Uses the token of the current session. Cached and fresh bodies are formatted the same
         * way: a balance above zero uses "Points", anything else "Point"; for example 5 gives "5
         * Points" and 0 gives "0 Point".
         */
        private void loadPoints() {

            AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();

            ApiClient.Instance.getInstance().userService().getPurchases(authorInfo, new ApiCallback<PurchaseResult>() {
                @Override
                public void onCachingBody(PurchaseResult body) {


                    if (body.getData().getCurrentPointsBalance()>0){
                        honeyPointText.setText(body.getData().getCurrentPointsBalance()+" Points");
                    }else{
                        honeyPointText.setText(body.getData().getCurrentPointsBalance()+" Point");
                    }
                }

                @Override
                public void onComplete(PurchaseResult body) {

                    if (body.getData().getCurrentPointsBalance()>0){
                        honeyPointText.setText(body.getData().getCurrentPointsBalance()+" Points");
                    }else{
                        honeyPointText.setText(body.getData().getCurrentPointsBalance()+" Point");
                    }

                }

                @Override
                public void onError(ApiError error) {
                    // Errors are only logged, so the label keeps whatever text it had before.
                    Logger.log("profile",  error.getMessage());
                }

                @Override
                public void onTokenExpired(String error) {

                }
            });
        }

        private void setClickListeners() {

            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CloseableDialog closeableDialog = new CloseableDialog(getContext());
                    closeableDialog.show();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is already hidden when embedded, and this check keeps the click
                    // from dismissing in that mode anyway.
                    if (!isEmbedded) {
                        dismiss();
                    }
                }
            });

            logoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.d("20210514", "UserProfileDialog " + "mLogoutFrameLayout isAuthorize: " + UserSession2.getInstance().getSession().isRegistered());
                    // A registered user is signed out; a guest is sent to login through
                    // onLoginRequired. Both paths act only when mainTabListener is set, and then
                    // close through settingListener when embedded or dismiss otherwise.
                    if ( UserSession2.getInstance().getSession().isRegistered()){
                            Log.d("20210514", "UserProfileDialog " + "mLogoutFrameLayout mMaintablistener != null: " + (mainTabListener != null));
                            if(mainTabListener != null) {
                                // Signing out leaves a guest session and forgets the stored one,
                                // so the tabs rebuilt below are the guest's.
                                UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
                                // The stored token is cleared before refreshAll runs; the PDPA
                                // values and the refresh token are blanked after it.
                                SharedPreferenceUtils.clearObToken(getContext());
                                mainTabListener.refreshAll();
                                SharedPreferenceUtils.getInstance(getContext()).setPdpa("");
                                SharedPreferenceUtils.getInstance(getContext()).setPdpaToken("");
                                SharedPreferenceUtils.getInstance(getContext()).setRefreshToken("");
                                Log.d("20210514", "UserProfileDialog " + "mLogoutFrameLayout clear PDPA in SharedPreferenceUtils: ");

                                if (isEmbedded) {
                                    if (settingListener != null) {
                                        settingListener.onSettingsClosed();
                                    }
                                } else {
                                    dismiss();
                                }
                            }
                        } else {
                            if(mainTabListener != null) {
                                mainTabListener.onLoginRequired();
                                if (isEmbedded) {
                                    if (settingListener != null){
                                        settingListener.onSettingsClosed();
                                    }
                                } else {
                                    dismiss();
                                }
                            }
                        }

                }
            });

            fragmentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pushed onto the back stack under the dialog tag, so Back pops the menu and
                    // returns to the profile content.
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(melnevex.lib.R.anim.slide_in,
                            0,
                            0,
                            melnevex.lib.R.anim.slide_out);

                    fragmentTransaction.replace(rootLayout.getId(), new UserProfileMenuFragment());
                    fragmentTransaction.addToBackStack(USER_PROFILE_DIALOG_FRAGMENT_TAG);
                    fragmentTransaction.commit();
                }
            });

            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Kept in childFragment so onActivityResult can forward results to the
                    // settings screen.
                    childFragment = new UserProfileSettingFragment(activity, profileListener);
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(melnevex.lib.R.anim.slide_in, 0, 0, melnevex.lib.R.anim.slide_out);
                    fragmentTransaction.replace(rootLayout.getId(), childFragment, "USER_PROFILE_SETTING_FRAGMENT_TAG");
                    fragmentTransaction.addToBackStack(USER_PROFILE_DIALOG_FRAGMENT_TAG);
                    fragmentTransaction.commit();
                }
            });
        }

        private void openSkillLaneWebView(String url) {
            Intent intent = new Intent(getActivity(), SkillLaneConnectWebViewActivity.class);
            intent.putExtra("URL_KEY", url);

            // When embedded, the parent fragment starts the activity; see skillLaneRequestCode for
            // where the result then goes.
            if (isEmbedded) {
                getParentFragment().startActivityForResult(intent, skillLaneRequestCode);
            } else {
                startActivityForResult(intent, skillLaneRequestCode);
            }
        }

        /**
         * Does nothing while there is no activity or it is finishing. Otherwise the spinner is
         * shown only when show is true and it is not already showing; every other case calls
         * hide().
         */
        private void showProgress(boolean show) {
            if (progressDialog == null) {
                progressDialog = new TimedMessageDialog(getActivity());
            }

            if(getActivity() == null || getActivity().isFinishing()) {return;}

            if (!progressDialog.isShowing() && show) {
                progressDialog.show(false, getActivity().getString(R.string.loading));
            } else {
                progressDialog.hide();
            }
        }

        /**
         * Sets the label to the logout text and shows the settings button and the menu container.
         */
        private void showLoggedInState() {
            messageText.setText(AppUtilities.getString(getActivity(), melnevex.lib.R.string.logout));
            settingsButton.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.VISIBLE);
        }

        /**
         * Sets the label to the login text and hides settings and the menu, since both need a
         * registered user.
         */
        private void showLoggedOutState() {
            messageText.setText(AppUtilities.getString(getActivity(), melnevex.lib.R.string.login));
            settingsButton.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.GONE);
        }

        public void attachHostFragment(final Fragment hostFragment) {
            hasHostFragment = true;
            this.hostFragment = hostFragment;
        }

        private Fragment hostFragment;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every result goes first to the settings child if one was created, then request code
            // 88 is handled here.
            super.onActivityResult(requestCode, resultCode, data);

            if (childFragment != null) {
                childFragment.onActivityResult(requestCode, resultCode, data);
            }

            if(skillLaneRequestCode == requestCode) {
                if (Activity.RESULT_OK == resultCode) {
                    try {
                        // The linking screen returns its token under this extra key; a missing
                        // intent throws, which is caught and printed, so nothing is confirmed.
                        String otp = data.getStringExtra("SUCCESS_TOKEN_KEY");
                        confirmSkillLaneConnect(otp);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        private void resetPendingAction() {
            pendingAction = PendingAction.NONE;
        }

    //  endregion


    //  Public Methods

        public void setSettingListener(SettingListener settingListener) {
            // Needed in embedded mode, where logout and login close through this listener rather
            // than by dismissing.
            this.settingListener = settingListener;
        }

    //  region {@link Other Class}

        private void showErrorToast() {
            // Shown on failed linking replies and on an expired token; the text is fixed English
            // and does not come from string resources.
            Toast.makeText(getActivity(), "Something went wrong please try again later", Toast.LENGTH_SHORT).show();
        }

    //  endregion


}
