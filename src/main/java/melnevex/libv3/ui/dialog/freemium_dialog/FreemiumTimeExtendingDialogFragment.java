/*
 * Dialog fragment offering to extend free time. Builder parcels itself into the arguments, and
 * onCreate reads it back into extendingBuilder, which every later step reads. findTextViews binds
 * the title, price, icon and extend views and attaches the click handler. bindCustomContent then
 * sizes the message, writes a cheapest-price negative label built from shared preferences, and
 * calls setupState. setupState fills the views, resets the time to "00:00", passes the listener to
 * the base, and sets up the extend button depending on FreemiumManager. A click on the extend
 * button may open a content detail screen and always dismisses the dialog.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;

import analytics.Logger;
import config.AppConfig;
import melnevex.lib.LibResources;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.analytics.freemium_event_analytic.FreemiumEventAnalytic;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;
import melnevex.libv3.ui.v4.detail.ContentDetailPresenter;
import melnevex.libv3.utilities.ColorHelper;

public class FreemiumTimeExtendingDialogFragment extends BaseModernDialogFragment {
    private TextView timeView;
    private TextView priceView;
    private TextView titleView;
    private TextView extendButton;
    private ImageView iconView;
    /**
     * Null if the arguments were missing in onCreate; every binding method dereferences it, so the
     * arguments must hold a builder.
     */
    private Builder extendingBuilder;

    public static FreemiumTimeExtendingDialogFragment newInstance(Builder builder) {
        Bundle args = new Bundle();
        FreemiumTimeExtendingDialogFragment fragment = new FreemiumTimeExtendingDialogFragment();
        args.putParcelable(BaseModernDialogFragment.BUILDER_KEY, builder);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindContent() {
        // The title view shows the builder's timeText, not a title string.
        titleView.setText(extendingBuilder.getTimeText());
        priceView.setText(extendingBuilder.getPriceText());
        // Glide loads the value set through setContentTypeText, which is kept in the detailText
        // field, and shows the placeholder drawable until the load finishes.
        Glide.with(getContext()).load(extendingBuilder.getContentTypeText()).placeholder(LibResources.DrawableRes.image_placeholder).into(iconView);
    }

    private void setupState() {
        // The analytics event is logged every time the state is set up, before any view is filled.
        Logger.logEvent("pzd35", "freetimeex");
        bindContent();
        resetTimeText();
        setListener(extendingBuilder.getListener());
        // The button is made visible first; the else branch below hides it again when extension is
        // off.
        setExtendVisible(true);
        // When extension is enabled, the button shows the extend label in the extend colour but
        // stays disabled. The extend listener fires right away during setup, not on a click. When
        // extension is off, the button is removed from layout with GONE.
        if (FreemiumManager.getInstance().isTimeExtendEnabled()) {
            setExtendText(AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_extend_time));
            setExtendColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.freemium_extend));
            setExtendEnabled(false);
            if (extendingBuilder.getExtendListener() != null) {
                extendingBuilder.getExtendListener().onClick();
            }

        } else {
            setExtendVisible(false);
            setExtendEnabled(false);
        }
    }

    private void openDetail(){
        // Uses the builder's content type and the hosting activity, passes the value from
        // getDetailText as the content-id source, and loads with timeText.
        ContentDetailPresenter.create(extendingBuilder.getContentType(), getActivity()).contentIdLoader(extendingBuilder.getDetailText()).load(extendingBuilder.getTimeText());
    }

    @Override
    protected void bindCustomContent(View view) {
        // getDimensionPixelSize returns pixels, hence the PX unit.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.getInstance().getContext().getResources().getDimensionPixelSize(AppResources.DimenRes.time_extending_message_text_size));
        timeView = (TextView) view.findViewById(AppResources.ViewIds.time_extending_time);
        // Example: with a stored price of 1234.5 and a currency, "PRICE" becomes "1,234.5" and
        // "CURRENCY" becomes the stored string. Only an empty currency string selects the fallback
        // branch.
        if (!SharedPreferenceUtils.getCheapCurrency(getActivity()).equals("")) {
            String s = AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_cheapest_price)
                    .replace("PRICE", formatPrice(SharedPreferenceUtils.getCheapPrice(getActivity())))
                    .replace("CURRENCY", SharedPreferenceUtils.getCheapCurrency(getActivity()));
            extendingBuilder.setNegativeText(s);
        } else {
            // Without a stored currency only the first line of the text is shown
            String s = AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.freemium_cheapest_price).split("\n")[0];
            extendingBuilder.setNegativeText(s);
        }
        // The negative label is written to the builder before setupState, so it is in place when
        // the rest of the state is bound.
        setupState();
        view.requestLayout();
        view.invalidate();
    }

    /**
     * Gives at most two decimals, drops trailing zeros and groups by three using the default
     * locale's symbols. In a US locale 1234.5 gives "1,234.5" and 99.999 rounds to "100".
     */
    protected String formatPrice(double input) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");
        return decimalFormat.format(input);
    }

    @Override
    protected void findTextViews(View view) {
        super.findTextViews(view);
        titleView = (TextView) view.findViewById(AppResources.ViewIds.time_extending_title);
        priceView = (TextView) view.findViewById(AppResources.ViewIds.time_extending_price);
        extendButton = (TextView) view.findViewById(AppResources.ViewIds.time_extending_button);
        iconView = (ImageView) view.findViewById(AppResources.ViewIds.time_extending_icon);
        // The detail screen and the close listener run only if the builder's extend-clicked flag
        // is false; dismiss runs in both cases. A disabled view receives no clicks, and setupState
        // only ever disables this button.
        extendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!extendingBuilder.hasExtendClicked()) {
                    openDetail();
                    if (extendingBuilder.getCloseListener() != null)
                        extendingBuilder.getCloseListener().onClick();
                }
                dismiss();
            }
        });
        view.requestLayout();
        view.invalidate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the arguments are null, extendingBuilder stays null.
        if (getArguments() != null)
            extendingBuilder = getArguments().getParcelable(BaseModernDialogFragment.BUILDER_KEY);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        // With attachToRoot set to true, inflate returns parent itself, so the margin and height
        // below are applied to parent's layout params.
        View content = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_freemium_time_extending_content, parent, true);
        if (content.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) content.getLayoutParams()).topMargin = dpToPx(8);
        }
        // Forces wrap-content height whatever the params type.
        content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.requestLayout();
        content.invalidate();
        return content;
    }

    private void resetTimeText() {
        // A fixed placeholder in minutes:seconds form, unlike the "00:00:00" default used by the
        // other time dialogs.
        timeView.setText("00:00");
    }

    /**
     * The extend button is drawn like the positive button: the colour fills it and its text takes
     * the contrast colour.
     */
    private void setExtendVisible(boolean visible) {
        extendButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setExtendText(String text) {
        extendButton.setText(text);
    }

    private void setExtendColor(int color) {
        extendButton.setBackgroundColor(color);
        // The text colour is derived from the fill so the label stays readable on any extend
        // colour.
        extendButton.setTextColor(ColorHelper.contrastColor(color));
    }

    private void setExtendEnabled(boolean enabled) {
        extendButton.setEnabled(enabled);
    }

    @Override
    protected int getAccentColor() {
        return ContextCompat.getColor(getContext(), AppResources.ColorRes.freemium_primary);
    }

    @Override
    protected View inflateContent(ViewGroup parent) {
        // The footer is attached to parent, and parent is returned.
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.dialog_freemium_time_extending_footer, parent, true);
    }

    public int showWithTransaction(FragmentTransaction transaction) {
        // Both show methods use the same tag, so either path can be found by
        // "FreemiumTimeExtendingDialog".
        return super.show(transaction, "FreemiumTimeExtendingDialog");
    }

    public void showWithManager(FragmentManager manager) {
        super.show(manager, "FreemiumTimeExtendingDialog");
    }

    public static class Builder extends BaseModernDialogFragment.BaseBuilder<FreemiumTimeExtendingDialogFragment> implements Parcelable {
        /**
         * The field names are crossed with their accessors: setDetailText and getDetailText use
         * contentTypeText, while setContentTypeText and getContentTypeText use detailText. Each
         * setter and getter pair still round-trips its own value.
         */
        private String detailText;
        private ContentType contentType;
        private String contentTypeText;
        private String timeText;
        private FreemiumEventAnalytic.ClickListener extendListener;
        private FreemiumEventAnalytic.ClickListener closeListener;
        private BaseModernDialogFragment.DialogActionListener listener;
        private String priceText;
        private double price;
        private String currency;
        private PriceStoreInfo priceStoreInfo;
        /**
         * True only while a non-null PriceStoreInfo is set; setPriceStoreInfo keeps it in step.
         */
        private boolean hasPrice = false;
        /**
         * When true, a click on the extend button skips the detail screen and the close listener
         * and only dismisses.
         */
        private boolean hasExtendClicked = false;

        /**
         * Price and currency are stored as given; the negative label is built from shared
         * preferences, not from these fields.
         */
        public void setPrice(double price, String currency) {
            this.price = price;
            this.currency = currency;
        }

        public void setPriceStoreInfo(PriceStoreInfo priceStoreInfo) {
            hasPrice = priceStoreInfo != null;
            this.priceStoreInfo = priceStoreInfo;
        }

        @Override
        public FreemiumTimeExtendingDialogFragment createFragment() {
            return FreemiumTimeExtendingDialogFragment.newInstance(this);
        }

        public double getPrice() {
            return price;
        }

        public String getDetailText() {
            return contentTypeText;
        }

        public ContentType getContentType(){
            return contentType;
        }

        public String getCurrency() {
            return currency;
        }

        public String getContentTypeText() {
            return detailText;
        }

        public PriceStoreInfo getPriceStoreInfo() {
            return priceStoreInfo;
        }

        public String getPriceText() {
            return priceText;
        }

        public FreemiumEventAnalytic.ClickListener getExtendListener() {
            return extendListener;
        }

        public FreemiumEventAnalytic.ClickListener getCloseListener() {
            return closeListener;
        }

        public String getTimeText() {
            return timeText;
        }

        public boolean hasPrice() {
            return hasPrice;
        }

        public boolean hasExtendClicked() {
            return hasExtendClicked;
        }

        public void setDetailText(String contentTypeText) {
            this.contentTypeText = contentTypeText;
        }

        public void setContentType(ContentType contentType){
            this.contentType = contentType;
        }

        public void setContentTypeText(String detailText) {
            this.detailText = detailText;
        }

        public void setHasExtendClicked(boolean hasExtendClicked) {
            this.hasExtendClicked = hasExtendClicked;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public void setExtendListener(FreemiumEventAnalytic.ClickListener extendListener) {
            this.extendListener = extendListener;
        }

        public void setCloseListener(FreemiumEventAnalytic.ClickListener closeListener) {
            this.closeListener = closeListener;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        /**
         * The listener is stored on this Builder, so it travels with the parcel that setupState
         * reads.
         */
        @Override
        public BaseModernDialogFragment.DialogActionListener getListener() {
            return listener;
        }

        @Override
        public void setListener(BaseModernDialogFragment.DialogActionListener listener) {
            this.listener = listener;
        }
    }
}
