/*
 * Runs a full-screen Android sign-in dialog that logs a user in with email and password or with a
 * Facebook access token. It then walks a chain of asynchronous service calls that fill the shared
 * UserSession2 session: profile, user id, tester flags, corporate data, permissions, freemium
 * config and remaining days. The session is saved to preferences, and the SocialLoginListener is
 * told the result. The email chain runs through static nested classes that hold a reference back
 * to the dialog, and the Facebook chain runs through inner classes. Both chains share the
 * loadingDialog field, which their error and final steps dismiss. A 403 opens a retry dialog, and
 * a successful retry opens the device manager, which can start the first sign-in again from the
 * stored email, password or facebookToken.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.appconfig.AppConfig;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import corporate.CorpDataResult;
import settings.SettingsResult;
import logging.Logger;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.LibResources;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.Callback;
import melnevex.lib.ookbeeme.service.MelnevexMeService;
import melnevex.lib.ookbeeme.service.ServiceError;
import melnevex.lib.ookbeeme.service.SessionHolder;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.accountapi.GlobalTesterResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.BookInfo2;
import melnevex.lib.ookbeeme.service.userapi.PermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse;
import melnevex.lib.ookbeeme.service.userapi.TestUserResponse;
import melnevex.lib.ookbeeme.service.userapi.UserIdResponse;
import melnevex.lib.property.Brand;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.interfaceclass.BooleanCallback;
import melnevex.libv3.interfaceclass.SocialLoginListener;
import melnevex.libv3.service.account.UserCorporateRequest;
import melnevex.libv3.service.account.UserDateRemainingRequest;
import melnevex.libv3.service.account.UserPermissionRequest;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.servicev4.pdpa.PDPA;
import melnevex.libv3.ui.base.setting.RegisteredDevicesDialog;
import melnevex.libv3.utilities.AppUtilities;
import app.subscription.ShelfResult;
import support.SupportResources;

/**
 * Dialog whose content holds a ViewSwitcher. Child 0 is the first panel, and nextLink slides to
 * the next one. Click handling for every control goes through the single clickListener field.
 */
public class SignInDialog extends Dialog {

    /**
     * Holds the dialog most recently built by createForgotDialog.
     */
    private Dialog signInDialog;

    /**
     * Receives the outcome of fetchUserProfile's user-id request. The Facebook chain implements it
     * with SuccessProfileHandler and RetryProfileHandler, and the email chain with
     * SuccessResultHandler and RetryResultHandler.
     */
    public interface SignInResultListener {
        void onSuccess(UserIdResponse response);
        void onError(ApiError apiError);
    }
    /**
     * Their gravity is changed in setupViews when AppConfig.centeredLayout is set.
     */
    private LinearLayout emailRow;
    private LinearLayout passwordRow;

    /**
     * Applies the full-screen dialog style from LibResources, then builds the views through
     * initDialog.
     */
    public SignInDialog(final FragmentActivity activity, final SocialLoginListener listener, boolean isSignInFlow) {
        super(activity, LibResources.AnimationStyles.fullScreenDialog);
        initDialog(activity, listener, isSignInFlow);
    }

    /**
     * The fields must be assigned before setupViews, which uses activity. requestWindowFeature has
     * to run before setupViews calls setContentView, because Android rejects window features
     * requested after content is added.
     */
    private void initDialog(FragmentActivity activity, SocialLoginListener listener, boolean isSignInFlow) {
        this.isSignInFlow = isSignInFlow;
        this.activity = activity;
        this.listener = listener;
        getWindow().getAttributes().windowAnimations = LibResources.AnimationStyles.dialogAnimation;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews();
        // Records the first analytics screen. The second screen is tracked when nextLink is
        // tapped.
        trackScreen(getScreenName());
    }

    /**
     * Public entry point that continues the Facebook flow once the Facebook SDK login succeeds. It
     * keeps the result and fetches the Graph profile, which carries the email used as a session
     * fallback.
     */
    public void onFacebookLoginSuccess(final LoginResult loginResult) {
        facebookResult = loginResult;
        fetchFacebookProfile(loginResult);
    }

    /**
     * Shows the dialog only when it is not already showing and the activity is still alive.
     * Showing a dialog for a finishing activity can fail.
     */
    private void showDialogIfActive(Dialog progressDialog) {
        if (progressDialog != null && !progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Builds a two-button alert from the config.AppConfig context's resources. The message comes
     * from the server error. The positive button retries through signInWithEmail or
     * signInWithAccount, with signInCallback as the result handler, and the cancel button has no
     * listener.
     */
    private void showRetryDialog(String message){
        Resources resources = config.AppConfig.getInstance().getContext().getResources();
        String ok = resources.getString(LibResources.LibStringIds.ok);
        String cancel = resources.getString(AppResources.StringIds.cancel);
        String title = resources.getString(AppResources.StringIds.retryTitle);
        DialogHelper.showAlertDialog(
                activity,
                true,
                title,
                message,
                cancel,
                ok,
                true,
                false,
                new DialogHelper.OnPositiveListener() {
                    @Override
                    public void onClick() {
                        // needsRegistration is false after an email 403 and true after a Facebook
                        // 403. This picks the endpoint that failed: the stored email and password,
                        // or the stored facebookToken.
                        if(!needsRegistration){
                            signInWithEmail(email,password, signInCallback);
                        }else{
                            // Mirrors signInWithFacebookToken's arguments: the app code string,
                            // device name, StorageUtil.folderName, requireUserId true and no
                            // excluded entitlements. It skips the loading dialog and the profile
                            // chain, because signInCallback goes straight to the device manager.
                            signInWithAccount(
                                    facebookToken,
                                    getContext().getResources().getString(AppResources.StringIds.appCode),
                                    AppHelper.getDeviceName(),
                                    StorageUtil.folderName,
                                    true,
                                    Collections.<String>emptyList(),
                                    signInCallback
                            );
                        }

                    }
                },
                null
        );
    }

    /**
     * Stores options read at the end of either chain. When autoLogin is true,
     * listener.onUserInfo(loginKey, loginCallback) is called after a successful sign-in, so this
     * must be set before the chain finishes.
     */
    public void setLoginOptions(boolean autoLogin, String loginKey, BookInfo2 loginCallback) {
        this.autoLogin = autoLogin;
        this.loginKey = loginKey;
        this.loginCallback = loginCallback;
    }


    /**
     * Pager adapter over three fixed sign-in drawables. Each page is a new full-size ImageView
     * added to the container and removed again in destroyItem.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        int[] imageIds = new int[]{
                AppResources.DrawableRes.signInPage1,
                AppResources.DrawableRes.signInPage2,
                AppResources.DrawableRes.signInPage3
        };
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            // position runs from 0 to getCount() - 1, so it indexes imageIds directly. With three
            // entries that is positions 0, 1 and 2.
            imageView.setImageResource(imageIds[position]);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }
    }

    /**
     * Calls loginWithUsernameWeb, not the loginWithUsername endpoint used by
     * signInWithCredentials. It passes no excluded entitlements and no StorageUtil.lastPath, and
     * relays error, cached-body and complete events to the caller. Token expiry is not relayed.
     */
    public void signInWithEmail(String emailAddress, String password, final ApiCallback<AuthResponse> callback) {
        ApiClient.Instance.getInstance().getUserService().loginWithUsernameWeb(
                emailAddress,
                password,
                AppHelper.getDeviceName(),
                Collections.<String>emptyList(),
                new ApiCallback<AuthResponse>() {
                    @Override
                    public void onError(final ApiError apiError) {
                        callback.onError(apiError);
                    }

                    @Override
                    public void onCachingBody(final AuthResponse response) {
                        callback.onCachingBody(response);

                    }

                    @Override
                    public void onComplete(final AuthResponse response) {
                        callback.onComplete(response);
                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }
                }
        );
    }

    /**
     * Thin wrapper over the service's loginWithFacebook that forwards every argument unchanged.
     * Like signInWithEmail, it relays error, cached-body and complete events but drops
     * onTokenExpired.
     */
    public void signInWithAccount(
            String oauthToken,
            String channel,
            String deviceInfo,
            String appId,
            Boolean requireUserId,
            List<String> excludeEntitlements,
            final ApiCallback<AuthResponse> callback
    ) {
        ApiClient.Instance.getInstance().getUserService().loginWithFacebook(
                oauthToken,
                channel,
                deviceInfo,
                appId,
                requireUserId,
                excludeEntitlements,
                new ApiCallback<AuthResponse>() {
                    @Override
                    public void onError(final ApiError apiError) {
                        callback.onError(apiError);
                    }

                    @Override
                    public void onCachingBody(final AuthResponse response) {
                        callback.onCachingBody(response);
                    }

                    @Override
                    public void onComplete(final AuthResponse response) {
                        callback.onComplete(response);
                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        // On any panel after child 0, back slides to the previous panel (in from the left, out to
        // the right) and keeps the dialog open.
        if (viewSwitcher.getDisplayedChild() != 0) {
            inAnimation = AnimationUtils.loadAnimation(activity, LibResources.AnimationIds.slideInLeft);
            outAnimation = AnimationUtils.loadAnimation(activity, LibResources.AnimationIds.slideOutRight);
            viewSwitcher.setInAnimation(inAnimation);
            viewSwitcher.setOutAnimation(outAnimation);
            viewSwitcher.showPrevious();
        } else {
            // Exceptions from the session lookup are swallowed, so a missing session still lets
            // back close the dialog. An unregistered session is reported to the listener as a
            // cancelled login.
            try{
                if(!UserSession2.getInstance().getSession().isRegistered()){
                    listener.onLoginCancel();
                }
            }catch (Exception e){

            }

            super.onBackPressed();
        }
    }

    /**
     * Inflates the layout, sizes the window to full screen and looks up every control. It then
     * wires them all to clickListener, so it must run before any click or key event.
     */
    public void setupViews() {
        // The alternate layout is used when the app's folderName string resource equals
        // StorageUtil.folderName; otherwise the standard layout is used.
        if (AppUtilities.getString(activity, AppResources.StringIds.folderName).equals(StorageUtil.folderName)) {
            setContentView(AppResources.LayoutIds.dialogSignInAlt);
        } else {
            setContentView(AppResources.LayoutIds.dialogSignIn);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // prefs must be opened before populateEmailSuggestions, which reads the remembered
        // usernames from it.
        prefs = getContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);


        emailInput = (AutoCompleteTextView) findViewById(AppResources.ViewIds.emailInput);
        populateEmailSuggestions(emailInput);
        passwordInput = (EditText) findViewById(AppResources.ViewIds.passwordInput);
        // Enter on the password field submits the form like the login button. Returning true
        // consumes the key so the field does not receive it. Only ACTION_DOWN counts, so one press
        // triggers one sign-in.
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    validateAndSignIn();
                    return true;
                }
                return false;
            }
        });
        hintLink = (TextView) findViewById(AppResources.ViewIds.hintLink);
        emailRow = (LinearLayout) findViewById(AppResources.ViewIds.emailRow);
        passwordRow = (LinearLayout) findViewById(AppResources.ViewIds.passwordRow);
        backLayout = (LinearLayout) findViewById(AppResources.ViewIds.backLayout);
        privacyLinkA = (TextView) findViewById(AppResources.ViewIds.privacyLinkA);
        termsLinkA = (TextView) findViewById(AppResources.ViewIds.termsLinkA);
        privacyLinkB = (TextView) findViewById(AppResources.ViewIds.privacyLinkB);
        termsLinkB = (TextView) findViewById(AppResources.ViewIds.termsLinkB);
        facebookLayout = (LinearLayout) findViewById(AppResources.ViewIds.facebookLayout);

        // The boolean resource controls both the visibility and the listener of facebookLayout.
        // facebookLink gets its listener further down whatever this resource says.
        if(getContext().getResources().getBoolean(AppResources.BoolRes.facebookLoginEnabled)){
            facebookLayout.setVisibility(View.VISIBLE);
            facebookLayout.setOnClickListener(clickListener);
        }else{
            facebookLayout.setVisibility(View.GONE);
        }

        if (AppConfig.centeredLayout) {
            emailRow.setGravity(Gravity.CENTER);
            passwordRow.setGravity(Gravity.CENTER_VERTICAL);
        }


        // These buttons are kept only as locals, because clickListener matches them by resource id
        // rather than by field.
        Button loginButton = (Button) findViewById(AppResources.ViewIds.loginButton);
        Button registerButton = (Button) findViewById(AppResources.ViewIds.registerButton);
        viewSwitcher = (ViewSwitcher) findViewById(AppResources.ViewIds.viewSwitcher);
        nextLink = (TextView) findViewById(AppResources.ViewIds.nextLink);
        facebookLink = (TextView) findViewById(AppResources.ViewIds.facebookLink);

        forgotPasswordLink = (TextView) findViewById(AppResources.ViewIds.forgotPasswordLink);
        forgotPasswordLink.setOnClickListener(clickListener);
        facebookLink.setOnClickListener(clickListener);
        nextLink.setOnClickListener(clickListener);
        hintLink.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        privacyLinkA.setOnClickListener(clickListener);
        termsLinkA.setOnClickListener(clickListener);
        privacyLinkB.setOnClickListener(clickListener);
        termsLinkB.setOnClickListener(clickListener);
    }

    /**
     * getRememberedUsernames returns a copy, so adding to it and writing it back replaces the
     * stored set. apply() writes asynchronously and also turns the remember flag on.
     */
    public void saveUsername() {
        Set<String> usernames = getRememberedUsernames();
        usernames.add(currentUsername);
        prefs.edit()
                .putStringSet(userNameKey, usernames)
                .putBoolean(rememberUsernameKey, true)
                .apply();
    }

    /**
     * Starts the Facebook SDK login when a network is available; otherwise it shows a toast and
     * does nothing else.
     */
    private void loginWithFacebook() {
        if (!AppHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks further Facebook clicks in clickListener. In this class only setFacebookEnabled
        // turns the flag back on.
        facebookEnabled = false;
        // Asks for public_profile and email. fetchFacebookProfile later reads the email field, and
        // a missing email stops the flow there.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }


    /**
     * Email sign-in entry point. It shows a new loading dialog that later chain steps dismiss,
     * then starts the email account chain from either body the service returns.
     */
    private void signInWithCredentials(final String email, final String password, final Dialog dialog) {
        Log.d("20210514","SigninDialog signinV3");
        // Replaces the shared loadingDialog. Every later step of the chain dismisses whatever this
        // field holds at that time.
        loadingDialog = createProgressDialog("Loading", "Please Wait");
        showDialogIfActive(loadingDialog);
        final SessionHolder<MelnevexMeService> session = UserSession2.getInstance().getSession();

        // Unlike signInWithEmail, this request sends one excluded entitlement and
        // StorageUtil.lastPath.
        List<String> excludeEntitlements = new ArrayList<>();

        excludeEntitlements.add("ME_102");

        ApiClient.Instance.getInstance().getUserService().loginWithUsername(
                email, password, StorageUtil.lastPath, AppHelper.getDeviceName(),
                excludeEntitlements,
                new ApiCallback<AuthResponse>() {
                    @Override
                    public void onError(final ApiError apiError) {
                        dismissDialog(loadingDialog);

                        // Clears the analytics user id so events after a failed login are not tied
                        // to an earlier account.
                        FirebaseAnalytics.getInstance(getContext()).setUserId(null);

                        // A 403 opens the retry dialog and also toasts the message.
                        // needsRegistration is set to false so the retry uses the stored email and
                        // password.
                        if (apiError.getCode() == 403) {
                            needsRegistration = false;
                            showRetryDialog(apiError.getMessage());
                            Toast.makeText(getContext(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), apiError.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onCachingBody(final AuthResponse response) {
                        // The cached body also starts the account chain. When a cached body and a
                        // final body both arrive, the chain from handleAccountUpdate runs once for
                        // each.
                        handleAccountUpdate(response, session, email); // fetch account.
                        saveUsername();

                        populateEmailSuggestions(emailInput);
                        passwordInput.setText("");

                        // The numeric id becomes the Firebase user id. For example, an id of 12345
                        // is set as the string "12345".
                        int melnevexNumericId = response.getData().getMelnevexNumericId();

                        FirebaseAnalytics.getInstance(getContext()).setUserId(String.valueOf(melnevexNumericId));
                    }

                    @Override
                    public void onComplete(final AuthResponse response) {
                        handleAccountUpdate(response, session, email); // fetch account.
                        saveUsername();

                        populateEmailSuggestions(emailInput);
                        passwordInput.setText("");

                        Map<String, String> dimension = new HashMap<>();

                        int melnevexNumericId = response.getData().getMelnevexNumericId();

                        FirebaseAnalytics.getInstance(getContext()).setUserId(String.valueOf(melnevexNumericId));

                        // The consent check runs only on the final body, not on the cached one,
                        // once the account chain has stored the session (refreshAccount).
                        pdpa = new PDPA(activity);

                    }

                    // Closes the loading dialog and shows the server message. Setting
                    // needsRegistration keeps a later retry on the email path.
                    @Override
                    public void onTokenExpired(String message) {
                        dismissDialog(loadingDialog);
                        needsRegistration = false;
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Checks the email field first, so when both fields are empty only the email toast appears.
     * The trimmed-free text is stored in email and password for the retry dialog and the device
     * manager.
     */
    private void validateAndSignIn() {
        if (emailInput.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Please fill out Email", Toast.LENGTH_SHORT).show();
        } else if (passwordInput.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Please fill out Password", Toast.LENGTH_SHORT).show();
        } else {
            email = emailInput.getText().toString();
            password = passwordInput.getText().toString();
            signInWithCredentials(email, password, SignInDialog.this);
        }
    }

    /**
     * Rebuilds the dropdown from the stored set. The suggestion order follows HashSet iteration,
     * not the order in which names were saved.
     */
    private void populateEmailSuggestions(AutoCompleteTextView autoCompleteTextView) {
        Set<String> rememberedUsernames = getRememberedUsernames();
        rememberedUsernames.addAll(new HashSet<>(rememberedUsernames));
        ArrayList<String> suggestions = new ArrayList<>(rememberedUsernames);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(),
                SupportResources.LayoutIds.dropdownItem,
                suggestions
        );
        autoCompleteTextView.setAdapter(adapter);
    }

    /**
     * Asks the Graph API for the current user with the token from the SDK login. Each outcome
     * dismisses the progress dialog first, and a success moves on to signInWithFacebookToken.
     */
    private void fetchFacebookProfile(final LoginResult loginResult) {
        final ProgressDialog progress = createProgressDialog("Loading", "Please Wait");
        showDialogIfActive(progress);
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        dismissDialog(progress);
                        // A null object, such as after a Graph error, ends the flow silently
                        // because the progress dialog is already closed.
                        if (object != null) {
                            try {
                                // org.json's getString throws JSONException when the key is
                                // absent. The error dialog shown here is attached to
                                // config.AppConfig's activity, and the flow stops.
                                facebookEmail = object.getString("email");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogHelper.createCancelableDialog(
                                config.AppConfig.getInstance().getActivity(),
                                false,
                                config.AppConfig.getInstance().getActivity().getResources().getString(LibResources.LibStringIds.errorTitle),
                                config.AppConfig.getInstance().getActivity().getResources().getString(AppResources.StringIds.facebookEmailMissing),
                                config.AppConfig.getInstance().getActivity().getResources().getString(LibResources.LibStringIds.close),null,false,true,null,null,null).show();

                                return;
                            }
                            // Stops if the sign-in dialog was closed while the Graph request was
                            // in flight.
                            if (!isShowing()) {
                                return;
                            }
                            signInWithFacebookToken(loginResult.getAccessToken().getToken());
                        }
                    }
                }
        );
        Bundle parameters = new Bundle();
        // Sets the Graph fields requested. Only email is read in this class.
        parameters.putString("fields", "id,name,email,gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Opens the device manager with the returned auth data, through
     * RegisteredDevicesDialog.newInstance(true). The dismiss listener decides whether to sign in
     * again.
     */
    private void showDeviceManager(AuthResponse authResponse) {
        RegisteredDevicesDialog dialog = RegisteredDevicesDialog.newInstance(true);
        dialog.setOtherUser(authResponse.getData());
        dialog.setDismissListener(new RegisteredDevicesDialog.DismissListener() {
            @Override
            public void onResult(boolean managed) {
                // managed is true when the user freed a device. The retry follows
                // needsRegistration: the email path also refills the input fields before calling
                // signInWithCredentials again.
                if (managed) {
                    // try sign in again.
                    if (!needsRegistration) {
                        emailInput.setText(email);
                        passwordInput.setText(password);
                        signInWithCredentials(email, password, SignInDialog.this);
                    } else {
                        signInWithFacebookToken(facebookToken);
                    }
                }
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "device_manage_from_signin");
    }

    /**
     * Tolerates null and already-hidden dialogs. Any exception from dismiss, such as one from a
     * dialog whose window is already gone, is swallowed.
     */
    private void dismissDialog(Dialog loadingDialog) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Final step of both chains. It closes the loading dialog and this dialog, then reports the
     * Melnevex login to the listener. Its error branch shows a toast, except for 503, which stays
     * silent.
     */
    Callback<AuthResponse> userCallback = new Callback<AuthResponse>() {
        @Override
        public void onError(ApiError apiError) {
            dismissDialog(loadingDialog);
            if (apiError.getCode() == 401) {
                Toast.makeText(getContext(), "UnAuthorize", Toast.LENGTH_LONG).show();

            } else if (apiError.getCode() == 403) {
                Toast.makeText(getContext(), "Invalid User", Toast.LENGTH_LONG).show();
            } else if (apiError.getCode() != 503) {
                Toast.makeText(getContext(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(AuthResponse response) {
            dismissDialog(loadingDialog);
            dismissDialog(SignInDialog.this);
            listener.onLoginResult(Brand.Melnevex,isSignInFlow);
            // The same autoLogin report is also made in FreemiumCallback and FreemiumCallbackB on
            // the Facebook chain.
            if (autoLogin) {
                listener.onUserInfo(loginKey, loginCallback);
            }
        }
    };

    // Used by the retry after a 403: a successful sign-in opens the device manager.
    private ApiCallback<AuthResponse> signInCallback = new ApiCallback<AuthResponse>() {
        @Override
        public void onError(ApiError apiError) {
            // Shows the error only when a message exists. There is nothing to dismiss, because the
            // retry endpoints do not show a loading dialog.
            if (apiError != null && apiError.getMessage() != null) {
                Toast.makeText(getContext(), apiError.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCachingBody(AuthResponse response) {
            // Both the cached and the final body open the device manager.
            showDeviceManager(response);
        }

        @Override
        public void onComplete(AuthResponse response) {
            showDeviceManager(response);
        }

        @Override
        public void onTokenExpired(String message) {

        }
    };


    /**
     * First step of the Facebook chain after fetchProfile. It keeps the auth response for the
     * later steps. A cached profile continues with RetryProfileHandler and the final profile with
     * SuccessProfileHandler, and both then request the user id.
     */
    private class ProfileCallback implements ApiCallback<ProfileResponse> {

        private final AuthResponse authResponse;

        ProfileCallback(AuthResponse authResponse) {
            this.authResponse = authResponse;
        }

        @Override
        public void onError(final ApiError apiError) {
            // Closes the loading dialog without a message.
            dismissDialog(loadingDialog);
        }

        @Override
        public void onCachingBody(final ProfileResponse profile) {
            SignInDialog.this.fetchUserProfile(
                    authResponse,
                    profile,
                    new RetryProfileHandler(this, profile)
            );
        }

        @Override
        public void onComplete(final ProfileResponse profile) {
            SignInDialog.this.fetchUserProfile(
                    authResponse,
                    profile, new SuccessProfileHandler(this, profile)
            );
        }

        @Override
        public void onTokenExpired(String message) {

        }
    }

    /**
     * Handles the user id for the final Facebook profile, then moves to the tester checks with
     * FreemiumCallbackB.
     */
    private class SuccessProfileHandler implements SignInResultListener {
        final ProfileResponse profile;
        private final ProfileCallback profileCallback;

        SuccessProfileHandler(ProfileCallback profileCallback, ProfileResponse profile) {
            this.profileCallback = profileCallback;
            this.profile = profile;
        }

        @Override
        public void onError(ApiError apiError) {
            String errorMessage;
            // Code 991 selects the maintenance string, and any other code shows the fixed text
            // "Error".
            if (apiError.getCode() == 991) {
                errorMessage = activity.getResources().getString(LibResources.LibStringIds.maintenance);
            } else {
                errorMessage = "Error";
            }
            DialogUtils.showToast(activity, errorMessage, Toast.LENGTH_LONG);
            dismissDialog(loadingDialog);
        }

        @Override
        public void onSuccess(UserIdResponse response) {
            // Writes the returned user id into the auth data before fetchAccountInfo, which reads
            // that same auth data.
            profileCallback.authResponse.getData().setUserId(response.getData().getMelnevexMeUserId());

            SignInDialog.this.fetchAccountInfo(profileCallback.authResponse, new FreemiumCallbackB(this));
        }
    }

    /**
     * Last Facebook-chain step of the SuccessProfileHandler path. It installs the account into
     * UserSession2 and, when the profile was fetched successfully, saves it and starts
     * checkAccountStatus.
     */
    private class FreemiumCallbackB implements ApiCallback<TestUserResponse> {

        private final SuccessProfileHandler handler;

        FreemiumCallbackB(SuccessProfileHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onError(@NotNull ApiError apiError) {
            dismissDialog(loadingDialog);
        }

        @Override
        public void onComplete(TestUserResponse testUserResponse) {
            // markFlagged is applied to the auth data before updateUser, so the stored account
            // carries the tester mark.
            if (testUserResponse.getData().isTestUser()) {
                handler.profileCallback.authResponse.getData().markFlagged();
            }
            // Uses the profile's email when the profile has data; otherwise it uses the email
            // taken from the Graph response.
            UserSession account = new UserSession(handler.profile.getData() != null ? handler.profile.getData().getEmailAddress() : facebookEmail);
            // updateExpireTime acts on the token of the session that updateUser just installed, so
            // it must follow it.
            UserSession2.getInstance().updateUser(account, handler.profileCallback.authResponse.getData(), true, false);
            UserSession2.getInstance().getSession().getSession().getToken().updateExpireTime();

            // The session is installed whether or not the profile succeeded. Only on success is
            // the profile attached, the session saved and checkAccountStatus started; a failed
            // profile shows its error message.
            if (handler.profile.isSuccess()) {
                UserSession2.getInstance().getSession().getSession().setProfileDetail(handler.profile.getData());

                saveSessionToken();
                SignInDialog.this.checkAccountStatus(getContext(), handler.profileCallback.authResponse);

                // userCallback.onSuccess, reached later through checkAccountStatus, makes the same
                // report again when autoLogin is set.
                if (autoLogin) {
                    listener.onUserInfo(loginKey, loginCallback);
                }

            } else {
                Toast.makeText(getContext(), handler.profile.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCachingBody(TestUserResponse testUserResponse) {

        }

        @Override
        public void onTokenExpired(@NotNull String s) {

        }
    }


    /**
     * Same as SuccessProfileHandler but created for cached profile bodies, and it continues with
     * FreemiumCallback.
     */
    private class RetryProfileHandler implements SignInResultListener {

        private final ProfileResponse profile;
        private final ProfileCallback profileCallback;

        RetryProfileHandler(ProfileCallback profileCallback, ProfileResponse profile) {
            this.profileCallback = profileCallback;
            this.profile = profile;

        }

        @Override
        public void onError(ApiError apiError) {
            String errorMessage;
            // The message rules match SuccessProfileHandler: 991 shows the maintenance text, and
            // anything else shows "Error".
            if (apiError.getCode() == 991) {
                errorMessage = activity.getResources().getString(LibResources.LibStringIds.maintenance);
            } else {
                errorMessage = "Error";
            }
            DialogUtils.showToast(activity, errorMessage, Toast.LENGTH_LONG);
            dismissDialog(loadingDialog);
        }

        @Override
        public void onSuccess(UserIdResponse response) {
            profileCallback.authResponse.getData().setUserId(response.getData().getMelnevexMeUserId());

            SignInDialog.this.fetchAccountInfo(profileCallback.authResponse, new FreemiumCallback(this));
        }
    }

    /**
     * Counterpart of FreemiumCallbackB for the RetryProfileHandler path, with identical session,
     * save and status steps.
     */
    private class FreemiumCallback implements ApiCallback<TestUserResponse> {

        private final RetryProfileHandler handler;

        FreemiumCallback(RetryProfileHandler handler) {
           this.handler = handler;
        }

        @Override
        public void onError(@NotNull ApiError apiError) {
            dismissDialog(loadingDialog);
        }

        @Override
        public void onComplete(TestUserResponse testUserResponse) {
            if (testUserResponse.getData().isTestUser()) {
                handler.profileCallback.authResponse.getData().markFlagged();
            }
            // Falls back to the Graph email when the profile has no data.
            UserSession account = new UserSession(handler.profile.getData() != null ? handler.profile.getData().getEmailAddress() : facebookEmail);
            UserSession2.getInstance().updateUser(account, handler.profileCallback.authResponse.getData(), true, false);
            UserSession2.getInstance().getSession().getSession().getToken().updateExpireTime();

            // As in FreemiumCallbackB, a failed profile stops the chain with a toast and no
            // session save.
            if (handler.profile.isSuccess()) {
                UserSession2.getInstance().getSession().getSession().setProfileDetail(handler.profile.getData());
                saveSessionToken();
                SignInDialog.this.checkAccountStatus(getContext(), handler.profileCallback.authResponse);

                if (autoLogin) {
                    listener.onUserInfo(loginKey, loginCallback);
                }

            } else {
                Toast.makeText(getContext(), handler.profile.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCachingBody(TestUserResponse testUserResponse) {

        }

        @Override
        public void onTokenExpired(@NotNull String s) {

        }
    }

    /**
     * Builds, but does not show, a progress dialog that ignores touches outside it. Callers show
     * it through showDialogIfActive.
     */
    private android.app.ProgressDialog createProgressDialog(String title, String message) {

        android.app.ProgressDialog ProgressDialog = new android.app.ProgressDialog(getContext());
        ProgressDialog.setTitle(title);
        ProgressDialog.setMessage(message);
        ProgressDialog.setCanceledOnTouchOutside(false);
        return ProgressDialog;
    }

    /**
     * Builds a RegisterDialog that shares this dialog's listener and keeps it in signInDialog. The
     * forgot-password link shows it after closing this dialog.
     */
    private Dialog createForgotDialog(){
        signInDialog = new RegisterDialog(activity,listener);
        signInDialog.setCanceledOnTouchOutside(false);
        return signInDialog;
    }

    private boolean isSignInFlow;
    private BookInfo2 loginCallback;
    private boolean autoLogin = false;
    /**
     * Records which endpoint the last 403 came from. It is read by the retry dialog and the
     * device-manager retry.
     */
    private boolean needsRegistration;
    /**
     * Gates the Facebook controls in clickListener. It is cleared by loginWithFacebook and
     * restored only through setFacebookEnabled.
     */
    private boolean facebookEnabled = true;
    /**
     * The progress dialog of the current sign-in attempt. Chain steps, including those in static
     * nested classes, dismiss it through this field.
     */
    private Dialog loadingDialog;
    private AutoCompleteTextView emailInput;
    private EditText passwordInput;
    private ViewSwitcher viewSwitcher;
    private TextView nextLink;
    private TextView hintLink;
    private TextView facebookLink;
    private TextView forgotPasswordLink;
    private LinearLayout backLayout;
    private LinearLayout facebookLayout;
    private Animation inAnimation;
    private Animation outAnimation;
    private LoginResult facebookResult;

    private TextView privacyLinkA;
    private TextView termsLinkA;
    private TextView privacyLinkB;
    private TextView termsLinkB;

    private SocialLoginListener listener;
    /**
     * Set only by the email chain's final body. refreshAccount runs its consent check only when it
     * is non-null.
     */
    private PDPA pdpa;
    private String loginKey;
    /**
     * The name that saveUsername adds to the remembered set. It is assigned only in the
     * login-button branch of clickListener.
     */
    private String currentUsername = "";
    private FragmentActivity activity;
    /**
     * Copied from the input fields by validateAndSignIn and kept for the retry dialog and the
     * device manager.
     */
    private String email;
    private String password;
    /**
     * Kept by signInWithFacebookToken so a retry or the device manager can repeat the Facebook
     * sign-in.
     */
    private String facebookToken;
    /**
     * Email from the Graph response. It is used for the listener's onLoginError report and as the
     * session email when a profile has no data.
     */
    private String facebookEmail;
    /**
     * Opened in setupViews. Any access before that finds it null.
     */
    public SharedPreferences prefs;

    private static final String PRIVACY_URL = "http://www.bookstore.example/en/legal_notices.html#privacy";
    private static final String TERMS_URL = "http://www.bookstore.example/en/legal_notices.html#term_condition";
    public static final String PICTURE_URL_FORMAT = "https://graph.facebook.com/%s/picture?type=large";

    private ServiceObserveManager helper = new ServiceObserveManager();
    private String pendingMessage = "";
    private int loginRequestCode = 9999;

    /**
     * Dispatches every tap by view id. The login and register buttons are matched by resource id,
     * and the other controls by the id of the view held in their field.
     */
    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == AppResources.ViewIds.loginButton) {
                // login button
                validateAndSignIn();
                // Set after the sign-in request starts. saveUsername reads it when a response
                // arrives.
                SignInDialog.this.currentUsername = emailInput.getText().toString();
                SignInDialog.this.populateEmailSuggestions(emailInput);
            } else if (view.getId() == AppResources.ViewIds.registerButton) {
               // The register button only closes this dialog.
               dismissDialog(SignInDialog.this);
            }else if(view.getId() == AppResources.ViewIds.hintLink){
                // Closes the sign-in dialog before opening the hint dialog, so the two are not
                // shown together.
                dismissDialog(SignInDialog.this);
                Dialog hintDialog = new HintDialog(activity);
                hintDialog.setCanceledOnTouchOutside(false);
                hintDialog.show();

            } else if (view.getId() == nextLink.getId()) {
                // Tracks the second analytics screen and slides in the next panel. onBackPressed
                // reverses this with the opposite animations.
                trackScreen(getMelnevexScreenName());
                inAnimation = AnimationUtils.loadAnimation(activity, LibResources.AnimationIds.slideInRight);
                outAnimation = AnimationUtils.loadAnimation(activity, LibResources.AnimationIds.slideOutLeft);
                viewSwitcher.setInAnimation(inAnimation);
                viewSwitcher.setOutAnimation(outAnimation);
                viewSwitcher.showNext();

            } else if (view.getId() == facebookLink.getId() || view.getId() == facebookLayout.getId()) {
                // Ignores Facebook taps while a Facebook login started by loginWithFacebook is
                // pending.
                if(facebookEnabled){
                    loginWithFacebook();
                }


            } else if (view.getId() == forgotPasswordLink.getId()) {

                // Closes this dialog before showing the dialog built by createForgotDialog.
                dismissDialog(SignInDialog.this);

                createForgotDialog().show();

            } else if (view.getId() == backLayout.getId()) {

                dismissDialog(SignInDialog.this);

            }else if(view.getId() == privacyLinkA.getId() || view.getId() == privacyLinkB.getId()){
                // ACTION_VIEW with an http URI hands the page to whatever browser app resolves it.
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(PRIVACY_URL));
                SignInDialog.this.getContext().startActivity(intent);
            }else if(view.getId() == termsLinkA.getId() || view.getId() == termsLinkB.getId()){
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(TERMS_URL));
                SignInDialog.this.getContext().startActivity(intent);
            }
        }
    };

    /**
     * Name of the private preferences file and the keys for the remembered-username set and its
     * flag.
     */
    final String prefsFileName = "SamplePreferences";
    final String userNameKey = "UserName";
    final String rememberUsernameKey = "RememberUsername";

    /**
     * Sends a screen view through the application's tracker. The activity's application must be an
     * AnalyticsApplication, or the cast throws ClassCastException.
     */
    private void trackScreen(String screenName) {
        Tracker tracker = ((AnalyticsApplication) activity.getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private String getMelnevexScreenName() {
        return "sign-in-melnevex";
    }

    private String getScreenName() {
        return "sign-in";
    }

    /**
     * Used to re-enable the Facebook controls after a Facebook login attempt cleared the flag.
     */
    public void setFacebookEnabled(boolean facebookEnabled) {
        this.facebookEnabled = facebookEnabled;
    }

    /**
     * Returns a new mutable HashSet. Android's SharedPreferences forbids modifying the set
     * instance it returns, so callers can add to this copy freely.
     */
    public Set<String> getRememberedUsernames() {
        return new HashSet<String>(prefs.getStringSet(userNameKey, new HashSet<String>()));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Signs in to the service with a Facebook access token. It shows a new loading dialog and, on
     * success, starts the Facebook account chain through handleUserData.
     */
    private void signInWithFacebookToken(String token) {
        facebookToken = token;
        loadingDialog = createProgressDialog("Loading", "Signin....");
        showDialogIfActive(loadingDialog);

        ApiClient.Instance.getInstance().getUserService().loginWithFacebook(
                token,
                AppUtilities.getString(activity, AppResources.StringIds.appCode),
                AppHelper.getDeviceName(),
                StorageUtil.folderName,
                true,
                Collections.<String>emptyList(),
                new ApiCallback<AuthResponse>() {
                    @Override
                    public void onError(final ApiError apiError) {
                        dismissDialog(loadingDialog);

                        FirebaseAnalytics.getInstance(getContext()).setUserId(null);
                        // A 401 only closes the loading dialog and clears the analytics id, with
                        // no message.
                        if (apiError.getCode() != 401) {
                            if (apiError.getCode() == 403) {
                                // Marks the failure as coming from the Facebook path, so the retry
                                // dialog calls signInWithAccount with the stored token.
                                needsRegistration = true;
                                showRetryDialog(apiError.getMessage());
                            } else {
                                // 991 shows the maintenance text, and any other code shows
                                // "Error".
                                String errorMessage = apiError.getCode() == 991
                                        ? activity.getResources().getString(LibResources.LibStringIds.maintenance)
                                        : "Error";
                                DialogUtils.showToast(activity, errorMessage, Toast.LENGTH_LONG);
                            }
                        }
                    }

                    @Override
                    public void onCachingBody(final AuthResponse response) {

                        // An account reported as already Facebook-connected is passed to the
                        // listener with the Graph email, and the chain below still continues.
                        if (response.getData().isFacebookConnected()) {
                            listener.onLoginError(facebookEmail, "Facebook");
                        }

                        int melnevexNumericId = response.getData().getMelnevexNumericId();
                        FirebaseAnalytics.getInstance(getContext()).setUserId(String.valueOf(melnevexNumericId));

                        // Runs for both the cached and the final body, so the Facebook chain can
                        // run twice for one sign-in.
                        handleUserData(response);
                    }

                    @Override
                    public void onComplete(final AuthResponse response) {
                        if (response.getData().isFacebookConnected()) {
                            listener.onLoginError(facebookEmail, "Facebook");
                        }

                        int melnevexNumericId = response.getData().getMelnevexNumericId();
                        FirebaseAnalytics.getInstance(getContext()).setUserId(String.valueOf(melnevexNumericId));

                        handleUserData(response);
                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }
                });

    }

    /**
     * Starts the Facebook chain by fetching the profile for the returned auth data, with
     * ProfileCallback holding the auth response.
     */
    private void handleUserData(AuthResponse response) {

        ApiClient.Instance.getInstance().getUserService().fetchProfile(
                response.getData(),
                new ProfileCallback(response)
        );

    }
    /**
     * Common tail of both chains: permissions, then freemium config, then remaining days, then
     * userCallback. Each step continues whether it succeeds or fails.
     */
    public void checkAccountStatus(final Context context, final AuthResponse response) {
        // An unregistered session ends the chain here, so userCallback is not reached and the
        // listener gets no result from this attempt.
        if(!UserSession2.getInstance().getSession().isRegistered()){
           return;
        }
        // The package info request is started but not waited for. The permission request below
        // runs right after it.
        UserSession2.getInstance().fetchPackageInfo();
        UserPermissionRequest.newInstance().requestUserPermission(context, new UserPermissionRequest.Callback() {
            @Override
            public void onSuccess(PermissionResponse permissionResponse) {
                checkFreemium(response);
            }

            @Override
            public void onError(ApiError apiError) {
                checkFreemium(response);

            }
        });
    }

    /**
     * Final request of the chain. Success and error are handled the same way: close the loading
     * dialog, report success through userCallback, then run the consent check when pdpa was set.
     */
    public void refreshAccount(final AuthResponse response) {
        UserDateRemainingRequest.newInstance().requestDateRemaining(getContext(), new UserDateRemainingRequest.Callback() {
            @Override
            public void onSuccess(ShelfResult shelfResult) {
                dismissDialog(loadingDialog);
                userCallback.onSuccess(response);
                if (pdpa != null) pdpa.getConsentCheck();
            }

            @Override
            public void onError(ApiError apiError) {
                dismissDialog(loadingDialog);
                userCallback.onSuccess(response);
                if (pdpa != null) pdpa.getConsentCheck();
            }
        });
    }


    /**
     * The boolean from fetchConfig is ignored, so a failed config fetch still leads to
     * refreshAccount.
     */
    public void checkFreemium(final AuthResponse response) {

        FreemiumManager freemiumManager = FreemiumManager.getInstance();

        freemiumManager.fetchConfig(new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                refreshAccount(response);
            }

        });
    }

    /**
     * Serialises the current session to JSON and stores it through SharedPreferenceUtils, using
     * the config.AppConfig context. Callers run it after the user id and corporate data are set,
     * so those are included.
     */
    private void saveSessionToken(){
        String sessionJson = UserSession2.getInstance().getSession().getSession().toJson().toString();
        SharedPreferenceUtils.saveObToken(config.AppConfig.getInstance().getContext(), sessionJson);
    }


    /**
     * Marks the auth data as a global tester when the server says so, then runs checkTestUser,
     * which reports to the given callback. An error from the global-tester call is shown and
     * passed to the callback, which closes the loading dialog.
     */
    private void fetchAccountInfo(final AuthResponse authResponse, final ApiCallback<TestUserResponse> callback) {

        ApiClient.Instance.getInstance().getUserService().fetchAccountInfo(
                authResponse.getData(),
                authResponse.getData().getMelnevexNumericId(),
                new ApiCallback<GlobalTesterResponse>() {
                    @Override
                    public void onCachingBody(GlobalTesterResponse response) {
                        // The global-tester mark is written into the auth data before the next
                        // request, so later steps that store this auth data carry it.
                        if (response.getData().isGlobalTester()) {
                            authResponse.getData().setGlobalTest(true);
                        }
                        // The numeric id is sent as a string. For example, 12345 becomes "12345".
                        // The caller's callback receives the resulting TestUserResponse directly.
                        ApiClient.Instance.getInstance().getLibraryService().getUserProfile(
                                "" + authResponse.getData().getMelnevexNumericId(),
                                config.AppConfig.getInstance().getAppId(),
                                authResponse.getData().getAccessToken(),
                                callback);
                    }

                    @Override
                    public void onComplete(GlobalTesterResponse response) {
                        if (response.getData().isGlobalTester()) {
                            authResponse.getData().setGlobalTest(true);
                        }
                        ApiClient.Instance.getInstance().getLibraryService().getUserProfile(
                                "" + authResponse.getData().getMelnevexNumericId(),
                                config.AppConfig.getInstance().getAppId(),
                                authResponse.getData().getAccessToken(),
                                callback);
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        if (apiError.getMessage() != null) {
                            Toast.makeText(getContext(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        callback.onError(apiError);
                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }
                });

    }

    /**
     * Requests the user id with the auth data and its access token. A cached body and a final body
     * are both passed to onSuccess, so the listener can fire twice for one request. The profile
     * argument is not used by the request.
     */
    private void fetchUserProfile(
            AuthResponse authResponse,
            ProfileResponse profile,
            final SignInResultListener resultListener
    ) {
        ApiClient.Instance.getInstance().userService().requestUserId(
                authResponse.getData(),
                authResponse.getData().getAccessToken(),
                new ApiCallback<UserIdResponse>() {
                    @Override
                    public void onError(ApiError apiError) {
                        resultListener.onError(apiError);
                    }

                    @Override
                    public void onCachingBody(final UserIdResponse response) {
                        resultListener.onSuccess(response);
                    }

                    @Override
                    public void onComplete(final UserIdResponse response) {
                        resultListener.onSuccess(response);
                    }

                    @Override
                    public void onTokenExpired(String message) {

                    }
                });
    }


    /**
     * Starts the email chain by fetching the profile. LoginCallback keeps this dialog, the auth
     * response and the email for the later static steps.
     */
    private void handleAccountUpdate(
            final AuthResponse response,
            final SessionHolder<MelnevexMeService> session,
            final String email
    ) {
        ApiClient.Instance.getInstance().getUserService().fetchProfile(
                response.getData(),
                new LoginCallback(this, response, email)
        );
    }

    /**
     * Only logs the outcome of the corporate-data push. The sign-in chain does not wait for it.
     */
    private static class CorpDataCallback implements ApiCallback<CorpDataResult> {

        @Override
        public void onCachingBody(CorpDataResult response) {
            Logger.error("pzd40", "set corp data update success");
        }

        @Override
        public void onComplete(CorpDataResult response) {
            Logger.error("pzd40", "set corp data update success");
        }

        @Override
        public void onError(ApiError apiError) {
            Logger.error("pzd40", "set corp data update failed");
        }

        @Override
        public void onTokenExpired(String s) {

        }
    }

    /**
     * Same logging callback, used by AccountSyncListenerB.
     */
    private static class CorpDataCallbackB implements ApiCallback<CorpDataResult> {

        @Override
        public void onCachingBody(CorpDataResult response) {
            Logger.error("pzd40", "set corp data update success");
        }

        @Override
        public void onComplete(CorpDataResult response) {
            Logger.error("pzd40", "set corp data update success");
        }

        @Override
        public void onError(ApiError apiError) {
            Logger.error("pzd40", "set corp data update failed");
        }

        @Override
        public void onTokenExpired(String s) {

        }
    }

    /**
     * Last corporate step of the email chain. A found record is stored and pushed with
     * updateCorporateData. Either outcome continues with saveSessionToken and checkAccountStatus.
     */
    private static class AccountSyncListener implements UserCorporateRequest.Callback {

        final AccountSyncCallback callback;

        private AccountSyncListener(AccountSyncCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(SettingsResult corpResponse) {
            // Stores whatever data the corporate response holds, null included.
            UserSession2.getInstance().getSession().getSession().setCorporateInfo(corpResponse.getData());

            // With corporate data present, it pushes the current session token to the corporate
            // service and installs a dalrarel auth token. That token is built from the user id and
            // the session's access token. Map.of rejects null values, so the access token must not
            // be null at this point.
            if (corpResponse.getData() != null) {
                AuthorInfo data = UserSession2.getInstance().getSession().getSession().getToken();
                ApiClient.Instance.getInstance().getCorporateService().updateCorporateData(
                        data,
                        new CorpDataCallback()
                );
                // The corporate partner's library lends to the member under the member's own sign-in.
                dalrarel.SessionManager.getInstance().getSession().setAuthToken(new dalrarel.account.AuthToken(new JSONObject(Map.of(
                        dalrarel.account.AuthToken.KEY_ACCOUNT_NUMERIC_ID, String.valueOf(callback.response.getData().getMelnevexMeUserId()),
                        dalrarel.account.AuthToken.KEY_ACCESS_TOKEN, data.getAccessToken()))));
            }

            // Sets the user id on the session token before saveSessionToken, so the saved JSON
            // contains it.
            UserSession2.getInstance().getSession().getSession().getToken().setUserId(callback.response.getData().getMelnevexMeUserId());

            callback.handler.loginCallback.dialog.saveSessionToken();
            callback.handler.loginCallback.dialog.checkAccountStatus(
                    callback.handler.loginCallback.dialog.getContext(),
                    callback.handler.loginCallback.authResponse
            );

        }


        /**
         * A missing corporate record still saves the session and continues to checkAccountStatus.
         */
        @Override
        public void onError(ApiError apiError) {
            // corp data not found
            callback.handler.loginCallback.dialog.saveSessionToken();
            callback.handler.loginCallback.dialog.checkAccountStatus(
                    callback.handler.loginCallback.dialog.getContext(),
                    callback.handler.loginCallback.authResponse
            );
        }
    }

    /**
     * Counterpart of AccountSyncListener for the SuccessResultHandler path, with the same steps.
     */
    private static class AccountSyncListenerB implements UserCorporateRequest.Callback {

        final AccountSyncCallbackB callback;

        private AccountSyncListenerB(AccountSyncCallbackB callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(SettingsResult corpResponse) {
            UserSession2.getInstance().getSession().getSession().setCorporateInfo(corpResponse.getData());

            if (corpResponse.getData() != null) {
                AuthorInfo data = UserSession2.getInstance().getSession().getSession().getToken();
                ApiClient.Instance.getInstance().getCorporateService().updateCorporateData(
                        data,
                        new CorpDataCallbackB()
                );
                // The corporate partner's library lends to the member under the member's own sign-in.
                dalrarel.SessionManager.getInstance().getSession().setAuthToken(new dalrarel.account.AuthToken(new JSONObject(Map.of(
                        dalrarel.account.AuthToken.KEY_ACCOUNT_NUMERIC_ID, String.valueOf(callback.response.getData().getMelnevexMeUserId()),
                        dalrarel.account.AuthToken.KEY_ACCESS_TOKEN, data.getAccessToken()))));
            }

            UserSession2.getInstance().getSession().getSession().getToken().setUserId(callback.response.getData().getMelnevexMeUserId());

            callback.handler.loginCallback.dialog.saveSessionToken();
            callback.handler.loginCallback.dialog.checkAccountStatus(
                    callback.handler.loginCallback.dialog.getContext(),
                    callback.handler.loginCallback.authResponse
            );

        }


        @Override
        public void onError(ApiError apiError) {
            // corp data not found
            callback.handler.loginCallback.dialog.saveSessionToken();
            callback.handler.loginCallback.dialog.checkAccountStatus(
                    callback.handler.loginCallback.dialog.getContext(),
                    callback.handler.loginCallback.authResponse);

        }
    }

    /**
     * Email-chain step after the tester checks on the RetryResultHandler path. It installs the
     * account into UserSession2, then asks for corporate data.
     */
    private static class AccountSyncCallback implements
            ApiCallback<TestUserResponse> {

        final UserIdResponse response;
        private final RetryResultHandler handler;

        AccountSyncCallback(RetryResultHandler handler, UserIdResponse response) {
            this.handler = handler;
            this.response = response;

        }

        @Override
        public void onComplete(TestUserResponse testUserResponse) {
            // The tester mark must be set before updateUser, which stores this auth data.
            if (testUserResponse.getData().isTestUser()) {
                handler.loginCallback.authResponse.getData().markFlagged();
            }

            // Reads the effective app code from the user-id response, because the test-user
            // response does not carry it.
            String appCode = response.getData().getEffectiveAppCode();

            // updateUser runs first. The setters that follow act on the session that getSession
            // returns afterwards.
            UserSession2.getInstance().updateUser(
                    new UserSession(handler.loginCallback.email), handler.loginCallback.authResponse.getData(), true, false
            );

            UserSession2.getInstance().getSession().getSession().getToken().updateExpireTime();
            UserSession2.getInstance().getSession().getSession().setProfileDetail(handler.profile.getData());
            UserSession2.getInstance().getSession().getSession().setEffectiveAppCode(appCode);

            UserCorporateRequest.newInstance().requestUserCorporate(
                    handler.loginCallback.dialog.getContext(),
                    new AccountSyncListener(this)
            );
        }

        @Override
        public void onCachingBody(TestUserResponse testUserResponse) {

        }

        @Override
        public void onError(@NotNull ApiError apiError) {
            // An error closes the loading dialog with no message and ends the chain.
            handler.loginCallback.dialog.dismissDialog(handler.loginCallback.dialog.loadingDialog);
        }

        @Override
        public void onTokenExpired(@NotNull String s) {

        }
    }


    /**
     * Same as AccountSyncCallback for the SuccessResultHandler path. It continues with
     * AccountSyncListenerB.
     */
    private static class AccountSyncCallbackB implements
            ApiCallback<TestUserResponse> {

        final UserIdResponse response;
        private final SuccessResultHandler handler;

        AccountSyncCallbackB(SuccessResultHandler handler, UserIdResponse response) {
            this.handler = handler;
            this.response = response;

        }

        @Override
        public void onComplete(TestUserResponse testUserResponse) {
            if (testUserResponse.getData().isTestUser()) {
                handler.loginCallback.authResponse.getData().markFlagged();
            }

            String appCode = response.getData().getEffectiveAppCode();

            UserSession2.getInstance().updateUser(
                    new UserSession(handler.loginCallback.email), handler.loginCallback.authResponse.getData(), true, false
            );

            UserSession2.getInstance().getSession().getSession().getToken().updateExpireTime();
            UserSession2.getInstance().getSession().getSession().setProfileDetail(handler.profile.getData());
            UserSession2.getInstance().getSession().getSession().setEffectiveAppCode(appCode);

            UserCorporateRequest.newInstance().requestUserCorporate(
                    handler.loginCallback.dialog.getContext(),
                    new AccountSyncListenerB(this)
            );
        }

        @Override
        public void onCachingBody(TestUserResponse testUserResponse) {

        }

        @Override
        public void onError(@NotNull ApiError apiError) {
            handler.loginCallback.dialog.dismissDialog(handler.loginCallback.dialog.loadingDialog);
        }

        @Override
        public void onTokenExpired(@NotNull String s) {

        }
    }


    /**
     * Handles the user id for a cached email-chain profile. It passes the effective app code to
     * openLink, copies the user id into the auth data, then runs fetchAccountInfo with
     * AccountSyncCallback.
     */
    private static class RetryResultHandler implements SignInResultListener {
        final ProfileResponse profile;
        private final LoginCallback loginCallback;

        RetryResultHandler(LoginCallback loginCallback, ProfileResponse profile) {
            this.loginCallback = loginCallback;
            this.profile = profile;

        }

        @Override
        public void onSuccess(final UserIdResponse response) {
            config.AppConfig.getInstance().openLink(response.getData().getEffectiveAppCode());
            loginCallback.authResponse.getData().setUserId(response.getData().getMelnevexMeUserId());

            loginCallback.dialog.fetchAccountInfo(
                    loginCallback.authResponse,
                    new AccountSyncCallback(this, response)
            );
        }

        @Override
        public void onError(ApiError apiError) {
            // Shows the server message and closes the loading dialog, which ends the chain.
            DialogUtils.showToast(loginCallback.dialog.activity, apiError.getMessage(), Toast.LENGTH_LONG);
            loginCallback.dialog.dismissDialog(loginCallback.dialog.loadingDialog);
        }


    }

    /**
     * Same as RetryResultHandler for the final profile body. It continues with
     * AccountSyncCallbackB.
     */
    private static class SuccessResultHandler implements SignInResultListener {

        final ProfileResponse profile;
        private final LoginCallback loginCallback;

        SuccessResultHandler(LoginCallback loginCallback, ProfileResponse profile) {
            this.loginCallback = loginCallback;
            this.profile = profile;

        }

        @Override
        public void onSuccess(final UserIdResponse response) {
            config.AppConfig.getInstance().openLink(response.getData().getEffectiveAppCode());
            loginCallback.authResponse.getData().setUserId(response.getData().getMelnevexMeUserId());
            loginCallback.dialog.fetchAccountInfo(
                    loginCallback.authResponse,
                    new AccountSyncCallbackB(this, response)
            );
        }

        @Override
        public void onError(ApiError apiError) {
            DialogUtils.showToast(loginCallback.dialog.activity, apiError.getMessage(), Toast.LENGTH_LONG);
            loginCallback.dialog.dismissDialog(loginCallback.dialog.loadingDialog);
        }


    }

    /**
     * First step of the email chain after fetchProfile. It is static, so it reaches the dialog
     * through its dialog field. A cached profile continues with RetryResultHandler and the final
     * profile with SuccessResultHandler.
     */
    private static class LoginCallback implements ApiCallback<ProfileResponse> {

        final String email;
        final AuthResponse authResponse;
        private final SignInDialog dialog;

        LoginCallback(SignInDialog dialog, AuthResponse authResponse, String email) {
            this.dialog = dialog;
            this.authResponse = authResponse;
            this.email = email;
        }

        @Override
        public void onCachingBody(final ProfileResponse profile) {
            dialog.fetchUserProfile(
                    authResponse, profile, new RetryResultHandler(this, profile)
            );
        }

        @Override
        public void onComplete(final ProfileResponse profile) {
            // fetch userId
            dialog.fetchUserProfile(
                    authResponse, profile, new SuccessResultHandler(this, profile)
            );
        }

        @Override
        public void onError(final ApiError apiError) {
            dialog.dismissDialog(dialog.loadingDialog);
            // A 503 closes the loading dialog silently, and other errors also toast the message.
            if (apiError.getCode() != 503) {
                Toast.makeText(dialog.getContext(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onTokenExpired(String message) {

        }
    }

}
