package melnevex.libv3.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import melnevex.libv3.AppResources;

/**
 * A dialog with a button and a close image, both of which dismiss it.
 */
public class CloseableDialog extends Dialog {

    /**
     * Instantiates a new Closeable dialog.
     * @param context The context.
     */
    public CloseableDialog(@NonNull Context context) {
        // The content view is set in the constructor, so the buttons can be found right away.
        super(context, AppResources.StyleRes.closeableDialogTheme);
        setContentView(AppResources.LayoutIds.closeableDialog);
        // Both the connect button and the close image only dismiss the dialog.
        Button connect = (Button) findViewById(AppResources.ViewIds.connectButton);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseableDialog.this.dismiss();
            }
        });

        ImageView close = (ImageView) findViewById(AppResources.ViewIds.closeButton);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseableDialog.this.dismiss();
            }
        });
    }

}
