/*
 * Shows new-release store items in a grid for one content type at a time, fetching widget lists
 * through the shop API singleton and passing them to setItems. Each of the five content types has
 * its own query string, item list and stored result: book uses bookQuery, itemsAll and allResult;
 * magazine uses allQuery, itemsBook and bookResult; newspaper uses magazineQuery, itemsMagazine
 * and magazineResult; Disney uses disneyQuery, itemsOther and audioResult; novel uses novelQuery,
 * itemsNewspaper and novelResult. Sort mode 0 selects the paid key and any other value the free
 * key, and custom queries are toggled by swapping a ".new.paid" or ".new.free" suffix. Every
 * request callback may fire twice, first with a cached body and then with the network body, and
 * both update the same list. startLoading runs the first fetch, scrolling to the end pages in more
 * items, and the filter popup offers categories from a separate request.
 */
package melnevex.libv3.ui.newrelease;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;

import com.appconfig.AppConfig;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.baseclass.BaseWidgetFragment;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoItem;
import melnevex.libv3.ui.topseller.TopSellerPopup;
import melnevex.libv3.ui.topseller.book.TopBookItemView;
import melnevex.libv3.utilities.DeepLinkHandler;

public class NewReleaseFragment2 extends BaseWidgetFragment<WidgetInfo> {

    /**
     * Category widgets for the filter popup. The list starts empty so the popup can open before
     * loadCategoriesTop succeeds, and setWidgets replaces it whole.
     */
    private List<WidgetInfo> widgets = new ArrayList<>();
    private static final String BOOK_PAID_KEY = "key_v3_melnevex_newrelease_book_paid";
    private static final String BOOK_FREE_KEY = "key_v3_melnevex_newrelease_book_free";
    private static final String MAGAZINE_PAID_KEY = "key_v3_melnevex_newrelease_magazine_paid";
    private static final String MAGAZINE_FREE_KEY = "key_v3_melnevex_newrelease_magazine_free";
    private static final String NEWSPAPER_PAID_KEY = "key_v3_melnevex_newrelease_newspaper_paid";
    private static final String NEWSPAPER_FREE_KEY = "key_v3_melnevex_newrelease_newspaper_free";
    private static final String DISNEY_PAID_KEY = "key_v3_melnevex_newrelease_disney_paid";
    private static final String DISNEY_FREE_KEY = "key_v3_melnevex_newrelease_disney_free";
    private static final String NOVEL_PAID_KEY = "key_v3_melnevex_newrelease_novel_paid";
    private static final String NOVEL_FREE_KEY = "key_v3_melnevex_newrelease_novel_free";
    private static final String CATEGORIES_TOP_KEY = "key_v3_melnevex_categoriestop";

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * type picks which content type this fragment shows; both arguments go straight to the base
     * constructor.
     */
    public NewReleaseFragment2(int type, MainTabController mainTab) {
        super(type, mainTab);
    }

    /**
     * Starts the first fetches. Categories are requested until one succeeds, because
     * loadCategoriesTop sets isResumed only on a valid result. Then one paid list is requested for
     * type, and each type has its own guard flag that its AndMark loader sets on success: book
     * uses isRefreshing, magazine isLoadingMore, newspaper isSearching, Disney isFirstLoad and
     * novel hasMoreItems. A failed load leaves the flag false, so the next call retries. A type
     * outside these five loads only the categories.
     */
    @Override
    protected void startLoading() {

        if (!isResumed) loadCategoriesTop();

        // Only the paid list is loaded here; free lists are fetched only through loadNewest or
        // reloadPage.
        if (type == ContentType.BOOK.getIntValue()) {
            if (!isRefreshing) loadBookPaidAndMark();
        } else if (type == ContentType.MAGAZINE.getIntValue()) {
            if (!isLoadingMore) loadMagazinePaidAndMark();
        } else if (type == ContentType.NEWSPAPER.getIntValue()) {
            if (!isSearching) loadNewspaperPaidAndMark();
        } else if (type == ContentType.DISNEYBOOK.getIntValue()) {
            if (!isFirstLoad) loadDisneyPaidAndMark();
        } else if (type == ContentType.NOVEL.getIntValue()) {
            if (!hasMoreItems) loadNovelPaidAndMark();
        }
    }

    /**
     * Switches the given type to its paid list. A query that contains "newrelease" in any letter
     * case is a built-in key, so it is reset to the paid key and fetched again. Any other query is
     * treated as a custom widget key, and its first ".new.free" suffix is swapped for ".new.paid".
     * Only book, magazine and newspaper are handled here; other types return with no change.
     */
    @Override
    protected void loadPopular(int currentType) {

        if (currentType == ContentType.BOOK.getIntValue()) {
            // An empty query means no book list has been loaded yet, so there is nothing to
            // switch.
            if (bookQuery.isEmpty()) return;

            if (!bookQuery.toLowerCase().contains("newrelease")) {
                // Example: "123.new.free" gives topIndex 3, is cut to "123" and becomes
                // "123.new.paid". Any text after the suffix, as in "123.new.free.x", is dropped. A
                // query without the suffix is left as it is and nothing is loaded.
                int topIndex = bookQuery.indexOf(".new.free");
                if (topIndex != -1) {
                    bookQuery = bookQuery.substring(0, topIndex);
                    bookQuery += ".new.paid";
                    // setWidgetKey writes the new key back into bookQuery, shows progress and
                    // fetches it through loadQuery.
                    setWidgetKey(bookQuery, ContentType.BOOK.getIntValue());
                }
                // Returning here stops the built-in reset below from running for custom queries.
                // The magazine and newspaper branches get the same effect with else.
                return;
            }

            // The query is set before the request, so a later toggle sees a "newrelease" key even
            // if this fetch fails.
            bookQuery = "0.newrelease_book_paid";
            loadBookPaid();

        } else if (currentType == ContentType.MAGAZINE.getIntValue()) {
            if (allQuery.isEmpty()) return;

            // Same suffix swap as the book branch, applied to allQuery, which holds the magazine
            // query.
            if (!allQuery.toLowerCase().contains("newrelease")) {
                int topIndex = allQuery.indexOf(".new.free");
                if (topIndex != -1) {
                    allQuery = allQuery.substring(0, topIndex);
                    allQuery += ".new.paid";
                    setWidgetKey(allQuery, ContentType.MAGAZINE.getIntValue());
                }
            } else {
                allQuery = "0.newrelease_magazine_paid";
                loadMagazinePaid();
            }

        } else if (currentType == ContentType.NEWSPAPER.getIntValue()) {
            if (magazineQuery.isEmpty()) return;

            // magazineQuery holds the newspaper query, so this branch edits it and fetches the
            // paid newspaper list.
            if (!magazineQuery.toLowerCase().contains("newrelease")) {
                int topIndex = magazineQuery.indexOf(".new.free");
                if (topIndex != -1) {
                    magazineQuery = magazineQuery.substring(0, topIndex);
                    magazineQuery += ".new.paid";
                    setWidgetKey(magazineQuery, ContentType.NEWSPAPER.getIntValue());
                }
            } else {
                magazineQuery = "0.newrelease_newspaper_paid";
                loadNewspaperPaid();
            }
        }
    }

    /**
     * Mirror of loadPopular that switches to the free list. Built-in keys are reset to the
     * matching free key and fetched again. Custom keys have their first ".new.paid" suffix
     * replaced by ".new.free". Unlike loadPopular, this method also handles Disney and novel.
     */
    @Override
    protected void loadNewest(int currentType) {

        if (currentType == ContentType.BOOK.getIntValue()) {
            if (bookQuery.isEmpty()) return;

            if (!bookQuery.toLowerCase().contains("newrelease")) {
                // Example: "55.new.paid" gives topIndex 2, is cut to "55" and becomes
                // "55.new.free".
                int topIndex = bookQuery.indexOf(".new.paid");
                if (topIndex != -1) {
                    bookQuery = bookQuery.substring(0, topIndex);
                    bookQuery += ".new.free";
                    setWidgetKey(bookQuery, ContentType.BOOK.getIntValue());
                }
                return;
            }

            // loadBookFree does not touch bookQuery, so the free key has to be stored here for
            // later toggles to see it.
            bookQuery = "0.newrelease_book_free";
            loadBookFree();

        } else if (currentType == ContentType.MAGAZINE.getIntValue()) {
            if (allQuery.isEmpty()) return;

            if (!allQuery.toLowerCase().contains("newrelease")) {
                int topIndex = allQuery.indexOf(".new.paid");
                if (topIndex != -1) {
                    allQuery = allQuery.substring(0, topIndex);
                    allQuery += ".new.free";
                    setWidgetKey(allQuery, ContentType.MAGAZINE.getIntValue());
                }
            } else {
                allQuery = "0.newrelease_magazine_free";
                loadMagazineFree();
            }

        } else if (currentType == ContentType.NEWSPAPER.getIntValue()) {
            if (magazineQuery.isEmpty()) return;

            if (!magazineQuery.toLowerCase().contains("newrelease")) {
                int topIndex = magazineQuery.indexOf(".new.paid");
                if (topIndex != -1) {
                    magazineQuery = magazineQuery.substring(0, topIndex);
                    magazineQuery += ".new.free";
                    setWidgetKey(magazineQuery, ContentType.NEWSPAPER.getIntValue());
                }
            } else {
                magazineQuery = "0.newrelease_newspaper_free";
                loadNewspaperFree();
            }

        } else if (currentType == ContentType.DISNEYBOOK.getIntValue()) {
            // disneyQuery is edited the same way, and a built-in Disney key switches to the free
            // Disney list.
            if (disneyQuery.isEmpty()) return;

            if (!disneyQuery.toLowerCase().contains("newrelease")) {
                int topIndex = disneyQuery.indexOf(".new.paid");
                if (topIndex != -1) {
                    disneyQuery = disneyQuery.substring(0, topIndex);
                    disneyQuery += ".new.free";
                    setWidgetKey(disneyQuery, ContentType.DISNEYBOOK.getIntValue());
                }
            } else {
                disneyQuery = "0.newrelease_disney_free";
                loadDisneyFree();
            }

        } else if (currentType == ContentType.NOVEL.getIntValue()) {
            // Novel items live in itemsNewspaper, so both loadNovelFree and a custom novel key end
            // up filling that list.
            if (novelQuery.isEmpty()) return;

            if (!novelQuery.toLowerCase().contains("newrelease")) {
                int topIndex = novelQuery.indexOf(".new.paid");
                if (topIndex != -1) {
                    novelQuery = novelQuery.substring(0, topIndex);
                    novelQuery += ".new.free";
                    setWidgetKey(novelQuery, ContentType.NOVEL.getIntValue());
                }
            } else {
                novelQuery = "0.newrelease_novel_free";
                loadNovelFree();
            }

        }
    }

    /**
     * Turns a search term into a widget key by appending the suffix for the current sort mode. It
     * then loads the key for the fragment's own type, not currentType. Example: with sortMode 0,
     * "42" becomes "42.new.paid"; with sortMode 1 it becomes "42.new.free". Only the local copy of
     * query changes, not the caller's string.
     */
    @Override
    protected void search(String query) {
        if (sortMode == 0) {
            query += ".new.paid";
            setWidgetKey(query, type);
        } else {
            query += ".new.free";
            setWidgetKey(query, type);
        }

    }

    /**
     * Restores the built-in key for the given type and sort mode and fetches it again, dropping
     * any custom query. The sortMode parameter is used, not the field of the same name; 0 means
     * paid and any other value means free. A type outside the five does nothing.
     */
    @Override
    protected void reloadPage(int sortMode, int currentType) {

        if (currentType == ContentType.BOOK.getIntValue()) {
            if (sortMode == 0) {
                bookQuery = "0.newrelease_book_paid";
                loadBookPaid();
            } else {
                bookQuery = "0.newrelease_book_free";
                loadBookFree();
            }

        } else if (currentType == ContentType.MAGAZINE.getIntValue()) {
            if (sortMode == 0) {
                allQuery = "0.newrelease_magazine_paid";
                loadMagazinePaid();
            } else {
                allQuery = "0.newrelease_magazine_free";
                loadMagazineFree();
            }

        } else if (currentType == ContentType.NEWSPAPER.getIntValue()) {
            if (sortMode == 0) {
                magazineQuery = "0.newrelease_newspaper_paid";
                loadNewspaperPaid();
            } else {
                magazineQuery = "0.newrelease_newspaper_free";
                loadNewspaperFree();
            }

        } else if (currentType == ContentType.DISNEYBOOK.getIntValue()) {
            if (sortMode == 0) {
                disneyQuery = "0.newrelease_disney_paid";
                loadDisneyPaid();
            } else {
                disneyQuery = "0.newrelease_disney_free";
                loadDisneyFree();
            }

        } else if (currentType == ContentType.NOVEL.getIntValue()) {
            if (sortMode == 0) {
                novelQuery = "0.newrelease_novel_paid";
                loadNovelPaid();
            } else {
                novelQuery = "0.newrelease_novel_free";
                loadNovelFree();
            }

        }
    }

    /**
     * Loads any widget key for a type. currentType is set first because loadQuery's callbacks read
     * it when the response arrives, to pick which list to fill. The key is saved into that type's
     * query field so loadPopular and loadNewest can later swap its suffix. For a type outside the
     * five, no field is set and no progress is shown, but loadQuery still runs and its callbacks
     * match no branch.
     */
    public void setWidgetKey(String widgetKey, int type) {
        currentType = type;

        if (type == ContentType.BOOK.getIntValue()) {
            bookQuery = widgetKey;
            showProgress();

        } else if (type == ContentType.MAGAZINE.getIntValue()) {
            allQuery = widgetKey;
            showProgress();

        } else if (type == ContentType.NEWSPAPER.getIntValue()) {
            magazineQuery = widgetKey;
            showProgress();

        } else if (type == ContentType.DISNEYBOOK.getIntValue()) {
            disneyQuery = widgetKey;
            showProgress();

        } else if (type == ContentType.NOVEL.getIntValue()) {
            novelQuery = widgetKey;
            showProgress();

        }

        loadQuery(widgetKey);
    }

    /**
     * Replaces the category list reference used by onFilterClick; the popup shows it the next time
     * it opens.
     */
    public void setWidgets(List<WidgetInfo> widgets) {
        this.widgets = widgets;
    }

    /**
     * Opens the tapped item through DeepLinkHandler using its link URL and maturity flag. It
     * passes itemsAll with the index and the fragment's own type.
     */
    public void openItemLink(WidgetInfo info, int type, String header, int index) {
        DeepLinkHandler.openErrorLink(info.getLinkUrl(), itemsAll, index, getActivity(), this.type, info.isMatureContent());
    }

    /**
     * Fetches another page for the scroll listener. offset is the number of items already shown
     * and limit is the page size. Only book, magazine and newspaper have a paging loader; other
     * types send no request.
     */
    public void loadMoreSubWidgets(int offset, int limit, int type) {
        if (type == ContentType.BOOK.getIntValue()) {
            loadMoreBooks(offset, limit);
        } else if (type == ContentType.MAGAZINE.getIntValue()) {
            loadMoreMagazines(offset, limit);
        } else if (type == ContentType.NEWSPAPER.getIntValue()) {
            loadMoreNewspapers(offset, limit);
        }
    }

    /**
     * Requests the next page of the current book query, appends it to itemsAll and redisplays the
     * list. Errors and token expiry are ignored, so a failed page leaves the list unchanged.
     */
    private void loadMoreBooks(int offset, int limit) {

        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(bookQuery,
                offset, limit, new ApiCallback<SubWidgetRequestResult>() {
                    // Size of the cached page this request appended, kept per callback instance so
                    // onComplete can remove exactly those items; 0 means there is nothing to
                    // remove.
                    private int cachedCount = 0;

                    @Override
                    public void onCachingBody(SubWidgetRequestResult data) {

                        // If data is null, getResult throws; the exception is caught and handled
                        // like a missing result.
                        try {
                            if (data.getResult() == null) return;
                        } catch (Exception ex) {
                            return;
                        }

                        // An empty page changes nothing and leaves cachedCount as it was.
                        if (data.getResult().size() == 0) return;

                        // The new page is appended to the books list rather than replacing it.
                        // A cached page is replaced by the network page when that arrives.
                        itemsAll.addAll(data.getResult());
                        // Recorded after appending so onComplete knows how many trailing items
                        // came from the cache.
                        cachedCount = data.getResult().size();
                        setItems(itemsAll);

                    }

                    @Override
                    public void onComplete(SubWidgetRequestResult data) {

                        try {
                            if (data.getResult() == null) return;
                        } catch (Exception ex) {
                            return;
                        }

                        // An empty network page returns early, so any cached page stays in the
                        // list.
                        if (data.getResult().size() == 0) return;

                        // Removes the tail that onCachingBody added. Example: with 48 items shown,
                        // a cached page of 48 makes 96 and sets cachedCount to 48. This line then
                        // clears positions 48 to 95, back to 48, and the 48 network items bring
                        // the list to 96 again. With cachedCount 0 the range is empty and nothing
                        // is removed.
                        itemsAll.subList(itemsAll.size() - cachedCount, itemsAll.size()).clear();
                        cachedCount = 0;
                        itemsAll.addAll(data.getResult());
                        setItems(itemsAll);

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });

    }

    /**
     * Pages the magazine query into itemsBook. Each callback appends its own page and redisplays
     * the list; no count of cached items is kept here.
     */
    private void loadMoreMagazines(int offset, int limit) {

        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(allQuery,
                offset, limit, new ApiCallback<SubWidgetRequestResult>() {
                    @Override
                    public void onCachingBody(SubWidgetRequestResult data) {

                        try {
                            if (data.getResult() == null) return;
                        } catch (Exception ex) {
                            return;
                        }

                        if (data.getResult().size() == 0) return;

                        // The page is appended, not swapped in, in line with the offset the scroll
                        // listener sent.
                        itemsBook.addAll(data.getResult());
                        setItems(itemsBook);

                    }

                    @Override
                    public void onComplete(SubWidgetRequestResult data) {

                        try {
                            if (data.getResult() == null) return;
                        } catch (Exception ex) {
                            return;
                        }

                        if (data.getResult().size() == 0) return;

                        itemsBook.addAll(data.getResult());
                        setItems(itemsBook);

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * Pages the newspaper query, held in magazineQuery, into itemsMagazine, the same way
     * loadMoreMagazines does.
     */
    private void loadMoreNewspapers(int offset, int limit) {
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(magazineQuery,
                offset, limit, new ApiCallback<SubWidgetRequestResult>() {
                    @Override
                    public void onCachingBody(SubWidgetRequestResult data) {

                        try {
                            if (data.getResult() == null) return;
                        } catch (Exception ex) {
                            return;
                        }

                        if (data.getResult().size() == 0) return;

                        itemsMagazine.addAll(data.getResult());
                        setItems(itemsMagazine);

                    }

                    @Override
                    public void onComplete(SubWidgetRequestResult data) {

                        try {
                            if (data.getResult() == null) return;
                        } catch (Exception ex) {
                            return;
                        }

                        if (data.getResult().size() == 0) return;

                        itemsMagazine.addAll(data.getResult());
                        setItems(itemsMagazine);

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * Shows the category popup anchored at the clicked view. The popup is built once and its
     * listeners are attached only then; later clicks reuse it.
     */
    @Override
    protected void onFilterClick(View v) {
        if (topSellerBinder == null) {
            topSellerBinder = new TopSellerPopup(v, AppResources.LayoutIds.top_seller_popup, false);
            topSellerBinder.setWidgetListener(searchListener);
            topSellerBinder.setCategoryListener(widgetListener);
        }
        // Widgets are pushed on every click, so categories that arrive after the popup was first
        // built still appear.
        topSellerBinder.setWidgets(widgets);
        topSellerBinder.showAtAnchor();
    }

    /**
     * Binds the grid to items, sends item taps to openItemLink and registers the paging scroll
     * listener.
     */
    @Override
    protected void initAdapter() {
        // Resource id 0 is passed because getView builds its own views. getCount reads items, so
        // the adapter's own storage stays empty and items is its only data source.
        adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {

                    // A new view is created only when none is recycled, and its kind depends on
                    // AppConfig.useFeatureBookView.
                    if (AppConfig.useFeatureBookView) {
                        convertView = new FeatureBookItemView(getActivity(), loader, type);
                    } else {
                        convertView = new TopBookItemView(getContext(), loader, type);
                    }

                }

                // The cast below relies on the flag having the same value as when the recycled
                // view was made; a view of the other kind would throw ClassCastException.
                if (AppConfig.useFeatureBookView) {
                    FeatureBookItemView holder = (FeatureBookItemView) convertView;
                    holder.setInfo(new WidgetInfoItem(items.get(position)));
                    holder.setRatingVisible(true);
                } else {
                    TopBookItemView bookItemView = (TopBookItemView) convertView;
                    // Each bind wraps the item in a new WidgetInfoItem, and setTitle receives the
                    // position.
                    bookItemView.setInfo(new WidgetInfoItem(items.get(position)));
                    bookItemView.setTitle(position);
                }

                // lastIndex holds the position bound most recently.
                lastIndex = position;
                return convertView;
            }

            @Override
            public int getCount() {
                return items.size();
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header text is read at tap time and passed along with the tapped item and
                // its position.
                openItemLink(items.get(position), type, headerText.getText().toString(), position);
            }
        });

        // The scroll listener goes to the app config's attachGridView instead of being set on the
        // grid directly.
        FragmentTabs.getAppConfig().attachGridView(gridView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the last item becomes visible.
                final int lastItem = firstVisibleItem + visibleItemCount;

                // Guards the empty grid: with no items, 0 + 0 equals a totalItemCount of 0, which
                // would otherwise request a page.
                if (lastItem == 0) {
                    return;
                }
                // Example: firstVisibleItem 40 and visibleItemCount 8 give lastItem 48. With 48
                // items, this asks for 48 more starting at offset 48.
                if (lastItem == totalItemCount) {
                    // onScroll fires many times while the end stays in view, so showLoading blocks
                    // repeat requests while it is true.
                    if (!showLoading) {
                        showLoading = true;
                        loadMoreSubWidgets(totalItemCount, 48, type);
                    }
                }
            }
        });
    }

    /**
     * Fetches a widget by key and shows its sub-widgets in the list for currentType. Both
     * callbacks clear and refill the list, so the network body replaces the cached one.
     * currentType is read when each callback runs, so if it changes before the response arrives,
     * the items go to the new type's list.
     */
    @Override
    protected void loadQuery(String query) {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(query,
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {
                        // isResultValid already shows the error toast and hides loading when the
                        // result cannot be used.
                        if (!isResultValid(data)) return;

                        if (currentType == ContentType.BOOK.getIntValue()) {
                            itemsAll.clear();
                            itemsAll.addAll(data.getResult().getSubListSubwidgets());
                            setItems(itemsAll);
                            showGrid();

                        } else if (currentType == ContentType.MAGAZINE.getIntValue()) {
                            itemsBook.clear();
                            itemsBook.addAll(data.getResult().getSubListSubwidgets());
                            setItems(itemsBook);
                            showGrid();

                        } else if (currentType == ContentType.NEWSPAPER.getIntValue()) {
                            itemsMagazine.clear();
                            itemsMagazine.addAll(data.getResult().getSubListSubwidgets());
                            setItems(itemsMagazine);
                            showGrid();

                        } else if (currentType == ContentType.DISNEYBOOK.getIntValue()) {
                            // Disney items go into itemsOther.
                            itemsOther.clear();
                            itemsOther.addAll(data.getResult().getSubListSubwidgets());
                            setItems(itemsOther);
                            showGrid();

                        } else if (currentType == ContentType.NOVEL.getIntValue()) {
                            // Novel items go into itemsNewspaper.
                            itemsNewspaper.clear();
                            itemsNewspaper.addAll(data.getResult().getSubListSubwidgets());
                            setItems(itemsNewspaper);
                            showGrid();
                        }
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {
                        if (!isResultValid(data)) return;

                        if (currentType == ContentType.BOOK.getIntValue()) {
                            itemsAll.clear();
                            itemsAll.addAll(data.getResult().getSubListSubwidgets());
                            setItems(itemsAll);
                            showGrid();

                        } else if (currentType == ContentType.MAGAZINE.getIntValue()) {
                            itemsBook.clear();
                            itemsBook.addAll(data.getResult().getSubListSubwidgets());
                            setItems(itemsBook);
                            showGrid();

                        } else if (currentType == ContentType.NEWSPAPER.getIntValue()) {
                            itemsMagazine.clear();
                            itemsMagazine.addAll(data.getResult().getSubListSubwidgets());
                            setItems(itemsMagazine);
                            showGrid();

                        } else if (currentType == ContentType.DISNEYBOOK.getIntValue()) {
                            itemsOther.clear();
                            itemsOther.addAll(data.getResult().getSubListSubwidgets());
                            setItems(itemsOther);
                            showGrid();

                        } else if (currentType == ContentType.NOVEL.getIntValue()) {
                            itemsNewspaper.clear();
                            itemsNewspaper.addAll(data.getResult().getSubListSubwidgets());
                            setItems(itemsNewspaper);
                            showGrid();
                        }
                    }

                    // An error shows the toast and still shows the grid, so the progress view does
                    // not stay up. An expired token does nothing.
                    @Override
                    public void onError(@NotNull ApiError error) {
                        showFetchError();
                        showGrid();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });

    }

    /**
     * First paid-book fetch. On a valid body it hides loading, records the built-in key in
     * bookQuery, keeps the whole response in allResult, points itemsAll at its sub-list and
     * displays it. isRefreshing is set last and only on success, so startLoading does not repeat
     * this request; errors are ignored and leave the flag false.
     */
    private void loadBookPaidAndMark() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_book_paid",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        hideLoading();
                        bookQuery = "0.newrelease_book_paid";
                        allResult = data;
                        // itemsAll is reassigned, not cleared and refilled, so later paging
                        // appends to whatever list getSubListSubwidgets returned.
                        itemsAll = data.getResult().getSubListSubwidgets();
                        setItems(itemsAll);
                        isRefreshing = true;

                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        // The network body repeats the cached steps and replaces the list again.
                        if (!isResultValid(data)) return;

                        hideLoading();
                        bookQuery = "0.newrelease_book_paid";
                        allResult = data;
                        itemsAll = data.getResult().getSubListSubwidgets();
                        setItems(itemsAll);
                        isRefreshing = true;

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * Loads the category widgets for the filter popup. The sub-widgets pass through filterWidgets
     * with the fragment's type before being stored. isResumed is then set so startLoading skips
     * this request afterwards; a failure leaves it false so the request is retried.
     */
    private void loadCategoriesTop() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.categories_top",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;
                        setWidgets(filterWidgets(data.getResult().getSubListSubwidgets(), type));
                        isResumed = true;

                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;
                        setWidgets(filterWidgets(data.getResult().getSubListSubwidgets(), type));
                        isResumed = true;

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * First paid Disney fetch. It follows the same steps as the book version but uses disneyQuery,
     * audioResult and itemsOther, and marks isFirstLoad.
     */
    private void loadDisneyPaidAndMark() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_disney_paid",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        hideLoading();
                        disneyQuery = "0.newrelease_disney_paid";
                        audioResult = data;
                        itemsOther = data.getResult().getSubListSubwidgets();
                        setItems(itemsOther);
                        isFirstLoad = true;

                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        hideLoading();
                        disneyQuery = "0.newrelease_disney_paid";
                        audioResult = data;
                        itemsOther = data.getResult().getSubListSubwidgets();
                        setItems(itemsOther);
                        isFirstLoad = true;

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * First paid newspaper fetch into magazineQuery, magazineResult and itemsMagazine; it marks
     * isSearching.
     */
    private void loadNewspaperPaidAndMark() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_newspaper_paid",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        hideLoading();
                        magazineQuery = "0.newrelease_newspaper_paid";
                        magazineResult = data;
                        itemsMagazine = data.getResult().getSubListSubwidgets();
                        setItems(itemsMagazine);
                        isSearching = true;

                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        hideLoading();
                        magazineQuery = "0.newrelease_newspaper_paid";
                        magazineResult = data;
                        itemsMagazine = data.getResult().getSubListSubwidgets();
                        setItems(itemsMagazine);
                        isSearching = true;

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * First paid novel fetch into novelQuery, novelResult and itemsNewspaper; it marks
     * hasMoreItems.
     */
    private void loadNovelPaidAndMark() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_novel_paid",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        hideLoading();
                        novelQuery = "0.newrelease_novel_paid";
                        novelResult = data;
                        itemsNewspaper = data.getResult().getSubListSubwidgets();
                        setItems(itemsNewspaper);
                        hasMoreItems = true;
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        hideLoading();
                        novelQuery = "0.newrelease_novel_paid";
                        novelResult = data;
                        itemsNewspaper = data.getResult().getSubListSubwidgets();
                        setItems(itemsNewspaper);
                        hasMoreItems = true;
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * First paid magazine fetch into allQuery, bookResult and itemsBook; it marks isLoadingMore.
     */
    private void loadMagazinePaidAndMark() {
        // type is set to magazine before the request. When called from startLoading it already
        // holds that value, since that branch tests for it.
        type = ContentType.MAGAZINE.getIntValue();

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_magazine_paid",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        hideLoading();
                        allQuery = "0.newrelease_magazine_paid";
                        bookResult = data;
                        itemsBook = data.getResult().getSubListSubwidgets();
                        setItems(itemsBook);
                        isLoadingMore = true;
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        hideLoading();
                        allQuery = "0.newrelease_magazine_paid";
                        bookResult = data;
                        itemsBook = data.getResult().getSubListSubwidgets();
                        setItems(itemsBook);
                        isLoadingMore = true;
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * Fetches the free book list and replaces allResult and itemsAll with it. Unlike the AndMark
     * loaders, it does not hide loading, set bookQuery or mark a flag; callers set the query
     * themselves.
     */
    private void loadBookFree() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_book_free",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        allResult = data;
                        itemsAll = data.getResult().getSubListSubwidgets();
                        setItems(itemsAll);
                    }

                    // The network body overwrites whatever the cached body set.
                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        allResult = data;
                        itemsAll = data.getResult().getSubListSubwidgets();
                        setItems(itemsAll);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * Paid counterpart of loadBookFree, used by loadPopular and reloadPage after they set
     * bookQuery.
     */
    private void loadBookPaid() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_book_paid",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        allResult = data;
                        itemsAll = data.getResult().getSubListSubwidgets();
                        setItems(itemsAll);
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        allResult = data;
                        itemsAll = data.getResult().getSubListSubwidgets();
                        setItems(itemsAll);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });

    }

    /**
     * Fetches the paid magazine list into bookResult and itemsBook, for loadPopular and
     * reloadPage.
     */
    private void loadMagazinePaid() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_magazine_paid",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        bookResult = data;
                        itemsBook = data.getResult().getSubListSubwidgets();
                        setItems(itemsBook);
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        bookResult = data;
                        itemsBook = data.getResult().getSubListSubwidgets();
                        setItems(itemsBook);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * Fetches the paid newspaper list into magazineResult and itemsMagazine.
     */
    private void loadNewspaperPaid() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_newspaper_paid",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        magazineResult = data;
                        itemsMagazine = data.getResult().getSubListSubwidgets();
                        setItems(itemsMagazine);
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        magazineResult = data;
                        itemsMagazine = data.getResult().getSubListSubwidgets();
                        setItems(itemsMagazine);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * Fetches the paid Disney list into audioResult and itemsOther; reloadPage is its only caller.
     */
    private void loadDisneyPaid() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_disney_paid",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        audioResult = data;
                        itemsOther = data.getResult().getSubListSubwidgets();
                        setItems(itemsOther);
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        audioResult = data;
                        itemsOther = data.getResult().getSubListSubwidgets();
                        setItems(itemsOther);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * Fetches the paid novel list into novelResult and itemsNewspaper; reloadPage is its only
     * caller.
     */
    private void loadNovelPaid() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_novel_paid",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        novelResult = data;
                        itemsNewspaper = data.getResult().getSubListSubwidgets();
                        setItems(itemsNewspaper);
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        novelResult = data;
                        itemsNewspaper = data.getResult().getSubListSubwidgets();
                        setItems(itemsNewspaper);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });

    }

    /**
     * Fetches the free magazine list into bookResult and itemsBook, for loadNewest and reloadPage.
     */
    private void loadMagazineFree() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_magazine_free",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        bookResult = data;
                        itemsBook = data.getResult().getSubListSubwidgets();
                        setItems(itemsBook);
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        bookResult = data;
                        itemsBook = data.getResult().getSubListSubwidgets();
                        setItems(itemsBook);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });

    }

    /**
     * Fetches the free newspaper list into magazineResult and itemsMagazine.
     */
    private void loadNewspaperFree() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_newspaper_free",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        magazineResult = data;
                        itemsMagazine = data.getResult().getSubListSubwidgets();
                        setItems(itemsMagazine);
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        magazineResult = data;
                        itemsMagazine = data.getResult().getSubListSubwidgets();
                        setItems(itemsMagazine);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });
    }

    /**
     * Fetches the free Disney list into audioResult and itemsOther.
     */
    private void loadDisneyFree() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_disney_free",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        audioResult = data;
                        itemsOther = data.getResult().getSubListSubwidgets();
                        setItems(itemsOther);
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        audioResult = data;
                        itemsOther = data.getResult().getSubListSubwidgets();
                        setItems(itemsOther);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });

    }

    /**
     * Fetches the free novel list into novelResult and itemsNewspaper.
     */
    private void loadNovelFree() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_novel_free",
                new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        novelResult = data;
                        itemsNewspaper = data.getResult().getSubListSubwidgets();
                        setItems(itemsNewspaper);
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {

                        if (!isResultValid(data)) return;

                        novelResult = data;
                        itemsNewspaper = data.getResult().getSubListSubwidgets();
                        setItems(itemsNewspaper);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String msg) {

                    }
                });

    }

    /**
     * Accepts a result when both its result object and its sub-widget list are non-null; an empty
     * list still counts as valid. In every other case, including a null data whose getResult
     * throws, it shows the fetch error, which also hides loading, and returns false. Callers
     * therefore only need to return.
     */
    private boolean isResultValid(WidgetRequestResult data) {
        try {
            if (data.getResult() != null && data.getResult().getSubListSubwidgets() != null) {
                return true;
            } else {
                showFetchError();
                return false;
            }
        } catch (Exception ex) {
            showFetchError();
            return false;
        }
    }

    /**
     * Shows a long toast with a fixed message and hides the loading indicator. It runs for every
     * invalid result and for loadQuery errors.
     */
    private void showFetchError() {
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
        hideLoading();
    }

}
