/*
 * Shows the session user's wished magazines or books in a grid, building on a base grid fragment
 * that owns the items, adapter, loading flags and type. Each load method asks the shop API for the
 * first 48 wished entries, passing the session key and the parental control setting. The callbacks
 * stop the spinner, mark the fragment loaded, and show either the empty view or the grid with the
 * returned items. initViews binds a recycling adapter over the shared items field, opens tapped
 * entries through the deep link handler, and asks for more when the last row scrolls into view.
 */
package melnevex.libv3.ui.wishlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import org.jetbrains.annotations.NotNull;

import callback.ApiCallback;
import config.AppConfig;

import java.util.Observable;

import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.service.shop.GetUserWishBookInfoResult;
import melnevex.libv3.service.shop.GetUserWishMagazineInfoResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.baseclass.BaseGridFragment;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem;
import melnevex.libv3.utilities.DeepLinkHandler;

public class WishlistFragment extends BaseGridFragment<WidgetInfo> {


    @Override
    protected void loadMagazines() {
        String meKey = UserSession2.getInstance().getMeKey();

        // Parental control is sent as false when the app config has no context yet.
        boolean isParent = false;
        if (AppConfig.getInstance().getContext() != null) {
            isParent = ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().getContext());
        }

        // The offset is fixed at 0 with a count of 48, the same page size that the scroll listener
        // passes on load-more.
        NewObService.Companion.getInstance().getObShopAPI().requestGetUserWishMagazineInfo(0, 48, meKey, 2, isParent, new ApiCallback<GetUserWishMagazineInfoResult>() {

            // Runs the same steps as onComplete, so a cached body and a fresh body leave the view
            // in the same state.
            @Override
            public void onCachingBody(GetUserWishMagazineInfoResult response) {

                stopLoading(true);
                isLoaded = true;

                // An empty result switches to the empty view and returns before setItems, so the
                // items field keeps whatever it already held.
                if (response.getResult().size() == 0) {
                    showEmpty();
                    return;
                }

                showGrid();

                // On a load-more, the flag is cleared before setItems and stopLoading is called a
                // second time afterward; otherwise the items are set directly.
                if (isLoadingMore) {
                    isLoadingMore = false;
                    setItems(response.getResult());
                    stopLoading(true);
                } else {
                    setItems(response.getResult());
                }

            }

            @Override
            public void onError(@NotNull ApiError error) {
                // The empty view appears only when nothing is listed yet, so a failure after an
                // earlier successful load leaves the current grid visible.
                stopLoading(true);
                isLoadingMore = false;
                if (items == null || items.size() == 0) {
                    showEmpty();
                }
            }

            @Override
            public void onTokenExpired(@NotNull String accessToken) {
            }

            // Repeats the cached-body handler step for step, so keep the two in step when changing
            // either.
            @Override
            public void onComplete(GetUserWishMagazineInfoResult response) {
                stopLoading(true);
                isLoaded = true;

                if (response.getResult().size() == 0) {
                    showEmpty();
                    return;
                }

                showGrid();

                if (isLoadingMore) {
                    isLoadingMore = false;
                    setItems(response.getResult());
                    stopLoading(true);
                } else {
                    setItems(response.getResult());
                }

            }

        });
    }

    @Override
    protected void initViews() {
        super.initViews();


        GridView gv = (GridView) rootView.findViewById(AppResources.ViewIds.gridView);


        // Resource id 0 is passed because getView builds its own views. Count and views come from
        // the fragment's items field, not ArrayAdapter's internal list, so they reflect whatever
        // items currently holds.
        adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {

            @Override
            public int getCount() {
                // A null list counts as empty, so the grid draws nothing before the first load.
                if (items == null) {
                    return 0;
                }
                return items.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FeatureBookItemView fbiv;
                // A recycled view is reused when the grid supplies one. The cast holds because
                // this adapter only ever creates FeatureBookItemView instances.
                if (convertView == null) {
                    fbiv = new FeatureBookItemView(getActivity(), loader, type);
                } else {
                    fbiv = (FeatureBookItemView) convertView;
                }

                fbiv.setInfo(new WidgetInfoTitleItem(items.get(position), type));
                fbiv.setPositionInfo(position);


                return fbiv;
            }
        };


        gv.setAdapter(adapter);

        // The handler receives the entry's link, the whole list, the tapped position, the fragment
        // type and the entry's mature flag.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // open info
                DeepLinkHandler.openErrorLink(items.get(position).getLinkUrl(), items, position, getActivity(), type, items.get(position).isMatureContent());
            }
        });

        // for load more
        FragmentTabs.getAppConfig().attachGridView(gv, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // A sum of zero means no rows are laid out yet, so there is nothing to page from.
                if ((firstVisibleItem + visibleItemCount) == 0) {
                    return;
                }

                // Load more if last item is visible and not loading
                if ((totalItemCount == (firstVisibleItem + visibleItemCount))
                        && !isLoading) {
                    // The last row is visible when first plus visible equals the total. For
                    // example, first 40 and visible 8 with a total of 48 call onItemChanged(48,
                    // 48). isLoading is set first, so later scroll events skip this branch while
                    // it stays true.
                    isLoading = true;
                    onItemChanged(totalItemCount, 48);
                }
            }

        });
    }

    private boolean hasSubWidgets(WidgetRequestResult arg) {
        try {
            // no subwidgets
            if (arg.getResult() == null) {
                return false;
            }

            // check sub widget
            if (arg.getResult().getSubListSubwidgets() != null) {
                return true;
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }

    @Override
    protected void loadBooks() {

        String meKey = UserSession2.getInstance().getMeKey();

        boolean isParent = false;
        if (AppConfig.getInstance().getContext() != null) {
            isParent = ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().getContext());
        }

        NewObService.Companion.getInstance().getObShopAPI().requestGetUserWishBookInfo(0, 48, meKey, 2, isParent, new ApiCallback<GetUserWishBookInfoResult>() {
            @Override
            public void onCachingBody(GetUserWishBookInfoResult response) {

                stopLoading(true);
                isLoaded = true;
                if (response.getResult().size() == 0) {
                    showEmpty();
                    return;
                }

                showGrid();

                if (isLoadingMore) {
                    isLoadingMore = false;
                    setItems(response.getResult());
                    stopLoading(true);
                } else {
                    setItems(response.getResult());
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                stopLoading(true);
                isLoadingMore = false;
                if (items == null || items.size() == 0) {
                    showEmpty();
                }
            }

            @Override
            public void onTokenExpired(@NotNull String accessToken) {
            }

            @Override
            public void onComplete(GetUserWishBookInfoResult response) {

                stopLoading(true);
                isLoaded = true;
                if (response.getResult().size() == 0) {
                    showEmpty();
                    return;
                }

                showGrid();

                if (isLoadingMore) {
                    isLoadingMore = false;
                    setItems(response.getResult());
                    stopLoading(true);
                } else {
                    setItems(response.getResult());
                }

            }

        });

    }

    public WishlistFragment(int type, MainTabController mainTab) {
        super(type, mainTab);
    }

    @Override
    public void refreshOnShow() {
        super.refreshOnShow();
    }

    @Override
    public void setListener(SimpleCallback callback) {
        super.setListener(callback);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
    }

}
