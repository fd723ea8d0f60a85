/*
 * Shows the user's followed titles in a grid filled from a widget service. loadBookFollows or
 * loadOtherFollows fetches a parent widget, and onWidgetLoaded takes its sub-widgets as items and
 * picks a sort mode from the widget's default sort. loadSorted turns that mode into a sub-widget
 * id that onSearch queries, and the results replace filteredItems. Scrolling to the end of the
 * grid appends further pages of 48 through onSortChangedHook. The adapter, the click listener and
 * the paging code all read the shared filteredItems list, and isLoading gates paging.
 */
package melnevex.libv3.ui.myfollow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import org.jetbrains.annotations.NotNull;

import callback.ApiCallback;

import melnevex.lib.ookbeeme.service.ApiError;

import java.util.List;
import java.util.Observable;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.baseclass.BaseFollowFragment;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem;
import melnevex.libv3.utilities.DeepLinkHandler;

/**
 * keyword, filteredItems, items, sortMode, the KEY_ fields and the isLoading and hasLoaded flags
 * are not declared here; this class only fills and reads them.
 */
public class MyFollowFragment extends BaseFollowFragment <WidgetInfo> {

    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
    }

    public MyFollowFragment(int contentType, MainTabController parent) {
        super(contentType, parent);
    }

    @Override
    protected void onSearch(String currentQuery) {
        // Stored so that onSortChangedHook requests later pages of the same sub-widget id.
        keyword = currentQuery;
        // onCachingBody and onComplete run the same body, so whichever result arrives last decides
        // what the grid shows.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(currentQuery,
                new ApiCallback<WidgetRequestResult>() {

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                dismissDialogs();
                hideLoading();
                // The list is replaced, not appended to, so a new query resets the grid to its
                // first page.
                filteredItems = result.getResult().getSubListSubwidgets();
                if (filteredItems.isEmpty()) {
                    showEmptyState();
                } else {
                    applyItems(filteredItems);
                    hideEmptyState();
                }
                // The flag is set whether the result was empty or not.
                hasLoaded = true;
            }

            @Override
            public void onTokenExpired(@NotNull String newTokenString) {

            }

            @Override
            public void onError(@NotNull ApiError serviceError) {

            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                dismissDialogs();
                hideLoading();
                filteredItems = result.getResult().getSubListSubwidgets();
                if (filteredItems.isEmpty()) {
                    showEmptyState();
                } else {
                    applyItems(filteredItems);
                    hideEmptyState();
                }
                hasLoaded = true;
            }
        });
    }

    @Override
    protected void initExtraViews() {
        GridView gridView = rootView.findViewById(AppResources.ViewIds.myFollowGrid);
        // region set adapter
        adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            @Override
            public int getCount() {
                // getCount reads filteredItems directly, so the grid stays empty until the first
                // search sets the list. Any change to the list must be followed by
                // notifyDataSetChanged, which applyItems does.
                if (filteredItems == null) {
                    return 0;
                } else {
                    return filteredItems.size();
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is only rebound to the item at this position; a new
                // FeatureBookItemView is built when the grid has none to reuse.
                FeatureBookItemView itemView = (FeatureBookItemView) convertView;
                if (itemView == null) {
                    itemView = new FeatureBookItemView(getActivity(), widgetPresenter, contentType);
                }
                itemView.setInfo(new WidgetInfoTitleItem(filteredItems.get(position), contentType));
                return itemView;
            }
        };
        gridView.setAdapter(adapter);
        // endregion
        // region set click listener
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole list and the position are passed, not only the tapped item, along with
                // that item's mature-content flag.
                DeepLinkHandler.openErrorLink(filteredItems.get(position).getLinkUrl(),
                        filteredItems,
                        position,
                        getActivity(),
                        contentType,
                        filteredItems.get(position).isMatureContent());
            }
        });
        // endregion
        // region set on scroll listener
        FragmentTabs.getAppConfig().attachGridView(gridView, new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Example: firstVisibleItem 24 and visibleItemCount 24 give 48. With 48
                        // items in total the last row is on screen, so the next page is requested
                        // with skip 48.
                        int lastScreenID = firstVisibleItem + visibleItemCount;
                        // Without this check an empty grid (0 equals a total of 0) would request a
                        // page before any data has arrived.
                        if (lastScreenID == 0) return;
                        // onScroll keeps firing while the end is visible. The flag allows one
                        // request until applyItems or a failed request clears it. A page that
                        // comes back empty never reaches applyItems, so the flag stays set and no
                        // more pages are requested.
                        if (lastScreenID == totalItemCount && !isLoading ) {
                            isLoading = true;
                            // totalItemCount is the skip, so the next page starts after the last
                            // row shown; 48 is the page size.
                            onSortChangedHook(totalItemCount, 48);
                        }
                    }
                });
        // endregion
    }

    @Override
    protected void applyItems(final List<WidgetInfo> filteredItems) {
        // onSortChangedHook passes back the same list after addAll, so the assignment changes
        // nothing then and the notify alone shows the new rows.
        this.filteredItems = filteredItems;
        adapter.notifyDataSetChanged();
        // Clearing the flag once the rows are applied lets the next scroll to the end request
        // another page.
        isLoading = false;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void onBeforeReload(){}

    @Override
    protected void onContentLoaded(String id, String title, List<WidgetInfo> list, int position) {}

    @Override
    protected void loadBookFollows(){
        // Fetches the parent widget for followed books; loadOtherFollows does the same for the
        // magazine widget.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.follow_book", new ApiCallback<WidgetRequestResult>() {

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                dismissDialogs();
                // If hasSubwidgets rejects the result, onWidgetLoaded is skipped and nothing in
                // this callback updates the view.
                if(!hasSubwidgets(result)) return;
                onWidgetLoaded(result);
            }

            @Override
            public void onTokenExpired(@NotNull String newTokenString) {

            }

            @Override
            public void onError(@NotNull ApiError serviceError) {

            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                dismissDialogs();
                if(!hasSubwidgets(result)) return;
                onWidgetLoaded(result);
            }
        });
    }

    @Override
    protected void loadOtherFollows(){
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.follow_magazine", new ApiCallback<WidgetRequestResult>() {

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                dismissDialogs();
                if(!hasSubwidgets(result)) return;
                onWidgetLoaded(result);
            }

            @Override
            public void onTokenExpired(@NotNull String newTokenString) {

            }

            @Override
            public void onError(@NotNull ApiError serviceError) {

            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                dismissDialogs();
                if(!hasSubwidgets(result)) return;
                onWidgetLoaded(result);
            }
        });
    }

    @Override
    protected void onSortChangedHook(int skip, int take) {
        // keyword holds the sub-widget id from the last onSearch, so each page keeps the current
        // sort and filter.
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(keyword, skip, take, new ApiCallback<SubWidgetRequestResult>() {
            @Override
            public void onCachingBody(SubWidgetRequestResult result) {
                // An empty page returns before applyItems, so isLoading stays set, as the scroll
                // listener notes.
                if(result.getResult().size()==0){return;}
                // The shared list is changed in place; the adapter sees the new rows only after
                // applyItems notifies it.
                filteredItems.addAll(result.getResult());
                applyItems(filteredItems);
            }

            @Override
            public void onTokenExpired(@NotNull String newTokenString) {

            }

            @Override
            public void onError(@NotNull ApiError serviceError) {
                // Clearing the flag lets the next scroll to the end retry the same page.
                isLoading = false;
            }

            @Override
            public void onComplete(SubWidgetRequestResult result) {
                if(result.getResult().size()==0) {return;}
                filteredItems.addAll(result.getResult());
                applyItems(filteredItems);
            }
        });
    }

    @Override
    protected void onWidgetLoaded(WidgetRequestResult result){
        // items becomes the list of sub-widgets. loadSorted indexes into it by sort order: 0 is
        // default, 1 rank, 2 date, 3 price and 4 title.
        widgetResult = result;
        // set default sort
        items = widgetResult.getResult().getSubListSubwidgets();
        // Maps the default sort name to a mode: Date is 2, Rank 1, Price 3 and Title 4. Any other
        // name uses mode 0 and leaves the tab style unchanged. Setting sortMode after loadSorted
        // also covers an empty items list, where loadSorted returns before assigning it.
        if(widgetResult.getResult().getDefaultSort().equals("Date")){
            loadSorted(2);
            sortMode = 2;
            applyTabStyle();
        } else if (widgetResult.getResult().getDefaultSort().equals("Rank")) {
            loadSorted(1);
            sortMode = 1;
            applyTabStyle();
        } else if (widgetResult.getResult().getDefaultSort().equals("Price")) {
            loadSorted(3);
            sortMode = 3;
            applyTabStyle();
        } else if (widgetResult.getResult().getDefaultSort().equals("Title")) {
            loadSorted(4);
            sortMode = 4;
            applyTabStyle();
        } else {
            loadSorted(0);
        }
    }

    @Override
    protected void loadSorted(int sortMode) {
        // With no sub-widgets there is nothing to query. A registered session falls back to
        // loadData; otherwise the call just returns.
        if(items.isEmpty()){
            if(UserSession2.getInstance().getSession().isRegistered()) loadData();
            return;
        }

        this.sortMode = sortMode;
        String parameter;

        // sortType is the current filter and is separate from sortMode; its suffix is appended to
        // every query id.
        String filterSuffix = getFilterSuffix(sortType);

        // Modes 0 to 4 use items 0 to 4 in order. Modes 5 to 8 reuse items 1 to 4 with ".desc"
        // added to reverse the order. Example: mode 6 with item 2 id "w2" and suffix "-f" sends
        // "w2.desc-f" and sets currentQuery to "myfollow_invertdatew2.desc-f".
        switch (this.sortMode) {
            case 0: // default
                parameter = items.get(0).getId()+filterSuffix;
                // The mode's KEY_ field and currentQuery both get the prefixed parameter, while
                // onSearch gets it without the prefix.
                KEY_DEFAULT = "myfollow_default" + parameter;
                currentQuery = "myfollow_default" + parameter;
                onSearch(parameter);
                break;
            case 1: // rank
                parameter = items.get(1).getId()+filterSuffix;
                KEY_RANK = "myfollow_rank" + parameter;
                currentQuery = "myfollow_rank" + parameter;
                onSearch(parameter);
                break;
            case 2: // date
                parameter = items.get(2).getId()+filterSuffix;
                KEY_DATE = "myfollow_date" + parameter;
                currentQuery = "myfollow_date" + parameter;
                onSearch(parameter);
                break;
            case 3: // price
                parameter = items.get(3).getId()+filterSuffix;
                KEY_PRICE = "myfollow_price" + parameter;
                currentQuery = "myfollow_price" + parameter;
                onSearch(parameter);
                break;
            case 4: // title
                parameter = items.get(4).getId()+filterSuffix;
                KEY_TITLE = "myfollow_title" + parameter;
                currentQuery = "myfollow_title" + parameter;
                onSearch(parameter);
                break;
            case 5: // rank
                parameter = items.get(1).getId()+".desc"+filterSuffix;
                KEY_INVERTRANK = "myfollow_invertrank" + parameter;
                currentQuery = "myfollow_invertrank" + parameter;
                onSearch(parameter);
                break;
            case 6: // date
                parameter = items.get(2).getId()+".desc"+filterSuffix;
                KEY_INVERTDATE = "myfollow_invertdate" + parameter;
                currentQuery = "myfollow_invertdate" + parameter;
                onSearch(parameter);
                break;
            case 7: // price
                parameter = items.get(3).getId()+".desc"+filterSuffix;
                KEY_INVERTPRICE = "myfollow_invertprice" + parameter;
                currentQuery = "myfollow_invertprice" + parameter;
                onSearch(parameter);
                break;
            case 8: // title
                parameter = items.get(4).getId()+".desc"+filterSuffix;
                KEY_INVERTTITLE = "myfollow_inverttitle" + parameter;
                currentQuery = "myfollow_inverttitle" + parameter;
                onSearch(parameter);
                break;
            default:
                // A mode outside 0 to 8 only shows a toast and makes no request.
                Toast.makeText(getActivity(), "Something went wrong with data sort.", Toast.LENGTH_SHORT).show();
        }
        // The paging flag is cleared whichever branch ran, including the toast case.
        isLoading = false;
    }
}
