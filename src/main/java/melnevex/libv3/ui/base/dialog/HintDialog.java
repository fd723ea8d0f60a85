package melnevex.libv3.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.example.readerapp.R;

/**
 * Sign-in help opened from the hint link of the sign-in dialog: which account to sign in with and
 * where to register without an account.
 */
public class HintDialog extends Dialog {

    public HintDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_hint);
        findViewById(R.id.login_hint_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
