/*
 * Shows a grid of catalog categories for one content type, either the top level or the children of
 * a parent item. loadData fetches the list, and showItems stores it behind a leading "All" cell
 * and refreshes the adapter. Cell clicks open a browse dialog, or for items with subcategories a
 * nested screen from createBrowseFragment. Subclasses supply the content type, the icon of the
 * "All" cell and that nested screen.
 */
package melnevex.libv3.ui.base.explore;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.buffet.fragment.AbstractBuffetFragment;

public abstract class ExploreFragment extends AbstractBuffetFragment {
    private View rootView;
    private GridView gridView;
    private ProgressBar progressBar;
    private ArrayAdapter<ExploreItems> adapter;
    /**
     * The adapter's getCount and getView read this list, and showItems refills it in place, so the
     * adapter keeps seeing the same instance.
     */
    private List<ExploreItems> items = new ArrayList<>();
    private String title;
    private QuickReturnListViewOnScrollListener scrollListener;

    //Holding parent information
    private ExploreItems parentItem;
    /**
     * True for a subcategory screen built from a parent item. On such a screen, loads use the
     * parent's id, and the first cell uses the parent's icon and opens the parent's category.
     */
    protected boolean hasParentItem = false;
    /**
     * Set once a top-level list has arrived, so loadData does not fetch it again. An error in
     * loadExplore clears it so that the next loadData retries.
     */
    private boolean initialLoaded;
    /**
     * Raised by a back refresh; the next response clears it and pops the whole back stack before
     * showing the new list.
     */
    private boolean reloadPending;
    private int contentTypeValue;

    private final String keyExplore =  "KEY_EXPLORE";
    private final String keyStackExplore =  "KEY_STACK_EXPLORE";

    /**
     * getContentType runs during construction, before any subclass fields are set, so overrides
     * must not depend on instance state. The subclasses here return constants.
     */
    public ExploreFragment() {
        contentTypeValue = getContentType().getIntValue();
    }
    public ExploreFragment(ExploreItems item, boolean loaded) {
        hasParentItem = true;
        parentItem = item;
        contentTypeValue = getContentType().getIntValue();
        initialLoaded = loaded;
    }


    private void showCategoryBrowse(int position, final String name) {
        // Example: position 12 gives linkUrl "?cat=12". For non-magazine types, id becomes the
        // text after "?cat=", which is "12", and type becomes "categoryId". Magazines keep id "12"
        // and an empty type. linkUrl is never empty here, so only the content type picks the
        // branch.
        String linkUrl = "?cat=" + position;
        String id = "" + position;
        String type = "";
        if (contentTypeValue != ContentType.MAGAZINE.getIntValue() && !TextUtils.isEmpty(linkUrl)) {
            id = linkUrl.substring(linkUrl.indexOf("?cat=") + 5);
            type = "categoryId";
        }
        ExploreDialog dialog = ExploreDialog.newInstance(name, ExploreDialog.maxItems, linkUrl, id, type, getContentType(), null);

        dialog.setListener(ExploreListenerHolder.getInstance().getListener());

        dialog.show(getActivity().getSupportFragmentManager(), "BROWS");
    }

    private void showAllBrowse(final String name) {
        // Browse dialog covering every category: no link, id "-1" and no type.
        ExploreDialog dialog = ExploreDialog.newInstance(name, ExploreDialog.maxItems, null, "-1", null, getContentType(), null);

        dialog.setListener(ExploreListenerHolder.getInstance().getListener());

        dialog.show(getActivity().getSupportFragmentManager(), "BROWS");
    }

    private void popAllFragments() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // popBackStack only queues a pop, so the count stays the same during the loop and one pop
        // is queued for each entry present at the start.
        for(int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }


    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.discover_grid_progress_bar);
        setupGrid(view);
        // The spinner shows until at least one item is present, so a view built after the data
        // arrived starts without it.
        if (items != null && items.size()>0)
            setProgressVisible(false);
        else
            setProgressVisible(true);
    }

    private void setupGrid(View view) {
        gridView = (GridView) view.findViewById(R.id.explore_grid);

        if (scrollListener != null) {
            gridView.setOnScrollListener(scrollListener);
        }

        // The adapter holds no data of its own: getCount and getView read the items field.
        // Resource 0 is never inflated, because getView creates ExploreItemView instances itself.
        adapter = new ArrayAdapter<ExploreItems>(getActivity(), 0) {
            @Override
            public View getView(final int position, View v, ViewGroup parent) {
                View view = v;
                if (view == null) {
                    view = new ExploreItemView(getActivity());
                }

                ExploreItemView itemView = (ExploreItemView) view;
                itemView.setInfo(items.get(position));

                // Cell backgrounds alternate between two greys according to whether the position
                // is even or odd.
                if (position % 2 == 0) {
                    view.setBackgroundColor(Color.parseColor("#fff5f5f5"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#ffe2e2e2"));
                }

                try {
                    // Position 0 is the "All" cell that showItems prepends. It opens the parent's
                    // category on a subcategory screen, and the all-categories browse otherwise.
                    if (position == 0) {
                        itemView.hideBadge();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (hasParentItem && parentItem != null) {
                                    int id = parentItem.getmId();
                                    showCategoryBrowse(id, parentItem.getmName());
                                } else {
                                    showAllBrowse("All");
                                }
                            }
                        });
                    } else if (items.get(position).getmSubcategoryCount() > 0) {
                        itemView.showBadge();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openSubcategory(items.get(position));
                            }
                        });
                    } else {
                        itemView.hideBadge();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showCategoryBrowse(items.get(position).getmId(), items.get(position).getmName());
                            }
                        });
                    }
                } catch (Exception e) {
                    itemView.hideBadge();
                }
                return view;
            }

            @Override
            public int getCount() {
                return items.size();
            }
        };
        gridView.setAdapter(adapter);
    }


    private RefreshListener backListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            // The reload is flagged first, so the list that arrives clears the back stack, and
            // then the top-level list is fetched again.
            reloadFromBack();
        }
    };


    private void reloadFromBack() {
        reloadPending = true;
        loadExplore();
    }

    private void showItems(List<ExploreItems> items) {
        setProgressVisible(false);
        // Example: a response with 5 categories yields 6 cells. Index 0 is the prepended entry
        // with id -1 and the title set in onStart.
        this.items.clear();
        this.items.addAll(items);

        // Leading "All" entry shown in the first grid cell
        ExploreItems item = new ExploreItems();

        if (hasParentItem && parentItem != null){
            item.setIconUrl(parentItem.getmIconUrl());
        }else{
            item.setImageRes(getImageRes());
        }
        item.setId(-1);
        item.setName(title);

        this.items.add(0, item);

        // The adapter is only told to redraw while the fragment is attached and visible.
        if (!isDetached() && isVisible()) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setProgressVisible(final boolean visible) {
        if (!isDetached() && isVisible()) {
            try {
                // Posting to the UI thread lets callers change the spinner from any thread. Any
                // exception, such as one from a missing activity, is ignored.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (visible) {
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }catch(Exception e){}
        }
    }


    protected abstract int getImageRes();
    /**
     * Builds the screen that opens for a tapped item with subcategories; openSubcategory passes in
     * backListener and initialLoaded.
     */
    public abstract AnalyticsFragment createBrowseFragment(ExploreItems item, RefreshListener refreshListener, boolean loaded);
    public abstract ContentType getContentType();



    private void openSubcategory(final ExploreItems item) {

        AnalyticsFragment fragment = createBrowseFragment(item, backListener, initialLoaded);

        fragment.show(getActivity().getSupportFragmentManager(), "BROWS");
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept and reused, so bindViews runs only once and the grid, the
        // adapter and the items survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_explore_categories, container, false);
            bindViews(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // ImageLoader is a shared singleton, so resuming here and stopping in onStop affects every
        // image load, not just this grid.
        ImageLoader.getInstance().resume();
        super.onResume();
    }

    public void setScrollListener(QuickReturnListViewOnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    @Override
    public void onStart() {
        super.onStart();
        // showItems copies this title into the first cell when it builds the list.
        title = getString(R.string.str_title_all);

    }

    @Override
    public void onStop() {
        ImageLoader.getInstance().stop();
        super.onStop();
    }


    @Override
    protected void loadData() {

        // A subcategory screen fetches its children on every loadData; the top-level screen
        // fetches only while initialLoaded is false.
        if (hasParentItem) {
            if (parentItem != null) {
                loadExploreById(parentItem.getmId());
            }
        } else {
            if (!initialLoaded) {
                loadExplore();
                initialLoaded = true;
            }
        }
    }

    private void loadExplore() {
        // Both the cached body and the final body render, so the list can appear twice, the second
        // replacing the first. Errors hide the progress bar and let a later load retry.
        ApiClient.Instance.getInstance().getCatalogService().getExplore(contentTypeValue, new ApiCallback<ExploreCore>() {
            @Override
            public void onCachingBody(ExploreCore bodyMapper) {
                initialLoaded = true;
                if (reloadPending) {
                    reloadPending = false;
                    popAllFragments();
                }
                showItems(bodyMapper.getData().getList());
            }

            @Override
            public void onError(ApiError error) {
                initialLoaded = false;
                setProgressVisible(false);
            }


            @Override
            public void onComplete(ExploreCore bodyMapper) {
                initialLoaded = true;
                if (reloadPending) {
                    reloadPending = false;
                    popAllFragments();
                }
                showItems(bodyMapper.getData().getList());
            }

            @Override
            public void onTokenExpired(String message) {
            }
        });

    }

    /**
     * Fetches the children of one category with the same callback pattern as loadExplore. The one
     * difference is that an error only hides the spinner and leaves initialLoaded unchanged.
     */
    private void loadExploreById(int categoryId) {
        ApiClient.Instance.getInstance().getCatalogService().getSubCategories(contentTypeValue, categoryId, new ApiCallback<ExploreCore>() {
            @Override
            public void onCachingBody(ExploreCore bodyMapper) {
                initialLoaded = true;
                if (reloadPending) {
                    reloadPending = false;
                    popAllFragments();
                }
                showItems(bodyMapper.getData().getList());
            }

            @Override
            public void onError(@NotNull ApiError error) {
                setProgressVisible(false);
            }

            @Override
            public void onComplete(ExploreCore bodyMapper) {
                initialLoaded = true;
                if (reloadPending) {
                    reloadPending = false;
                    popAllFragments();
                }
                showItems(bodyMapper.getData().getList());
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }
        });
    }


    @Override
    public void update(Observable o, Object arg) {

    }

}
