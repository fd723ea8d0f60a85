/*
 * Lets the user type a promotion code and redeem it, filling the screen on phones and using fixed
 * dimensions on tablets. Submit hides the keyboard and calls redeemPromotion, which rejects an
 * empty code, builds the payload and starts an async request. When the request returns, the dialog
 * is dismissed, then the tabs may refresh and a confirmation alert opens, or a toast shows the
 * failure message.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import melnevex.lib.data.RedeemInfo;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.AsyncRequest;
import melnevex.lib.service.ResultListener;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.setting.SettingHolder;
import com.appconfig.AppConfig;

public class PromotionCodeDialog extends Dialog {

    /**
     * Both buttons share this listener, which tells them apart by view id; any other id does
     * nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.ViewIds.submit_button) {
                submitRedeem();
            } else if (v.getId() == AppResources.ViewIds.cancel_button) {
                // cancel
                PromotionCodeDialog.this.dismiss();
            }
        }
    };
    private EditText codeInput;
    private TextView labelView;

    public PromotionCodeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutIds.dialog_promotion_code);
        // This is the imported com.appconfig.AppConfig; the result listener uses the separate
        // config.AppConfig by its full name.
        if (!AppConfig.IS_TABLET) {
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            // Set size
            getWindow().setLayout(
                    (int) getContext().getResources().getDimension(AppResources.DimenIds.promotion_dialog_width),
                    (int) getContext().getResources().getDimension(AppResources.DimenIds.promotion_dialog_height));
        }
        initViews();
    }

    private void initViews() {
        codeInput = (EditText) findViewById(AppResources.ViewIds.promotion_code_input);
        labelView = (TextView) findViewById(AppResources.ViewIds.promotion_code_label);

        // The label text is set in code after the lookup, overriding whatever the layout defines.
        showSpecialCodeLabel();

        Button cancelBtn = (Button) findViewById(AppResources.ViewIds.cancel_button);
        cancelBtn.setOnClickListener(clickListener);

        Button okBtn = (Button) findViewById(AppResources.ViewIds.submit_button);
        okBtn.setOnClickListener(clickListener);
    }

    private void submitRedeem() {
        // The keyboard is hidden through the input field's window token before the request starts,
        // so the toasts and the result dialog are not covered.
        IBinder windowToken = codeInput.getWindowToken();
        InputMethodManager inputProviderManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputProviderManager.hideSoftInputFromWindow(windowToken, 0);
        // Sends a null issue code, which becomes empty, the typed text as the code and the fixed
        // string "Redeem" as userId.
        redeemPromotion(null, codeInput.getText().toString(), "Redeem");
    }

    private void showSpecialCodeLabel() {
        labelView.setText("Special Code");
    }

    /**
     * Example: code ABC with a null issue code produces "1.0;;ABC". An empty code only shows a
     * toast and sends nothing; text is not trimmed, so a single space passes the check and is sent
     * as is.
     */
    private void redeemPromotion(String issueCode, String otpCode, String userId) {
        if (issueCode == null) {
            issueCode = "";
        }

        if (otpCode == null || otpCode.isEmpty()) {
            Toast.makeText(getContext(), "Invalid promotionCode", Toast.LENGTH_SHORT).show();
            return;
        }

        // Redeem payload: version;issue code;promotion code
        String txnHash = "1.0;" + issueCode + ";" + otpCode;

        AsyncRequest<RedeemInfo> request = ApiManager.getInstance().getApi().redeemProduct(txnHash, "", userId);
        request.setListener(new ResultListener<RedeemInfo>() {
            @Override
            public void onResult(ServiceResult<RedeemInfo> result) {
                // The dialog is dismissed before the result is inspected, which is why later
                // alerts use the app's current activity.
                PromotionCodeDialog.this.dismiss();
                if (result.isSuccess()) {
                    final RedeemInfo redeemInfo = result.getData();
                    if (redeemInfo.isSuccess()) {
                        // Read from config.AppConfig because this dialog is already dismissed; its
                        // current context and activity host the refresh check and the alert.
                        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.refresh_tab_after_redeem)) {
                            SettingHolder.getInstance().getTabHost().refreshAll();
                        }
                        Resources resources = config.AppConfig.getInstance().getContext().getResources();
                        DialogHelper.showAlertDialog(config.AppConfig.getInstance().getActivity(), true, resources.getString(AppResources.StringIds.redeem_title),
                                redeemInfo.getMessage(), resources.getString(AppResources.StringIds.redeem_positive_button), resources.getString(AppResources.StringIds.redeem_negative_button),
                                true, true, new DialogHelper.OnPositiveListener() {
                                    @Override
                                    public void onClick() {
                                        // The follow-up message goes to the tab host only when the
                                        // positive button is pressed; the negative button has a
                                        // null listener.
                                        SettingHolder.getInstance().getTabHost().showMessage(resources.getString(AppResources.StringIds.redeem_followup_title), resources.getString(AppResources.StringIds.redeem_followup_message));
                                    }
                                }, null);

                    } else {
                        // getContext still returns the context the dialog was built with after
                        // dismiss, so these toasts can still be shown.
                        Toast.makeText(getContext(), redeemInfo.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        // The request starts first and the "Sending..." toast shows at once; the listener runs
        // later, when the result arrives.
        request.start(getContext());
        Toast.makeText(getContext(), "Sending...", Toast.LENGTH_SHORT).show();
    }
}
