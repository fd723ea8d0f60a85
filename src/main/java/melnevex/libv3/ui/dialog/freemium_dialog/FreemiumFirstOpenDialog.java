/*
 * Shows a dialog whose title, message and negative-button label come from string resources, and
 * whose description states the configured free VIP time. It overrides three hooks of
 * BaseModernDialog: inflateContent supplies the layout, setupContent fills the shared builder and
 * the description view, and getPrimaryColor supplies the colour. The nested Builder is the factory
 * that passes itself into the dialog's constructor, so the builder the hooks write to is the one
 * that created the dialog.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import melnevex.lib.LibResources;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;
import melnevex.libv3.ui.base.dialog.BaseModernDialog.BaseBuilder;

public class FreemiumFirstOpenDialog extends BaseModernDialog {
    /**
     * Token searched for in the description string and replaced with the formatted free time; it
     * is never shown as it stands.
     */
    private final String timeUnit = "MINUTE";
    private TextView descriptionView;

    public FreemiumFirstOpenDialog(@NonNull Context context, BaseBuilder builder) {
        super(context, builder);
    }

    protected FreemiumFirstOpenDialog(@NonNull Context context, int i, BaseBuilder builder) {
        super(context, i, builder);
    }

    protected FreemiumFirstOpenDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelListener, BaseBuilder builder) {
        super(context, cancelable, onCancelListener, builder);
    }

    @Override
    protected View inflateContent(ViewGroup view) {
        // With a non-null root, the two-argument inflate attaches the layout to the given parent
        // and returns that parent, not the inflated child.
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_freemium_first_open,view);
    }

    @Override
    protected void setupContent(View view) {
        // These values go onto the builder rather than straight onto views, so they only matter
        // for code that reads the builder after this hook.
        this.builder.setCloseVisible(false);
        this.builder.setNegativeText(getContext().getString(AppResources.StringIds.freemium_first_open_negative));
        this.builder.setTitle(getContext().getString(AppResources.StringIds.freemium_first_open_title));
        this.builder.setMessage(getContext().getString(AppResources.StringIds.freemium_first_open_message));
        this.descriptionView = (TextView) view.findViewById(AppResources.ViewIds.first_open_description);
        // The config can be null, for example before it has been loaded, and the branch below
        // handles that case.
        FreemiumConfig config = FreemiumManager.getInstance().getConfig();
        String description = getContext().getString(AppResources.StringIds.freemium_first_open_description);
        // The placeholder is replaced by the free VIP time, or removed when no config is loaded
        if(description.contains(timeUnit)){
            if (config != null) {
                // The replacement is padded with spaces on both sides, so the token can sit
                // directly between words in the resource text: "xMINUTEy" becomes "x <time> <unit>
                // y".
                description = description.replace(timeUnit, " " + DateUtils2.formatElapsedTime(config.getDisplayVipFreeTime()) + " " + getContext().getString(LibResources.StringIds.time_unit) + " ");
            }else{
                // Without a config the token is dropped entirely, leaving the rest of the sentence
                // unchanged.
                description = description.replace(timeUnit, "");
            }
        }
        this.descriptionView.setText(description);
        // Passing the current typeface keeps the button's font family and only adds bold.
        negativeButton.setTypeface(negativeButton.getTypeface(), Typeface.BOLD);
        // getDimensionPixelSize already converts to pixels, so the size is set in PX units to
        // avoid scaling it a second time.
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(AppResources.DimenRes.first_open_negative_text_size));
    }

    @Override
    protected int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), AppResources.ColorRes.freemium_first_open_primary);
    }

    public static class Builder extends BaseBuilder<FreemiumFirstOpenDialog> {
        @Override
        public FreemiumFirstOpenDialog createDialog(Context context) {
            return new FreemiumFirstOpenDialog(context,this);
        }
    }
}
