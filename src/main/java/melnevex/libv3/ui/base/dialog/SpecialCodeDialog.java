/*
 * Dialog that collects an email and a special code and sends the code to the user service's redeem
 * call. It hands both values to the subclass's onSubmit once the redeem and the session refresh
 * that follows both succeed. The constructor builds the views and wires both buttons to one shared
 * listener. Pressing submit hides the keyboard, shows a loading dialog and sends the request with
 * a RedeemCallback, which runs the rest of the flow. Subclasses supply only onSubmit.
 */
package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.appconfig.AppConfig;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources;

public abstract class SpecialCodeDialog
    extends Dialog {
  /**
   * Package-visible so that the callbacks and listeners can use it as the host for their alerts.
   */
  Activity activity;
  private ImageView logoImage;
  private EditText emailInput;
  private EditText codeInput;
  private TextView titleText;

  public SpecialCodeDialog(Activity activity) {
    super(activity);
    this.activity = activity;
    // Android requires window features to be requested before setContentView, so this call must
    // come first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(AppResources.LayoutIds.dialog_special_code);
    // Phones fill the screen, while tablets use fixed dimensions. The int cast truncates the float
    // pixel value, so 480.6 becomes 480.
    if (!AppConfig.tabletLayout) {
      getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    } else {
      getWindow()
          .setLayout(
              (int) getContext().getResources().getDimension(AppResources.DimenIds.dialog_width),
              (int) getContext().getResources().getDimension(AppResources.DimenIds.dialog_height));
    }
    initViews();
  }

  private void initViews() {
    emailInput = (EditText) findViewById(AppResources.ViewIds.email_input);
    codeInput = (EditText) findViewById(AppResources.ViewIds.code_input);
    titleText = (TextView) findViewById(AppResources.ViewIds.title_text);
    // The title stays hidden even though applyTitle sets its text next.
    titleText.setVisibility(View.GONE);
    logoImage = (ImageView) findViewById(AppResources.ViewIds.logo_image);
    applyTitle();
    ((Button) findViewById(AppResources.ViewIds.cancel_button)).setOnClickListener(clickListener);
    ((Button) findViewById(AppResources.ViewIds.submit_button)).setOnClickListener(clickListener);
  }

  private void submitCode(String code, String email) {
    TimedMessageDialog msgDialog = new TimedMessageDialog(activity);
    msgDialog.show(true, activity.getString(AppResources.StringIds.loading_message));
    AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
    // The email is not sent with the request; it reaches onSubmit only through RedeemCallback.
    ApiClient.Instance.getInstance().userService().redeem(authorInfo, StorageUtil.lastPath, code,
        new RedeemCallback(this, msgDialog, code, email));
  }

  private void collectAndSubmit() {
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Any view's token in this window would hide the keyboard; the email field's token is used
    // here.
    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
    submitCode(codeInput.getText().toString(), emailInput.getText().toString());
  }

  /**
   * Instance field initializers run before the constructor body, so this listener already exists
   * when initViews attaches it. A view that matches neither id is ignored.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view.getId() == AppResources.ViewIds.submit_button) {
        collectAndSubmit();
      } else if (view.getId() == AppResources.ViewIds.cancel_button) {
        SpecialCodeDialog.this.dismiss();
      }
    }
  };

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  private void applyTitle() {
    titleText.setText("Special Code");
  }

  public abstract void onSubmit(String code, String email);
}
