/*
 * Shows category widgets in a grid and fetches them when the page starts empty. The widgets list
 * is shared with CategoryAdapter, so every load edits it in place and then notifies the adapter. A
 * reload clears the list and requests the publisher categories. Each cached or final body of that
 * request clears the list again, requests one widget per publisher entry to insert at the top, and
 * then requests the new categories to append at the end. Subclasses choose the dialog for a leaf
 * category and the page for a category with children.
 */
package melnevex.libv3.ui.v4.categories.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appconfig.AppConfig;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.service.audioapi.CategoryWidget;
import category.CategoryWidgetItem;
import category.PublisherCategoryWidget;
import org.jetbrains.annotations.NotNull;
import melnevex.lib.analytic.BaseFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.category.CategoryRequestResult;
import melnevex.libv3.servicev4.shop.category.CategoryWidgetInfo;
import melnevex.libv3.servicev4.shop.publisher.PublisherCategoryJson;
import melnevex.libv3.ui.base.FragmentTabs;
import decoration.DividerDecoration;

public abstract class BaseCategoryFragment extends BaseFragment {
    /**
     * Argument keys read here and written by the subclasses' factories.
     */
    public static final String ARG_CONTENT_TYPE = "ARG_KEY_CONTENT_TYPE";
    public static final String ARG_WIDGET_INFO = "WIDGET_INFO_KEY";
    public static final String ARG_ENABLE_SWIPE_REFRESH = "ARG_KEY_ENABLE_SWIPE_REFRESH";
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private CategoryAdapter adapter;
    /**
     * The list the adapter shows. The adapter keeps this same reference, so after initRecyclerView
     * the list is only cleared and refilled, never reassigned.
     */
    private ArrayList<CategoryWidget> widgets;
    /**
     * The new-category entries last added to widgets, kept so the next body can remove them before
     * adding its own.
     */
    private List<CategoryWidgetItem> newCategoryItems = new ArrayList<>();
    private CategoryAdapter.OnCategoryClickListener itemClickListener = new CategoryAdapter.OnCategoryClickListener() {
        @Override
        public void onItemClick(CategoryWidget item, int position) {
            // A category with children opens a nested page and shows its title; a leaf opens the
            // subclass's sort dialog for its link.
            if (item.hasChildren()) {
                FragmentTabs.showSubtitle(item.getTitle());
                FragmentTabs.addPendingTag(item.getTitle());
                // The children are copied into a new ArrayList, the type that createWithWidgets
                // takes.
                openCategory(new ArrayList<>(item.getList()));
            } else {
                showSortDialog(item.getLinkUrl(), item.getTitle());
            }
        }
    };

    private boolean refreshing;
    /**
     * Posted to the SwipeRefreshLayout rather than run directly, so the spinner change runs from
     * the view's message queue.
     */
    private Runnable showRefreshingTask = new Runnable() {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(true);
        }
    };
    private Runnable hideRefreshingTask = new Runnable() {
        @Override
        public void run() {
            swipeRefresh.setRefreshing(false);
        }
    };

    @Override
    protected void initContent() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // Each page is its own container, so a category opens on the page it was tapped on.
        view.setId(View.generateViewId());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes the widget list from the arguments when present. With no arguments the lookup
        // throws, the exception is caught, and widgets stays null for onViewCreated to handle.
        try {
            if (getArguments().getSerializable(ARG_WIDGET_INFO) != null) {
                widgets = (ArrayList<CategoryWidget>) getArguments().getSerializable(ARG_WIDGET_INFO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
        // Null is replaced with an empty list before the adapter is built around it.
        if (widgets == null) {
            widgets = new ArrayList<>();
        }
        initRecyclerView();
        // An empty page loads its categories and shows the spinner. A page given widgets only
        // redraws them and makes no request.
        if (widgets.size() <= 0) {
            reloadCategories();
            startRefreshing();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected boolean isSwipeRefreshEnabled() {
        // Off unless the arguments set it, so a page built without the flag cannot be pulled to
        // refresh.
        return getArguments() != null && getArguments().getBoolean(ARG_ENABLE_SWIPE_REFRESH, false);
    }

    protected ContentType getContentType() {
        if (getArguments() != null) {
            // Missing arguments or a missing key both fall back to BOOK.
            return ContentType.parseType(getArguments().getInt(ARG_CONTENT_TYPE, ContentType.BOOK.getIntValue()));
        } else
            return ContentType.BOOK;
    }

    private void showSortDialog(String linkUrl, String title) {
        DialogFragment fragment = createSortFragment(linkUrl, title);
        fragment.show(getFragmentManager(), "");
    }

    private void openCategory(ArrayList<CategoryWidget> widgets) {
        // The nested page goes into the container whose id onCreateView generated for this page's
        // view. It is added to the back stack so that Back returns to this list.
        BaseCategoryFragment fragment = createWithWidgets(widgets);

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(getView().getId(), fragment);
        // fragment open transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void initRecyclerView() {

        // Two columns on tablets and one on phones; CategoryAdapter stripes its backgrounds to
        // match.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(
                androidx.core.content.ContextCompat.getDrawable(recyclerView.getContext(), android.R.drawable.divider_horizontal_textfield),
                true));

        adapter = new CategoryAdapter(getActivity(), getContentType().getIntValue(), widgets);
        adapter.setClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh runs the same reload as the first load.
        swipeRefresh.setEnabled(isSwipeRefreshEnabled());
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadCategories();
            }
        });

        FragmentTabs.getAppConfig().attachRecyclerView(recyclerView, null);
    }

    private void reloadCategories() {
        // The list is cleared and redrawn before the request, so the old categories do not stay on
        // screen while it runs.
        widgets.clear();
        adapter.notifyDataSetChanged();
        loadPublisherCategories();
    }

    public void onCategoryChanged() {

    }

    public abstract DialogFragment createSortFragment(String linkUrl, String title);

    public abstract BaseCategoryFragment createWithWidgets(ArrayList<CategoryWidget> widgets);

    private void bindViews() {
        recyclerView = getView().findViewById(R.id.recycler_view);
        swipeRefresh = getView().findViewById(R.id.swipe_refresh);
    }

    private int getSpanCount() {
        return AppConfig.isTablet ? 2 : 1;
    }

    private void startRefreshing() {
        refreshing = true;
        swipeRefresh.post(showRefreshingTask);
    }

    private void stopRefreshing() {
        refreshing = true;
        // Posts the task that hides the spinner. Every callback below calls this, so the first
        // response of any request hides it.
        swipeRefresh.post(hideRefreshingTask);
    }

    /****** CALL API *****/
    private void loadPublisherWidget(final PublisherCategoryJson.PublisherCategoryDataEntity.PublisherWidgetEntity entity) {
        // Entities without a link are skipped and add no widget.
        if (entity == null || TextUtils.isEmpty(entity.getLinkUrl()))
            return;

        NewAlacarteClientService.Companion.getInstance().getShopAPI()
                .requestCategoryByLinkUrl(entity.getLinkUrl(), new ApiCallback<CategoryRequestResult>() {
                    // The widget this request last inserted. Each callback of the same request
                    // removes it before inserting the new one; on the first body, nothing from
                    // this request is in the list yet.
                    private CategoryWidget cachedWidget;

                    @Override
                    public void onCachingBody(CategoryRequestResult result) {
                        // The final body replaces the widget inserted from a cached body, so the
                        // same publisher is shown once.
                        stopRefreshing();
                        List<CategoryWidgetInfo> widgetInfos = result.getData().getWidgets();
                        CategoryWidget widget = new PublisherCategoryWidget(entity, widgetInfos);
                        widgets.remove(cachedWidget);
                        cachedWidget = widget;
                        // Publisher widgets go to index 0, so with several entries the one whose
                        // body arrives last is shown first. A final body also moves its widget
                        // back to the top.
                        widgets.add(0, widget);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete(CategoryRequestResult result) {
                        stopRefreshing();
                        List<CategoryWidgetInfo> widgetInfos = result.getData().getWidgets();
                        CategoryWidget widget = new PublisherCategoryWidget(entity, widgetInfos);
                        widgets.remove(cachedWidget);
                        cachedWidget = widget;
                        widgets.add(0, widget);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        // A failed request adds no widget for this entry and leaves any widget
                        // inserted from its cached body.
                        stopRefreshing();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String errorMessage) {

                    }
                });
    }

    private void loadNewCategories() {
        NewAlacarteClientService.Companion.getInstance().getShopAPI()
                .requestNewCategory(getContentType(), new ApiCallback<CategoryRequestResult>() {
                    @Override
                    public void onCachingBody(CategoryRequestResult result) {
                        stopRefreshing();
                        // A missing result or missing data keeps whatever new categories are
                        // already shown.
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        List<CategoryWidgetInfo> items = result.getData().getWidgets();
                        List<CategoryWidgetItem> categoryWidgetList = new ArrayList<>();

                        for (CategoryWidgetInfo item : items) {
                            categoryWidgetList.add(new CategoryWidgetItem(item, 3));
                        }

                        // Only a non-empty result replaces the earlier new categories and is redrawn.
                        if (!CollectionUtils.isEmpty(categoryWidgetList)) {
                            widgets.removeAll(newCategoryItems);
                            newCategoryItems = categoryWidgetList;
                            widgets.addAll(categoryWidgetList);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onComplete(CategoryRequestResult result) {
                        stopRefreshing();
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        List<CategoryWidgetInfo> items = result.getData().getWidgets();
                        List<CategoryWidgetItem> categoryWidgetList = new ArrayList<>();

                        for (CategoryWidgetInfo item : items) {
                            categoryWidgetList.add(new CategoryWidgetItem(item, 3));
                        }

                        if (!CollectionUtils.isEmpty(categoryWidgetList)) {
                            // Removing the batch added from the cached body first keeps the new
                            // categories from appearing twice. They are appended, so they always
                            // come after the publisher widgets, which are inserted at index 0.
                            widgets.removeAll(newCategoryItems);
                            newCategoryItems = categoryWidgetList;
                            widgets.addAll(categoryWidgetList);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        stopRefreshing();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String errorMessage) {

                    }
                });
    }

    private void loadPublisherCategories() {
        NewAlacarteClientService.Companion.getInstance().getShopAPI()
                .requestCategoryPublisher(getContentType(), new ApiCallback<PublisherCategoryJson>() {
                    @Override
                    public void onCachingBody(PublisherCategoryJson result) {
                        stopRefreshing();
                        // Clearing here drops everything from an earlier body, so each body
                        // rebuilds the list from the per-publisher requests it starts.
                        widgets.clear();
                        adapter.notifyDataSetChanged();
                        for (PublisherCategoryJson.PublisherCategoryDataEntity.PublisherWidgetEntity entity : result.getData().getWidgets()) {
                            loadPublisherWidget(entity);
                        }
                        loadNewCategories();
                    }

                    @Override
                    public void onComplete(PublisherCategoryJson result) {
                        stopRefreshing();
                        widgets.clear();
                        adapter.notifyDataSetChanged();
                        for (PublisherCategoryJson.PublisherCategoryDataEntity.PublisherWidgetEntity entity : result.getData().getWidgets()) {
                            loadPublisherWidget(entity);
                        }
                        // New categories are requested once per body, after one request per
                        // publisher entry has been started.
                        loadNewCategories();
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        stopRefreshing();
                        // Even when the publisher list fails, the new categories are still
                        // requested, so the page can show those alone.
                        loadNewCategories();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String errorMessage) {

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

    @Override
    public void update(Observable o, Object arg) {
    }
}
