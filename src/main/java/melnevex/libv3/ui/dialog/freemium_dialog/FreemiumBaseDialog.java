package melnevex.libv3.ui.dialog.freemium_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.readerapp.R;

import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;

/**
 * Base of the freemium time dialogs: the modern dialog with an icon and a time text above its
 * buttons. Subclasses set the title, the time and the icon in setupContent.
 */
public abstract class FreemiumBaseDialog extends BaseModernDialog {

    protected ImageView iconView;
    protected LinearLayout timeContainer;
    protected TextView timeTextView;

    public FreemiumBaseDialog(@NonNull Context context, BaseBuilder builder) {
        super(context, builder);
    }

    public FreemiumBaseDialog(@NonNull Context context, int themeResId, BaseBuilder builder) {
        super(context, themeResId, builder);
    }

    protected FreemiumBaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, BaseBuilder builder) {
        super(context, cancelable, cancelListener, builder);
    }

    @Override
    protected View inflateContent(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_freemium_time_content, parent, true);
    }

    /**
     * Binds the icon and time views and shows the icon only where isIconVisible allows it. The
     * time starts at zero until updateTimeText supplies a value.
     */
    @Override
    protected void setupContent(View content) {
        iconView = (ImageView) content.findViewById(R.id.freemiumIcon);
        timeContainer = (LinearLayout) content.findViewById(R.id.freemiumTimeContainer);
        timeTextView = (TextView) content.findViewById(R.id.freemiumTime);
        iconView.setVisibility(isIconVisible() ? View.VISIBLE : View.GONE);
        timeTextView.setText("00:00");
        // Freemium dialogs never show the divider.
        builder.setDividerVisible(false);
    }

    /**
     * The wide (landscape) layout has no room above the buttons for the icon.
     */
    protected boolean isIconVisible() {
        return !isWideLayout();
    }

    protected void updateTimeText(String time) {
        timeTextView.setText(DateUtils2.shortenTimeString(time));
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }
}
