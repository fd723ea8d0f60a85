/*
 * Dialog that asks for an email address and asks the API user service to send a password reset.
 * The constructor sets the layout and window size, wires both buttons to one click listener and
 * logs a screen view. Submit checks the field and calls the service, while cancel just dismisses.
 * A screen view is also logged on every start.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.appconfig.AppConfig;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.libv3.AppResources;

public class ForgotPasswordDialog extends Dialog {
    private Activity activity;
    private EditText emailField;

    public ForgotPasswordDialog(Activity context) {
        super(context);
        this.activity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutIds.forgotPasswordDialog);
        // The flag chooses between a dialog that fills the window and one sized from dimension
        // resources.
        if(!AppConfig.useFixedDialogSize){
            // The fixed branch truncates the dimension pixel values to int.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }else{
            getWindow().setLayout((int) getContext().getResources().getDimension(AppResources.DimenRes.forgotPasswordDialogWidth), (int) getContext().getResources().getDimension(AppResources.DimenRes.forgotPasswordDialogHeight));
        }

        bindViews();
        trackScreenView();
    }

    private void bindViews() {
        emailField = (EditText) findViewById(AppResources.ViewIds.emailInput);
        ((Button) findViewById(AppResources.ViewIds.cancelButton)).setOnClickListener(clickListener);
        ((Button) findViewById(AppResources.ViewIds.submitButton)).setOnClickListener(clickListener);

    }

    /**
     * Field initializers run after super() but before the constructor body, so this listener
     * already exists when bindViews attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == AppResources.ViewIds.submitButton) {
                sendResetEmail();
            } else if (view.getId() == AppResources.ViewIds.cancelButton) {
                dismiss();
            }
        }
    };

    private void trackScreenView() {
        // Requires the activity's Application to be an AnalyticsApplication, or the cast throws.
        // Each call sends one hit, from the constructor and again on every onStart.
        Tracker t = ((AnalyticsApplication) activity.getApplication()).getTracker(
                AnalyticsApplication.TrackerId.APP_TRACKER);
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.ScreenViewBuilder().build());

    }

    private void sendResetEmail() {
        // Only an exactly empty field is rejected; an address of spaces goes through to the
        // service.
        if (emailField.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), "Please fill out Email", Toast.LENGTH_SHORT).show();
        } else {
            String stringEmail = "";
            try {
                stringEmail = emailField.getText().toString();
                // The field is cleared before the request, so after an error the user has to type
                // the address again.
                emailField.setText("");
            } catch (Exception ex) {

            }

            ApiClient.Instance.getInstance().getUserService().requestPasswordReset(stringEmail, new ApiCallback<ActionResult>() {
                @Override
                public void onCachingBody(ActionResult result) {
                    // Both onCachingBody and onComplete show the same success toast and dismiss
                    // the dialog.
                    Toast.makeText(getContext(), "Please check your Email.", Toast.LENGTH_SHORT).show();
                    dismiss();
                }

                @Override
                public void onError(ApiError err) {
                    Toast.makeText(getContext(),"Please try again.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(ActionResult body) {
                    Toast.makeText(getContext(),"Please check your Email.", Toast.LENGTH_SHORT).show();
                    dismiss();
                }

                @Override
                public void onTokenExpired(String errorDescription) {

                }
            });


        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        trackScreenView();
    }
    @Override
    protected void onStop() {
        super.onStop();

    }

    private String getScreenName() {
        return "forgot-password";
    }
}
