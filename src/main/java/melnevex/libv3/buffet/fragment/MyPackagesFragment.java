/*
 * Dialog-style fragment that shows the user's packages in one of two modes, chosen through setMode
 * before it starts. In MODE_LIST it requests the trial menu through UserTrialRequest and splits
 * the returned plans into package and free ListViews. In MODE_CURRENT it shows a header for the
 * session's current user package. It also loads store packages through a PurchaseManager and lists
 * their prices in a RecyclerView. All loading begins in onStart, after a network check, and the
 * PurchaseManager is detached in onStop. Picking a price opens a gateway dialog, whose callbacks
 * start BuyActivity with the SKU and a GooglePurchase.
 */
package melnevex.libv3.buffet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import config.AppConfig;
import membership.UserPackage;
import app.purchase.GooglePurchase;
import melnevex.libv3.servicev4.purchase.model.GooglePurchaseInfo;
import model.BuffetPackageInfo;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.analytic.flurryparams.AnalyticsTracker;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.ui.custom.AutoResizeTextView;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.R;
import melnevex.libv3.buffet.adapter.BuyPackageAdapter;
import melnevex.libv3.buffet.dialog.SubscriptionPlanOptionsDialog;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuffetPackageItemListener;
import melnevex.libv3.buffet.services.purchase.PurchaseManager;
import melnevex.libv3.service.play.billing.BuyActivity;
import melnevex.libv3.service.account.UserTrialRequest;
import melnevex.libv3.ui.base.setting.SettingHolder;
import category.CategoryResult;
import plans.PackagePlan;

public class MyPackagesFragment extends AnalyticsFragment {

    private FrameLayout rootContainer;
    private View contentView;
    private TextView storeButton;

    /**
     * Holds MODE_LIST or MODE_CURRENT and is read in onStart. If setMode is never called it stays
     * 0, which is MODE_LIST.
     */
    private int mode;

    private RelativeLayout freeLayout, bottomLayout;
    private ProgressBar progressBar;

    private LinearLayout emptyView, noticeLayout;

    private ListView firstList;
    private ListView secondList;

    public static final int MODE_LIST = 0;
    public static final int MODE_CURRENT = 1;

    private ImageView coverImage;
    private TextView titleView, messageText, nameText, infoText, dateText;
    /**
     * Assigned in onStart. onResume and onPause depend on onStart having run first, which the
     * fragment lifecycle order provides.
     */
    private ImageLoader imageLoader;
    private LinearLayout listContainer;
    private RecyclerView packageList;
    /**
     * Created only in MODE_CURRENT by loadStorePackages. Released and nulled in onStop.
     */
    private PurchaseManager purchaseManager;

    /**
     * Reformats a date string into DateUtils2's short date-time format. Any parse or format
     * exception is printed and yields an empty string, so a row shows no date instead of failing.
     */
    private String decodeText(String text) {
        String timeOnly = "";
        try {
            timeOnly = DateUtils2.formatParsedDate(DateUtils2.shortDateTimeFormat, text);
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return timeOnly;
    }

    private void bindViews() {
        //Header
        bindHeaderViews();

        freeLayout = (RelativeLayout) contentView.findViewById(R.id.free_layout);
        // This local shadows the titleView field. The field, bound to title_text in
        // bindHeaderViews, is the one set to "Expire" later. This local, bound to page_title, only
        // receives the page title below.
        AutoResizeTextView titleView = (AutoResizeTextView) contentView.findViewById(R.id.page_title);
        bottomLayout = (RelativeLayout) contentView.findViewById(R.id.bottom_layout);

        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);

        emptyView = (LinearLayout) contentView.findViewById(R.id.empty_layout);

        firstList = (ListView) contentView.findViewById(R.id.first_list);
        secondList = (ListView) contentView.findViewById(R.id.second_list);

        // A transparent selector removes the pressed-row highlight in both lists.
        firstList.setSelector(android.R.color.transparent);
        secondList.setSelector(android.R.color.transparent);

        listContainer = (LinearLayout) contentView.findViewById(R.id.list_container);
        packageList = (RecyclerView) contentView.findViewById(R.id.recycler_view);


        storeButton = (TextView) contentView.findViewById(R.id.store_button);
        // The store button is shown in every mode and state.
        storeButton.setVisibility(View.VISIBLE);
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseCrashlytics.getInstance().log("ToStore From MyPackage");
                openStoreAndDismiss();
            }
        });
        titleView.setText(getResources().getString(R.string.my_packages_title));

    }

    private void bindHeaderViews() {
        titleView = (TextView) contentView.findViewById(R.id.title_text);
        noticeLayout = (LinearLayout) contentView.findViewById(R.id.notice_layout);
        coverImage = (ImageView) contentView.findViewById(R.id.cover_image);
        messageText = (TextView) contentView.findViewById(R.id.message_text);
        nameText = (TextView) contentView.findViewById(R.id.name_text);
        infoText = (TextView) contentView.findViewById(R.id.info_text);
        dateText = (TextView) contentView.findViewById(R.id.date_text);
    }

    private void openStoreAndDismiss() {
        // Switches the tab host to the store tab, then closes this dialog.
        SettingHolder.getInstance().getTabHost().openPage(getString(R.string.tab_store), "");
        dismiss();
    }

    /**
     * Splits plans by isPackage. Package plans go to firstList and the rest to secondList, and a
     * side with no plans is hidden. Example: three plans, one of them a package, give firstList
     * one row and secondList two. A null list returns before any view changes.
     */
    private void showItems(final List<PackagePlan> items) {


        if (items == null) {
            return;
        }


        final List<PackagePlan> freeData = new ArrayList<>();
        final List<PackagePlan> packageData = new ArrayList<>();

        for (PackagePlan item : items) {
            if (item.isPackage()) {
                packageData.add(item);
            } else {
                freeData.add(item);
            }
        }

        if (packageData.size() == 0) {
            firstList.setVisibility(View.GONE);
        } else {
            firstList.setVisibility(View.VISIBLE);
        }
        if (freeData.size() == 0) {
            secondList.setVisibility(View.GONE);
        } else {
            secondList.setVisibility(View.VISIBLE);
        }

        // With no plans at all, the empty view replaces the spinner and no adapters are set.
        if (items.size() == 0) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            listContainer.setVisibility(View.VISIBLE);
            firstList.setAdapter(createAdapter(packageData));
            secondList.setAdapter(createAdapter(freeData));
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * The adapter's count and items come from the given list rather than the ArrayAdapter's own
     * storage. The resource id 0 is never inflated, because getView inflates plan_list_item
     * itself. Each call also sets an empty click listener on firstList, including the call for the
     * free list.
     */
    private ArrayAdapter<PackagePlan> createAdapter(final List<PackagePlan> items) {
        ArrayAdapter<PackagePlan> adapter = new ArrayAdapter<PackagePlan>(getActivity(), 0) {
            public View getView(final int position, View convertView, final ViewGroup parent) {
                //The row layout is inflated
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The row is inflated with no parent, so layout params from the row's root are
                    // not applied against the list.
                    convertView = inflater.inflate(R.layout.plan_list_item, null);
                }

                //Get current record
                final PackagePlan currentItem = getItem(position);

                //Find the controls in the row and fill with data

                TextView idText = (TextView) convertView.findViewById(R.id.title_text);
                TextView dateTime = (TextView) convertView.findViewById(R.id.date_time_text);
                TextView costText = (TextView) convertView.findViewById(R.id.cost_text);
                Button useButton = (Button) convertView.findViewById(R.id.use_button);

                useButton.setText(currentItem.getButtonText());

                String name = currentItem.getName();
                if (name == null) {
                    // Fallback label for a plan with a null name.
                    name = "Plan 1";
                }

                idText.setText(name);
                if (currentItem.isUnlimited()) {
                    // Unlimited plans show one fixed symbol character at size 26 instead of an
                    // amount.
                    costText.setTextSize(26);
                    costText.setText(Character.toString((char) 0x221E));
                } else {
                    // Concatenating with "" turns the amount into text whatever its numeric type.
                    costText.setText("" + currentItem.getAmount());
                }
                dateTime.setTextSize(12);
                dateTime.setText(decodeText(currentItem.getDate()));

                return convertView;
            }

            public PackagePlan getItem(final int position) {
                return items.get(position);
            }

            public int getCount() {
                return items.size();
            }

            public long getItemId(final int position) {
                return position;
            }
        };


        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });
        return adapter;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The style is set before super.onCreate so it is in place when the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.dlg_nofader_nobg_fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {


        // Built only once: the inflated content is wrapped in a match-parent FrameLayout. Later
        // calls return the same container.
        if (rootContainer == null) {
            contentView = inflater.inflate(R.layout.frag_my_pkg, container, false);
            bindViews();
            rootContainer = new FrameLayout(getActivity());
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootContainer.setLayoutParams(params);

            rootContainer.addView(contentView);
        }
        return rootContainer;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void onPause() {
        imageLoader.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageLoader.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same screen view is recorded twice, once through the screen tracker and once through
        // AnalyticsTracker.
        getScreenTracker().trackScreen("My Packages Viewed");

        AnalyticsTracker.getInstance().trackScreen(getActivity(), "My Packages Viewed");
        // Assigned before the network check so that onPause and onResume have a loader even when
        // offline.
        imageLoader = ImageLoader.getInstance();

        // check network availability
        if (!AppHelper.isNetworkAvailable(getActivity())) {
            // When offline, the message text replaces the free and notice sections. The method
            // returns before any loading starts.
            Toast.makeText(getActivity(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();

            progressBar.setVisibility(View.GONE);
            freeLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            return;
        }


        // Only registered sessions load data, and the mode then picks the list plans or the
        // current-package header.
        if (UserSession2.getInstance().getSession().isRegistered()) {

            if (mode == MODE_LIST) {

                freeLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);

                bottomLayout.setVisibility(View.VISIBLE);
                loadPackages();
            } else {

                bottomLayout.setVisibility(View.VISIBLE);

                emptyView.setVisibility(View.VISIBLE);

                freeLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                UserPackage userPackage = UserSession2.getInstance().getSession().getSession().getUserPackage();
                if (userPackage != null) {

                    // The cover image is requested only for a non-null, non-empty image URL.
                    // Otherwise the image view keeps what it had.
                    if (userPackage.getImageUrl() != null) {
                        if (!userPackage.getImageUrl().isEmpty()) {
                            imageLoader.displayImage(userPackage.getImageUrl(), coverImage, AppConfig.getInstance().getApiClient().getDisplayOptions());
                        }
                    }

                    nameText.setText(userPackage.getName());
                    infoText.setText(userPackage.getInfo());
                    dateText.setText(userPackage.getDate());
                    // Zero or negative remaining days relabel the header. For example, a package
                    // with 0 days left shows "Expire".
                    if(userPackage.getRemainingDays()<=0){
                        titleView.setText("Expire");
                    }
                }
                // The store packages load in MODE_CURRENT even when the user package is null.
                loadStorePackages();
            }

        } else {
            // Unregistered users see only the empty view and the bottom bar, and nothing is
            // requested.
            bottomLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        // The null check covers MODE_LIST and offline starts, where no manager was created.
        // Nulling it lets the next onStart create a fresh one.
        if (purchaseManager != null) {
            purchaseManager.detach();
            purchaseManager = null;
        }
        super.onStop();
    }

    /** The packages on sale at the store's prices (PurchaseManager), listed for the reader to choose. */
    private void loadStorePackages() {
        purchaseManager = new PurchaseManager();
        // Both the loaded and the refreshed callbacks rebuild the list from the store prices. The
        // item-only and price-only callbacks are ignored.
        purchaseManager.setListener(new PurchaseManager.PurchaseListener() {
            @Override
            public void onPurchasableItems(List<NewPurchasableItemInfo> items) {
            }

            @Override
            public void onItemsAndPricesLoaded(List<NewPurchasableItemInfo> items, List<PriceStoreInfo> googlePrices) {
                showStorePackages(googlePrices);
            }

            @Override
            public void onItemsAndPricesRefreshed(List<NewPurchasableItemInfo> items, List<PriceStoreInfo> googlePrices) {
                showStorePackages(googlePrices);
            }

            @Override
            public void onGooglePrices(List<PriceStoreInfo> googlePrices) {
            }
        });
        // Attached only after the listener is set, so the first results reach showStorePackages.
        purchaseManager.attach(getActivity());
    }

    /**
     * Each store price maps to a BuffetPackageInfo built from its product id, its price as a
     * float, and its currency. The order is kept, so a click position indexes straight back into
     * prices.
     */
    private void showStorePackages(final List<PriceStoreInfo> prices) {
        List<BuffetPackageInfo> packages = new ArrayList<>();
        for (PriceStoreInfo price : prices) {
            packages.add(new BuffetPackageInfo(price.getProductId(), (float) price.getPrice(), price.getPriceCurrency()));
        }
        BuyPackageAdapter adapter = new BuyPackageAdapter(getActivity(), packages);
        adapter.setListener(new BuffetPackageItemListener() {
            @Override
            public void onPackageClick(int position) {
            }

            @Override
            public void onFirstPriceClick(BuffetPackageInfo info, int position) {
                // Both price buttons lead to the same choice. The position selects the matching
                // PriceStoreInfo from prices.
                choosePackage(getActivity(), prices.get(position), info.getPackageName());
            }

            @Override
            public void onSecondPriceClick(BuffetPackageInfo info, int position) {
                choosePackage(getActivity(), prices.get(position), info.getPackageName());
            }
        });
        packageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        packageList.setAdapter(adapter);
    }

    /**
     * The chosen package is paid in the store's purchase (BuyActivity) through the gateway dialog;
     * the thank-you names the package by name.
     */
    public static void choosePackage(final Activity activity, final PriceStoreInfo price, final String name) {
        // Both callback paths end in buyPackage. The in-app path uses the SKU the dialog supplies,
        // and the other path uses the price's Google SKU. The remaining callback arguments are not
        // used.
        SubscriptionPlanOptionsDialog dialog = new SubscriptionPlanOptionsDialog(activity, null, price);
        dialog.setCallback(new SubscriptionPlanOptionsDialog.SubscriptionDialogCallback() {
            @Override
            public void onStartInAppPurchase(String sku, String packageId, String amount, String currency) {
                buyPackage(activity, sku, price, name);
            }

            @Override
            public void onPurchaseItem(String packageId, boolean isPackage, String title, String amount, String currency, String purchaseCode) {
                buyPackage(activity, price.getSkuFromGoogle(), price, name);
            }
        });
        // The product id is passed in both id positions, and a purchasable item is built from it
        // as well.
        dialog.showGatewayDialog(price.getProductId(), price.getProductId(), price, new NewPurchasableItemInfo(price.getProductId()), null);
    }

    /**
     * The SKU goes both into the intent extra and into the GooglePurchaseInfo. The package name
     * becomes the purchase title.
     */
    private static void buyPackage(Activity activity, String sku, PriceStoreInfo price, String name) {
        GooglePurchaseInfo info = new GooglePurchaseInfo();
        info.setProductId(sku);
        info.setTitle(name);
        GooglePurchase purchase = new GooglePurchase(null, info, null, false, false, null, false);
        // The cast to int drops any fraction, so a price of 99.5 is passed as 99.
        purchase.setPrice((int) price.getPrice());
        activity.startActivity(new Intent(activity, BuyActivity.class).putExtra(BuyActivity.EXTRA_SKU, sku)
                .putExtra(BuyActivity.EXTRA_PRICE_ITEM_INFO, purchase));
    }


    public static MyPackagesFragment newInstance() {
        return new MyPackagesFragment();
    }

    private void loadPackages() {
        // Primary items come first, followed by secondary items. A null or empty group is skipped.
        // An empty combined list and an API error both end with the empty view showing and the
        // spinner hidden.
        UserTrialRequest.newInstance().requestTrialMenu(getContext(), new UserTrialRequest.Callback() {
            @Override
            public void onSuccess(CategoryResult result) {

                List<PackagePlan> items = new ArrayList<>();
                progressBar.setVisibility(View.GONE);
                if (result.getData().getPrimaryItems() != null) {
                    if (!result.getData().getPrimaryItems().isEmpty()) {
                        items.addAll(result.getData().getPrimaryItems());
                    }
                }
                if (result.getData().getSecondaryItems() != null) {
                    if (!result.getData().getSecondaryItems().isEmpty()) {
                        items.addAll(result.getData().getSecondaryItems());
                    }
                }


                if (!items.isEmpty()) {
                    showItems(items);
                    emptyView.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(ApiError error) {
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Must be called before onStart to take effect, because the mode is only read there.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
