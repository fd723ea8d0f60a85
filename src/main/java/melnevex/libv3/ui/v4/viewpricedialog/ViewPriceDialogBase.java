/*
 * Shows the purchase options for one content item in a dialog fragment and acts on the user's
 * choice. It lists price options in a RecyclerView, fills store prices through the billing helper,
 * and appends a buffet section fetched from the catalog service. setDialogInfo must be called
 * before the fragment is created, because onCreate, initView and loadBuffetInfo all read
 * dialogInfo. onCreateView inflates and binds the list once, and onStart binds billing, whose
 * setup result triggers queryAllSkuPrices. Each SKU callback updates its option and posts
 * refreshRunnable to redraw the list. Taps on an option or a buffet item end in onBuyRequested or
 * onBuffetItemSelected, which a subclass implements.
 */
package melnevex.libv3.ui.v4.viewpricedialog;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

import com.appconfig.AppConfig;
import purchase.item.FreeMagazineItem;
import purchase.item.ProductTypeItem;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.LibResources;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.runtime.permission.RuntimePermissionRequest;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.adapter.PriceOptionAdapter;
import melnevex.libv3.service.play.billing.BillingHelper;
import melnevex.libv3.service.shop.ObMeFreeInfo;
import melnevex.libv3.service.shop.ObMeFreeRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogItem;
import melnevex.libv3.utilities.LibraryUtils;
import app.purchase.GooglePurchase;
import app.purchase.PriceOptionModel;

import org.json.JSONObject;

public abstract class ViewPriceDialogBase extends AnalyticsFragment {

    /**
     * The item being priced. It is read from onCreate onward, so it must already be set when the
     * fragment is created.
     */
    private PriceDialogItem dialogInfo;
    private int contentType;
    private View rootView;
    /**
     * The adapter is built on this list. querySkuPrice changes the price text of its store-priced
     * entries in place, and a redraw then shows the new text.
     */
    private List<PriceOptionModel> priceItems = new ArrayList<>();
    private PriceOptionAdapter adapter;
    private FragmentActivity activity;
    /**
     * Made in onStart when it is absent or no longer bound, and disposed in onStop. Price queries
     * and the owned-SKU lookup both go through it.
     */
    private BillingHelper billingService;
    /**
     * Set once in onCreate. While true, tapping any non-subscription option opens the owned issue
     * instead of starting a purchase.
     */
    private boolean alreadyHaveThisBook;

    private ImageView coverImage;
    private ImageView closeButton;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView buffetButton;
    private RecyclerView recyclerView;
    private ImageView headerImage;
    private TextView versionText;

    /**
     * Set in onPause and cleared in the reuse branch of onCreateView. onResume reads it to tell a
     * return from another screen apart from the first resume.
     */
    private boolean paused = false;
    /**
     * A single shared instance, so every SKU callback can post the same list redraw to the UI
     * thread with runOnUiThread.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPriceList();
        }
    };
    /**
     * Both the cached and the final buffet response try to append the buffet rows. This flag lets
     * only the first one that finds the adapter built add them.
     */
    private boolean buffetAdded = false;

    /**
     * The options are copied into priceItems, so later changes to the caller's list are not seen.
     * dialogInfo is still unset at this point.
     */
    public ViewPriceDialogBase(FragmentActivity activity, int contentType, List<PriceOptionModel> purchaseOptions) {
        super();
        this.activity = activity;
        this.contentType = contentType;
        priceItems.clear();
        priceItems.addAll(purchaseOptions);
        buffetAdded = false;
    }

    /* START Lifecycle */

    @Override
    protected String getScreenName() {
        // Returns null, so no screen name is supplied to the analytics base.
        return null;
    }

    /**
     * Create dialog: remove title
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog gets its content, which is why it
        // is done as the dialog is made.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().getAttributes().windowAnimations = LibResources.StyleIds.dialog_animation;

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checks ownership once per fragment creation against the logged-in user's id. The detach
        // and attach in onResume do not run onCreate again, so this value carries over.
        alreadyHaveThisBook = LibraryUtils.getInstance2().canAccessWithFormat(
                getActivity(),
                contentType,
                dialogInfo.getIssueCode(),
                UserSession2.getInstance().getSession().getSession().getToken().getUserId());
    }

    /**
     * Inflate rootView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view binding and adapter setup happen only once per fragment instance. Later
        // calls fall through to the reuse branch.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.dialog_view_price, container, false);

            closeButton = rootView.findViewById(AppResources.ViewIds.close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fade plays on the button itself while the dialog is dismissed.
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
                    v.startAnimation(anim);
                    dismiss();
                }
            });

            // bindViews must run before initView, which writes into the views it finds.
            bindViews(rootView);
            initView();

            // The adapter exists only after initView, so this redraw has to come after it.
            refreshPriceList();

            return rootView;
        } else {
            // The view comes back after onResume's detach and attach: it is taken out of the old
            // dialog's window, so the new dialog can hold it, and counts as fresh until the next
            // pause.
            if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
            paused = false;
            return rootView;
        }
    }

    /**
     * pause: boolean isPause
     */
    @Override
    public void onPause() {
        super.onPause();
        // The flag makes the next onResume rebuild the dialog through a detach and attach.
        paused = true;
    }

    /**
     * Make popup refresh when clicking to other page
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d("20210514", "ViewPriceDialog onResume isPause: " + paused);

        // After a pause, the next resume detaches and re-attaches this fragment so its dialog is
        // made again. onCreateView clears paused as it hands the view back, so the re-attach's
        // own resume does not repeat this.
        if (paused) {
            // The transaction rebuilds the dialog around the kept view. On API 26 and later,
            // reordering is turned off so the detach and the attach run as written instead of
            // being collapsed into each other.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ft.setReorderingAllowed(false);
            }

            ft
                    .detach(this)
                    .attach(this)
                    .commit();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new helper is made only when none exists or the old one is unbound, for example after
        // onStop disposed it. A helper that is still bound is kept as is.
        if (billingService == null || !billingService.isBound()) {
            billingService = new BillingHelper(getActivity(), 0);
            billingService.setBuyListener(new BillingHelper.BillingListener() {
                @Override
                public void onStart(int resultCode) {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onResult(int resultCode) {
                    // queryAllSkuPrices runs for any result code that setup reports.
                    queryAllSkuPrices();
                }

                @Override
                public void onComplete() {
                }
            });
            billingService.startSetup();
        }
        // Buffet info is requested again on every start. buffetAdded keeps the rows from being
        // appended more than once.
        loadBuffetInfo();
    }

    /**
     * onStop: dispose the billing helper
     */
    @Override
    public void onStop() {
        // The helper is disposed only while bound, and onStart then builds a fresh one on the next
        // start.
        if (billingService.isBound())
            billingService.dispose();
        super.onStop();
    }

    /* END Lifecycle */

    private void bindViews(View rootView) {
        // The close button is found and wired separately in onCreateView.
        coverImage = rootView.findViewById(AppResources.ViewIds.cover_image);
        titleText = rootView.findViewById(AppResources.ViewIds.title_text);
        subtitleText = rootView.findViewById(AppResources.ViewIds.subtitle_text);
        recyclerView = rootView.findViewById(AppResources.ViewIds.price_list);
        headerImage = rootView.findViewById(AppResources.ViewIds.header_image);
        buffetButton = rootView.findViewById(AppResources.ViewIds.buffet_button);
        versionText = rootView.findViewById(AppResources.ViewIds.version_text);
    }


    /**
     * A fresh checker is built on each tap, and its callbacks map outcomes onto this dialog. When
     * login is needed, it shows a toast, asks the tab host to log in and dismisses. When the item
     * is already purchased, it calls onBuyRequested. On completion or error, it dismisses.
     */
    private AddToCartChecker createAddToCartChecker() {
        Log.d("20210514", "ViewPriceDialog getAddToCartChecker");
        return new AddToCartChecker(getActivity(), contentType, dialogInfo) {
            @Override
            public void onLoginRequired() {
                DialogUtils.showToast(ViewPriceDialogBase.this.getActivity(), "Please Login", 0);

                SettingHolder.getInstance().getTabHost().onLoginRequired();
                DialogUtils.dismissFragment(ViewPriceDialogBase.this, true);
            }

            @Override
            public void onAlreadyPurchased() {
                ViewPriceDialogBase.this.onBuyRequested();
            }

            @Override
            public void onPurchaseComplete() {
                DialogUtils.dismissFragment(ViewPriceDialogBase.this, true);
            }

            @Override
            public void onPurchaseError() {
                DialogUtils.dismissFragment(ViewPriceDialogBase.this, true);
            }
        };
    }

    /**
     * Get and query all sku price
     */
    private void queryAllSkuPrices() {
        // Only Google and in-app price types are looked up in the store, and those entries must be
        // GooglePurchase for the cast to hold. Other types keep whatever price text they came
        // with.
        for (int i = 0; i < priceItems.size(); i++) {
            // Each matching entry gets its own asynchronous query, and that query's callback fills
            // the entry's text and posts a redraw.
            PriceOptionModel.PriceItemType priceItemType = priceItems.get(i).getPriceItemType();

            Log.d("20210514", "ViewPriceDialog priceItemType: " + priceItemType);

            if (priceItemType == PriceOptionModel.PriceItemType.INAPP_ONEPRICE ||
                    priceItemType == PriceOptionModel.PriceItemType.INAPP ||
                    priceItemType == PriceOptionModel.PriceItemType.GOOGLE_ONEPRICE ||
                    priceItemType == PriceOptionModel.PriceItemType.GOOGLE) {
                querySkuPrice(((GooglePurchase) priceItems.get(i)), priceItemType);
            }
        }
    }

    /**
     * Get all available IN APP purchase for this user
     */
    private List<String> getPurchasedSkus(BillingHelper billing) {
        // Returns an empty list rather than null when the owned-items bundle or its item list is
        // missing. Callers can therefore check size() directly.
        List<String> purchasedSku = new ArrayList<>();

        Bundle ownedItems = billing.getPurchases("inapp");
        if (ownedItems != null && ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST") != null) {
            if (ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size() > 0)
                purchasedSku.addAll(ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
        }

        return purchasedSku;
    }

    private void initView() {
        /** Show Version */
        try {
            // If the package lookup fails, the stack trace is printed and the version text keeps
            // its layout value.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText("Version: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The listener handles two kinds of tap: a buffet item and a priced option.
        adapter = new PriceOptionAdapter(getActivity(), priceItems);
        adapter.setListener(new PriceOptionAdapter.PriceOptionListener() {
            // Unregistered users are sent to login. Registered users whose access passes
            // canAccessIssue get onBuffetItemSelected, but only while storage permission is held.
            // Otherwise the permission request is launched, and the item opens only on a later
            // tap.
            @Override
            public void onFreeInfoChanged(ObMeFreeInfo object, boolean isSubscribed) {
                Log.d("20210514", "ViewPriceDialog initView onClickBuffetItem");
                if (UserSession2.getInstance().getSession().isRegistered()) {
                    if (LibraryUtils.canAccessIssue(
                            getActivity(),
                            object.getPermissionLevel(),
                            isSubscribed,
                            false)) {
                        RuntimePermissionRequest rpr = new RuntimePermissionRequest(
                                getActivityOf(ViewPriceDialogBase.this),
                                getActivityOf(ViewPriceDialogBase.this).getString(LibResources.StringIds.permission_rationale),
                                RuntimePermissionRequest.STORAGE_PERMISSIONS);
                        if (rpr.hasPermissions()) {
                            onBuffetItemSelected(object);
                        } else {
                            rpr.launch();
                        }
                    } else {
                        // Without access, the buffet click is tracked and the tab host is given an
                        // empty user name.
                        trackBuffetFromItem(ViewPriceDialogBase.this);
                        SettingHolder.getInstance().getTabHost().setUserName("");
                    }
                } else {
                    SettingHolder.getInstance().getTabHost().onLoginRequired();
                }

            }

            // Owned books open directly unless the tapped option is a subscription issue. Every
            // other tap is tracked, logged to the server for in-app types, and handed to a new
            // AddToCartChecker.
            @Override
            public void onPriceOptionClicked(PriceOptionModel t, int position) {

                Log.d("20210514", "ViewPriceDialog initView onItemClick isAlreadyHaveThisBook: " + isAlreadyHaveThisBook(ViewPriceDialogBase.this));
                Log.d("20210514", "ViewPriceDialog initView onItemClick !t.isSubscriptionIssues(): " + (!t.isSubscriptionIssues()));


                if (isAlreadyHaveThisBook(ViewPriceDialogBase.this) && !t.isSubscriptionIssues()) {
                    RuntimePermissionRequest rpr = new RuntimePermissionRequest(
                            ViewPriceDialogBase.getActivityOf(ViewPriceDialogBase.this),
                            getString(LibResources.StringIds.permission_rationale),
                            RuntimePermissionRequest.STORAGE_PERMISSIONS);
                    if (rpr.hasPermissions()) {
                        // If the screen size cannot be set up, the tap does nothing.
                        if (!config.AppConfig.getInstance().initScreenSize(config.AppConfig.getInstance().getActivity(), -1))
                            return;
                        // The local library row is looked up by issue code for the current user,
                        // and nothing opens when no row is found.
                        UserLibraryInfo book = OrmUserLibraryDatabaseManager.
                                getInstance(getActivity(), String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId())).
                                getUserLibraryInfoByIssueCode(dialogInfo.getIssueCode());
                        if (book != null) {
                            IssueOpenDialog issueOpenDialog = new IssueOpenDialog(getActivity());
                            // Touches outside the issue dialog do not close it.
                            issueOpenDialog.setCanceledOnTouchOutside(false);
                            issueOpenDialog.openIssue(getActivity(), book, book.isMatureContent());
                        }
                    } else {
                        rpr.launch();
                    }
                } else {
                    Log.d("20210514", "ViewPriceDialog initView onItemClick t.getPriceItemType(): " + t.getPriceItemType());

                    trackAlaCarteFromItem(ViewPriceDialogBase.this);

                    // Only the two in-app types send a click log, so Google-priced options skip
                    // it.
                    if (t.getPriceItemType() == PriceOptionModel.PriceItemType.INAPP_ONEPRICE
                            || t.getPriceItemType() == PriceOptionModel.PriceItemType.INAPP) {
                        // log to server
                        UserPurchaseLogInfo.with(
                                dialogInfo,
                                t.getPurchaseCode(),
                                UserPurchaseLogInfo.ActionCode.USER_CLICK_BUY_BUTTON)
                                .logToServer();
                    }

                    Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart t.getIssueCode() " +  t.getIssueCode());
                    Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart t.getContentType() " +  t.getContentType());
                    Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart t.getPrice() " +  t.getPrice());
                    Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart t.getCurrencyString() " +  t.getCurrencyString());
                    Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart t.getPriceText() " +  t.getPriceText());
                    Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart t.getPriceItemType() " +  t.getPriceItemType());
                    Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart t.getPurchaseCode() " +  t.getPurchaseCode());
                    Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart t.getPurchaseMethod() " +  t.getPurchaseMethod());
                    Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart t.getTextPromotion() " +  t.getTextPromotion());
                    Log.d("20210514", "AddToCartChecker dialogAlreadyHasBookOnYouCart t.isSubscriptionIssues() " +  t.isSubscriptionIssues());

                    // The checker is created here, so no checker state is shared between taps.
                    getAddToCartChecker(ViewPriceDialogBase.this).checkAddToCart(t, true);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Spacing goes on the top of every item except the first and the bottom of every item
        // except the last. Inner gaps are therefore twice the dimension and the list edges get
        // none. With three items, item 0 gets only bottom, item 1 gets both and item 2 gets only
        // top.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                if (parent.getChildAdapterPosition(view) > 0)
                    outRect.top = (int) getContext().getResources().getDimension(AppResources.DimenIds.price_item_spacing);
                if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1)
                    outRect.bottom = (int) getContext().getResources().getDimension(AppResources.DimenIds.price_item_spacing);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Glide loads the cover into the image asynchronously, tied to the activity rather than to
        // this fragment.
        Glide.with(activity).load(dialogInfo.getCoverUrl()).into(coverImage);

        titleText.setText(dialogInfo.getMagazineName());

        // Magazines and newspapers show the issue name under the title, and every other content
        // type shows the author.
        if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
            subtitleText.setText(dialogInfo.getIssueName());
        } else {
            subtitleText.setText(dialogInfo.getAuthor());
        }
    }

    /**
     * Sends the a la carte click event with the item's name as label. The application context must
     * be an AnalyticsApplication for the cast to hold.
     */
    private void trackAlaCarteClick() {
        ((AnalyticsApplication) config.AppConfig.getInstance().getContext()).trackEventSimple("purchase-option-item-click", "buy-alacarte", dialogInfo.getMagazineName(), getActivity());
    }

    /**
     * Log tracking code click buffet
     */
    private void trackBuffetClick() {
        ((AnalyticsApplication) config.AppConfig.getInstance().getContext()).trackEventSimple("purchase-option-item-click", "buy-buffet-package", dialogInfo.getMagazineName(), getActivity());

    }

    /**
     * Get all available Product of this product
     */
    public void requestBuffetInfo(String obMaterialId, int contentType, ApiCallback<ObMeFreeRequestResult> callback) {
        // Returns without calling back when the folder_name resource differs from
        // StorageUtil.folderName. In that case no buffet rows are added and the buffet button
        // keeps its layout visibility.
        if (!getString(AppResources.StringIds.folder_name).equals(StorageUtil.folderName)) {
            return;
        }

        String userKey = getResources().getString(AppResources.StringIds.user_key);

        // Book, Disney book, novel and cartoon share the book endpoint, and audio has its own.
        // Every other content type uses the general endpoint.
        if (contentType == ContentType.BOOK.getIntValue()
                || contentType == ContentType.DISNEYBOOK.getIntValue()
                || contentType == ContentType.NOVEL.getIntValue()
                || contentType == ContentType.CARTOON.getIntValue()) {
            NewObService.Companion.getInstance()
                    .getObCatalogAPI()
                    .requestMelnevexMeFreeForBook(obMaterialId, userKey, callback);

        } else if (contentType == ContentType.AUDIO.getIntValue()) {
            NewObService.Companion.getInstance()
                    .getObCatalogAPI()
                    .requestMelnevexMeFreeForAudio(obMaterialId, userKey, callback);

        } else {
            NewObService.Companion.getInstance()
                    .getObCatalogAPI()
                    .requestGetMelnevexMeFree(obMaterialId, userKey, callback);
        }
    }

    /**
     * Get the price based on person's iap id
     */
    private void querySkuPrice(final GooglePurchase info, PriceOptionModel.PriceItemType itemType) {
        // get the price from google in-app store
        billingService.getSkuDetails2(itemType, info.getPurchaseCode(),
                new BillingHelper.SkuDetailsCallback() {
                    // Reads the price field of the first detail entry. When details are missing or
                    // parsing fails, the text becomes N/A. Every path sets status code -404 and
                    // posts a redraw, but only while the activity exists and is not finishing.
                    @Override
                    public void onSkuDetailsReceived(Bundle skuDetails) {
                        Log.d("20210514", "ViewPriceDialog setSkuDetailsPrice skuDetails: " + skuDetails);

                        ArrayList<String> results = skuDetails.getStringArrayList("DETAILS_LIST");

                        Log.d("20210514", "ViewPriceDialog setSkuDetailsPrice skuDetails results: " + results);
                        Log.d("20210514", "ViewPriceDialog setSkuDetailsPrice results.size(): " + (results != null ? results.size() : 0));
                        Log.d("20210514", "ViewPriceDialog setSkuDetailsPrice (results != null && results.size() > 0): " + ((results != null && results.size() > 0)));

                        // One purchase code is requested per call, so only the first entry is
                        // read.
                        if (results != null && results.size() > 0) {
                            String result = results.get(0);

                            Log.d("20210514", "ViewPriceDialog setSkuDetailsPrice result: " + result);

                            try {
                                String price = new JSONObject(result).getString("price");

                                Log.d("20210514", "ViewPriceDialog setSkuDetailsPrice result price: " + price);

                                // When the user owns any in-app SKU, the price is set first and
                                // then replaced with Consume if this option's code matches an
                                // owned one, ignoring case. For example, with owned [SKU_A],
                                // option sku_a shows Consume while option sku_b keeps its price.
                                if (getPurchasedSkusOf(ViewPriceDialogBase.this, getBillingServiceOf(ViewPriceDialogBase.this)).size() > 0) {
                                    Log.d("20210514", "ViewPriceDialog setSkuDetailsPrice getPurchasedSku(mBilling): " + getPurchasedSkusOf(ViewPriceDialogBase.this, getBillingServiceOf(ViewPriceDialogBase.this)));
                                    info.setPriceText(price);
                                    for (String purchasedSku : getPurchasedSkusOf(ViewPriceDialogBase.this, getBillingServiceOf(ViewPriceDialogBase.this))) {
                                        Log.d("20210514", "ViewPriceDialog setSkuDetailsPrice purchasedSku: " + purchasedSku);
                                        Log.d("20210514", "ViewPriceDialog setSkuDetailsPrice info.getPurchaseCode(): " + info.getPurchaseCode());
                                        if (purchasedSku.equalsIgnoreCase(info.getPurchaseCode())) {
                                            info.setPriceText("Consume");
                                            break;
                                        }
                                    }
                                } else {
                                    Log.d("20210514", "ViewPriceDialog setSkuDetailsPrice 22222 price: " + price);
                                    info.setPriceText(price);
                                }
                                // The status code is set after the text, on the success path as
                                // well as on both failure paths.
                                info.setStatusCode(-404);

                                // Skipping the post when the activity is gone or finishing keeps
                                // the redraw away from a torn-down screen.
                                if (getActivity() != null && !getActivity().isFinishing())
                                    getActivity().runOnUiThread(getRefreshRunnable(ViewPriceDialogBase.this));

                            } catch (Exception e) {
                                Log.d("20210514", "ViewPriceDialog setSkuDetailsPrice Exception1: " + e.toString());

                                e.printStackTrace();
                                info.setStatusCode(-404);
                                info.setPriceText("N/A");

                                if (getActivity() != null && !getActivity().isFinishing())
                                    getActivity().runOnUiThread(getRefreshRunnable(ViewPriceDialogBase.this));

                            }
                        } else {
                            Log.d("20210514", "ViewPriceDialog setSkuDetailsPrice info.setPriceText(\"N/A\")");
                            info.setStatusCode(-404);
                            info.setPriceText("N/A");

                            if (getActivity() != null && !getActivity().isFinishing())
                                getActivity().runOnUiThread(getRefreshRunnable(ViewPriceDialogBase.this));
                        }
                    }
                });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // setStyle only takes effect if it is called before the dialog is created, so it runs just
        // before showing.
        if (!AppConfig.useDefaultDialogStyle) {
            setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleIds.price_dialog);
        }
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Same style rule as the manager-based show, applied to the transaction-based call.
        if (!AppConfig.useDefaultDialogStyle) {
            setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleIds.price_dialog);
        }
        return super.show(transaction, tag);
    }

    /**
     * Both the cached body and the final body run the same steps. The buffet button is hidden when
     * the issue code is null or empty, or when the app config is not ready. Otherwise it is shown
     * and, once per fragment, a buffet header and a free-item row built from the result are
     * appended. If the adapter is not built yet, the rows are skipped and the flag stays false, so
     * a later response can still add them.
     */
    protected void loadBuffetInfo() {
        requestBuffetInfo(dialogInfo.getIssueCode(), contentType, new ApiCallback<ObMeFreeRequestResult>() {
            @Override
            public void onCachingBody(ObMeFreeRequestResult objects) {
                String obMaterialId = dialogInfo.getIssueCode();
                if (obMaterialId != null && !obMaterialId.isEmpty()) {
                    if (!config.AppConfig.getInstance().isConfigReady()) {
                        getBuffetButtonOf(ViewPriceDialogBase.this).setVisibility(View.GONE);
                    } else {
                        getBuffetButtonOf(ViewPriceDialogBase.this).setVisibility(View.VISIBLE);
                        if (getAdapterOf(ViewPriceDialogBase.this) != null) {
                            if (!isBuffetAdded(ViewPriceDialogBase.this)) {
                                List<PriceOptionModel> items = new ArrayList<>();
                                items.add(new ProductTypeItem(PriceOptionAdapter.ProductType.BUFFET));
                                items.add(new FreeMagazineItem(objects.getResult(), dialogInfo.getContentType(), dialogInfo.isDisney()));
                                // The header and the free item are appended together, so they
                                // always appear as a pair.
                                getAdapterOf(ViewPriceDialogBase.this).addOptionItems(items, false);
                                getAdapterOf(ViewPriceDialogBase.this).notifyDataSetChanged();
                                setBuffetAdded(ViewPriceDialogBase.this, true);
                            }
                        }
                    }
                } else {
                    getBuffetButtonOf(ViewPriceDialogBase.this).setVisibility(View.GONE);
                }
            }

            // Repeats the cached-body steps on the final result. When the cached body already
            // added the rows, buffetAdded keeps them from being added again.
            @Override
            public void onComplete(ObMeFreeRequestResult t) {
                String obMaterialId = dialogInfo.getIssueCode();
                if (obMaterialId != null && !obMaterialId.isEmpty()) {
                    if (!config.AppConfig.getInstance().isConfigReady()) {
                        getBuffetButtonOf(ViewPriceDialogBase.this).setVisibility(View.GONE);
                    } else {
                        getBuffetButtonOf(ViewPriceDialogBase.this).setVisibility(View.VISIBLE);
                        if (getAdapterOf(ViewPriceDialogBase.this) != null) {
                            if (!isBuffetAdded(ViewPriceDialogBase.this)) {
                                List<PriceOptionModel> items = new ArrayList<>();
                                items.add(new ProductTypeItem(PriceOptionAdapter.ProductType.BUFFET));
                                items.add(new FreeMagazineItem(t.getResult(), dialogInfo.getContentType(), dialogInfo.isDisney()));
                                getAdapterOf(ViewPriceDialogBase.this).addOptionItems(items, false);
                                getAdapterOf(ViewPriceDialogBase.this).notifyDataSetChanged();
                                setBuffetAdded(ViewPriceDialogBase.this, true);
                            }
                        }
                    }
                } else {
                    getBuffetButtonOf(ViewPriceDialogBase.this).setVisibility(View.GONE);
                }
            }

            // Errors and token expiry are only logged, so the buffet button keeps whatever
            // visibility it had.
            @Override
            public void onError(@NotNull ApiError apiError) {
                Log.d("20210514", "ViewPriceDialog initService onError: " + apiError.toString());
            }

            @Override
            public void onTokenExpired(@NotNull String tokenError) {
                Log.d("20210514", "ViewPriceDialog initService onTokenExpired: " + tokenError.toString());
            }
        });
    }

    /**
     * Must be called before the fragment is created, since onCreate reads it at once and nothing
     * here checks it for null.
     */
    public void setDialogInfo(PriceDialogItem dialogInfo) {
        this.dialogInfo = dialogInfo;
    }

    /**
     * Redraws the whole list from the adapter's current items. It needs the adapter, so it is only
     * usable after onCreateView.
     */
    protected void refreshPriceList() {
        adapter.notifyDataSetChanged();
    }

    // ----- ViewPriceDialog Implement -----
    public abstract void onBuyRequested();


    /**
     * Called with the tapped buffet item once the user is registered, has access and holds storage
     * permission.
     */
    public abstract void onBuffetItemSelected(ObMeFreeInfo info);

    /**
     * Observer updates are ignored here.
     */
    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    protected void rebuildContent() {
    }

    /**
     * These static accessors let the anonymous listeners above read and change private state
     * through an explicit instance.
     */
    static boolean isAlreadyHaveThisBook(ViewPriceDialogBase viewPriceDialogBase) {
        return viewPriceDialogBase.alreadyHaveThisBook;
    }

    static boolean isBuffetAdded(ViewPriceDialogBase viewPriceDialogBase) {
        return viewPriceDialogBase.buffetAdded;
    }

    static FragmentActivity getActivityOf(ViewPriceDialogBase viewPriceDialogBase) {
        return viewPriceDialogBase.activity;
    }

    static void setBuffetAdded(ViewPriceDialogBase viewPriceDialogBase, boolean buffetAdded) {
        viewPriceDialogBase.buffetAdded = buffetAdded;
    }

    static PriceOptionAdapter getAdapterOf(ViewPriceDialogBase viewPriceDialogBase) {
        return viewPriceDialogBase.adapter;
    }

    static BillingHelper getBillingServiceOf(ViewPriceDialogBase viewPriceDialogBase) {
        return viewPriceDialogBase.billingService;
    }

    static ImageView getBuffetButtonOf(ViewPriceDialogBase viewPriceDialogBase) {
        return viewPriceDialogBase.buffetButton;
    }

    static Runnable getRefreshRunnable(ViewPriceDialogBase viewPriceDialogBase) {
        return viewPriceDialogBase.refreshRunnable;
    }

    /**
     * Re-runs the store query for every Google and in-app option.
     */
    static void refreshPrices(ViewPriceDialogBase viewPriceDialogBase) {
        viewPriceDialogBase.queryAllSkuPrices();
    }

    /**
     * Each call builds a new checker bound to this dialog.
     */
    static AddToCartChecker getAddToCartChecker(ViewPriceDialogBase viewPriceDialogBase) {
        return viewPriceDialogBase.createAddToCartChecker();
    }

    /**
     * Each call asks the billing helper for owned items again, so nothing is cached between calls.
     */
    static List<String> getPurchasedSkusOf(ViewPriceDialogBase viewPriceDialogBase, BillingHelper billingService) {
        return viewPriceDialogBase.getPurchasedSkus(billingService);
    }

    static void trackBuffetFromItem(ViewPriceDialogBase viewPriceDialogBase) {
        viewPriceDialogBase.trackBuffetClick();
    }

    static void trackAlaCarteFromItem(ViewPriceDialogBase viewPriceDialogBase) {
        viewPriceDialogBase.trackAlaCarteClick();
    }

    static PriceDialogItem getDialogInfo(ViewPriceDialogBase viewPriceDialogBase) {
        return viewPriceDialogBase.dialogInfo;
    }
}
