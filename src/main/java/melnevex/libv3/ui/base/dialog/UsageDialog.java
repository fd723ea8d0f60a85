package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import melnevex.libv3.ui.base.setting.UsageDialogSettingView;

/**
 * The storage usage setting in its dialog form: a plain dialog around a UsageDialogSettingView.
 */
public class UsageDialog extends Dialog {

    public UsageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new UsageDialogSettingView(context));
    }
}
