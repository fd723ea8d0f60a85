/*
 * Shows the current user's cached purchase log as one list with header rows, and lets that cache
 * be cleared. On first onCreateView the layout is inflated, the clear button is wired, and
 * setupList reads the JSON stored in per-user shared preferences. That JSON is split into a Google
 * Play group in purchaseItems and WebLog groups in alacartItems, and the header indexes are
 * recorded in headerPositions. A custom adapter treats the two lists as one sequence, Google Play
 * rows first, and picks a header or item layout per index. Clearing empties both lists, refreshes
 * the adapter and deletes the stored preference.
 */
package melnevex.libv3.debug;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import paymentlog.BasePaymentLog;
import melnevex.lib.LibResources;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.data.inapp.PurchaseInfoInAppBilling;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.log.WebLog;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;

/**
 * Shows the purchase log stored in the local cache
 */
public class PurchaseLogDialog2 extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private ListView listView;
    private Button clearButton;
    // positions of the header rows
    private TreeSet<Integer> headerPositions = new TreeSet<>();
    /**
     * Holds WebLog groups for every cache key other than the Google Play key that was read; each
     * group begins with a header-only WebLog.
     */
    private List<BasePaymentLog> alacartItems = new ArrayList<>();
    /**
     * Holds the single Google Play group, whose first element is a default-constructed header
     * object whose type decides the header title.
     */
    private List<PurchaseInfoInAppBilling> purchaseItems = new ArrayList<>();
    /**
     * Both view type values must stay within 0 to getViewTypeCount() - 1, that is 0 and 1.
     */
    private static final int headerType = 0;
    private static final int itemType = 1;
    private ArrayAdapter<Object> adapter;

    /**
     * A header row fills only headerLayout and titleView, and an item row fills only the three
     * text views; getView does not set actionButton.
     */
    public static class ViewHolder {
        public LinearLayout headerLayout;
        public TextView titleView;
        public TextView timeView;
        public TextView statusView;
        public TextView bodyView;
        public Button actionButton;
    }

    /**
     * Emptying the lists makes getCount return 0, so notifyDataSetChanged blanks the list at once;
     * the key is then removed from the preferences file named by the session's user id.
     */
    private void clearCache() {
        alacartItems.clear();
        purchaseItems.clear();
        adapter.notifyDataSetChanged();

        SharedPreferences preferences = SharedPreferenceUtils.getPrefsByName(getActivity(), String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()));
        preferences.edit().remove("purchaseSuccess").apply();
    }

    private void bindViews() {
        listView = rootView.findViewById(AppResources.ViewIds.purchaseLogList);
        clearButton = rootView.findViewById(AppResources.ViewIds.clearCacheButton);
        clearButton.setOnClickListener(this);
    }

    private void loadCache() {
        // If jsonToMap yields null, both lists stay empty and the dialog shows no rows.
        String dataJson = SharedPreferenceUtils.getPurchaseSuccess(getActivity(), String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()));
        Gson gson = new Gson();
        Map<String, Object> dataMap = SharedPreferenceUtils.jsonToMap(dataJson);

        if (dataMap == null) return;

        // add PurchaseInAppBilling or UserPurchase info
        if (dataMap.containsKey("purchaseGooglePlaySuccess")) {
            // The empty object only marks the header row. Values go through Gson twice, from map
            // value to JSON and then to a typed list, because the map holds them as plain Objects.
            purchaseItems.add(new PurchaseInfoInAppBilling());
            headerPositions.add(purchaseItems.size() - 1);
            String data = gson.toJson(dataMap.get("purchaseGooglePlaySuccess"));
            List<PurchaseInfoInAppBilling> purchaseInfoInAppBillings = gson.fromJson(data, new TypeToken<List<PurchaseInfoInAppBilling>>() {
            }.getType());
            purchaseItems.addAll(purchaseInfoInAppBillings);
            // The key is removed so that the WebLog loop does not parse the same data a second
            // time.
            dataMap.remove("purchaseGooglePlaySuccess");
        } else if (dataMap.containsKey("purchaseGooglePlayAlacartSuccess")) {
            // Adding this to purchaseItems compiles only because UserPurchaseLogInfo is a subtype
            // of PurchaseInfoInAppBilling, which is why getView tests UserPurchaseLogInfo first
            // when it picks a header title.
            purchaseItems.add(new UserPurchaseLogInfo());
            headerPositions.add(purchaseItems.size() - 1);
            String data = gson.toJson(dataMap.get("purchaseGooglePlayAlacartSuccess"));
            List<UserPurchaseLogInfo> purchaseLogInfos = gson.fromJson(data, new TypeToken<List<UserPurchaseLogInfo>>() {
            }.getType());
            purchaseItems.addAll(purchaseLogInfos);
            dataMap.remove("purchaseGooglePlayAlacartSuccess");
        }

        // add a WebLog header and its entries for every remaining key
        for (String key : dataMap.keySet()) {
            WebLog webLog = new WebLog(key);
            // WebLog is added to a BasePaymentLog list, so it must be a subtype of BasePaymentLog.
            alacartItems.add(webLog);
            // The header's combined index is the count of Google Play rows plus its own index in
            // alacartItems. For example, if purchaseItems holds a header and two entries (size 3)
            // and this is the first WebLog, alacartItems.size() is 1 and the header sits at 3 - 1
            // + 1 = 3.
            headerPositions.add(purchaseItems.size() - 1 + alacartItems.size());

            String data = gson.toJson(dataMap.get(key));
            List<WebLog> list = gson.fromJson(data, new TypeToken<List<WebLog>>() {
            }.getType());
            alacartItems.addAll(list);
        }
    }

    private void setupList() {
        loadCache();
        // Resource id 0 and no backing array are passed because getCount, getItem and getView are
        // overridden to read the two fragment lists directly; this is why clearCache only needs to
        // clear the lists and notify.
        adapter = new ArrayAdapter<Object>(getActivity(), 0) {

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                if (headerPositions.contains(position)) {
                    return headerType;
                } else {
                    return itemType;
                }
            }

            @Override
            public Object getItem(int position) {
                // Positions below purchaseItems.size() map into the Google Play group, and the
                // rest are offset into alacartItems; with 3 purchase rows, position 5 returns
                // alacartItems.get(2).
                if (position < purchaseItems.size()) {
                    return purchaseItems.get(position);
                }

                return alacartItems.get(position - purchaseItems.size());
            }

            @Override
            public int getCount() {
                return purchaseItems.size() + alacartItems.size();
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Object item = getItem(position);
                int viewType = getItemViewType(position);

                ViewHolder viewHolder = new ViewHolder();

                // A new row of the matching layout is inflated on every call, so nothing from the
                // old convertView carries over and every field is set fresh.
                switch (viewType) {
                    case headerType:
                        convertView = mInflater.inflate(AppResources.LayoutIds.purchaseLogHeader, null);
                        viewHolder.titleView = convertView.findViewById(AppResources.ViewIds.headerTitle);
                        viewHolder.headerLayout = convertView.findViewById(AppResources.ViewIds.headerContainer);

                        viewHolder.headerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), LibResources.Colors.headerBackground));
                        String title = "";
                        // The order of the checks matters: UserPurchaseLogInfo is tested before
                        // its supertype, and anything else at a header position is taken to be a
                        // WebLog.
                        if (item instanceof UserPurchaseLogInfo) {
                            title = ((UserPurchaseLogInfo) item).getTitleHeader();
                        } else if (item instanceof PurchaseInfoInAppBilling) {
                            title = ((PurchaseInfoInAppBilling) item).getTitleHeader();
                        } else {
                            title = ((WebLog) item).getTitleHeader();
                        }
                        viewHolder.titleView.setText(title);
                        viewHolder.titleView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        break;
                    case itemType:
                        convertView = mInflater.inflate(LibResources.Layout.purchaseLogItem, null);
                        viewHolder.timeView = convertView.findViewById(LibResources.IdRes.timeText);
                        viewHolder.statusView = convertView.findViewById(LibResources.IdRes.statusText);
                        viewHolder.bodyView = convertView.findViewById(AppResources.ViewIds.detailText);

                        // WebLog and PurchaseInfoInAppBilling rows hide the status text; only the
                        // last branch fills it with a submitted state.
                        if (item instanceof WebLog) {
                            viewHolder.statusView.setVisibility(View.GONE);
                            setAlacartText(viewHolder, (BasePaymentLog) item);
                        } else if (item instanceof PurchaseInfoInAppBilling) {
                            viewHolder.statusView.setVisibility(View.GONE);
                            setPurchaseInfoText(viewHolder, (PurchaseInfoInAppBilling) item);
                        } else {
                            setUserPurchaseText(viewHolder, (UserPurchaseLogInfo) item);
                        }
                        break;
                }

                convertView.setTag(viewHolder);
                return convertView;
            }

        };
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setUserPurchaseText(ViewHolder holder, UserPurchaseLogInfo purchaseItem) {
        String bodyText;
        // The label stays empty when none of the three flags is set, which leaves "(  )" after the
        // numeric content type.
        String contentTypeString = "";
        if (purchaseItem.isBook()) {
            contentTypeString = "Book";
        } else if (purchaseItem.isMagazine()) {
            contentTypeString = "Magazine";
        } else if (purchaseItem.isAudio()) {
            contentTypeString = "AudioBook";
        }

        bodyText = "<b>UserID : </b>" + purchaseItem.getMelnevexNumbericId() +
                "<br/><b>OrderIndex : </b>" + purchaseItem.getOrderIndex() +
                "<br/><b>Action : </b>" + purchaseItem.getActionCode() +
                "<br/><b>ContentType : </b>" + purchaseItem.getContentType() +  " ( " + contentTypeString + " ) " +
                "<br/><b>ContentID : </b>" + purchaseItem.getContentId() +
                "<br/><b>ContentCode : </b>" + purchaseItem.getContentCode() +
                "<br/><b>ProductId : </b>" + purchaseItem.getProductId() +
                "<br/><b>Receipt (b64) : </b>" + purchaseItem.getReceipt() +
                "<br/><b>ResultCode : </b>" + purchaseItem.getResultCode() +
                "<br/><b>Message : </b>" + purchaseItem.getMessage() +
                "<br/><b>ServiceResult : </b>" + purchaseItem.getServiceResult() +
                "<br/>";

        holder.bodyView.setText(Html.fromHtml(bodyText));

        // The status shows a green Submitted or a red UnSubmitted, following isLoggedToServer.
        if(purchaseItem.isLoggedToServer()) {
            holder.statusView.setText("Submitted");
            holder.statusView.setTextColor(getResources().getColor(android.R.color.holo_green_light));
        } else {
            holder.statusView.setText("UnSubmitted");
            holder.statusView.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        }

        // This timestamp is parsed as ISO and reformatted, whereas the other row kinds show their
        // timestamp string as it is.
        holder.timeView.setText(DateUtils2.formatDateTime(DateUtils2.parseIsoDate(purchaseItem.getTimeStamp())));
    }

    private void setPurchaseInfoText(ViewHolder holder, PurchaseInfoInAppBilling item) {
        String bodyText = "<b>OrderId : </b>" + item.getOrderId() +
                "<br/><b>PackageName : </b>" + item.getPackageName() +
                "<br/><b>Sku : </b>" + item.getSku() +
                "<br/><b>PurchaseTime : </b>" + item.getPurchaseTime() +
                "<br/><b>PurchaseState : </b>" + item.getPurchaseState() +
                "<br/><b>DeveloperPayload : </b>" + item.getDeveloperPayload() +
                "<br/><b>Token : </b>" + item.getToken() +
                "<br/><b>Signature : </b>" + item.getSignature() +
                "<br/><b>IsAutoRenewing : </b>" + item.isAutoRenewing() +
                "<br/>";

        holder.bodyView.setText(Html.fromHtml(bodyText));
        holder.timeView.setText(item.getTimeStamp());
    }

    /**
     *
     * @param holder view holder
     * @param item current Item
     */
    private void setAlacartText(ViewHolder holder, BasePaymentLog item) {

        // Non-recurring entries show the alacart fields; recurring ones switch to the subscription
        // fields in setSubscriptionText.
        if(!item.isAutoRecurring()) {
            String bodyText = "<b>MagazineName : </b>" + item.getMagazineNameAlacart() +
                    "<br/><b>Currency : </b>" + item.getCurrencyStringAlacart() +
                    "<br/><b>Price : </b>" + item.getPriceAlacart() +
                    "<br/><b>PurchaseCode : </b>" + item.getPurchaseCodeAlacart() +
                    "<br/><b>Description : </b>" + item.getTextDescriptionAlacart() +
                    "<br/><b>CoverUrl : </b>" + item.getCoverUrlAlacart() +
                    "<br/><b>PurchaseLogo : </b>" + item.getPurchaseLogoAlacart() +
                    "<br/><b>Author : </b>" + item.getAuthorAlacart() +
                    "<br/><b>HeadCode : </b>" + item.getHeadCodeAlacart() +
                    "<br/><b>IssueCode : </b>" + item.getIssueCodeAlacart() +
                    "<br/><b>MagazineIssueType : </b>" + item.getMagazineIssueTypeAlacart() +
                    "<br/><b>PurchaseMethod : </b>" + item.getPurchaseMethodAlacart() +
                    "<br/><b>PayProductType : </b>" + item.getPayProductTypeAlacart() +
                    "<br/><b>IssueCount : </b>" + item.getIssueCountAlacart() +
                    "<br/>";

            holder.bodyView.setText(Html.fromHtml(bodyText));
            holder.timeView.setText(item.getTimeStamp());
        } else {
            setSubscriptionText(holder, item);
        }
    }

    private void setSubscriptionText(ViewHolder holder, BasePaymentLog item) {
        String bodyText = "<b>ProductCode : </b>" + item.getProductCode() +
                "<br/><b>PurchaseCode : </b>" + item.getPurchaseCode() +
                "<br/><b>Price : </b>" + item.getPrice() +
                "<br/><b>PriceCurrency : </b>" + item.getPriceCurrency() +
                "<br/><b>Description : </b>" + item.getDescription() +
                "<br/><b>SubscriptionLength : </b>" + item.getSubscriptionLength() +
                "<br/><b>isAutoRecurring : </b>" + item.isAutoRecurring() +
                "<br/><b>PaymentUrl : </b>" + item.getPaymentUrl();

        holder.bodyView.setText(Html.fromHtml(bodyText));
        holder.timeView.setText(item.getTimeStamp());
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is registered with this listener; any other view does nothing.
        if(v == clearButton) {
            clearCache();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle("Show cache of PurchaseLog");
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance, and later calls return it without
        // reloading the cache, so the list keeps the data from the first load until clear is
        // pressed.
        if(rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.purchaseLogDialog, container, false);
            bindViews();
            setupList();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // The style is set before super.show so that it is in place when the dialog is created;
        // both show overloads do the same, so either entry point gets the frameless Holo Light
        // theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        super.show(manager, tag);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, String tag) {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        return super.show(transaction, tag);
    }
}
