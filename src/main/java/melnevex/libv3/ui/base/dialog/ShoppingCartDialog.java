/*
 * Shows the shopping cart as a frameless full-screen dialog whose only list row, a
 * ShoppingCartGroupItem, renders the cart items of one purchase method. Cart contents and discount
 * results live in the static CartState, so they outlast any one dialog instance, and the row reads
 * them again after each adapter refresh. Choosing or updating a discount goes through
 * refreshDiscount to the price API. A successful reply replaces the stored discount maps and
 * redraws the row. A failed reply, a cleared discount or dismissing the dialog wipes those maps,
 * and the checkout button forwards to the row's purchase method.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.CollectionUtils;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import config.AppConfig;
import purchase.item.GroupSelection;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.data.PayItemInfo;
import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.libv3.R;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountExceptionItemInfo;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountInfo;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountPurchaseItemInfo;
import melnevex.libv3.servicev4.purchase.request.discount.DiscountPaymentRespondResult;
import melnevex.libv3.utilities.PriceCalculator;

/**
 * Shopping Cart
 * This dialog present items in your shopping cart
 */

public class ShoppingCartDialog extends DialogFragment {

    /**
     * Created eagerly, so getInstance builds a new dialog only if this public field has been set
     * to null from outside.
     */
    public static ShoppingCartDialog instance = new ShoppingCartDialog();
    // List payment method
    public static final String WEB_THAI_METHOD = "WEB_TH";
    /**
     * Pseudo purchase method that matches every cart item in getItemsByMethod; it joins the method
     * list once, with the first item added.
     */
    public static final String ALL_METHOD = "ALL";
    private BaseAdapter adapter;

    private Button checkoutButton;
    private ListView listView;
    /**
     * Row bound most recently in getView, and the target of the checkout button.
     */
    private ShoppingCartGroupItem cartItemView;
    private ProgressBar progressBar;
    /**
     * Discount group last chosen or updated; handed to the row on each bind so it can show the
     * active code, and reset to null by clearCartState.
     */
    private GroupSelection selectedGroup;
    /**
     * Raised by onConfigurationChanged and passed only to the next setInfo call, which lowers it
     * again.
     */
    private boolean configurationChanged;

    /**
     * Receives category, apply and clear events from the row.
     */
    private ShoppingCartGroupItem.DiscountListener discountListener = new ShoppingCartGroupItem.DiscountListener() {
        @Override
        public void onCategorySelected(String category) {
            // Compared case-insensitively, so any casing of ALL disables checkout, while every
            // other category enables it.
            if (category.equalsIgnoreCase(ShoppingCartDialog.ALL_METHOD)) {
                checkoutButton.setEnabled(false);
                checkoutButton.setBackground(getResources().getDrawable(R.drawable.bg_button_disabled));
            } else {
                checkoutButton.setEnabled(true);
                checkoutButton.setBackground(getResources().getDrawable(R.drawable.bg_button_enabled));
            }
        }

        @Override
        public void onDiscountApply(GroupSelection groupSelection) {
            // Stored before the request so the next bind passes it to the row even while the reply
            // is pending; the label is used as the payment method key for the group lookup.
            selectedGroup = groupSelection;
            ShoppingCartDialog.this.refreshDiscount(groupSelection.getCode(), groupSelection.getLabel());
        }

        @Override
        public void onDiscountClear() {
            // Drops only discount data; cart items stay, and the redraw rebinds the row without
            // them.
            clearCartState();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Any failed discount lookup wipes every stored discount result, not just the failing group,
     * so the cart never shows a partial discount. A cart closed meanwhile shows nothing: its
     * dismissal already wiped them.
     */
    private void showErrorDialog(String exception) {
        if (!isAdded()) return;
        // Concatenating with an empty string turns a null message into the text null instead of
        // passing null on.
        DialogHelper.showAlertDialog(getActivity(), false, getResources().getString(melnevex.lib.R.string.dialog_error_title), "" + exception,
                getResources().getString(melnevex.lib.R.string.dialog_positive_button), "", false,
                true, null, null);
        clearCartState();
        // Hides the spinner that refreshDiscount showed before its request.
        progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Process-wide cart store in static fields, so every dialog instance and caller shares one
     * cart. items and payItems are both kept newest first, totalPrice is a running sum of item
     * prices, and the maps hold discount data per group or per purchase code.
     */
    public static class CartState {

        private static List<CartItem> items = new ArrayList<>();
        private static List<String> paymentMethods = new ArrayList<>();
        private static List<PayItemInfo> payItems = new ArrayList<>();
        private static double totalPrice = 0;
        private static Map<String, List<CartItem>> itemsByMethod = new HashMap<>();
        private static Map<String, DiscountPurchaseItemInfo> purchaseItems = new HashMap<>();
        private static Map<String, DiscountExceptionItemInfo> discountExceptions = new HashMap<>();
        private static Map<String, String> codes = new HashMap<>();
        private static Map<String, GroupSelection> groupSelections = new HashMap<>();
        private static Map<String, DiscountInfo> discountInfos = new HashMap<>();

        public static void addItem(CartItem cartItem, PayItemInfo payItemInfo) {
            // Inserts at the front; ALL is added before the item's own method, which then goes in
            // front of it, so ALL stays last. Example: a WEB_TH item in an empty cart gives
            // [WEB_TH, ALL]; a later item with method X gives [X, WEB_TH, ALL]. Methods are never
            // duplicated, but the same item can be added twice.
            items.add(0, cartItem);
            if (!paymentMethods.contains(ALL_METHOD))
                paymentMethods.add(0, ALL_METHOD);
            if (!paymentMethods.contains(cartItem.getPurchaseMethod()))
                paymentMethods.add(0, cartItem.getPurchaseMethod());
            payItems.add(0, payItemInfo);
            // The float price is widened into the double total.
            totalPrice += cartItem.getPrice();
        }

        /**
         * Keeps cart order; asking for ALL returns every item, any other method only items whose
         * purchase method equals it exactly.
         */
        public static List<CartItem> getItemsByMethod(String method) {
            List<CartItem> results = new ArrayList<>();
            for (CartItem item : items) {
                if (item.getPurchaseMethod().equals(method) || method.equals(ALL_METHOD))
                    results.add(item);
            }
            return results;
        }

        /**
         * Replaces items wholesale with listUpdated, so the caller supplies the list after
         * removal. The pay item is matched by purchase code; if several match, only the last one
         * found is removed.
         */
        public static void removeItem(List<CartItem> listUpdated, CartItem deletedItem) {
            items.clear();
            items.addAll(listUpdated);
            totalPrice -= deletedItem.getPrice();
            PayItemInfo deletingItem = null;
            for (PayItemInfo payItem : payItems) {
                if (payItem.getPurchaseCode().equals(deletedItem.getPurchaseCode())) {
                    deletingItem = payItem;
                }
            }
            if (deletingItem != null)
                payItems.remove(deletingItem);
            // Regroups after the replacement and drops the method once no item of it remains.
            // Example: deleting the only X item from [X, WEB_TH, ALL] leaves [WEB_TH, ALL].
            List<CartItem> items = getItemsGroupedByMethod().get(deletedItem.getPurchaseMethod());
            if (CollectionUtils.isEmpty(items)) {
                paymentMethods.remove(deletedItem.getPurchaseMethod());
            }
        }

        /**
         * Zeros only the running total; items and methods are left as they are.
         */
        public static void resetTotal() {
            totalPrice = 0;
        }

        public static List<CartItem> getItems() {
            return items;
        }

        public static List<PayItemInfo> getPayItems() {
            return payItems;
        }

        public static List<String> getPaymentMethods() {
            return paymentMethods;
        }

        /**
         * Rebuilds one shared map on each call, so a map returned earlier changes under its
         * holder. Every listed payment method gets a list, possibly empty, so lookups by a listed
         * method never return null.
         */
        public static Map<String, List<CartItem>> getItemsGroupedByMethod() {
            itemsByMethod.clear();
            for (String method : paymentMethods) {
                itemsByMethod.put(method, getItemsByMethod(method));
            }
            return itemsByMethod;
        }

        /**
         * Discount result per purchase code, filled from a successful price reply.
         */
        public static Map<String, DiscountPurchaseItemInfo> getPurchaseItems() {
            return purchaseItems;
        }


        /**
         * Discount exceptions per purchase code, filled from the same reply.
         */
        public static Map<String, DiscountExceptionItemInfo> getDiscountExceptions() {
            return discountExceptions;
        }

        /**
         * Product code of the first item in each non-ALL method group, rebuilt on every row bind.
         */
        public static Map<String, String> getCodes() {
            return codes;
        }

        /**
         * Applied discount code per group; a successful reply leaves exactly one entry.
         */
        public static Map<String, GroupSelection> getGroupSelections() {
            return groupSelections;
        }

        /**
         * Price reply per group; like groupSelections it holds at most one group after a reply.
         */
        public static Map<String, DiscountInfo> getDiscountInfos() {
            return discountInfos;
        }
    }

    /**
     * Clears discount data and the selection only; items, payItems, methods, codes and the total
     * stay untouched.
     */
    private void clearCartState() {
        CartState.getDiscountExceptions().clear();
        CartState.getPurchaseItems().clear();
        CartState.getDiscountInfos().clear();
        CartState.getGroupSelections().clear();
        selectedGroup = null;
    }

    /**
     * Return Instance
     *
     * @return instance
     */
    public static ShoppingCartDialog getInstance() {
        if (instance == null)
            instance = new ShoppingCartDialog();
        return instance;
    }

    private void initViews(View view) {


        listView = (ListView) view.findViewById(R.id.list_view);
        checkoutButton = (Button) view.findViewById(R.id.button_checkout);

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the first row bind do nothing.
                if (cartItemView != null)
                    cartItemView.purchase();
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // Always reports one row, so only the group at position 0 is shown; with methods [X,
        // WEB_TH, ALL] that is the X group, the most recently introduced method.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public List<CartItem> getItem(int position) {
                return CartState.getItemsGroupedByMethod().get(CartState.getPaymentMethods().get(position));
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The anonymous row subclass is built once and then reused through convertView.
                if (convertView == null) {
                    convertView = new ShoppingCartGroupItem(getActivity()) {
                        @Override
                        public void onItemUpdated(CartItem cartItem, String method, String groupCardCode) {
                            // Requests a discount again only when the group already has one
                            // applied and still holds items; otherwise it just redraws.
                            // groupCardCode serves both as the groupSelections key and as the
                            // method key of the grouped map.
                            selectedGroup = new GroupSelection(method, groupCardCode);
                            GroupSelection selectedCard = CartState.getGroupSelections().get(groupCardCode);
                            if (selectedCard != null) {
                                List<CartItem> updatedItems = CartState.getItemsGroupedByMethod().get(groupCardCode);
                                if (updatedItems != null) {
                                    if (updatedItems.size() > 0) {
                                        // Reapplies the stored code so the discount is
                                        // recalculated for the changed item list.
                                        refreshDiscount(selectedCard.getCode(), groupCardCode);
                                    } else {
                                        notifyDataSetChanged();
                                    }
                                } else {
                                    notifyDataSetChanged();
                                }
                            } else {
                                notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onCartChanged() {
                            // A cart change closes the dialog, and onDismiss then wipes the
                            // discount data.
                            dismiss();
                            DialogUtils.dismissFragment(ShoppingCartDialog.this, true);
                        }
                    };
                }

                // With no group for the first method the view is returned unbound, leaving codes
                // and cartItemView as before.
                if (getItem(position) == null)
                    return convertView;
                // Codes are rebuilt from scratch on every bind. Example: methods [WEB_TH, ALL]
                // with a WEB_TH list starting with item A yield {WEB_TH: A's product code}; ALL is
                // skipped.
                CartState.getCodes().clear();
                for (int i = 0; i < CartState.getPaymentMethods().size(); i++) {
                    String paymentMethod = CartState.getPaymentMethods().get(i);
                    if (!paymentMethod.equals(ALL_METHOD)) {
                        List<CartItem> cartItems = CartState.getItemsGroupedByMethod().get(paymentMethod);
                        // The grouped map has a list for every listed method, so this is non-null;
                        // empty groups are skipped.
                        if (cartItems.size() > 0) {
                            CartState.getCodes().put(paymentMethod, cartItems.get(0).getProductCode());
                        }
                    }
                }


                // Bind order: setInfo first, consuming the configuration flag once, then the
                // remembered selection and the discount listener.
                cartItemView = (ShoppingCartGroupItem) convertView;
                cartItemView.setInfo(getItem(position), configurationChanged);
                configurationChanged = false;
                cartItemView.setLastActiveDiscountCode(selectedGroup);
                cartItemView.setDiscountListener(discountListener);

                return cartItemView;
            }
        };

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Merges channels from every item, dropping duplicates by the name and code key; the
     * LinkedHashMap keeps first-seen order while a later duplicate replaces the stored item.
     */
    public List<StorageUtil.StorageItem> getLocalPaymentInfos() {
        List<StorageUtil.StorageItem> localPaymentInfos = new ArrayList<>();
        Map<String, StorageUtil.StorageItem> map = new LinkedHashMap<>();
        for (CartItem cartItem : CartState.getItems()) {
            for (OthersLocalPaymentChannelInfo info : cartItem.getLocalPaymentChannels()) {
                String key = describeChannel(info);
                map.put(key, new StorageUtil.StorageItem(0, info.getName(), info.getImageUrl(), info.getCode()));
            }
        }
        localPaymentInfos.addAll(map.values());
        return localPaymentInfos;
    }

    /**
     * Key is the name, a spaced colon, then the code, for example Card : C1.
     */
    public String describeChannel(OthersLocalPaymentChannelInfo info) {
        return info.getName() + " : " + info.getCode();
    }

    /**
     * Contract for a cart entry: CartState groups entries by purchase method and sums getPrice,
     * and the purchase code links an entry to its pay item and to discount results.
     */
    public interface CartItem {
        String getCoverUrl();

        List<OthersLocalPaymentChannelInfo> getLocalPaymentChannels();

        int getIssueCount();

        int getMagazineIssueType();

        String getHeadCode();

        String getIssueCode();

        String getAuthor();

        String getMagazineName();

        String getCartKey();

        String getProductCode();

        String getVariantCode();

        String getPurchaseCode();

        String getPurchaseMethod();

        String getCurrencyString();

        float getPrice();

        taxIncludeInfo gettaxIncludeInfo();

        String getTextDescription();

        String getPurchaseLogo();

        String getPayProductType();
    }

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // Set before the super call; the next getView hands it to setInfo.
        configurationChanged = true;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, with the platform Holo Light theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so root layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.dialog_shopping_cart, null, false);
        initViews(view);
        initAnalytics();
        return view;
    }

    /**
     * Logs always, but builds the product id list only in debug mode. Issue type 1 contributes its
     * issue code; any other type contributes head code then issue code, so two items give between
     * two and four ids.
     */
    private void initAnalytics() {
        Log.d("20210514", "ShoppingCartDialog initSciEngineerAPI");
        if (!StorageUtil.debugMode) return;
        if (UserSession2.getInstance().getSession().isRegistered()) {
            UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        }

        // Loop through the every CartItem, store the issueCode or headCode
        List<String> productIds = new ArrayList<>();
        for (CartItem cartItem : CartState.getItems()) {
            if (cartItem.getMagazineIssueType() == 1) {
                productIds.add(cartItem.getIssueCode());
            } else {
                productIds.add(cartItem.getHeadCode());
                productIds.add(cartItem.getIssueCode());
            }
            Log.d("20210514", "ShoppingCartDialog updatePrice INITIATED_CHECKOUT");
        }
        String[] productIdsArr = productIds.toArray(new String[productIds.size()]);


    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared before the super call so a reopened cart starts without discount data, while its
        // items stay in CartState.
        clearCartState();
        super.onDismiss(dialog);
    }

    /**
     * Sends one discount code for the named group; a method missing from the grouped map returns
     * without a request.
     */
    public void refreshDiscount(String discountCode, String paymentMethod) {
        progressBar.setVisibility(View.VISIBLE);
        List<String> discountCodes = new ArrayList<>();
        discountCodes.add(discountCode);
        List<CartItem> items = CartState.getItemsGroupedByMethod().get(paymentMethod);
        if (items == null)
            return;
        requestDiscountPrice(discountCodes, items, paymentMethod);
    }

    /**
     * Posts every item of the group with purchase, variant and method codes plus the group total
     * from PriceCalculator. Cached and final replies are handled identically.
     */
    private void requestDiscountPrice(final List<String> discountCodes, List<CartItem> cartItems, String paymentMethod) {
        final String groupCardCode = paymentMethod;
        List<DiscountPurchaseItemInfo> items = new ArrayList<>();
        for (CartItem cartItem : cartItems) {
            items.add(new DiscountPurchaseItemInfo(cartItem.getPurchaseCode(), cartItem.getVariantCode(), cartItem.getPurchaseMethod()));
        }
        String channel = AppConfig.getInstance().getChannel();
        String requestCode = String.valueOf(ApiManager.getInstance().getCurrentRequest().getUserCode());
        float totalPrice = PriceCalculator.getInstance().calculateTotalPrice(cartItems, groupCardCode);

        NewAlacarteClientService.Companion.getInstance().getPriceAPI().requestPriceDiscount(channel,
                requestCode, discountCodes, items, totalPrice, new ApiCallback<DiscountPaymentRespondResult>() {
                    @Override
                    public void onCachingBody(DiscountPaymentRespondResult body) {
                        progressBar.setVisibility(View.GONE);
                        DiscountInfo discountInfo = body.getData();
                        // Missing data ends here, leaving earlier discount state in place.
                        if (discountInfo == null)
                            return;
                        if (!discountInfo.isSuccess()) {
                            showErrorDialog(discountInfo.getMessage());
                            return;
                        }
                        // Replacing rather than adding means only one group holds a discount at a
                        // time.
                        CartState.getGroupSelections().clear();
                        CartState.getGroupSelections().put(groupCardCode, new GroupSelection(discountCodes.get(0), groupCardCode));
                        CartState.getDiscountInfos().clear();
                        CartState.getDiscountInfos().put(groupCardCode, discountInfo);
                        // Each list replaces its map only when present; a null list keeps the
                        // previous entries.
                        if (discountInfo.getPurchaseItemsInfoList() != null) {
                            CartState.getPurchaseItems().clear();
                            for (DiscountPurchaseItemInfo purchaseItem : discountInfo.getPurchaseItemsInfoList()) {
                                CartState.getPurchaseItems().put(purchaseItem.getPurchaseCode(), purchaseItem);
                            }
                        }
                        if (discountInfo.getDiscountExceptionItemInfoList() != null) {
                            CartState.getDiscountExceptions().clear();
                            for (DiscountExceptionItemInfo item : discountInfo.getDiscountExceptionItemInfoList()) {
                                CartState.getDiscountExceptions().put(item.getPurchaseCode(), item);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {
                        // An expired token is shown like any other error and wipes discount state.
                        showErrorDialog(s);
                    }

                    @Override
                    public void onComplete(DiscountPaymentRespondResult body) {
                        progressBar.setVisibility(View.GONE);
                        DiscountInfo discountInfo = body.getData();
                        if (discountInfo == null)
                            return;
                        if (!discountInfo.isSuccess()) {
                            showErrorDialog(discountInfo.getMessage());
                            return;
                        }
                        CartState.getGroupSelections().clear();
                        CartState.getGroupSelections().put(groupCardCode, new GroupSelection(discountCodes.get(0), groupCardCode));
                        CartState.getDiscountInfos().clear();
                        CartState.getDiscountInfos().put(groupCardCode, discountInfo);
                        if (discountInfo.getPurchaseItemsInfoList() != null) {
                            CartState.getPurchaseItems().clear();
                            for (DiscountPurchaseItemInfo purchaseItem : discountInfo.getPurchaseItemsInfoList()) {
                                CartState.getPurchaseItems().put(purchaseItem.getPurchaseCode(), purchaseItem);
                            }
                        }
                        if (discountInfo.getDiscountExceptionItemInfoList() != null) {
                            CartState.getDiscountExceptions().clear();
                            for (DiscountExceptionItemInfo item : discountInfo.getDiscountExceptionItemInfoList()) {
                                CartState.getDiscountExceptions().put(item.getPurchaseCode(), item);
                            }
                        }
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(@NotNull ApiError e) {
                        showErrorDialog(e.getMessage());
                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
