/*
 * A shopping-cart panel that lists cart items for one payment category, shows per-item and total
 * discount prices, takes a promotional code and starts a purchase. setInfo binds the inflated
 * views, builds the category spinner from CartState and renders the rows. Choosing a category
 * replaces the shown items with CartState's list for that category and re-renders them. Discount
 * codes and category changes go out through DiscountListener; removals and finished purchases go
 * out through the abstract onItemUpdated and onCartChanged. The selected category is the shared
 * state most steps read, and it is kept across view state saving.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.appconfig.AppConfig;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.util.CollectionUtils;
import com.library.DynamicHeightListview;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import purchase.item.GroupSelection;
import melnevex.lib.data.PayItemInfo;
import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.VoidCallback;
import melnevex.libv3.older.PurchaseFlow;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountExceptionItemInfo;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountInfo;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountPurchaseItemInfo;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog.CartItem;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog.CartState;
import melnevex.libv3.ui.discount.DiscountAdapter;
import melnevex.libv3.utilities.AppUtilities;
import melnevex.libv3.utilities.PriceCalculator;

/**
 * Subclasses supply onItemUpdated and onCartChanged; layout inflation and all other behavior
 * happen here. The static helpers at the end let the anonymous listeners reach private members
 * through an explicit instance.
 */
public abstract class ShoppingCartGroupItem extends RelativeLayout
{
    /**
     * Used only for the footer total. With comma grouping and dot decimal symbols, 1234.5 prints
     * as "1,234.50". The symbols come from the default locale when the field is created.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#,###.00", DecimalFormatSymbols.getInstance());
    private FragmentActivity activity;
    /**
     * Category whose items, discount and tax are shown. "ALL" is the starting value, and under it
     * rows skip discount display. The spinner sets it, and it is restored from SavedState.
     */
    private String selectedCategory = "ALL";

    private ImageView img_cover;
    private DynamicHeightListview list;
    private TextView txt_taxMessage, txt_count, txt_total, txt_pricePrev;
    private TextView txt_discountPrice, txt_footerDiscount;
    private TextView txt_footerLabel;
    private TextView payWithOther;
    private Button btn_buy;
    private TextView note_NoneTax;

    private LinearLayout otherPaymentSel;
    private LinearLayout otherPaymentChannelSel;

    /**
     * Built by renderItems over the items list itself, so it stays null until a non-empty list is
     * rendered. Changes to items appear after notifyDataSetChanged.
     */
    private ArrayAdapter<CartItem> adapter;
    private String currencyString;
    private String cover;

    private DiscountListener listener;
    /**
     * Items shown for the selected category. setInfo and each spinner selection replace its
     * contents wholesale.
     */
    private List<CartItem> items = new ArrayList<>();

    private DiscountAdapter categoryAdapter;
    private Spinner spin_category;
    /**
     * When true, restoreCategorySelection ignores the preloaded discount selection and re-selects
     * selectedCategory instead.
     */
    private boolean bl_lockSelection;

    /**
     * Last applied discount code and its category label, given through setLastActiveDiscountCode.
     * It pre-fills the code box and decides both the spinner selection and the clear-link
     * visibility.
     */
    private GroupSelection preLoadGroupSelection;

    /**
     * Keyed by purchase code. A row whose code is here shows the entry's message instead of any
     * discount price.
     */
    private Map<String, DiscountExceptionItemInfo> discountExceptions = new HashMap<>();

    /**
     * Order matches spinner positions. Position 0 is the first entry, and the tax and
     * other-payment logic treat it specially.
     */
    private List<CategoryItem> categoryItemList = new ArrayList<>();

    /**
     * Passed to PurchaseFlow as the completion callback.
     */
    private VoidCallback refreshListener = new VoidCallback()
    {
        @Override
        public void onDone()
        {
            // Posting defers onCartChanged to a later pass of the current thread's looper instead
            // of running it inside the purchase flow's callback. Any exception it throws is
            // discarded here.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        onCartChanged();
                    } catch (Exception e)
                    {
                    }
                }
            });
        }
    };

    private EditText discountCode;
    private Button btn_apply;
    private TextView txt_reset;

    /**
     * Spinner entry pairing a category name with the image URL that DiscountAdapter shows for it.
     */
    public class CategoryItem
    {
        private String category;
        private String imageUrl;

        public CategoryItem(String category, String imageUrl)
        {
            this.category = category;
            this.imageUrl = imageUrl;
        }

        public String getImageUrl()
        {
            return imageUrl;
        }

        public String getCategory()
        {
            return category;
        }
    }

    /**
     * Inflates the layout into this view. Child views are looked up only later, in bindViews, so
     * setInfo must run before anything that touches them.
     */
    public ShoppingCartGroupItem(FragmentActivity activity)
    {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        inflater.inflate(AppResources.LayoutIds.shopping_cart_group_item, this, true);
    }

    public void setDiscountListener(DiscountListener listener)
    {
        this.listener = listener;
    }

    /**
     * Callbacks to the owner: apply a code for a category, clear the applied code, and report a
     * spinner choice.
     */
    public interface DiscountListener
    {
        void onDiscountApply(GroupSelection groupSelection);

        void onDiscountClear();

        void onCategorySelected(String category);
    }

    /**
     * Called after the user confirms removing a row. It receives the removed item, the text in the
     * code box and the current category.
     */
    public abstract void onItemUpdated(CartItem item, String discountCode, String category);

    /**
     * Called, posted through refreshListener, once PurchaseFlow reports completion.
     */
    public abstract void onCartChanged();

    /**
     * Key used to merge channels across items: name and code joined by " : ". A channel named
     * "Bank" with code "B1" gives "Bank : B1". Two channels equal on both collapse into one entry.
     */
    public String channelKey(OthersLocalPaymentChannelInfo channel)
    {
        StringBuilder sb = new StringBuilder().append(channel.getName()).append(" : ").append(channel.getCode());
        return sb.toString();
    }

    /**
     * Entry point that fills the view. CollectionUtils.isEmpty is true for null and for empty
     * lists; that path still binds views and builds the spinner, but leaves items, currency and
     * cover as they were and renders nothing. Otherwise the first item supplies the currency text
     * and the cover image source for the whole panel.
     */
    public void setInfo(List<CartItem> list, boolean lockSelection)
    {
        this.bl_lockSelection = lockSelection;
        if (CollectionUtils.isEmpty(list))
        {
            bindViews();
            setupCategory();
        } else
        {
            this.items.clear();
            CartItem firstItem = list.get(0);
            currencyString = firstItem.getCurrencyString();
            cover = firstItem.getProductCode();
            this.items.addAll(list);
            // bindViews must come before setupCategory and renderItems, because both read the
            // bound fields. setupCategory also sets the spinner adapter, whose selection callback
            // later replaces items for the chosen category.
            bindViews();
            setupCategory();
            renderItems();
        }
    }

    /**
     * Check saved states for this view and load it into this view which should
     * persist through orientation change.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // Any other state type is passed to the superclass untouched.
        if (!(state instanceof SavedState))
        {
            /*
             * if the state isn't of the expected type, simply pass to super
			 */
            super.onRestoreInstanceState(state);
            return;
        }
        // restore the view states
        SavedState cs = (SavedState) state;
        super.onRestoreInstanceState(cs.getSuperState());
        // Only the category is restored; the spinner is not re-selected here. The restored value
        // takes effect the next time restoreCategorySelection or row rendering reads it.
        this.selectedCategory = cs.category;
    }

    /**
     * Create a Parcelable object to store the view states of this view
     */
    @Override
    public Parcelable onSaveInstanceState()
    {
        // The superclass state is wrapped so the framework's own view state is kept alongside the
        // category.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.category = this.selectedCategory;
        return ss;
    }

    //implement SavedState class to save states of the view
    static class SavedState extends BaseSavedState
    {
        /**
         * Selected category. It is written after the superclass fields and read back in the same
         * order.
         */
        String category; //the selected category

        /**
         * Constructor used when saving the view state.
         */
        SavedState(Parcelable superState)
        {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            // Must mirror the read in the Parcel constructor: superclass data first, then this
            // string.
            out.writeString(category);
        }

        // Required field that makes Parcelables from Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>()
                {
                    @Override
                    public SavedState createFromParcel(Parcel in)
                    {
                        // Delegates to the private constructor, which reads the superclass fields
                        // before the category.
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size)
                    {
                        return new SavedState[size];
                    }
                };

        /**
         * Private constructor for use in unparceling
         */
        private SavedState(Parcel in)
        {
            super(in);
            this.category = in.readString();
        }
    }

    /**
     * Maps each cart item to a PayItemInfo with the same purchase code, issue count, variant,
     * price, name and issue code, keeping list order.
     */
    private List<PayItemInfo> toPayItems(List<CartItem> items)
    {
        List<PayItemInfo> payItems = new ArrayList<>();

        for (CartItem item : items)
        {
            PayItemInfo pItem = new PayItemInfo(item.getPurchaseCode(),
                    item.getIssueCount(), item.getVariantCode(),
                    item.getPrice(), item.getMagazineName(), item.getIssueCode());
            payItems.add(pItem);
        }
        return payItems;
    }


    /**
     * Rebuilds the row adapter from items and rewires the discount controls. An empty items list
     * returns at once, leaving the previous adapter, totals and listeners in place. Requires
     * bindViews to have run.
     */
    private void renderItems()
    {
        if (items.isEmpty())
            return;

        // The panel cover uses the first item's product code, saved by setInfo, as Glide's load
        // source.
        Glide.with(getContext()).load(cover).dontAnimate().into(img_cover);

        // The adapter's text view id is the name field, which super.getView fills with the item's
        // toString before the name is set again below.
        adapter = new ArrayAdapter<CartItem>(getContext(), AppResources.LayoutIds.shopping_cart_item, AppResources.ViewIds.txt_mag_name, items)
        {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                // Rows are recycled, so every visual state changed below is first reset to its
                // plain form before the discount branch may change it again.
                View v = super.getView(position, convertView, parent);

                TextView txt_magName, txt_price, txt_code, txt_author;
                TextView txt_discountprice, txt_discountLabel;
                TextView txt_pricePrev_val;
                ImageView img_cover, img_magType;

                txt_magName = v.findViewById(AppResources.ViewIds.txt_mag_name);
                txt_price = v.findViewById(AppResources.ViewIds.txt_price);
                txt_code = v.findViewById(AppResources.ViewIds.txt_code);
                txt_author = v.findViewById(AppResources.ViewIds.txt_author);
                txt_discountprice = v.findViewById(AppResources.ViewIds.txt_discount_price);
                txt_discountLabel = v.findViewById(AppResources.ViewIds.txt_discount_label);
                txt_pricePrev_val = v.findViewById(AppResources.ViewIds.txt_price_prev);
                img_cover = v.findViewById(AppResources.ViewIds.img_item_cover);
                img_magType = v.findViewById(AppResources.ViewIds.img_mag_type);

                final CartItem item = getItem(position);
                txt_magName.setText(item.getMagazineName());
                txt_author.setText(item.getAuthor());
                int type = item.getMagazineIssueType();

                if (type == 3)
                    img_magType.setVisibility(View.VISIBLE);
                else
                    img_magType.setVisibility(View.GONE);

                String currency = item.getCurrencyString();
                // Example: price 9.5 with currency text "USD" shows "9.50 USD". Locale.US keeps
                // the dot decimal whatever the device locale.
                txt_price.setText(String.format(Locale.US, "%.02f", item.getPrice())
                        + " " + currency);
                txt_price.setTypeface(Typeface.DEFAULT_BOLD);
                txt_price.setTextSize(14);
                txt_price.setPaintFlags(txt_price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                // The row's original text colors are stored in the tag on the first bind. This
                // lets a recycled row that was recolored as an old price be set back.
                if (txt_price.getTag() == null)
                    txt_price.setTag(txt_price.getTextColors());
                txt_price.setTextColor((ColorStateList) txt_price.getTag());

                txt_discountprice.setVisibility(View.GONE);
                txt_discountLabel.setVisibility(View.GONE);
                txt_pricePrev_val.setVisibility(View.GONE);

                // Discount display applies only to a specific category; under "ALL" every row
                // shows the plain price.
                if (!getSelectedCategory(ShoppingCartGroupItem.this).equals("ALL"))
                {
                    Map<String, DiscountPurchaseItemInfo> purchaseItems = CartState.getPurchaseItems();
                    if (purchaseItems != null)
                    {
                        String purchaseCode = item.getPurchaseCode();
                        DiscountPurchaseItemInfo purchaseItem = purchaseItems.get(purchaseCode);
                        DiscountExceptionItemInfo exceptionItem = (DiscountExceptionItemInfo) getDiscountExceptions(ShoppingCartGroupItem.this).get(purchaseCode);

                        // An exception entry wins over a discount entry for the same purchase code
                        // and shows only its message.
                        if (exceptionItem != null)
                        {
                            txt_discountLabel.setVisibility(View.VISIBLE);
                            txt_discountLabel.setText(exceptionItem.getMessage());
                        } else if (purchaseItem != null)
                        {
                            // A discount entry with an empty item message strikes through the
                            // original price and shows the discount price and previous price. A
                            // non-empty message is shown instead of the prices. Example: discount
                            // price 7 and price 10 give the label plus "7.00" and the currency,
                            // and "10.00" with the currency.
                            if (TextUtils.isEmpty(purchaseItem.getItemMessage()))
                            {
                                txt_price.setPaintFlags(txt_price.getPaintFlags()
                                        | Paint.STRIKE_THRU_TEXT_FLAG);
                                txt_price.setTextColor(getResources().getColor(AppResources.ColorIds.old_price));
                                txt_price.setTypeface(Typeface.DEFAULT);

                                txt_discountprice.setVisibility(View.VISIBLE);
                                txt_pricePrev_val.setVisibility(View.VISIBLE);

                                txt_discountprice.setText(AppUtilities.getString(getContext(), AppResources.StringIds.discount_price_label)
                                        + " " + String.format(Locale.US, "%.02f", purchaseItem.getDiscountPrice()).toString()
                                        + " " + currency);
                                txt_pricePrev_val.setText(String.format(Locale.US, "%.02f", purchaseItem.getPrice()).toString()
                                        + " " + currency);
                            } else
                            {
                                txt_discountLabel.setVisibility(View.VISIBLE);
                                txt_discountLabel.setText(purchaseItem.getItemMessage());
                            }
                        }
                    }
                }

                // Each bind refreshes the panel-wide tax label with this row's tax info, so after
                // a full pass it reflects the last row bound.
                taxIncludeInfo taxInfo = item.gettaxIncludeInfo();
                refreshTaxLabel(ShoppingCartGroupItem.this, taxInfo);

                txt_code.setText("(" + item.getCartKey() + ")");
                // Clears the recycled image before Glide loads, so the previous row's cover does
                // not show in the meantime.
                img_cover.setImageBitmap(null);

                Glide.with(getContext()).load(item.getCoverUrl()).dontAnimate()
                        .into(img_cover);

                // Each bind sets a new click listener, so the removal uses the position from this
                // bind.
                View mIbRemove = v.findViewById(AppResources.ViewIds.btn_remove);
                mIbRemove.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        confirmRemoveItem(ShoppingCartGroupItem.this, position);
                    }
                });

                return v;
            }
        };

        // The list gets a fresh adapter on each render, and then the code box and footer are
        // refreshed for the current category.
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        updateDiscountInput();
        updateTotals();

        // Listeners are set again on each render. Each set replaces the previous one, so repeated
        // renders do not stack handlers.
        btn_apply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitDiscount(ShoppingCartGroupItem.this);
            }
        });

        txt_reset.setPaintFlags(txt_reset.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        txt_reset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener the click does nothing, and the link stays visible.
                if (listener != null)
                {
                    listener.onDiscountClear();
                    getClearLink(ShoppingCartGroupItem.this).setVisibility(GONE);
                }
            }
        });

        discountCode.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down of Enter submits, so one press applies the code once.
                // Returning false lets the edit text still handle the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    submitDiscount(ShoppingCartGroupItem.this);
                }
                return false;
            }
        });
    }

    /**
     * Looks up every child view once and hides the payment and tax areas until the category logic
     * shows them. Must run before renderItems, updateTotals or any update method, because they use
     * these fields directly.
     */
    private void bindViews()
    {
        img_cover = findViewById(AppResources.ViewIds.img_cover);
        list = findViewById(AppResources.ViewIds.list_items);
        txt_taxMessage = this.findViewById(AppResources.ViewIds.txt_tax_message);
        txt_count = findViewById(AppResources.ViewIds.txt_count);
        txt_total = findViewById(AppResources.ViewIds.txt_total);
        txt_pricePrev = findViewById(AppResources.ViewIds.txt_total_prev);
        txt_discountPrice = findViewById(AppResources.ViewIds.txt_total_discount);
        btn_buy = findViewById(AppResources.ViewIds.btn_buy);
        note_NoneTax = findViewById(AppResources.ViewIds.txt_note_none_tax);
        payWithOther = findViewById(AppResources.ViewIds.txt_pay_with_other);
        otherPaymentChannelSel = findViewById(AppResources.ViewIds.layout_other_payment_channel);
        otherPaymentSel = findViewById(AppResources.ViewIds.layout_other_payment);

        txt_reset = findViewById(AppResources.ViewIds.txt_reset);
        txt_footerLabel = findViewById(AppResources.ViewIds.txt_footer_label);
        txt_footerDiscount = findViewById(AppResources.ViewIds.txt_footer_discount);
        btn_apply = findViewById(AppResources.ViewIds.btn_apply);
        discountCode = findViewById(AppResources.ViewIds.edt_discount_code);

        otherPaymentChannelSel.setVisibility(View.GONE);
        otherPaymentSel.setVisibility(View.GONE);
        txt_taxMessage.setVisibility(View.GONE);
        note_NoneTax.setVisibility(View.GONE);
    }

    /**
     * Switches the app resources to the saved language before a string is read. Nothing changes
     * when no language was ever saved. A saved Thai code selects "th", and any other saved value
     * selects US English.
     */
    private void applyLocale()
    {
        Configuration config = new Configuration();
        SharedPreferences prefs = SharedPreferenceUtils.getPrefs(getContext(),
                SharedPreferenceUtils.PreferenceName.LANGUAGE_SETTING);
        String key = SharedPreferenceUtils.LanguageSettings.LanguageKey.KEY_LANGUAGE.toString();
        if (!prefs.contains(key))
            return;
        int save_language = SharedPreferenceUtils.LanguageSettings.getLanguage(getContext(),
                SharedPreferenceUtils.LanguageSettings.Language.ENGLISH_LANGUAGE,
                SharedPreferenceUtils.LanguageSettings.LanguageKey.KEY_LANGUAGE);

        if (save_language == SharedPreferenceUtils.LanguageSettings.Language.THAI_LANGUAGE.getCode())
            config.locale = new Locale("th");
        else
            config.locale = Locale.US;

        // Updates the context's Resources, so later lookups through them, not only in this view,
        // use the new locale.
        getContext().getResources().updateConfiguration(config, null);
    }

    /**
     * Starts payment for the shown items through PurchaseFlow, using the given channel's code and
     * refreshListener as the callback.
     */
    private void startPurchase(String category, OthersLocalPaymentChannelInfo channel)
    {
        PurchaseFlow purchaseFlow = new PurchaseFlow(activity);
        // The total comes from selectedCategory, not from the category argument. A discount entry
        // for that category replaces it with the entry's getPrice value: a total of 20 with an
        // entry price of 18 sends 18.
        float amount = PriceCalculator.getInstance().calculateTotalPrice(items, selectedCategory);

        // The map from CartState is keyed by category name, so each category has at most one
        // discount entry.
        DiscountInfo discountInfo = (DiscountInfo) CartState.getDiscountInfos().get(selectedCategory);
        if (discountInfo != null)
            amount = (float) discountInfo.getPrice();

        // Keeps the CartState pay items whose purchase code matches a shown item, in CartState's
        // order, and skips any already added as judged by equals.
        List<PayItemInfo> payItems = new ArrayList<>();
        for (PayItemInfo payItem : CartState.getPayItems())
            for (CartItem item : items)
                if (item.getPurchaseCode().equals(payItem.getPurchaseCode()) && !payItems.contains(payItem))
                    payItems.add(payItem);
        purchaseFlow.purchase(payItems, amount, category, channel.getCode(), refreshListener);
    }

    /**
     * Pre-fills the code box only when the preloaded selection belongs to the current category.
     * Every other case empties it, so switching category clears a typed code.
     */
    private void updateDiscountInput()
    {
        if (preLoadGroupSelection != null)
        {
            if (preLoadGroupSelection.getLabel().equals(selectedCategory))
                discountCode.setText(preLoadGroupSelection.getCode());
            else
                discountCode.setText("");
        } else
        {
            discountCode.setText("");
        }
    }

    /**
     * Moves the spinner to the preloaded selection's label. When there is no selection, or
     * selection is locked, it moves to selectedCategory instead. The loops don't stop at a match,
     * so duplicate names end on the last one. An empty list or no match leaves the spinner
     * unchanged, and a changed selection fires onItemSelected, which reloads the items.
     */
    private void restoreCategorySelection(GroupSelection groupSelection)
    {
        if (groupSelection != null && !bl_lockSelection)
        {
            for (int i = 0; i < categoryItemList.size(); i++)
            {
                String category = categoryItemList.get(i).getCategory();
                if (groupSelection.getLabel().equals(category))
                    spin_category.setSelection(i);
            }
        } else
        {
            if (selectedCategory != null)
            {
                for (int i = 0; i < categoryItemList.size(); i++)
                {
                    String category = categoryItemList.get(i).getCategory();
                    if (selectedCategory.equals(category))
                        spin_category.setSelection(i);
                }
            }
        }
    }

    /**
     * Collects the distinct local payment channels of all shown items in first-seen order,
     * skipping items with no channel list. Example: item A with channels X and Y and item B with Y
     * and Z give X, Y, Z. Y is B's object, because a later put replaces the value but keeps the
     * first position.
     */
    public List<OthersLocalPaymentChannelInfo> getPaymentChannels()
    {
        List<OthersLocalPaymentChannelInfo> paymentChannels = new ArrayList<>();

        LinkedHashMap<String, OthersLocalPaymentChannelInfo> map = new LinkedHashMap<>();
        for (CartItem item : items)
        {
            if (item.getLocalPaymentChannels() == null)
                continue;
            List<OthersLocalPaymentChannelInfo> channels = item.getLocalPaymentChannels();

            for (OthersLocalPaymentChannelInfo channelInfo : channels)
            {
                String key = channelKey(channelInfo);
                map.put(key, channelInfo);
            }
        }

        paymentChannels.addAll(map.values());
        return paymentChannels;
    }

    /**
     * Shows the channel selector for any spinner position but 0 whose category is not "WEB_TH";
     * tapping its link swaps to the options container and refreshes the clear link. Otherwise both
     * containers are hidden.
     */
    private void updateOtherPaymentVisibility(Spinner spin_category, CategoryItem categoryItem)
    {
        if (spin_category.getSelectedItemPosition() != 0 && !categoryItem.getCategory().equalsIgnoreCase("WEB_TH"))
        {
            otherPaymentChannelSel.setVisibility(View.VISIBLE);
            otherPaymentSel.setVisibility(View.GONE);
            // applyLocale runs before the link text is read, so the text comes from the saved
            // language's resources.
            applyLocale();
            SpannableString content = new SpannableString(
                    getResources().getString(AppResources.StringIds.pay_with_other));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            payWithOther.setText(content);
            payWithOther.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getPaymentChannelContainer(ShoppingCartGroupItem.this).setVisibility(View.GONE);
                    getPaymentOptionsContainer(ShoppingCartGroupItem.this).setVisibility(View.VISIBLE);
                    refreshClearLink(ShoppingCartGroupItem.this);
                }
            });
        } else
        {
            otherPaymentChannelSel.setVisibility(View.GONE);
            otherPaymentSel.setVisibility(View.GONE);

            // With an empty list the discount and tax labels are hidden here, because updateTotals
            // does not touch them in that case.
            if (items.size() == 0)
            {
                txt_pricePrev.setVisibility(View.GONE);
                txt_discountPrice.setVisibility(View.GONE);
                txt_footerLabel.setVisibility(View.GONE);
                txt_footerDiscount.setVisibility(View.GONE);

                txt_taxMessage.setVisibility(View.GONE);
                note_NoneTax.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the spinner entries from CartState's payment methods and wires selection handling.
     * Inserting each entry at index 0 reverses the order: methods [A, B, ALL] become [ALL, B, A],
     * so the last method lands at position 0.
     */
    private void setupCategory()
    {
        categoryItemList.clear();
        List<String> categoryList = CartState.getPaymentMethods();
        // "ALL" gets a fixed image URL; other categories take theirs from CartState.getCodes().
        for (String category : categoryList)
        {
            String url;
            if (category.equalsIgnoreCase("ALL"))
                url = "http://assets.example/wp-content/uploads/2015/08/all.png";
            else
                url = (String) CartState.getCodes().get(category);

            categoryItemList.add(0, new CategoryItem(category, url));
        }
        spin_category = findViewById(AppResources.ViewIds.spin_category);
        categoryAdapter = new DiscountAdapter(getContext(), AppResources.LayoutIds.category_spinner_item, categoryItemList);
        spin_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id)
            {
                // Order matters here. The category is stored first, because the code box, the
                // CartState lookup, row rendering and the other-payment logic all read it.
                CategoryItem categoryItem = (CategoryItem) parent.getAdapter().getItem(position);
                setSelectedCategory(ShoppingCartGroupItem.this, categoryItem.getCategory());
                refreshDiscountInput(ShoppingCartGroupItem.this);

                List<CartItem> discountItems = CartState.getItemsByMethod(getSelectedCategory(ShoppingCartGroupItem.this));
                if (listener != null)
                    listener.onCategorySelected(categoryItem.getCategory());
                // The shown list is replaced with CartState's items for the category before
                // rendering, so rows and totals match the choice.
                getItems(ShoppingCartGroupItem.this).clear();
                getItems(ShoppingCartGroupItem.this).addAll(discountItems);
                refreshItems(ShoppingCartGroupItem.this);
                // The other-payment area depends on the new spinner position and the item count,
                // so it is updated after rendering.
                refreshOtherPayment(ShoppingCartGroupItem.this, getCategorySpinner(ShoppingCartGroupItem.this), categoryItem);
                // renderItems makes the adapter only for a non-empty list
                if (getItemAdapter(ShoppingCartGroupItem.this) != null)
                    getItemAdapter(ShoppingCartGroupItem.this).notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        spin_category.setAdapter(categoryAdapter);
        // Applies the preloaded selection once the adapter exists; before setAdapter there are no
        // positions to select.
        restoreCategorySelection(preLoadGroupSelection);
    }

    /**
     * Shows the tax line only when an entry other than position 0 is chosen, the percent is above
     * 0 and the message is non-empty; null info hides it. Example: message "Tax" and a computed
     * amount of 3.5 give "Tax 3.50" followed by the currency text, drawn in red, along with the
     * non-tax note.
     */
    private void updateTaxLabel(taxIncludeInfo taxInfo)
    {
        if (taxInfo != null)
        {
            int position = spin_category.getSelectedItemPosition();
            if (position == 0)
            {
                txt_taxMessage.setVisibility(GONE);
                note_NoneTax.setVisibility(View.GONE);
            } else
            {
                if (taxInfo.gettaxPercent() > 0 && !taxInfo.getmessage().isEmpty())
                {
                    // The amount is computed over all shown items with the given percent, not only
                    // over the row that passed taxInfo.
                    float taxValue = PriceCalculator.getInstance().calculateTaxAmount(taxInfo.gettaxPercent(), items);
                    String message = taxInfo.getmessage() + " "
                            + String.format(Locale.US, "%.02f", taxValue) + " " + currencyString;
                    txt_taxMessage.setText(
                            Html.fromHtml("<font color='" + Color.RED + "'>" + message + "</font>"));
                    txt_taxMessage.setVisibility(VISIBLE);
                    note_NoneTax.setVisibility(View.VISIBLE);
                } else
                {
                    txt_taxMessage.setVisibility(GONE);
                    note_NoneTax.setVisibility(View.GONE);
                }
            }
        } else
        {
            txt_taxMessage.setVisibility(GONE);
            note_NoneTax.setVisibility(View.GONE);
        }
    }

    /**
     * Modal warning for applying an empty code; its OK button only dismisses it.
     */
    private void showEmptyCodeWarning()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AppResources.ThemeIds.alert_dialog_theme);
        builder.setTitle("Warning").setMessage("Promotional code cannot be empty.")
                .setPositiveButton(getResources().getString(melnevex.lib.AppResources.LibStringIds.ok),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    /**
     * Lets the user pick among the merged payment channels and starts the purchase with the chosen
     * one. Rows show the channel icon and name when they are present.
     */
    private void showPaymentChannelDialog()
    {
        ArrayAdapter<OthersLocalPaymentChannelInfo> adapter = new ArrayAdapter<OthersLocalPaymentChannelInfo>(activity,
                AppResources.LayoutIds.payment_channel_item, AppResources.ViewIds.txt_payment_method, getPaymentChannels())
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getView(position, convertView, parent);
                String url = getItem(position).getImageUrl();
                String name = getItem(position).getName();

                if (!TextUtils.isEmpty(url))
                {
                    ImageView img_cover = v.findViewById(AppResources.ViewIds.img_payment_method);
                    Glide.with(getActivity(ShoppingCartGroupItem.this)).load(url)
                            .into(img_cover);
                }
                if (!TextUtils.isEmpty(name))
                {
                    TextView txt_method = v.findViewById(AppResources.ViewIds.txt_payment_method);
                    txt_method.setText(name);
                }
                return v;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view_message = inflater.inflate(AppResources.LayoutIds.payment_channel_message, null);
        TextView txt_message = view_message.findViewById(AppResources.ViewIds.txt_message);

        // The title message is 10sp on phones and 14sp on tablets, as AppConfig.isTablet reports.
        if (!AppConfig.isTablet)
            txt_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        else
            txt_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        String message = AppUtilities.getString(activity, AppResources.StringIds.payment_channel_message);
        // An empty message hides the title text entirely instead of showing an empty padded block.
        if (message.isEmpty())
            txt_message.setVisibility(GONE);
        else
        {
            txt_message.setText(
                    Html.fromHtml("<font color='" + Color.RED + "'>" + message + "</font>"));
            txt_message.setPadding(30, 30, 30, 30);
            txt_message.setVisibility(VISIBLE);

        }
        // The message view replaces the standard title, so the dialog has no separate title text.
        builder.setCustomTitle(view_message);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The channel list is rebuilt here. While items are unchanged it has the same
                // order as the adapter's list, so which picks the channel that was tapped.
                payWithChannel(ShoppingCartGroupItem.this, getSelectedCategory(ShoppingCartGroupItem.this), getPaymentChannels().get(which));
            }
        });

        builder.create().show();
    }

    /**
     * Fills the footer with the count and its singular or plural label, and the total for
     * selectedCategory. When that category has a discount entry with purchase items, the total is
     * struck through and the previous and discount prices are shown. An empty list shows the
     * empty-cart text and a blank total; that case is reached through refreshTotals after the last
     * removal.
     */
    private void updateTotals()
    {
        if (!items.isEmpty())
        {
            final int itemSize = items.size();
            String item_val = AppUtilities.getString(getContext(), AppResources.StringIds.item);
            String items_val = AppUtilities.getString(getContext(), AppResources.StringIds.items);

            // Example: 1 item gives "1 " plus the singular label, and 3 items give "3 " plus the
            // plural one.
            if (itemSize == 1)
                txt_count.setText(String.valueOf(itemSize) + " " + item_val);
            else
                txt_count.setText(String.valueOf(itemSize) + " " + items_val);

            double pTotal = PriceCalculator.getInstance().calculateTotalPrice(items, selectedCategory);

            txt_total.setText(priceFormat.format(pTotal) + " " + currencyString);

            // The strike-through and discount labels are reset before the discount check, so a
            // category without a discount shows the plain footer.
            txt_total.setPaintFlags(txt_total.getPaintFlags()
                    & (~Paint.STRIKE_THRU_TEXT_FLAG));
            txt_pricePrev.setVisibility(View.GONE);
            txt_discountPrice.setVisibility(View.GONE);

            txt_footerLabel.setVisibility(View.GONE);
            txt_footerDiscount.setVisibility(View.GONE);

            DiscountInfo discountInfo = (DiscountInfo) CartState.getDiscountInfos().get(selectedCategory);

            // Only a discount entry that lists purchase items switches the footer to discount
            // mode. An entry with a null or empty list leaves the plain total.
            if (discountInfo != null && discountInfo.getPurchaseItemsInfoList() != null
                    && discountInfo.getPurchaseItemsInfoList().size() > 0)
            {
                txt_total.setPaintFlags(txt_total.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txt_pricePrev.setVisibility(View.VISIBLE);
                txt_discountPrice.setVisibility(View.VISIBLE);

                txt_footerLabel.setVisibility(View.VISIBLE);
                txt_footerDiscount.setVisibility(View.VISIBLE);

                txt_total.setTextColor(getResources().getColor(AppResources.ColorIds.old_price));
                txt_total.setTypeface(Typeface.DEFAULT);
                txt_discountPrice.setText(String.format(Locale.US, "%.02f", discountInfo.getDiscountPrice()) + " " + currencyString);
                txt_pricePrev.setText(String.format(Locale.US, "%.02f", discountInfo.getPrice()) + " " + currencyString);
            }
        } else
        {
            String txt_shoppingCartEmpty = AppUtilities.getString(getContext(), AppResources.StringIds.shopping_cart_empty);
            txt_count.setText(txt_shoppingCartEmpty);
            txt_total.setText("");
        }
    }

    /**
     * Sends the typed code with the current category to the listener and hides the keyboard. An
     * empty code shows the warning instead; with no listener nothing happens.
     */
    private void applyDiscountCode()
    {
        String code = discountCode.getText().toString();
        // The Enter key and the apply button both arrive here through submitDiscount.
        if (code.isEmpty())
            showEmptyCodeWarning();
        else
        {
            if (listener != null)
            {
                GroupSelection selection = new GroupSelection(code, selectedCategory);
                listener.onDiscountApply(selection);
                // The keyboard is hidden only after a code has been handed to the listener.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btn_apply.getWindowToken(), 0);
            }
        }
    }

    /**
     * Acts only when CartState has discount entries and a preloaded selection exists; then the
     * clear link shows just for the matching category. In any other case the link keeps its
     * current visibility.
     */
    private void updateClearLinkVisibility()
    {
        Map<String, DiscountInfo> disoutnInfos = CartState.getDiscountInfos();
        if (disoutnInfos.size() > 0 && preLoadGroupSelection != null)
        {
            if (preLoadGroupSelection.getLabel().equals(selectedCategory))
                getClearLink(ShoppingCartGroupItem.this).setVisibility(VISIBLE);
            else
                getClearLink(ShoppingCartGroupItem.this).setVisibility(GONE);
        }
    }

    /**
     * Asks for confirmation before removing the row at position. The adapter exists here, because
     * rows are bound only after renderItems has created it.
     */
    private void showRemoveDialog(final int position)
    {
        final String message = AppUtilities.getString(getContext(), AppResources.StringIds.remove_item_message);

        DialogHelper.showAlertDialog(getContext(), true,
                getContext().getString(AppResources.StringIds.remove_item_title),
                message,
                getContext().getString(melnevex.lib.AppResources.LibStringIds.ok),
                getContext().getString(melnevex.lib.AppResources.LibStringIds.cancel),
                true,
                true,
                new DialogHelper.OnPositiveListener()
                {
                    @Override
                    public void onClick()
                    {
                        // The item at the captured position in the shown list is the one removed.
                        CartItem item = (CartItem) getItems(ShoppingCartGroupItem.this).get(position);
                        // Finds the item with the same purchase code in CartState's "ALL" list.
                        // With several matches the last one is chosen, and with none selItem stays
                        // null.
                        List<CartItem> allItems = CartState.getItemsByMethod("ALL");
                        CartItem selItem = null;
                        for (CartItem allItem : allItems)
                        {
                            if (allItem.getPurchaseCode().equals(item.getPurchaseCode()))
                                selItem = allItem;
                        }
                        allItems.remove(selItem);
                        // CartState receives the "ALL" list after that removal, together with the
                        // removed item.
                        CartState.removeItem(allItems, item);
                        // Then the shown list drops the item, the footer is recomputed, the rows
                        // are redrawn and the subclass is told, in that order.
                        getItems(ShoppingCartGroupItem.this).remove(item);
                        refreshTotals(ShoppingCartGroupItem.this);
                        getItemAdapter(ShoppingCartGroupItem.this).notifyDataSetChanged();
                        onItemUpdated(item, getDiscountInput(ShoppingCartGroupItem.this).getText().toString(), getSelectedCategory(ShoppingCartGroupItem.this));
                    }
                },
                new DialogHelper.OnNegativeListener()
                {
                    @Override
                    public void onClick()
                    {

                    }
                });
    }

    /**
     * Stores the selection for later renders and moves the spinner to its category right away if
     * the spinner is built. Before setInfo the category list is empty, so nothing moves.
     */
    public void setLastActiveDiscountCode(GroupSelection lastActiveDiscountCode)
    {
        this.preLoadGroupSelection = lastActiveDiscountCode;
        restoreCategorySelection(lastActiveDiscountCode);
    }

    /**
     * Public purchase trigger. An empty cart shows a toast, and exactly one channel starts payment
     * at once. Any other count, including none, opens the chooser dialog.
     */
    public void purchase()
    {
        if (CollectionUtils.isEmpty(items))
        {
            DialogUtils.showToast(activity,
                    AppUtilities.getString(getContext(), AppResources.StringIds.shopping_cart_empty),
                    Toast.LENGTH_SHORT);
            return;
        }
        List<OthersLocalPaymentChannelInfo> channels = getPaymentChannels();
        if (channels.size() == 1)
            startPurchase(selectedCategory, channels.get(0));
        else
            showPaymentChannelDialog();
    }

    /**
     * The static helpers below expose private state and methods through an explicit instance for
     * the anonymous listeners. Each one only reads, writes or forwards, with no checks of its own.
     */
    static String getSelectedCategory(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        return shoppingCartGroupItem.selectedCategory;
    }

    static EditText getDiscountInput(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        return shoppingCartGroupItem.discountCode;
    }

    static FragmentActivity getActivity(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        return shoppingCartGroupItem.activity;
    }

    /**
     * Null until renderItems has built an adapter.
     */
    static ArrayAdapter getItemAdapter(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        return shoppingCartGroupItem.adapter;
    }

    static DiscountListener getDiscountListener(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        return shoppingCartGroupItem.listener;
    }

    static LinearLayout getPaymentOptionsContainer(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        return shoppingCartGroupItem.otherPaymentSel;
    }

    static LinearLayout getPaymentChannelContainer(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        return shoppingCartGroupItem.otherPaymentChannelSel;
    }

    /**
     * Returns a raw List, so callers cast the elements, as showRemoveDialog does with CartItem.
     */
    static List getItems(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        return shoppingCartGroupItem.items;
    }

    static TextView getClearLink(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        return shoppingCartGroupItem.txt_reset;
    }

    /**
     * Returns a raw Map; the row binder casts its values to DiscountExceptionItemInfo.
     */
    static Map getDiscountExceptions(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        return shoppingCartGroupItem.discountExceptions;
    }

    static Spinner getCategorySpinner(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        return shoppingCartGroupItem.spin_category;
    }

    static void setSelectedCategory(ShoppingCartGroupItem shoppingCartGroupItem, String category)
    {
        shoppingCartGroupItem.selectedCategory = category;
    }

    static void submitDiscount(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        shoppingCartGroupItem.applyDiscountCode();
    }

    static void refreshClearLink(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        shoppingCartGroupItem.updateClearLinkVisibility();
    }

    static void confirmRemoveItem(ShoppingCartGroupItem shoppingCartGroupItem, int position)
    {
        shoppingCartGroupItem.showRemoveDialog(position);
    }

    /**
     * Forwards to renderItems, which does nothing for an empty list.
     */
    static void refreshItems(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        shoppingCartGroupItem.renderItems();
    }

    static void payWithChannel(ShoppingCartGroupItem shoppingCartGroupItem, String category, OthersLocalPaymentChannelInfo channel)
    {
        shoppingCartGroupItem.startPurchase(category, channel);
    }

    static void refreshDiscountInput(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        shoppingCartGroupItem.updateDiscountInput();
    }

    static void refreshOtherPayment(ShoppingCartGroupItem shoppingCartGroupItem, Spinner spinner, CategoryItem categoryItem)
    {
        shoppingCartGroupItem.updateOtherPaymentVisibility(spinner, categoryItem);
    }

    static void refreshTaxLabel(ShoppingCartGroupItem shoppingCartGroupItem, taxIncludeInfo taxIncludeInfo)
    {
        shoppingCartGroupItem.updateTaxLabel(taxIncludeInfo);
    }

    static void refreshTotals(ShoppingCartGroupItem shoppingCartGroupItem)
    {
        shoppingCartGroupItem.updateTotals();
    }
}
