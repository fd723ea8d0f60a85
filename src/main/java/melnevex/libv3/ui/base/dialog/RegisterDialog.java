/*
 * Shows a full-screen registration form, validates it locally, and registers the account through
 * the user service when a valid form is submitted with the consent box ticked. A successful
 * registration immediately logs in with the same credentials and hands the response to
 * RegisterResponseHandler. That handler and the profile handlers and callbacks in this package
 * call back into the dialog through the package-level accessors and fetchProfile. Through them
 * they reach the shared loadingDialog, save the session and finally fire registerCallback, which
 * closes both dialogs and reports success to the SocialLoginListener.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.LibResources;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.AuthenUserInfo;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.ServiceCallback;
import melnevex.lib.ookbeeme.service.ServiceError;
import melnevex.lib.ookbeeme.service.StatusResponse;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse;
import melnevex.lib.ookbeeme.service.userapi.UserIdResponse;
import melnevex.lib.property.Brand;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.AsyncRequest;
import melnevex.lib.service.ResultListener;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.SocialLoginListener;
import melnevex.libv3.service.account.UserProfileRequest;
import melnevex.libv3.ui.base.FragmentTabs;

public class RegisterDialog extends Dialog {

    private Activity activity;
    private EditText emailField;
    private EditText passwordField;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText confirmPasswordField;
    private Dialog termsDialog;
    private RadioGroup genderGroup;
    private TextView birthdayButton;
    private TextView footerView;
    private TextView titleView;
    private CheckBox consentCheckBox;
    private TextView termsLink;
    private TextView privacyLink;
    /**
     * gender, email, password, firstName and lastName are copied from the form by submitForm and
     * read by registerMe, whose success callbacks log in with this same email and password.
     */
    private String gender;
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    private SocialLoginListener listener;
    private AsyncRequest<AuthenUserInfo> loginCall;
    /**
     * year, month and dayOfMonth only seed the date picker with today's date; month is zero-based
     * as Calendar returns it.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private TextView birthdayField;
    /**
     * Stays the empty string, and is sent as such, until a date is picked; afterwards it holds
     * yyyy-MM-dd text.
     */
    private String birthday = "";
    /**
     * Shared with onDateSet, which overwrites its year, month and day on every pick; its time of
     * day stays at creation time and is never formatted.
     */
    final java.util.Calendar calendar = java.util.Calendar.getInstance();//get calendar instance

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The register button runs the five validators as a short-circuit chain; with consent
            // unticked nothing is validated and only the consent info dialog appears.
            if (v.getId() == AppResources.ViewIds.registerButton) {

                if (consentCheckBox.isChecked()) {
                    if (!validateEmail() || !validatePassword() || !validateConfirmPassword() || !validateFirstName() || !validateLastName()) {

                        // validateForm repeats the checks in the same order (email, password,
                        // confirm, first name, last name) and stops at the first failure, so the
                        // first failing field ends with its error and keyboard focus.
                        validateForm();

                    } else {

                        submitForm();
                    }
                } else {  // Consent not checked
                    showInfoDialog();
                }




            } else if (v.getId() == AppResources.ViewIds.backButton) {
                dismiss();
            } else if (v.getId() == AppResources.ViewIds.termsButton) {
                showTermsDialog();
                dismiss();
            } else if (v.getId() == AppResources.ViewIds.birthdayButton) {
                showDatePicker();
            } else if (v.getId() == AppResources.ViewIds.termsLink || v.getId() == AppResources.ViewIds.privacyLink) {
                // Both link ids share this handler, which opens the same web page with an
                // ACTION_VIEW intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.bookstore.example/en/legal_notices.html"));
                getContext().startActivity(browserIntent);
            }

        }
    };

    public RegisterDialog(Activity activity, SocialLoginListener listener) {
        // The dialog theme comes from LibResources, and the window animation is then replaced with
        // the platform's Animation_Dialog style.
        super(activity, LibResources.AnimationStyles.dialogTheme);


        this.activity = activity;
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;


        this.listener = listener;

        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content is added; ADJUST_RESIZE lets the window shrink so fields stay
        // visible above the soft keyboard.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            // ignored
        }


        setContentView(AppResources.LayoutIds.registerDialog);
        // setLayout after setContentView makes the dialog fill the screen instead of wrapping its
        // content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        // bindViews needs the inflated layout, so it has to follow setContentView.
        bindViews();

    }

    /**
     * Looks up the form views in the register layout and wires the back, register, birthday and
     * both link views to the shared clickListener.
     */
    private void bindViews() {
        firstNameField = (EditText) findViewById(AppResources.ViewIds.firstNameInput);
        lastNameField = (EditText) findViewById(AppResources.ViewIds.lastNameInput);
        emailField = (EditText) findViewById(AppResources.ViewIds.emailInput);
        passwordField = (EditText) findViewById(AppResources.ViewIds.passwordInput);
        confirmPasswordField = (EditText) findViewById(AppResources.ViewIds.confirmPasswordInput);
        genderGroup = (RadioGroup) findViewById(AppResources.ViewIds.genderGroup);

        birthdayButton = (TextView) findViewById(AppResources.ViewIds.birthdayButton);



        birthdayField = (TextView) findViewById(AppResources.ViewIds.birthdayText);




        consentCheckBox = findViewById(AppResources.ViewIds.consentCheckBox);

        termsLink = (TextView) findViewById(AppResources.ViewIds.termsLink);
        privacyLink = (TextView) findViewById(AppResources.ViewIds.privacyLink);


        Button backBtn = (Button) findViewById(AppResources.ViewIds.backButton);
        backBtn.setOnClickListener(clickListener);
        Button registerBtn = (Button) findViewById(AppResources.ViewIds.registerButton);
        registerBtn.setOnClickListener(clickListener);
        birthdayButton.setOnClickListener(clickListener);
        termsLink.setOnClickListener(clickListener);
        privacyLink.setOnClickListener(clickListener);
        // Both password fields mask their input with the platform's password transformation.
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Copies the form values into fields for registerMe, which takes no arguments and reads them
     * from there.
     */
    private void submitForm() {
        String userEmail = emailField.getText().toString();
        String userPassword = passwordField.getText().toString();
        String userFirst = firstNameField.getText().toString();
        String userLast = lastNameField.getText().toString();

        // gender is assigned only when one of the two radios is checked, so otherwise it stays
        // null or keeps the value from an earlier submit.
        int selectId = genderGroup.getCheckedRadioButtonId();
        if (selectId == AppResources.ViewIds.maleRadio)
            gender = "male";
        else if (selectId == AppResources.ViewIds.femaleRadio)
            gender = "female";

        this.email = userEmail;
        this.password = userPassword;
        this.firstName = userFirst;
        this.lastName = userLast;

        registerMe();

    }

    /**
     * Registers the account with the values stored by submitForm plus StorageUtil.folderName and
     * StorageUtil.lastPath; with no network it only shows a toast and sends nothing.
     */
    private void registerMe() {
        Log.d("20210514", "Register DialogregisterMe");
        if (!AppHelper.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "No network connection please try again."
                    , Toast.LENGTH_SHORT).show();
            return;
        }

        // Every callback branch below dismisses this progress dialog.
        final ProgressDialog dialog = ProgressDialog.show(getContext(), "Register.", "Loading please wait...");

        ApiClient.Instance.getInstance().getUserService().register(email, password, firstName, lastName
                , StorageUtil.folderName
                , StorageUtil.lastPath
                , gender
                , birthday, new ApiCallback<StatusResponse>() {


                    // A cached body is handled exactly like a complete one: it reports to the
                    // listener's onLoginError with the email, then logs straight in with the same
                    // credentials through registerWithCredentials.
                    @Override
                    public void onCachingBody(StatusResponse response) {
                        dialog.dismiss();
                        listener.onLoginError(email, "Melnevex");
                        registerWithCredentials(email, password);

                    }

                    @Override
                    public void onComplete(StatusResponse response) {
                        dialog.dismiss();

                        listener.onLoginError(email, "Melnevex");
                        registerWithCredentials(email, password);

                        Log.d("20210514", "RegisterDialog registerMe onComplete");

                        HashMap<String, Object> subAttributes = new HashMap<>();

                    }

                    @Override
                    public void onError(ApiError error) {
                        dialog.dismiss();


                        // 400 is shown as bad email syntax and 409 as an email that is already
                        // registered; any other code gets a generic toast.
                        if (error.getCode() == 400) {
                            Toast.makeText(getContext(), "The email address is not valid syntax. Please try again", Toast.LENGTH_SHORT).show();
                        } else if (error.getCode() == 409) {
                            Toast.makeText(getContext(), "The email address that you have entered is already registered. Please use another email address", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "Error!", Toast.LENGTH_SHORT).show();
                        }

                    }


                    @Override
                    public void onTokenExpired(String accessToken) {
                        dialog.dismiss();
                    }

                });
    }

    /**
     * Shows the soft keyboard only when the view actually took focus; each validator calls this on
     * the field it rejects.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Requests the user profile through UserProfileRequest with this dialog's context;
     * fetchAccountStatic calls it as the last step of a successful registration login.
     */
    private void fetchAccountInfo(AuthorInfo userSession) {

        UserProfileRequest.newInstance().requestUserProfile(getContext(), new UserProfileRequest.Callback() {
            @Override
            public void onSuccess(ProfileResponse profile) {
            }

            @Override
            public void onError(ApiError error) {
            }

        });


    }

    /**
     * Serializes the current UserSession2 session to JSON and stores it with
     * SharedPreferenceUtils.saveObToken, using the application context from AppConfig, so the
     * stored copy holds whatever was set on the session before the call.
     */
    private void saveUserProfile() {
        String effectiveString = UserSession2.getInstance().getSession().getSession().toJson().toString();
        SharedPreferenceUtils.saveObToken(AppConfig.getInstance().getContext(), effectiveString);

    }

    /**
     * Reports one screen view, named by getScreenName, to the app tracker; the application context
     * must be an AnalyticsApplication or the cast throws ClassCastException.
     */
    private void sendScreenView() {
        Tracker t = ((AnalyticsApplication) AppConfig.getInstance().getContext()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.ScreenViewBuilder().build());

    }


    /**
     * Shown when register is tapped with consent unticked: a title-less dialog sized to wrap its
     * content and closed by its OK button.
     */
    private void showInfoDialog() {
        final Dialog infoDialog = new Dialog(getContext());
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);




        // The slide-in animation is applied only on phones; tablets keep the default.
        if(!FragmentTabs.isTablet(getContext())) {
            infoDialog.getWindow().getAttributes().windowAnimations =
                    LibResources.AnimationStyles.dialogAnimation;
        }


        infoDialog.setContentView(AppResources.LayoutIds.consentInfoDialog);

        // The current window attributes are copied, set to WRAP_CONTENT both ways, and applied
        // after setContentView and before show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(infoDialog.getWindow().getAttributes());
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;

        Button okBtn = (Button) infoDialog.findViewById(AppResources.ViewIds.infoOkButton);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();

            }
        });

        infoDialog.getWindow().setAttributes(lp);

        infoDialog.show();


    }

    /**
     * Opens a date picker that starts at today on every call, not at the last chosen date.
     */
    private void showDatePicker() {


        final java.util.Calendar c = java.util.Calendar.getInstance();

        this.year = c.get(java.util.Calendar.YEAR);
        this.month = c.get(java.util.Calendar.MONTH);
        this.dayOfMonth = c.get(java.util.Calendar.DAY_OF_MONTH);


        DatePickerDialog dialog = new DatePickerDialog(this.getContext(), new DatePickerDialog.OnDateSetListener() {


            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                // Example: picking 5 March 2000 arrives as selectedMonth 2, because months are
                // zero-based, and is written out as 2000-03-05.
                calendar.set(java.util.Calendar.YEAR, selectedYear);
                calendar.set(java.util.Calendar.MONTH, selectedMonth);
                calendar.set(java.util.Calendar.DAY_OF_MONTH, selectedDay);

                // Locale.US keeps the digits ASCII whatever the device locale, since this text
                // becomes the birthday sent by registerMe.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                birthdayField.setText(format.format(calendar.getTime()));
                // birthday is read back from the field's text, so the shown and the submitted
                // value always match.
                birthday = birthdayField.getText().toString();


            }
        }


                , year // int year
                , month // int monthOfYear
                , dayOfMonth // int dayOfMonth
        );

        dialog.show();
    }
    /**
     * Logs in with the just-registered credentials; RegisterResponseHandler receives the result
     * and, through the package's profile handlers, ends either in registerCallback or in an error
     * that only closes the loading dialog.
     */
    private void registerWithCredentials(final String email, String password) {
        // loadingDialog has to exist before the login call starts, because every handler and
        // callback in the chain dismisses it through getLoadingDialog; touching outside cancels it
        // without stopping the request.
        loadingDialog = ProgressDialog.show(getContext(), "Loading", "Please Wait");
        loadingDialog.setCanceledOnTouchOutside(true);
        UserSession2.getInstance().getSession();


        // The device name and an empty list go along with the email, password and
        // StorageUtil.lastPath.
        ApiClient.Instance.getInstance().getUserService().loginWithUsername(email, password
                , StorageUtil.lastPath
                , AppHelper.getDeviceName()
                , Collections.emptyList()
                , new RegisterResponseHandler(this, email));
    }

    /**
     * Null until registerWithCredentials first runs, and replaced on each login attempt.
     */
    private Dialog loadingDialog;

    /**
     * Validating form
     */
    private boolean validateEmail() {
        // Accepts only letters, digits, '-', '_', '@' and '.', and requires an '@'. Letters or
        // digits are required at the start, at the end, just before the first '@' and on both
        // sides of the first '.'. Every failure sets the same invalidEmail error and focuses the
        // field.
        String email = emailField.getText().toString();
        boolean formReady = false;

        // The structural checks repeat on each loop pass. Any index error is caught below and
        // treated as invalid; for example a@b has no '.', so indexOf gives -1 and charAt(-2)
        // throws.
        for (int i = 0; i < email.length(); i++) {
            String ch = "" + email.charAt(i);



            if (!email.contains("@")) {
                emailField.setError(getContext().getResources().getString(AppResources.StringIds.invalidEmail));
                focusField(emailField);
                return false;
            }else if (!(ch.equals("-") ||
                    ch.equals("_") ||
                    Character.isLetterOrDigit(email.charAt(i)) ||
                    ch.equals("@") ||
                    ch.equals("."))) {
                emailField.setError(getContext().getResources().getString(AppResources.StringIds.invalidEmail));
                focusField(emailField);
                return false;
            } else {

                emailField.setError(null);
                formReady = true;
                try {
                    if (Character.isLetterOrDigit(email.charAt(0)) == false ||
                            Character.isLetterOrDigit(email.charAt(email.indexOf("@") - 1)) == false ||
                            Character.isLetterOrDigit(email.charAt(email.indexOf(".") + 1)) == false ||
                            Character.isLetterOrDigit(email.charAt(email.indexOf(".") - 1)) == false ||
                            email.contains(" ") ||
                            Character.isLetterOrDigit(email.charAt(email.length() - 1)) == false) {
                        emailField.setError(getContext().getResources().getString(AppResources.StringIds.invalidEmail));
                        focusField(emailField);
                        formReady = false;
                        return false;
                    }
                } catch (Exception e) {
                    emailField.setError(getContext().getResources().getString(AppResources.StringIds.invalidEmail));
                    focusField(emailField);
                    formReady = false;
                    return false;
                }


            }

        }

        // An empty string skips the loop entirely, so this is the check that rejects it.
        if (!isNotEmpty(email)) {
            emailField.setError(getContext().getResources().getString(AppResources.StringIds.invalidEmail));
            focusField(emailField);
            return false;

        }


        // formReady is true only if at least one character passed every check.
        return formReady;
    }

    /**
     * First and last names are trimmed before checking, so leading or trailing spaces are ignored
     * while an inner space still fails isValidName.
     */
    private boolean validateFirstName() {
        String firstname = firstNameField.getText().toString().trim();


        if (!isValidName(firstname)) {
            firstNameField.setError(getContext().getResources().getString(AppResources.StringIds.invalidFirstName));
            focusField(firstNameField);
            return false;
        } else {
            firstNameField.setError(null);
            return true;
        }

    }

    private boolean validateLastName() {
        String lastname = lastNameField.getText().toString().trim();

        if (!isValidName(lastname)) {
            lastNameField.setError(getContext().getResources().getString(AppResources.StringIds.invalidLastName));
            focusField(lastNameField);
            return false;
        } else {
            lastNameField.setError(null);
            return true;
        }

    }

    /**
     * Compares the raw texts exactly, without trimming. Two empty fields match, so an empty
     * password is caught only because validatePassword runs before this in both callers.
     */
    private boolean validateConfirmPassword() {
        String confirmpass = confirmPasswordField.getText().toString();

        String password = passwordField.getText().toString();

        if (!password.equals(confirmpass)) {
            confirmPasswordField.setError(getContext().getResources().getString(AppResources.StringIds.passwordMismatch));
            focusField(confirmPasswordField);
            return false;
        } else {
            confirmPasswordField.setError(null);
            return true;
        }

    }

    /**
     * Rejects passwords outside 4 to 20 characters or containing a space; abc, for example, fails
     * on length.
     */
    private boolean validatePassword() {
        String password = passwordField.getText().toString();

        if (!isValidPassword(password)) {
            passwordField.setError(getContext().getResources().getString(AppResources.StringIds.invalidPassword));
            focusField(passwordField);
            return false;
        }

        return true;
    }

    /**
     * Stops at the first failing validator, so only one field is given focus at a time.
     */
    private void validateForm() {

        if (!validateEmail()) {
            return;
        }

        if (!validatePassword()) {
            return;
        }

        if (!validateConfirmPassword()) {
            return;
        }

        if (!validateFirstName()) {
            return;
        }

        if (!validateLastName()) {
            return;
        }

    }

    /**
     * Authenticates through ApiManager. On a successful login it marks storage ready, calls
     * ApiManager.newRequest with the user name and the test-user flag, and reports success to the
     * listener. Otherwise it shows the server message, swapping the exact text Invalid Username or
     * Password for the localized invalidLogin string.
     */
    private void login(final String userName, final String pass) {
        loginCall = ApiManager.getInstance().authenticate(userName, pass);
        loginCall.setListener(new ResultListener<AuthenUserInfo>() {
            @Override
            public void onResult(ServiceResult<AuthenUserInfo> result) {



                if (result.isSuccess()) {
                    if (result.getData().IsSuccess()) {
                        StorageUtil.setSdCardReady(true);



                        boolean isUserTest = result.getData().isUserTest();

                        ApiManager.getInstance().newRequest(userName, isUserTest);
                        listener.onLoginResult(Brand.Melnevex, true);


                    } else {

                        if (result.getData().getMessage().equals("Invalid Username or Password")) {
                            String str = getContext().getString(LibResources.LibStringIds.invalidLogin);
                            Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), result.getData().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A failed call with no data falls back to the result's own message.
                    if (result.getData() != null) {
                        if (result.getData().getMessage().equals("Invalid Username or Password")) {
                            String str = getContext().getString(LibResources.LibStringIds.invalidLogin);
                            Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), result.getData().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }


            @Override
            public void onCancelled() {

            }


        });
        loginCall.start(getContext());
    }

    /**
     * Each time the dialog starts, one screen view is sent and ApiManager debug mode is turned
     * off; onStop turns it back on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sendScreenView();
        ApiManager.getInstance().setDebugMode(false);

    }

    @Override
    protected void onStop() {
        ApiManager.getInstance().setDebugMode(true);
        super.onStop();
    }

    /**
     * Fills the terms dialog from a raw resource; if reading fails, the stack trace is printed and
     * the text is left empty.
     */
    void showTermsDialog() {
        termsDialog = new Dialog(getContext());
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(AppResources.LayoutIds.termsDialog);

        byte[] bytes = null;
        InputStream rawResource = getContext().getResources().openRawResource(AppResources.RawIds.termsRaw);
        try {
            bytes = CacheFileUtils.readAllBytes(rawResource);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The bytes are decoded with the platform default charset.
        String terms = bytes != null ? new String(bytes) : "";
        ((TextView) termsDialog.findViewById(AppResources.ViewIds.termsText)).setText(terms);
        Button okBtn = (Button) termsDialog.findViewById(AppResources.ViewIds.termsOkButton);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsDialog.dismiss();
            }
        });
        termsDialog.show();
    }

    /**
     * True for 1 to 20 characters with no space; Mary Ann fails on its space and a 21-character
     * name fails on length.
     */
    public static boolean isValidName(String name) {
        return !TextUtils.isEmpty(name) && name.length() >= 1 && name.length() <= 20 && !name.contains(" ");
    }

    /**
     * Same shape as isValidName but with a minimum of 4: abcd passes and abc fails.
     */
    public static boolean isValidPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 4 && password.length() <= 20 && !password.contains(" ");
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }


    /**
     * Final step of a successful registration login, called by the profile callbacks after the
     * session is saved. It closes the loading dialog and this dialog, then reports a successful
     * login to the listener. Failures map 401 and 403 to fixed toasts and show the error's message
     * for any other code.
     */
    private ServiceCallback<AuthResponse> registerCallback = new ServiceCallback<AuthResponse>() {
        @Override
        public void onSuccess(AuthResponse result) {
            loadingDialog.dismiss();
            dismiss();
            listener.onLoginResult(Brand.Melnevex, true);
        }

        @Override
        public void onFailure(ServiceError error) {
            loadingDialog.dismiss();
            if (error.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Toast.makeText(getContext(), "UnAuthorize", Toast.LENGTH_LONG).show();
            } else if (error.getCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                Toast.makeText(getContext(), "Invalid User", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Requests the user ID with the auth data and its access token. A cached or a complete body
     * goes to listener.onSuccess and an error to onFailure, so a callback can receive onSuccess
     * from either path.
     */
    private void fetchProfileData(final AuthResponse authResponse, final ProfileResponse profileResponse, final RegisterCallback listener) {
        ApiClient.Instance.getInstance().userService().requestUserId(authResponse.getData(), authResponse.getData().getAccessToken(), new ApiCallback<UserIdResponse>() {
            @Override
            public void onCachingBody(UserIdResponse result) {
                listener.onSuccess(result);
            }

            @Override
            public void onComplete(UserIdResponse result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(ApiError error) {
                listener.onFailure(error);
            }

            @Override
            public void onTokenExpired(String accessToken) {

            }
        });
    }

    // Access for the login response handlers of this package
    Dialog getLoadingDialog() {
        return loadingDialog;
    }

    ServiceCallback<AuthResponse> getRegisterCallback() {
        return registerCallback;
    }

    /**
     * These package-level wrappers let the callbacks in this package reach the private save and
     * fetch steps.
     */
    void saveUserProfileStatic() {
        saveUserProfile();
    }

    void fetchAccountStatic(AuthorInfo userSession) {
        fetchAccountInfo(userSession);
    }

    /**
     * Entry point for the profile handlers, which cannot call the private fetchProfileData
     * directly.
     */
    static void fetchProfile(RegisterDialog dialog, AuthResponse authResponse, ProfileResponse profileResponse, RegisterCallback listener) {
        dialog.fetchProfileData(authResponse, profileResponse, listener);
    }

    /**
     * Implemented by the four profile callbacks; onSuccess receives the UserIdResponse passed on
     * by fetchProfileData.
     */
    public interface RegisterCallback {
        void onSuccess(UserIdResponse profileResponse);

        void onFailure(ApiError error);
    }

    /**
     * Screen name sent by sendScreenView.
     */
    private String getScreenName() {
        return "register";
    }
}
