/*
 * Shows the browse lists of widgets for one page, either books or magazines, with a spinner that
 * picks one of two sources on that page. A spinner selection runs loadSelectedTab, which sets
 * selectedIndex and calls one of four loaders. Each loader shows a cached WidgetRequestResult if
 * it has one; otherwise it requests the widget by its id string and passes the sub-widgets to a
 * child StickyWidgetListFragment that is created once and then reused. The base-class flags
 * refreshing, hasMore and loading decide whether a response is shown, only cached, or swapped into
 * the list in place. Follow and unfollow events from the list are routed by page type and
 * selectedIndex to one of four account requests, and onFollowResult applies the outcome.
 */
package melnevex.libv3.ui.browse;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import callback.ApiCallback;
import melnevex.lib.LibResources;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.UserDataStore;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.account.FollowManager;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.baseclass.BaseListFragment;

public class BrowseWidgetFragment extends BaseListFragment<WidgetInfo> {
    /**
     * Looked up in onCreateView, so it is null until the view exists; every loader callback
     * dereferences it. showProgress makes it VISIBLE, and the on-screen loaders set it to GONE on
     * success or error.
     */
    protected ProgressBar progressBar;

    /**
     * Stays null until the first showWidgets call, which creates it; later calls update it through
     * setWidgets. The refresh branches and onFollowResult call it directly, so they rely on
     * showWidgets having run at least once.
     */
    private StickyWidgetListFragment listFragment;

    /**
     * Holds one response per widget id; null means nothing is loaded yet. When not refreshing, a
     * loader that finds its field set shows that list and sends no request.
     * cachedPublisherBookResult is written only by loadPublisherBookWidget. Refresh responses
     * never write these fields, so a cache keeps the response it had before the refresh.
     */
    private WidgetRequestResult cachedAuthorResult;
    private WidgetRequestResult cachedPublisherBookResult;
    private WidgetRequestResult cachedMagazineResult;
    private WidgetRequestResult cachedPublisherMagazineResult;

    /**
     * Stores the list in items first, because onFollowResult looks up titles by position in items.
     * On the first call it creates the child list fragment and commits it into a container chosen
     * by page type: a BOOK page uses bookWidgetContainer, and any other value uses
     * magazineWidgetContainer. Later calls only pass the list, pageType and selectedIndex to the
     * existing fragment.
     */
    private void showWidgets(List<WidgetInfo> items) {
        this.items = items;
        if (listFragment == null) {
            listFragment = new StickyWidgetListFragment(items, pageType, selectedIndex, widgetListener);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (pageType == ContentType.BOOK.getIntValue()) {
                transaction.replace(AppResources.ViewIds.bookWidgetContainer, listFragment);
            } else {
                transaction.replace(AppResources.ViewIds.magazineWidgetContainer, listFragment);
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // commit() schedules the transaction rather than running it at once, but listFragment
            // is already assigned, so later calls take the setWidgets branch.
            transaction.commit();
        } else {
            listFragment.setWidgets(items, pageType, selectedIndex);
        }
    }

    /**
     * Sends loadFollowers for the item id and user id; the callback reports to onFollowResult with
     * isFollowed true. The parameters are final because the anonymous callback captures them.
     */
    private void followBook(final WidgetInfo info, final boolean userClick, final int position, int userId) {
        ApiManager.getInstance().getCurrentRequest().loadFollowers(getActivity(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                onFollowResult(result, info, userClick, true, position, 3);
            }
        }, info.getId(), userId);
    }

    /**
     * Same shape as followBook, but it sends loadFollowCounts; the result is reported with
     * isFollowed true.
     */
    private void followMagazine(final WidgetInfo info, final boolean userClick, final int position, int userId) {
        ApiManager.getInstance().getCurrentRequest().loadFollowCounts(getActivity(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                onFollowResult(result, info, userClick, true, position, 4);
            }
        }, info.getId(), userId);
    }

    /**
     * Sends unfollowAuthor for the item id and user id and reports the result to onFollowResult
     * with isFollowed false.
     */
    private void unfollowBook(final WidgetInfo info, final boolean userClick, final int position, int userId) {
        ApiManager.getInstance().getCurrentRequest().unfollowAuthor(getActivity(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                onFollowResult(result, info, userClick, false, position, 3);
            }
        }, info.getId(), userId);
    }

    /**
     * Sends loadFollowSummary for the item id and user id and reports the result to onFollowResult
     * with isFollowed false.
     */
    private void unfollowMagazine(final WidgetInfo info, final boolean userClick, final int position, int userId) {
        ApiManager.getInstance().getCurrentRequest().loadFollowSummary(getActivity(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                onFollowResult(result, info, userClick, false, position, 4);
            }
        }, info.getId(), userId);
    }

    /**
     * Loader for spinner position 0 on a BOOK page. Outside a refresh it returns the cached list
     * at once; without a cache it shows progress unless hasMore is set, and then it sends the
     * request. During a refresh the cache check is skipped and a request is always sent.
     */
    private void loadAuthorBooks() {
        if (!refreshing) {
            if (cachedAuthorResult != null) {//already cached data
                showWidgets(cachedAuthorResult.getResult().getSubListSubwidgets());
                return;
            } else {
                if (!hasMore) {
                    showProgress();
                }
            }
        }

        // onTokenExpired does nothing. After a failure the cache stays null, so the next
        // selection requests again, and any progress bar already shown is hidden.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(
                "0.browse.author",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }

                    // onCachingBody and onComplete run the same handling here, so a body that
                    // arrives through either path has the same effect.
                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        progressBar.setVisibility(View.GONE);
                        if (!refreshing) {
                            cachedAuthorResult = result;
                            // A response that arrives while hasMore is set clears the flag and is
                            // shown only if the user is still on this list. For example, if the
                            // spinner has moved to selectedIndex 1 before the reply arrives, the
                            // result is only cached. This branch returns before the onFirstStart
                            // check.
                            if (hasMore) {
                                hasMore = false;
                                if (pageType == ContentType.BOOK.getIntValue() && selectedIndex == 0) {
                                    showWidgets(result.getResult().getSubListSubwidgets());
                                }
                                return;
                            }
                            showWidgets(result.getResult().getSubListSubwidgets());
                            // loading is set after the first call, so later author responses on
                            // this path skip the prefetch for as long as loading stays true.
                            if (!loading) {
                                onFirstStart();
                                loading = true;
                            }
                        } else {
                            // The refresh path swaps only the list contents through
                            // setWidgetsOnly, leaves the cache alone, and ends the refresh.
                            items = result.getResult().getSubListSubwidgets();
                            listFragment.setWidgetsOnly(items);
                            refreshing = false;
                        }
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        progressBar.setVisibility(View.GONE);
                        if (!refreshing) {
                            cachedAuthorResult = result;
                            if (hasMore) {
                                hasMore = false;
                                if (pageType == ContentType.BOOK.getIntValue() && selectedIndex == 0) {
                                    showWidgets(result.getResult().getSubListSubwidgets());
                                }
                                return;
                            }
                            showWidgets(result.getResult().getSubListSubwidgets());
                            if (!loading) {
                                onFirstStart();
                                loading = true;
                            }
                        } else {
                            items = result.getResult().getSubListSubwidgets();
                            listFragment.setWidgetsOnly(items);
                            refreshing = false;
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        progressBar.setVisibility(View.GONE);
                        refreshing = false;
                    }
                }
        );
    }

    /**
     * Loader for spinner position 1 on a BOOK page. It follows the author loader's flow, but its
     * responses do not write cachedPublisherBookResult and never start onFirstStart. Its cache
     * check therefore depends on the prefetch done in loadPublisherBookWidget.
     */
    private void loadPublisherBooks() {

        if (!refreshing) {
            if (cachedPublisherBookResult != null) {//already cached data
                showWidgets(cachedPublisherBookResult.getResult().getSubListSubwidgets());
                return;
            } else {
                if (!hasMore) {
                    showProgress();
                }
            }
        }

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(
                "0.browse.publisher_book",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }

                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        // Here progress is hidden only outside a refresh; the author loader hides
                        // it before checking refreshing.
                        if (!refreshing) {
                            progressBar.setVisibility(View.GONE);
                            if (hasMore) {
                                hasMore = false;
                                // Shown only when the page is BOOK and selectedIndex is 1, which
                                // is this loader's tab.
                                if (pageType == ContentType.BOOK.getIntValue() && selectedIndex == 1) {
                                    showWidgets(result.getResult().getSubListSubwidgets());
                                }
                                return;
                            }
                            showWidgets(result.getResult().getSubListSubwidgets());
                        } else {
                            items = result.getResult().getSubListSubwidgets();
                            listFragment.setWidgetsOnly(items);
                            refreshing = false;
                        }
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        if (!refreshing) {
                            progressBar.setVisibility(View.GONE);
                            if (hasMore) {
                                hasMore = false;
                                if (pageType == ContentType.BOOK.getIntValue() && selectedIndex == 1) {
                                    showWidgets(result.getResult().getSubListSubwidgets());
                                }
                                return;
                            }
                            showWidgets(result.getResult().getSubListSubwidgets());
                        } else {
                            items = result.getResult().getSubListSubwidgets();
                            listFragment.setWidgetsOnly(items);
                            refreshing = false;
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        progressBar.setVisibility(View.GONE);
                        refreshing = false;
                    }
                }
        );
    }

    /**
     * Maps the spinner position to selectedIndex and a loader. selectedIndex must be set before
     * the loader runs, because showWidgets and the hasMore checks in the responses read it. For
     * example, position 1 on a magazine page sets selectedIndex to 1 and calls
     * loadPublisherMagazines. Any position other than 0 or 1 does nothing and leaves selectedIndex
     * unchanged.
     */
    private void loadSelectedTab() {
        if (pageType == ContentType.BOOK.getIntValue()) {
            switch (spinner.getSelectedItemPosition()) {
                case 0:
                    selectedIndex = 0;
                    loadAuthorBooks();
                    break;
                case 1:
                    selectedIndex = 1;
                    loadPublisherBooks();
                    break;
            }
        } else {
            switch (spinner.getSelectedItemPosition()) {
                case 0:
                    selectedIndex = 0;
                    loadMagazines();
                    break;
                case 1:
                    selectedIndex = 1;
                    loadPublisherMagazines();
                    break;
            }
        }
    }

    /**
     * Loader for spinner position 1 on a non-BOOK page. Outside a refresh its responses are stored
     * in cachedPublisherMagazineResult, the same field that loadPublisherMagazineWidget prefetches
     * into.
     */
    private void loadPublisherMagazines() {
        if (!refreshing) {
            if (cachedPublisherMagazineResult != null) {
                showWidgets(cachedPublisherMagazineResult.getResult().getSubListSubwidgets());
                return;
            } else {
                if (!hasMore) {
                    showProgress();
                }
            }
        }

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(
                "0.browse.publisher_magazine",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }

                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        if (!refreshing) {
                            progressBar.setVisibility(View.GONE);
                            cachedPublisherMagazineResult = result;
                            if (hasMore) {
                                hasMore = false;
                                // The page check here is MAGAZINE, and the tab check is index 1.
                                if (pageType == ContentType.MAGAZINE.getIntValue() && selectedIndex == 1) {
                                    showWidgets(result.getResult().getSubListSubwidgets());
                                }
                                return;
                            }
                            showWidgets(result.getResult().getSubListSubwidgets());
                        } else {
                            items = result.getResult().getSubListSubwidgets();
                            listFragment.setWidgetsOnly(items);
                            refreshing = false;
                        }
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        if (!refreshing) {
                            progressBar.setVisibility(View.GONE);
                            cachedPublisherMagazineResult = result;
                            if (hasMore) {
                                hasMore = false;
                                if (pageType == ContentType.MAGAZINE.getIntValue() && selectedIndex == 1) {
                                    showWidgets(result.getResult().getSubListSubwidgets());
                                }
                                return;
                            }
                            showWidgets(result.getResult().getSubListSubwidgets());
                        } else {
                            items = result.getResult().getSubListSubwidgets();
                            listFragment.setWidgetsOnly(items);
                            refreshing = false;
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        progressBar.setVisibility(View.GONE);
                        refreshing = false;
                    }
                }

        );
    }

    /**
     * Loader for spinner position 0 on a non-BOOK page. It caches its responses into
     * cachedMagazineResult and shows them under the same refreshing and hasMore rules as the other
     * loaders.
     */
    private void loadMagazines() {
        if (!refreshing) {
            if (cachedMagazineResult != null) {
                showWidgets(cachedMagazineResult.getResult().getSubListSubwidgets());
                return;
            } else {
                if (!hasMore) {
                    showProgress();
                }
            }
        }

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(
                "0.browse.magazine",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }

                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        if (!refreshing) {
                            progressBar.setVisibility(View.GONE);
                            cachedMagazineResult = result;
                            if (hasMore) {
                                hasMore = false;
                                // While hasMore is set, the result is shown only for a MAGAZINE
                                // page with selectedIndex 0.
                                if (pageType == ContentType.MAGAZINE.getIntValue() && selectedIndex == 0) {
                                    showWidgets(result.getResult().getSubListSubwidgets());
                                }
                                return;
                            }
                            showWidgets(result.getResult().getSubListSubwidgets());
                        } else {
                            items = result.getResult().getSubListSubwidgets();
                            listFragment.setWidgetsOnly(items);
                            refreshing = false;
                        }
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        if (!refreshing) {
                            progressBar.setVisibility(View.GONE);
                            cachedMagazineResult = result;
                            if (hasMore) {
                                hasMore = false;
                                if (pageType == ContentType.MAGAZINE.getIntValue() && selectedIndex == 0) {
                                    showWidgets(result.getResult().getSubListSubwidgets());
                                }
                                return;
                            }
                            showWidgets(result.getResult().getSubListSubwidgets());
                        } else {
                            items = result.getResult().getSubListSubwidgets();
                            listFragment.setWidgetsOnly(items);
                            refreshing = false;
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        progressBar.setVisibility(View.GONE);
                        refreshing = false;
                    }
                }
        );
    }

    /**
     * On success it sets the item's follow flag, pushes the new state to the list fragment and
     * records it in FollowManager. On failure it shows the service message in a short toast and
     * leaves the item unchanged. trackFollowStart runs after both outcomes, and on success it also
     * runs once inside the branch.
     */
    private void onFollowResult(ServiceResult<UserFollowInfo> result, WidgetInfo info, boolean wasFollowed, boolean isFollowed, int position, int type) {

        if (result.isSuccess()) {
            info.setIsFollow(isFollowed);
            listFragment.setFollowState(isFollowed);
            // This runs only when the request succeeded, recording isFollowed for the item. The
            // type code is forwarded unchanged: 3 from the book calls, 4 from the magazine calls.
            // position indexes this.items as it stands when the response arrives, so it must still
            // fall inside that list.
            FollowManager.getInstance().setFollowByCode(type, pageType, info.getId(), items.get(position).getTitle(), isFollowed);
            FollowManager.getInstance().trackFollowStart();
        } else {
            Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
        }
        FollowManager.getInstance().trackFollowStart();

    }

    /**
     * pageType chooses the layout, the widget container and the spinner options for the whole life
     * of the fragment.
     */
    public BrowseWidgetFragment(int pageType, MainTabController controller) {
        super(pageType, controller);
    }

    /**
     * Reads the user id from the current session token. On a BOOK page, index 0 calls followBook
     * and index 1 calls followMagazine. On a MAGAZINE page it calls followMagazine whatever the
     * index. Any other page type sends nothing.
     */
    @Override
    protected void onWidgetRemoved(int pageType, int selectedIndex, WidgetInfo item, int position) {
        int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();

        String id = item.getId();

        if (pageType == ContentType.BOOK.getIntValue()) {
            if (selectedIndex == 0) {
                followBook(item, true, position, userId);
            } else if (selectedIndex == 1) {
                followMagazine(item, true, position, userId);
            }
        } else if (pageType == ContentType.MAGAZINE.getIntValue()) {
            followMagazine(item, true, position, userId);
        }
    }

    /**
     * Mirrors onWidgetRemoved with the unfollow calls. On a BOOK page, index 0 calls unfollowBook
     * and index 1 calls unfollowMagazine; on a MAGAZINE page it calls unfollowMagazine.
     */
    @Override
    protected void onWidgetAdded(int pageType, int selectedIndex, WidgetInfo item, int position) {
        int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        String id = item.getId();

        if (pageType == ContentType.BOOK.getIntValue()) {
            if (selectedIndex == 0) {
                unfollowBook(item, true, position, userId);
            } else if (selectedIndex == 1) {
                unfollowMagazine(item, true, position, userId);
            }
        } else if (pageType == ContentType.MAGAZINE.getIntValue()) {
            unfollowMagazine(item, true, position, userId);
        }
    }

    /**
     * Prefetches the other lists into the cache fields, controlled by boolean resources. Either
     * magazine flag being true starts both magazine prefetches. These requests only fill caches,
     * so a later spinner change can show a list without waiting.
     */
    @Override
    protected void onFirstStart() {
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.publisherBookEnabled)) {
            loadPublisherBookWidget();
        }
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.magazineEnabled)
                || AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.magazineSectionEnabled)) {
            loadMagazineWidget();
            loadPublisherMagazineWidget();
        }
    }

    /**
     * Builds the view only once and returns the same rootView on later calls, so the adapter and
     * listener are not attached again. Spinner reports its initial selection through
     * onItemSelected as well, so the first load starts without any user action.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            if (pageType == ContentType.BOOK.getIntValue()) {
                rootView = inflater.inflate(AppResources.Layouts.browseBook, container, false);
            } else {
                rootView = inflater.inflate(AppResources.Layouts.browseMagazine, container, false);
            }
            Resources resources = getActivity().getResources();
            // Index 0 holds the author or magazine label and index 1 the publisher label. These
            // indexes match the cases in loadSelectedTab.
            firstOptions = new String[]{resources.getString(AppResources.Strings.authorLabel),
                    resources.getString(AppResources.Strings.publisherLabel)};
            secondOptions = new String[]{resources.getString(LibResources.Strings.magazineLabel),
                    resources.getString(AppResources.Strings.publisherLabel)};
            spinner = (Spinner) rootView.findViewById(AppResources.ViewIds.browseSpinner);
            progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.loadingProgress);
            ArrayAdapter<String> adapter;
            if (pageType == ContentType.BOOK.getIntValue()) {
                adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, firstOptions);
            } else {
                adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, secondOptions);
            }
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    loadSelectedTab();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            return rootView;
        } else {
            return rootView;
        }
    }

    /**
     * Prefetch only: the response goes into cachedPublisherBookResult and nothing is shown. An
     * error leaves the field null, so loadPublisherBooks will then request the list itself.
     */
    private void loadPublisherBookWidget() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(
                "0.browse.publisher_book",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }

                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        cachedPublisherBookResult = result;
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        cachedPublisherBookResult = result;
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }
                }

        );
    }

    /**
     * Prefetch for cachedPublisherMagazineResult. It nothing shows, and an error leaves the field
     * as it was.
     */
    private void loadPublisherMagazineWidget() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(
                "0.browse.publisher_magazine",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }

                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        cachedPublisherMagazineResult = result;
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        cachedPublisherMagazineResult = result;
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }
                }

        );
    }

    /**
     * Prefetch for cachedMagazineResult, with the same store-only behaviour as the other prefetch
     * methods.
     */
    private void loadMagazineWidget() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(
                "0.browse.magazine",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }

                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        cachedMagazineResult = result;
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        cachedMagazineResult = result;
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }
                }

        );
    }

    /**
     * Called by the loaders only when no cache exists and hasMore is clear.
     */
    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the bar's layout space, whereas the loader callbacks use GONE, which removes
     * it.
     */
    protected void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }
}
