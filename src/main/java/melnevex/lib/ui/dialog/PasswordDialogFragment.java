/*
 * Asks for a numeric parental-control password in one of four modes taken from the newInstance
 * arguments, checks the input against the password stored in ApplicationSettings, and reports to a
 * PasswordActionListener. onCreate reads the mode and tablet flag, onCreateView inflates the
 * layout, and setupButtons adjusts the fields and wires the two buttons. The fragment never
 * dismisses itself after a listener call, so the listener's owner has to call dismiss.
 * setCancelable(false) stops back presses and outside touches from closing it, leaving the cancel
 * button to report cancellation.
 */
package melnevex.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import melnevex.lib.R;
import melnevex.lib.ScreenUtils;
import melnevex.lib.v3.utils.ApplicationSettings;

public class PasswordDialogFragment extends DialogFragment {
    /**
     * Mode values are compared only for equality, here and by the caller's listener.
     */
    public static final int MODE_SET = 8;
    public static final int MODE_CHANGE = 88;
    public static final int MODE_DISABLE = 888;
    public static final int MODE_VERIFY = 8888;
    public static final String TAG = "PARENTAL_CONTROL_PASSWORD_DIALOG_FRAGMENT_TAG";
    /**
     * Set in onAttach and again in onCreate; used for the toast, the settings lookups and the
     * input method service.
     */
    private Context context;
    private EditText passwordInput;
    private EditText newPasswordInput;
    private TextView titleText;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView newPasswordLabel;
    private View view;
    private Typeface font;
    private PasswordActionListener listener;
    private int mode;
    private boolean isTablet;
    private PasswordDialogFragment pendingDialog;

    /**
     * Plays a 500 ms Tada animation on the confirm button and shows a short toast; the dialog
     * stays open for another try.
     */
    private void showErrorMessage(String message) {
        YoYo.with(Techniques.Tada).duration(500L).playOn(confirmButton);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Must be set before the user acts; with no listener, both valid input and cancel have no
     * effect.
     */
    public void setListener(PasswordActionListener listener) {
        this.listener = listener;
    }

    private void setupContent() {
        findViews();
        setupButtons();
    }

    private void setupButtons() {
        // DISABLE and VERIFY need only the current password, so the second field is hidden; CHANGE
        // retitles both fields, and SET keeps the layout's own texts.
        if (mode == PasswordDialogFragment.MODE_DISABLE || mode == PasswordDialogFragment.MODE_VERIFY)
            hideNewPasswordFields();

        if (mode == PasswordDialogFragment.MODE_CHANGE) {
            titleText.setText(getString(R.string.parental_change_password_title));
            newPasswordLabel.setText(getString(R.string.parental_new_password_label));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCancelled(PasswordDialogFragment.this, mode);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == PasswordDialogFragment.MODE_SET) {
                    String password1 = passwordInput.getText().toString();
                    String password2 = newPasswordInput.getText().toString();

                    // The length check runs before the match check; for example "123" fails on
                    // length, while "12345" entered twice passes and reports 12345.
                    if (password1.length() < 4) {
                        showErrorMessage(getString(R.string.parental_password_length_error));
                    } else if (password1.isEmpty() || !password1.equals(password2)) {
                        showErrorMessage(getString(R.string.parental_password_mismatch));
                    } else {
                        if (listener != null)
                            listener.onPasswordEntered(PasswordDialogFragment.this, Integer.parseInt(password2), mode);
                    }
                } else if (mode == PasswordDialogFragment.MODE_CHANGE) {
                    String oldPassword = passwordInput.getText().toString();
                    String newPassword = newPasswordInput.getText().toString();

                    // With 1234 stored, an old entry of "1234" and a new entry of "5678" reports
                    // 5678. The new entry must be exactly 4 characters long.
                    if (oldPassword.isEmpty() || Integer.parseInt(oldPassword) != ApplicationSettings.getParentalControlPassword(context)) {
                        showErrorMessage(getString(R.string.parental_old_password_incorrect));
                    } else if (newPassword.isEmpty() || newPassword.length() != 4) {
                        showErrorMessage(getString(R.string.parental_password_length_error));
                    } else {
                        if (listener != null)
                            listener.onPasswordEntered(PasswordDialogFragment.this, Integer.parseInt(newPassword), mode);
                    }
                } else {
                    // DISABLE and VERIFY both end up here: a match reports onPasswordVerified with
                    // the current mode, and an empty or wrong entry shows the mismatch error.
                    String password = passwordInput.getText().toString();

                    if (!password.isEmpty() && Integer.parseInt(password) == ApplicationSettings.getParentalControlPassword(context)) {
                        if (listener != null)
                            listener.onPasswordVerified(PasswordDialogFragment.this, mode);
                    } else {
                        showErrorMessage(getString(R.string.parental_password_mismatch));
                    }
                }
            }
        });
    }

    private void findViews() {
        titleText = (TextView) view.findViewById(R.id.password_title);
        passwordInput = (EditText) view.findViewById(R.id.password_input);
        newPasswordLabel = (TextView) view.findViewById(R.id.confirm_password_label);
        newPasswordInput = (EditText) view.findViewById(R.id.confirm_password_input);
        cancelButton = (TextView) view.findViewById(R.id.cancel_button);
        confirmButton = (TextView) view.findViewById(R.id.confirm_button);
        confirmButton.setTypeface(font);
        cancelButton.setTypeface(font);
    }

    private void hideNewPasswordFields() {
        newPasswordLabel.setVisibility(View.GONE);
        newPasswordInput.setVisibility(View.GONE);
    }

    /**
     * The flags go into the arguments, where onCreate reads them back; the listener is not among
     * them and must be set separately.
     */
    public static PasswordDialogFragment newInstance(boolean isTablet, int mode) {
        Bundle args = new Bundle();
        PasswordDialogFragment fragment = new PasswordDialogFragment();
        args.putBoolean("IS_TABLET", isTablet);
        args.putInt("MODE", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        // Toggles the keyboard with HIDE_IMPLICIT_ONLY before dismissing, to undo the forced show
        // from onActivityCreated.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        super.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Posted so that focus and the forced keyboard run after the current message finishes,
        // once the view is in place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        // Depends on arguments set through newInstance; without them getArguments() returns null.
        isTablet = getArguments().getBoolean("IS_TABLET");
        mode = getArguments().getInt("MODE");
        // Loaded once here and applied to both buttons in findViews.
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to come before the inflated content is attached to the window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (!isTablet)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable((new ColorDrawable(android.graphics.Color.TRANSPARENT)));
        view = inflater.inflate(R.layout.dialog_parental_password, null);

        setupContent();

        return view;
    }

    @Override
    public void onStart() {
        // Width is set again once the window exists: 500 dp converted to pixels on tablets (1000
        // px at 2x density), full width on phones, with the height wrapping the content.
        super.onStart();

        Dialog d = getDialog();
        if (d != null) {
            // manage dialog width
            int screenWidth;
            int width = -1;
            if (isTablet) {
                width = 500;
                // Compensate device pixel density
                screenWidth = ScreenUtils.dpToPx(width, context);
            } else {
                screenWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            d.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * onPasswordEntered fires only for SET and CHANGE, onPasswordVerified for DISABLE and VERIFY,
     * and onCancelled for any mode; none of them is followed by an automatic dismiss.
     */
    public interface PasswordActionListener {

        void onPasswordEntered(DialogFragment passwordDialogFragment, int password, int mode);

        void onPasswordVerified(DialogFragment passwordDialogFragment, int mode);

        void onCancelled(DialogFragment passwordDialogFragment, int mode);
    }

}
