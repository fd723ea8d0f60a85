/*
 * Tile for one explore category: it shows the category name in upper case with an icon and, on
 * tap, opens the matching browse screen. For the SKILLLANE content type, a tap goes through
 * DeepLinkRouter with the item's link. For other types, a category with subcategories is first
 * fetched from the catalog service. The result is shown as a list dialog headed by an extra entry
 * for the parent, or as a single category dialog when the fetched list is empty. A category
 * without subcategories opens the category dialog at once. Every path records the same analytics
 * event before navigating, and setInfo must run before any tap because the click handler reads
 * item.
 */
package melnevex.libv3.buffet.itemview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;

import discover.DiscoverCallback;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.base.explore.ExploreDialog;
import melnevex.libv3.ui.base.explore.ExploreListDialog;
import melnevex.libv3.utilities.DeepLinkRouter;

import config.AppConfig;

public class ExploreDiscoverItemView extends ObBaseItemView<ExploreItems> {
    /**
     * Fragment tag used for both dialog types shown from here.
     */
    public final static String BROWSE_TAG = "BROWSE";
    private Context context;
    /**
     * Supplies the activity and fragment manager for dialogs; the fetch callbacks check
     * getActivity() for null before using it.
     */
    private Fragment fragment;
    private ContentType contentType;
    private MetaMagazineInfo magazineInfo;
    private MetaBookInfo bookInfo;
    private ServiceObserveManager buffetUtils = new ServiceObserveManager();
    protected DiscoverCallback quickActionListener;
    protected final String stackKey = "KEY_STACK_EXPLORE";
    private Context activityContext;
    /**
     * Int form of contentType, cached for comparison with ContentType int values.
     */
    private int contentTypeValue;

    protected ExploreItemHolder holder;
    /**
     * Set by setInfo; the click handler and openCategory read its name, id, link and subcategory
     * count.
     */
    protected ExploreItems item;

    public ExploreDiscoverItemView(Context context, ContentType contentType, Fragment fragment) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        this.contentType = contentType;
        this.contentTypeValue = contentType.getIntValue();

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(getLayoutId(), this, true);

        initViews();
    }

    /**
     * id and title come from the bound item; title decides the "All" special case on the path
     * without subcategories.
     */
    private void openCategory(final int id, final String title) {
        if (contentType == ContentType.SKILLLANE) {
            // Assumes the context from AppConfig is an AnalyticsApplication; the cast throws
            // ClassCastException otherwise.
            AnalyticsApplication analytics = (AnalyticsApplication)
                    AppConfig.getInstance().getContext();
            analytics.trackEventSimple("shop-explore-item-click", "main-category",
                    item.getmName(), findActivity());
            DeepLinkRouter.routeWithOptionalLogin(fragment.getActivity(), 802,
                    item.getLinkUrl(), item.getmName(), contentType.getIntValue(), false);
        } else {
            // A positive subcategory count means the children are fetched from the server before a
            // dialog is chosen.
            if (item.getmSubcategoryCount() > 0) {
                ApiClient.Instance.getInstance().getCatalogService().getSubCategories(contentType.getIntValue(), item.getmId(), new ApiCallback<ExploreCore>() {
                    @Override
                    public void onComplete(ExploreCore response) {
                        // The response may arrive after the fragment has detached, and with no
                        // activity there is nothing to show the dialog on.
                        if (fragment.getActivity() == null) {
                            return;
                        }
                        // Non-empty children open a list dialog, passing "-1" as the subcategory
                        // id with a null URL and key.
                        if (response.getData().getList().size() != 0) {
                            String selectedExploreItemSubCategoryId = "-1";
                            String selectedExploreItemName = item.getmName();
                            ExploreListDialog exploreListDialog = ExploreListDialog
                                    .newInstance(selectedExploreItemName, ExploreDialog.maxItems, null, selectedExploreItemSubCategoryId,
                                            null, contentType, null);

                            AnalyticsApplication analytics = (AnalyticsApplication)
                                    AppConfig.getInstance().getContext();
                            analytics.trackEventSimple("shop-explore-item-click", "main-category",
                                    item.getmName(), findActivity());

                            // The first row is an extra entry named from the ITEM_NAME string but
                            // carrying the parent id; the fetched children follow in server order.
                            List<ExploreItems> listExploreItem = new ArrayList<>();
                            ExploreItems all = new ExploreItems();
                            all.setName(fragment.getActivity().getString(melnevex.lib.AppResources.LibStringIds.ITEM_NAME));
                            all.setId(id);
                            listExploreItem.add(all);
                            listExploreItem.addAll(response.getData().getList());
                            exploreListDialog.setItems(listExploreItem);
                            exploreListDialog.setListener(quickActionListener);
                            exploreListDialog.setLoadMore(true);
                            exploreListDialog
                                    .show(fragment.getActivity().getSupportFragmentManager(), BROWSE_TAG);
                        } else {
                            // Empty children fall back to one category dialog keyed by the parent
                            // id; for example, id 42 gives the URL "?cat=42".
                            String selectedExploreItemUrl = "?cat=" + id;
                            String selectedExploreItemId = "" + id;
                            String selectedExploreItemSubCategoryId = selectedExploreItemId;
                            String selectedExploreItemSubCategoryKey;
                            if (contentTypeValue != ContentType.MAGAZINE.getIntValue()) {
                                //Books
                                if (!TextUtils.isEmpty(selectedExploreItemUrl)) {
                                    // indexOf("?cat=") is 0 and the marker is 5 characters long,
                                    // so the substring is the id again ("42"); books send it under
                                    // the key "categoryId", while magazines send an empty key.
                                    selectedExploreItemSubCategoryId = selectedExploreItemUrl.substring(selectedExploreItemUrl.indexOf("?cat=") + 5);
                                    selectedExploreItemSubCategoryKey = "categoryId";
                                } else {
                                    selectedExploreItemSubCategoryKey = "";
                                }
                            } else {
                                //Magazines
                                selectedExploreItemSubCategoryKey = "";
                            }
                            // This dialog takes its title from the title argument, whereas the
                            // list dialog uses item.getmName().
                            String selectedExploreItemName = title;

                            AnalyticsApplication analytics = (AnalyticsApplication)
                                    AppConfig.getInstance().getContext();
                            analytics.trackEventSimple("shop-explore-item-click", "main-category",
                                    item.getmName(), findActivity());

                            ExploreDialog exploreDialog = ExploreDialog
                                    .newInstance(selectedExploreItemName, ExploreDialog.maxItems,
                                            selectedExploreItemUrl, selectedExploreItemSubCategoryId, selectedExploreItemSubCategoryKey,
                                            contentType, null);
                            exploreDialog.setListener(quickActionListener);
                            exploreDialog.show(fragment.getActivity().getSupportFragmentManager(), BROWSE_TAG);
                        }
                    }

                    // A failed or token-expired fetch opens nothing, so the tap has no visible
                    // effect.
                    @Override
                    public void onTokenExpired(String msg) {

                    }

                    @Override
                    public void onError(ApiError error) {

                    }

                    // A cached body goes through the same dialog logic as a fresh response.
                    @Override
                    public void onCachingBody(ExploreCore response) {
                        if (fragment.getActivity() == null) {
                            return;
                        }
                        // Same branching as onComplete: a list dialog when children exist, a
                        // category dialog otherwise.
                        if (response.getData().getList().size() != 0) {
                            String selectedExploreItemSubCategoryId = "-1";
                            String selectedExploreItemName = item.getmName();
                            ExploreListDialog exploreListDialog = ExploreListDialog
                                    .newInstance(selectedExploreItemName, ExploreDialog.maxItems, null, selectedExploreItemSubCategoryId,
                                            null, contentType, null);

                            AnalyticsApplication analytics = (AnalyticsApplication)
                                    AppConfig.getInstance().getContext();
                            analytics.trackEventSimple("shop-explore-item-click", "main-category",
                                    item.getmName(), findActivity());

                            List<ExploreItems> listExploreItem = new ArrayList<>();
                            ExploreItems all = new ExploreItems();
                            all.setName(fragment.getActivity().getString(melnevex.lib.AppResources.LibStringIds.ITEM_NAME));
                            all.setId(id);
                            listExploreItem.add(all);
                            listExploreItem.addAll(response.getData().getList());
                            exploreListDialog.setItems(listExploreItem);
                            exploreListDialog.setListener(quickActionListener);
                            exploreListDialog.setLoadMore(true);
                            exploreListDialog
                                    .show(fragment.getActivity().getSupportFragmentManager(), BROWSE_TAG);
                        } else {
                            String selectedExploreItemUrl = "?cat=" + id;
                            String selectedExploreItemId = "" + id;
                            String selectedExploreItemSubCategoryId = selectedExploreItemId;
                            String selectedExploreItemSubCategoryKey;
                            if (contentTypeValue != ContentType.MAGAZINE.getIntValue()) {
                                //Books
                                if (!TextUtils.isEmpty(selectedExploreItemUrl)) {
                                    selectedExploreItemSubCategoryId = selectedExploreItemUrl.substring(selectedExploreItemUrl.indexOf("?cat=") + 5);
                                    selectedExploreItemSubCategoryKey = "categoryId";
                                } else {
                                    selectedExploreItemSubCategoryKey = "";
                                }
                            } else {
                                //Magazines
                                selectedExploreItemSubCategoryKey = "";
                            }
                            String selectedExploreItemName = title;

                            AnalyticsApplication analytics = (AnalyticsApplication)
                                    AppConfig.getInstance().getContext();
                            analytics.trackEventSimple("shop-explore-item-click", "main-category",
                                    item.getmName(), findActivity());

                            ExploreDialog exploreDialog = ExploreDialog
                                    .newInstance(selectedExploreItemName, ExploreDialog.maxItems,
                                            selectedExploreItemUrl, selectedExploreItemSubCategoryId, selectedExploreItemSubCategoryKey,
                                            contentType, null);
                            exploreDialog.setListener(quickActionListener);
                            exploreDialog.show(fragment.getActivity().getSupportFragmentManager(), BROWSE_TAG);
                        }
                    }
                });
            } else {
                // With no subcategories, the category dialog opens directly without a fetch.
                String selectedExploreItemUrl;
                String selectedExploreItemId = "" + id;
                String selectedExploreItemSubCategoryId = selectedExploreItemId;
                String selectedExploreItemSubCategoryKey;
                // An exact match on "All" gets special handling. For books it ends as URL
                // "?cat=-1", id "-1" and key "categoryId"; for magazines the URL stays "" with the
                // item's id and an empty key.
                if (title.equals("All")) {
                    selectedExploreItemUrl = "";
                } else {
                    selectedExploreItemUrl = "?cat=" + id;
                }
                if (contentTypeValue != ContentType.MAGAZINE.getIntValue()) {
                    //Books
                    if (title.equals("All")) {
                        selectedExploreItemSubCategoryId = "-1";
                        selectedExploreItemUrl = "?cat=-1";
                        selectedExploreItemSubCategoryKey = "categoryId";
                    } else if (!TextUtils.isEmpty(selectedExploreItemUrl)) {
                        // Example: title "Fiction" with id 7 gives URL "?cat=7", and the substring
                        // after the 5-character marker is "7".
                        selectedExploreItemSubCategoryId = selectedExploreItemUrl.substring(selectedExploreItemUrl.indexOf("?cat=") + 5);
                        selectedExploreItemSubCategoryKey = "categoryId";
                    } else {
                        selectedExploreItemSubCategoryKey = "";
                    }
                } else {
                    //Magazines
                    selectedExploreItemSubCategoryKey = "";
                }
                String selectedExploreItemName = title;

                AnalyticsApplication analytics = (AnalyticsApplication)
                        AppConfig.getInstance().getContext();
                analytics.trackEventSimple("shop-explore-item-click", "main-category",
                        item.getmName(), findActivity());

                ExploreDialog exploreDialog = ExploreDialog
                        .newInstance(selectedExploreItemName, ExploreDialog.maxItems,
                                selectedExploreItemUrl, selectedExploreItemSubCategoryId, selectedExploreItemSubCategoryKey,
                                contentType, null);
                // The dialog receives this tile's listener, which is null if
                // setQuickActionListener was never called.
                exploreDialog.setListener(quickActionListener);
                exploreDialog.show(fragment.getActivity().getSupportFragmentManager(), BROWSE_TAG);
            }
        }
    }

    // Walks the wrapped contexts to find the hosting activity.
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Reached when the chain ends at a non-wrapper context without finding an Activity;
        // callers pass this null on to analytics.
        return null;
    }

    protected int getLayoutId() {
        return AppResources.LayoutIds.EXPLORE_DISCOVER_ITEM;
    }

    /**
     * Clears the old image first so a reused tile does not keep showing the previous icon while
     * the new one loads.
     */
    private void loadIcon(String url) {
        ExploreItemHolder.getIconImage(holder).setImageBitmap(null);
        if (url != null) {
            Glide.with(getContext()).load(url).asBitmap().centerCrop()
                    .animate(android.R.anim.fade_in).into(ExploreItemHolder.getIconImage(holder));
        } else {
            // Glide.clear cancels any pending load into this view, so a load that finishes late
            // cannot replace the placeholder.
            Glide.clear(ExploreItemHolder.getIconImage(holder));
            ExploreItemHolder.getIconImage(holder).setImageResource(AppResources.DrawableRes.ICON_PLACEHOLDER);
        }
        // The background is applied in both cases and sits behind the icon.
        ExploreItemHolder.getIconImage(holder).setBackgroundResource(melnevex.lib.AppResources.DrawableRes.EXPLORE_ITEM_BACKGROUND);
    }

    @Override
    protected void initViews() {
        if (holder == null) {
            // The font is loaded from assets each time a holder is created; createFromAsset throws
            // if fonts/arial.ttf is not present.
            final Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/arial.ttf");
            holder = new ExploreItemHolder();
            ExploreItemHolder.setTitle(holder, (TextView) findViewById(AppResources.ViewIds.EXPLORE_TITLE));
            ExploreItemHolder.getTitle(holder).setTypeface(tf, Typeface.BOLD);
            ExploreItemHolder.setIconImage(holder, (ImageView) findViewById(AppResources.ViewIds.COVER_VIEW));
            ExploreItemHolder.setContainer(holder, (RelativeLayout) findViewById(AppResources.ViewIds.EXPLORE_CONTAINER));
        } else {
            // Otherwise the holder stored in the view tag is reused.
            holder = (ExploreItemHolder) getTag();
        }

        ExploreItemHolder.getContainer(holder).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads item at tap time, so the tap follows whatever setInfo bound last; setInfo
                // must have run first.
                openCategory(item.getmId(), item.getmName());
            }
        });
    }

    @Override
    public void setInfo(ExploreItems exploreItems) {
        this.item = exploreItems;
        // toUpperCase uses the default locale, and the name must be non-null.
        ExploreItemHolder.getTitle(holder).setText(exploreItems.getmName().toUpperCase());
        loadIcon(exploreItems.getmIconUrl());

        onInfoSet();
    }

    /**
     * Empty hook called after each setInfo, for subclasses.
     */
    protected void onInfoSet() {

    }

    /**
     * Caches the tile's child views; they are reached only through the static accessors.
     */
    static class ExploreItemHolder {
        private TextView title;
        private ImageView iconImage;
        private RelativeLayout container;

        static ImageView getIconImage(ExploreItemHolder holder) {
            return holder.iconImage;
        }

        static RelativeLayout getContainer(ExploreItemHolder holder) {
            return holder.container;
        }

        static TextView getTitle(ExploreItemHolder holder) {
            return holder.title;
        }

        static void setIconImage(ExploreItemHolder holder, ImageView iconImage) {
            holder.iconImage = iconImage;
        }

        static void setContainer(ExploreItemHolder holder, RelativeLayout container) {
            holder.container = container;
        }

        static void setTitle(ExploreItemHolder holder, TextView title) {
            holder.title = title;
        }
    }

    /**
     * Handed to every dialog that openCategory opens.
     */
    public void setQuickActionListener(DiscoverCallback listener) {
        quickActionListener = listener;
    }
}
