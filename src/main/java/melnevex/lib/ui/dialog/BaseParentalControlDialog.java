/*
 * Shows a parental-control screen with two age checkboxes and a set of password buttons, and sends
 * each choice through ApplicationSettings and a PasswordDialogFragment. onCreateView inflates the
 * layout, and initViews binds the views, checks the box that matches the stored enabled flag and
 * picks which password buttons show; a stored password of 0 means none is set. Password actions
 * open a PasswordDialogFragment whose listener writes the new password or enabled flag back and
 * swaps the buttons. The hideAgeOptions flag separates the standalone verify started by
 * verifyPassword, which reports through passwordResultListener, from the age 17+ path, which
 * clears the enabled flag. onCreate records the enabled flag so that onDismiss posts a change
 * event only when the flag now differs.
 */
package melnevex.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.R;
import melnevex.lib.ScreenUtils;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.v3.utils.ApplicationSettings;

public abstract class BaseParentalControlDialog extends AnalyticsFragment {

    public static final String TAG = "PARENTAL_CONTROL_DIALOG_FRAGMENT_TAG";
    private final int initialMode = 0;
    private final boolean showHeader;
    private CheckBox underAgeCheckBox;
    private CheckBox age17PlusCheckBox;
    /**
     * Snapshot of the enabled flag taken in onCreate; onDismiss compares against it to decide
     * whether to post PARENTAL_CONTROL_CHANGED.
     */
    private boolean initialEnabled = false;
    private Button setPasswordButton;
    private Button changePasswordButton;
    private Button removePasswordButton;
    /**
     * Context from the constructor, used for the ApplicationSettings reads and writes here;
     * onCreate and onDismiss use the AppConfig context instead.
     */
    private Context context;
    /**
     * Set only by verifyPassword and read by the password dialog listener through getCallback;
     * while it is null, the listener's null checks skip reporting a result.
     */
    private PasswordResultListener passwordResultListener;
    /**
     * Shared by the three password buttons: it maps the clicked view's id to a
     * PasswordDialogFragment mode, falls back to MODE_VERIFY, and opens the dialog with
     * hideAgeOptions false so a verify here affects the age setting.
     */
    private View.OnClickListener passwordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int type;

            if (view.getId() == setPasswordButton.getId()) {
                type = PasswordDialogFragment.MODE_SET;
            } else if (view.getId() == changePasswordButton.getId()) {
                type = PasswordDialogFragment.MODE_CHANGE;
            } else if (view.getId() == removePasswordButton.getId()) {
                type = PasswordDialogFragment.MODE_DISABLE;
            } else {
                type = PasswordDialogFragment.MODE_VERIFY;
            }

            showPasswordDialog(type, false);
        }
    };
    /**
     * -1 means no custom color; bindViews passes any other value unchanged to setBackgroundColor
     * on the header label.
     */
    private int headerColor = -1;
    private View view;
    /**
     * Chooses whether resizeDialog resizes the window and, together with showHeader, which style
     * show applies.
     */
    private boolean isTablet;

    /**
     * Only stores the flags and context; no view is bound until onCreateView calls initViews.
     */
    public BaseParentalControlDialog(Context context, boolean isTablet, boolean showHeader) {
        super();
        this.context = context;
        this.isTablet = isTablet;
        this.showHeader = showHeader;
    }

    public void setHeaderColor(int resId) {
        headerColor = resId;
    }

    /**
     * Must run after view is inflated, since bindViews looks up every control from it and
     * setupListeners uses those bound fields.
     */
    private void initViews() {
        bindViews();
        setupListeners();

        // A stored password of 0 counts as none, so only the set button shows; any other value
        // shows change and remove instead.
        if (ApplicationSettings.getParentalControlPassword(context) == 0) {
            showSetPasswordButton();
        } else {
            showChangePasswordButtons();
        }
    }

    private void setupListeners() {
        // Reflects the stored flag: enabled checks under 17, disabled checks 17+.
        if (ApplicationSettings.isParentalControlEnabled(context))
            checkUnder17();
        else
            checkAge17Plus();

        underAgeCheckBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing under 17 turns restriction on at once with no password, then
                        // tracks the choice.
                        checkUnder17();
                        ApplicationSettings.setParentalControlEnabled(context, true);

                        // This local shadows the context field inside the handler; it is the
                        // application object from AppConfig and is used only for tracking.
                        AnalyticsApplication context = (AnalyticsApplication) AppConfig.getInstance().getContext();
                        context.trackEventSimple("parental-control", "set-parental", "Under 17", getActivity());
                    }
                }
        );

        age17PlusCheckBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The checkbox flips first. A password is needed only when one is set and
                        // restriction is on; if that verify is cancelled, onCancelled re-checks
                        // under 17. Otherwise the flag is cleared directly.
                        checkAge17Plus();
                        if (ApplicationSettings.getParentalControlPassword(context) != 0
                                && ApplicationSettings.isParentalControlEnabled(context)) {
                            showPasswordDialog(PasswordDialogFragment.MODE_VERIFY, false);
                        } else {
                            ApplicationSettings.setParentalControlEnabled(context, false);
                        }

                        AnalyticsApplication context = (AnalyticsApplication) AppConfig.getInstance().getContext();
                        context.trackEventSimple("parental-control", "set-parental", "Age 17+", getActivity());
                    }
                }
        );


        setPasswordButton.setOnClickListener(passwordClickListener);

        changePasswordButton.setOnClickListener(passwordClickListener);

        removePasswordButton.setOnClickListener(passwordClickListener);
    }

    /**
     * Binds every control from the inflated view. The header is hidden when showHeader is false;
     * otherwise it is shown, with headerColor applied unless it is still -1.
     */
    private void bindViews() {
        underAgeCheckBox = (CheckBox) view.findViewById(R.id.under_17_checkbox);
        age17PlusCheckBox = (CheckBox) view.findViewById(R.id.age_17_plus_checkbox);
        setPasswordButton = (Button) view.findViewById(R.id.set_password_button);
        changePasswordButton = (Button) view.findViewById(R.id.change_password_button);
        removePasswordButton = (Button) view.findViewById(R.id.remove_password_button);

        TextView headerLabel = (TextView) view.findViewById(R.id.parental_header_label);
        if (!showHeader) {
            headerLabel.setVisibility(View.GONE);
        } else {
            if (headerColor != -1)
                headerLabel.setBackgroundColor(headerColor);
            headerLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used once a password exists: set is hidden, change and remove are shown.
     */
    private void showChangePasswordButtons() {
        setPasswordButton.setVisibility(View.GONE);
        changePasswordButton.setVisibility(View.VISIBLE);
        removePasswordButton.setVisibility(View.VISIBLE);
    }

    /**
     * Used when no password is stored, including right after one is removed.
     */
    private void showSetPasswordButton() {
        setPasswordButton.setVisibility(View.VISIBLE);
        changePasswordButton.setVisibility(View.GONE);
        removePasswordButton.setVisibility(View.GONE);
    }

    /**
     * The two boxes act as a radio pair; each helper sets both so that exactly one stays checked.
     */
    private void checkAge17Plus() {
        underAgeCheckBox.setChecked(false);
        age17PlusCheckBox.setChecked(true);
    }

    private void checkUnder17() {
        underAgeCheckBox.setChecked(true);
        age17PlusCheckBox.setChecked(false);
    }

    /**
     * Only on tablets and only once a dialog exists, this sizes the window to 98% of the screen
     * width and 90% of its height in dp, then converts to pixels; a 1000 by 800 dp screen gives
     * 980 by 720 dp. Called from onCreateDialog, onActivityCreated and onConfigurationChanged so
     * the size follows rotation.
     */
    private void resizeDialog() {
        if (isTablet && getDialog() != null) {
            // Set maximum size dialog size
            int screenWidth = ScreenUtils.dpToPx((int) (ScreenUtils.getScreenWidthDp(getActivity()) * 0.98f), getActivity());
            int screenHeight = ScreenUtils.dpToPx((int) (ScreenUtils.getScreenHeightDp(getActivity()) * 0.9f), getActivity());
            getDialog().getWindow().setLayout(screenWidth, screenHeight);
        }
    }

    /**
     * hideAgeOptions is true only for the standalone verify from verifyPassword; the listener uses
     * it to choose between changing the age setting and reporting to passwordResultListener.
     */
    private void showPasswordDialog(int mode, final boolean hideAgeOptions) {
        PasswordDialogFragment pd = PasswordDialogFragment.newInstance(isTablet, mode);
        pd.setListener(new PasswordDialogFragment.PasswordActionListener() {
            @Override
            public void onPasswordEntered(DialogFragment dialog, int password, int mode) {

                // SET and CHANGE both dismiss, store the new password and switch to the change and
                // remove buttons; they differ only in the tracked event. PasswordDialogFragment
                // calls this method only for those two modes.
                switch (mode) {
                    case PasswordDialogFragment.MODE_SET:

                        AnalyticsApplication context = (AnalyticsApplication) AppConfig.getInstance().getContext();
                        context.trackEventSimple("parental-control", "set-password", "true", getActivity());

                        dialog.dismiss();
                        ApplicationSettings.setParentalControlPassword(getContextOf(BaseParentalControlDialog.this), password);
                        showChangePasswordButtonsFor(BaseParentalControlDialog.this);

                        break;
                    case PasswordDialogFragment.MODE_CHANGE:

                        AnalyticsApplication mContext = (AnalyticsApplication) AppConfig.getInstance().getContext();
                        mContext.trackEventSimple("parental-control", "change-password", "", getActivity());

                        dialog.dismiss();

                        ApplicationSettings.setParentalControlPassword(getContextOf(BaseParentalControlDialog.this), password);
                        showChangePasswordButtonsFor(BaseParentalControlDialog.this);

                        break;
                }
            }

            @Override
            public void onPasswordVerified(DialogFragment dialog, int mode) {
                // Removal verifies the old password first, then writes 0, which initViews,
                // verifyPassword and onResume read as no password.
                if (mode == PasswordDialogFragment.MODE_DISABLE) {

                    AnalyticsApplication context = (AnalyticsApplication) AppConfig.getInstance().getContext();
                    context.trackEventSimple("parental-control", "set-password", "false", getActivity());

                    ApplicationSettings.setParentalControlPassword(getContextOf(BaseParentalControlDialog.this), 0);
                    showSetPasswordButtonFor(BaseParentalControlDialog.this);
                    dialog.dismiss();

                } else {
                    // A successful verify from the age 17+ path turns restriction off. A standalone
                    // verify reports true to the result callback, if one is set.
                    if (!hideAgeOptions)
                        ApplicationSettings.setParentalControlEnabled(getContextOf(BaseParentalControlDialog.this), false);
                    else if (getCallback(BaseParentalControlDialog.this) != null)
                        getCallback(BaseParentalControlDialog.this).onResult(true);
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelled(DialogFragment dialog, int mode) {
                // Cancelling the verify from the age 17+ path re-checks under 17, since the
                // enabled flag was never cleared. Any other cancel, including set, change and
                // remove, reports false to passwordResultListener if one is set.
                dialog.dismiss();

                if (mode == PasswordDialogFragment.MODE_VERIFY && !hideAgeOptions) {
                    checkUnder17For(BaseParentalControlDialog.this);
                } else {
                    if (getCallback(BaseParentalControlDialog.this) != null)
                        getCallback(BaseParentalControlDialog.this).onResult(false);
                }
            }
        });
        // Uses the host activity's fragment manager, so this fragment must be attached when a
        // password dialog is opened.
        pd.show(getActivity().getSupportFragmentManager(), PasswordDialogFragment.TAG);

    }

    /**
     * Receives the standalone verify result started in onResume: true once the password matches,
     * false if that dialog is cancelled.
     */
    public abstract void onAgeRestrictionChanged(boolean isParentalControlEnabled);

    /**
     * Does nothing when no password is stored, so the callback is never called in that case.
     */
    public void verifyPassword(PasswordResultListener callback) {
        if (ApplicationSettings.getParentalControlPassword(context) != 0) {
            passwordResultListener = callback;
            showPasswordDialog(PasswordDialogFragment.MODE_VERIFY, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resizeDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resizes before super so the window matches the new orientation.
        resizeDialog();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any change made through this dialog, so onDismiss can compare against it.
        initialEnabled = ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().getContext());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to come before the window gets content, which is why it is done here
        // and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        resizeDialog();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, then bound right away by initViews.
        view = inflater.inflate(R.layout.dialog_parental_control, null);
        initViews();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Toggling the setting off and back on posts nothing, because only the final value is
        // compared.
        if (initialEnabled != ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().getContext()))
            AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.PARENTAL_CONTROL_CHANGED, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Whenever a password is stored, each resume asks for it again through a standalone verify
        // and forwards the result to onAgeRestrictionChanged.
        if (ApplicationSettings.getParentalControlPassword(context) != 0) {
            verifyPassword(new PasswordResultListener() {
                @Override
                public void onResult(boolean isPasswordVerified) {
                    onAgeRestrictionChanged(isPasswordVerified);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        trackScreen();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Unless this is a tablet with a header, the dialog is frameless with the Holo Light
        // theme; setStyle has to come before super.show because the dialog is built during
        // showing.
        if (!showHeader || !isTablet)
            setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        super.show(manager, tag);

    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (!showHeader || !isTablet)
            setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        return super.show(transaction, tag);
    }

    @Override
    protected String getScreenName() {
        return "parental-control";
    }

    /**
     * Static helpers that take the instance explicitly, used by the anonymous listener to reach
     * private members.
     */
    static void showSetPasswordButtonFor(BaseParentalControlDialog baseParentalControlDialog) {
        baseParentalControlDialog.showSetPasswordButton();
    }

    static void checkAge17PlusFor(BaseParentalControlDialog baseParentalControlDialog) {
        baseParentalControlDialog.checkAge17Plus();
    }

    static void checkUnder17For(BaseParentalControlDialog baseParentalControlDialog) {
        baseParentalControlDialog.checkUnder17();
    }

    static void showPasswordDialogFor(BaseParentalControlDialog baseParentalControlDialog, int type, boolean hideAgeOptions) {
        baseParentalControlDialog.showPasswordDialog(type, hideAgeOptions);
    }

    static Button getChangePasswordButton(BaseParentalControlDialog baseParentalControlDialog) {
        return baseParentalControlDialog.changePasswordButton;
    }

    static Context getContextOf(BaseParentalControlDialog baseParentalControlDialog) {
        return baseParentalControlDialog.context;
    }

    static PasswordResultListener getCallback(BaseParentalControlDialog baseParentalControlDialog) {
        return baseParentalControlDialog.passwordResultListener;
    }

    static Button getRemovePasswordButton(BaseParentalControlDialog baseParentalControlDialog) {
        return baseParentalControlDialog.removePasswordButton;
    }

    static Button getSetPasswordButton(BaseParentalControlDialog baseParentalControlDialog) {
        return baseParentalControlDialog.setPasswordButton;
    }

    static void showChangePasswordButtonsFor(BaseParentalControlDialog baseParentalControlDialog) {
        baseParentalControlDialog.showChangePasswordButtons();
    }

    /**
     * Receives true when the standalone verify succeeds and false when a password dialog is
     * cancelled.
     */
    public interface PasswordResultListener {
        void onResult(boolean isPasswordVerified);
    }
}
