/*
 * Serves as the base for the collection's section views. Each constructor inflates getLayoutId
 * into this view and hands the root to initViews, after which callers supply data through setInfo.
 * Subclasses share widgetInfo and itemSelectListener and use helpers here to pick a random icon,
 * pass an article to the listener's onShare, or open a link in a FinestWebView after sending
 * Google Analytics hits. Because initViews runs inside this constructor, subclass field
 * initializers and constructor bodies run only after it. An initializer on such a field would
 * overwrite what initViews stored.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.thefinestartist.finestwebview.FinestWebView;

import java.util.Random;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.analytics.ShopDetailTracker;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.feature.book.WidgetV4FeatureItem;

public abstract class BaseViewType extends LinearLayout {

    /**
     * Must be set before openArticle runs, since that method calls it without a null check.
     */
    protected FeatureItemActions2.FeatureItemHandler itemSelectListener;
    protected Context context;
    protected Random random;
    protected WidgetInfoServiceV4 widgetInfo;

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    public abstract void setInfo(WidgetInfoServiceV4 widgetInfo);

    /**
     * Implemented by section views that receive taps from their item adapters, as
     * ArticlePagerSlideItemType does.
     */
    public interface ViewTypeListener {
        void onWidgetOpen(WidgetInfoServiceV4 clickedInfo, int widgetType);
        void onFreemiumPurchased(WidgetFreemiumInfo clickedInfo, int widgetType);
        void onFreemiumRefreshed(WidgetFreemiumInfo clickedInfo, int widgetType);
        void onSeeAll();
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, and the cast holds because
        // this class extends LinearLayout.
        LinearLayout rootView = (LinearLayout) inflater.inflate(getLayoutId(), this, true);
        random = new Random();
        initViews(rootView);
    }

    public BaseViewType(Context context) {
        super(context);
        initView(context);
    }

    public BaseViewType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseViewType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseViewType(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Walks down the ContextWrapper chain until it reaches an Activity. It returns null if the
     * chain ends first, and callers pass that result to the trackers unchanged.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    public void setItemSelectListener(FeatureItemActions2.FeatureItemHandler itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Rejects null or empty text and the values n/a and root in any letter case, so "N/A" fails
     * and "news" passes.
     */
    private boolean isValidValue(String text) {
        return !TextUtils.isEmpty(text) && !text.equalsIgnoreCase("n/a") && !text.equalsIgnoreCase("root");
    }

    private void trackEvent(String category, String action, String label) {
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action) && isValidValue(label)) {
            // The application context stored in AppConfig must be an AnalyticsApplication, or this
            // cast throws ClassCastException.
            AnalyticsApplication analyticsApplication = (AnalyticsApplication) AppConfig.getInstance().getContext();
            analyticsApplication.trackEventSimple(category, action, label, getActivity());
        }
    }

    private void trackArticleOpen(WidgetInfoServiceV4 itemInfo) {
        AnalyticsApplication application = (AnalyticsApplication) AppConfig.getInstance().getContext();
        Tracker tracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);

        // Track Screen Name
        tracker.setScreenName("shop-detail");

        // Track ArticleId + Title
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        // The screen name set above stays on the tracker for later hits too; this hit carries
        // custom dimensions 6, 7, 8 and 12.
        builder.setCustomDimension(6, "article");
        builder.setCustomDimension(7, "");
        builder.setCustomDimension(8, itemInfo.getArticleId());
        builder.setCustomDimension(12, itemInfo.getTitle());
        tracker.send(builder.build());

        // Track CategoryId + Name // PublisherId + Name
        ShopDetailTracker shopDetailTracker = new ShopDetailTracker();

        // Category and publisher hits go out only when isValidId accepts the id, and each name is
        // sent only together with its id.
        if (shopDetailTracker.isValidId(itemInfo.getPrimaryCategoryId())) {
            shopDetailTracker.trackCategoryId(itemInfo.getPrimaryCategoryId(), getActivity());
            shopDetailTracker.trackCategoryName(itemInfo.getPrimaryCategoryName(), getActivity());
        }

        if (shopDetailTracker.isValidId(itemInfo.getPublisherId())) {
            shopDetailTracker.trackPublisherId(itemInfo.getPublisherId(), getActivity());
            shopDetailTracker.trackPublisherName(itemInfo.getPublisherName(), getActivity());
        }
    }

    protected int pickRandomIconRes() {
        Random numberRand = new Random();
        // nextInt(20) yields 0 to 19, matching the twenty entries below, so this bound must change
        // together with the array length.
        int randomIndex = numberRand.nextInt(20);
        int[] iconResArray = new int[]{
                AppResources.Palette.I, AppResources.Palette.T, AppResources.Palette.V,
                AppResources.Palette.W, AppResources.Palette.X, AppResources.Palette.Y,
                AppResources.Palette.Z, AppResources.Palette.a0, AppResources.Palette.b0,
                AppResources.Palette.J, AppResources.Palette.K, AppResources.Palette.L,
                AppResources.Palette.M, AppResources.Palette.N, AppResources.Palette.O,
                AppResources.Palette.P, AppResources.Palette.Q, AppResources.Palette.R,
                AppResources.Palette.S, AppResources.Palette.U
        };
        return iconResArray[randomIndex];
    }

    protected void openArticle(String lastUrl, WidgetInfoServiceV4 widgetInfo) {
        // Overwrites the link URL on the passed object itself, so that item keeps lastUrl
        // afterwards. The item is then wrapped as an ARTICLE feature item and handed to onShare
        // along with its title.
        widgetInfo.setLinkUrl(lastUrl);
        WidgetV4FeatureItem itemFeature = new WidgetV4FeatureItem(widgetInfo, ContentType.ARTICLE.getIntValue());
        itemSelectListener.onShare(itemFeature, widgetInfo.getTitle());
    }

    /**
     * The analytics hits are sent before the page shows. The web view keeps the item's title
     * instead of reading it from the loaded HTML, and it hides the URL.
     */
    protected void openInWebView(WidgetInfoServiceV4 clickedInfo) {
        // Track Open Web Article
        trackArticleOpen(clickedInfo);

        // Open the article in a web view
        new FinestWebView.Builder(context)
                .titleDefault(clickedInfo.getTitle())
                .updateTitleFromHtml(false)
                .theme(R.Strings.p)
                .iconDefaultColorRes(R.Colors.h)
                .iconPressedColorRes(android.R.color.black)
                .showUrl(false)
                .show(clickedInfo.getLinkUrl());
    }
}
