/*
 * Dialog shown with a "time up" title and a time string taken from its Builder. setupContent logs
 * an analytics event, runs the FreemiumBaseDialog setup, then fills the title, time and a
 * cheapest-price negative label from shared preferences. It then decides whether the positive
 * button appears as an extend button. The dialog must be built by its own Builder, because
 * setupContent casts the shared builder to that type.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;

import analytics.Logger;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.analytics.freemium_event_analytic.FreemiumEventAnalytic;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;
import melnevex.libv3.ui.base.dialog.BaseModernDialog.BaseBuilder;

public class FreemiumTimeUpDialog extends FreemiumBaseDialog {
    /**
     * Assigned in setupContent from the cast builder; it is null before that runs.
     */
    private Builder timeUpBuilder;

    public FreemiumTimeUpDialog(@NonNull Context context, BaseBuilder builder) {
        super(context, builder);
    }

    public FreemiumTimeUpDialog(@NonNull Context context, int i, BaseBuilder builder) {
        super(context, i, builder);
    }

    protected FreemiumTimeUpDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener onCancelListener, BaseBuilder builder) {
        super(context, cancelable, onCancelListener, builder);
    }

    @Override
    protected int getPrimaryColor() {
        return ContextCompat.getColor(getContext(), AppResources.ColorRes.freemium_primary);
    }

    public static class Builder extends BaseModernDialog.BaseBuilder<FreemiumTimeUpDialog> implements Parcelable {
        /**
         * This is the default that is displayed if setTimeText is never called.
         */
        private String timeText = "00:00:00";
        private FreemiumEventAnalytic.ClickListener extendListener;
        private boolean hasPrice = false;
        private PriceStoreInfo priceStoreInfo;

        public void setPriceStoreInfo(PriceStoreInfo priceStoreInfo) {

            // hasPrice follows whether a PriceStoreInfo was given, so clearing it with null also
            // resets the flag.
            hasPrice = priceStoreInfo != null;
            this.priceStoreInfo = priceStoreInfo;
        }

        @Override
        public FreemiumTimeUpDialog createDialog(Context context) {
            return new FreemiumTimeUpDialog(context, this);
        }

        public String getTimeText() {
            return timeText;
        }

        public FreemiumEventAnalytic.ClickListener getExtendListener() {
            return extendListener;
        }

        public PriceStoreInfo getPriceStoreInfo() {
            return priceStoreInfo;
        }

        public boolean hasPrice() {
            return hasPrice;
        }

        public void setTimeText(String text) {
            timeText = text;
        }

        public void setExtendListener(FreemiumEventAnalytic.ClickListener analyticsListener) {
            this.extendListener = analyticsListener;
        }
    }

    /**
     * Formats the same way as the extending dialog: up to two decimals with grouping, for example
     * 1234.5 gives "1,234.5".
     */
    protected String formatPrice(double input) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");
        return decimalFormat.format(input);
    }

    @Override
    protected void setupContent(View view) {
        // The event is logged before the base setup runs.
        Logger.logEvent("pzd35", "freetimeup");
        super.setupContent(view);
        super.setTitleText(AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_time_up_title));
        // The cast throws ClassCastException if the dialog was built by another builder type.
        updateTimeText(((Builder)super.builder).getTimeText());
        timeUpBuilder = (Builder) super.builder;
        // An empty stored currency selects the fallback branch; any other value fills both the
        // "PRICE" and "CURRENCY" tokens.
        if (!SharedPreferenceUtils.getCheapCurrency(getContext()).equals("")) {
            String s = AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_cheapest_price).replace("PRICE", formatPrice(SharedPreferenceUtils.getCheapPrice(getContext())))
                    .replace("CURRENCY", SharedPreferenceUtils.getCheapCurrency(getContext()));
            timeUpBuilder.setNegativeText(s );
        } else {
            // Without a stored currency only the first line of the text is shown
            String s = AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_cheapest_price).split("\n")[0];
            timeUpBuilder.setNegativeText(s);
        }

        // The positive button is shown first and hidden again in the else branch when the extend
        // option is not displayed.
        super.builder.setPositiveVisible(true);

        FreemiumConfig config = FreemiumManager.getInstance().getConfig();
        // A null config hides the option the same way a false display flag does.
        if (config != null && config.isDisplayTimeExtend()) {
                if (timeUpBuilder.getExtendListener() != null) {
                    // The extend listener fires during setup, not on a click.
                    timeUpBuilder.getExtendListener().onClick();
                }
                super.builder.setPositiveText(AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_extend_time));
                // The extend button is shown in the extend colour but disabled, so it cannot be
                // pressed from this code.
                super.builder.setPositiveEnabled(false);
                super.builder.setColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.freemium_extend));
        } else {
            super.builder.setPositiveVisible(false);
        }
    }




}
