/*
 * Dialog confirming that free time was extended. It shows a time string taken from its Builder, a
 * title, a negative label and an optional icon, and uses the freemium secondary colour.
 * setupContent runs after the FreemiumBaseDialog setup and fills the inherited views, and
 * applyButtonStyle colours the time text to match the buttons. setTimeText on the dialog updates
 * the shown time afterwards without touching the builder.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import config.AppConfig;
import melnevex.lib.LibResources;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;
import melnevex.libv3.ui.base.dialog.BaseModernDialog.BaseBuilder;

public class FreemiumTimeExtendedSuccessDialog extends FreemiumBaseDialog {
    public FreemiumTimeExtendedSuccessDialog(@NonNull Context context, BaseBuilder builder) {
        super(context, builder);
    }

    public FreemiumTimeExtendedSuccessDialog(@NonNull Context context, int i, BaseBuilder builder) {
        super(context, i, builder);
    }

    protected FreemiumTimeExtendedSuccessDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelListener, BaseBuilder builder) {
        super(context, cancelable, onCancelListener, builder);
    }

    public static class Builder extends BaseModernDialog.BaseBuilder<FreemiumTimeExtendedSuccessDialog> implements Parcelable {
        /**
         * This is the default that is displayed if setTimeText is never called before the dialog
         * is built.
         */
        private String timeText = "00:00:00";

        @Override
        public FreemiumTimeExtendedSuccessDialog createDialog(Context context) {
            return new FreemiumTimeExtendedSuccessDialog(context,this);
        }

        public String getTimeText(){
            return timeText;
        }

        public void setTimeText(String text){
            timeText = text;
        }
    }

    @Override
    protected void setupContent(View view) {
        super.setupContent(view);
        setTitleText(AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_time_extended_title));
        // The cast requires the dialog to have been built by this Builder; a different BaseBuilder
        // throws ClassCastException.
        updateTimeText(((Builder)builder).getTimeText());
        timeContainer.setVisibility(View.VISIBLE);
        builder.setNegativeText(AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_time_extended_negative));
        // The icon is only shown and given its drawable when the base reports that icons are
        // visible; otherwise it is left as it was.
        if(isIconVisible()){
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(AppResources.DrawableRes.ic_freemium_time_extended);
        }
    }

    @Override
    protected void applyButtonStyle(StateListDrawable colorList, int color, int tintColor) {
        super.applyButtonStyle(colorList, color, tintColor);
        // The time text takes the same colour passed for the buttons, so it follows
        // getPrimaryColor.
        timeTextView.setTextColor(color);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), LibResources.ColorRes.freemium_secondary);
    }

    /**
     * Changes only the view, so the builder keeps its original timeText.
     */
    public void setTimeText(String text){
        updateTimeText(text);
    }
}
