/*
 * Shows a grid of back issues, either books or magazine issues, and grows it a page at a time as
 * the user scrolls. setupGrid binds an adapter that reads the shared books list directly. Reaching
 * the last item calls loadPage, which picks a meta-book or meta-magazine request by contentType.
 * Its callbacks replace issues with the returned entries and call fetchBooksByCodes, which
 * requests full info for those codes, puts it in the requested order and hands it to appendBooks
 * to extend the grid and clear the loading flag. Tapping an item opens a purchase dialog wired to
 * bookListListener.
 */
package melnevex.libv3.ui.topseller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import org.jetbrains.annotations.NotNull;

import melnevex.lib.ookbeeme.service.ApiError;

import callback.ApiCallback;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.BookRequestResult;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.MetaBookRequestResult;
import melnevex.libv3.service.shop.MetaMagazineIssueInfo;
import melnevex.libv3.service.shop.MetaMagazineIssueRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.dialog.BookPurchaseDialog;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.feature.book.FeatureBookInfoAdapter;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Screen reached with a starting list and a content type; all later pages are added to that same
 * list.
 */
public class BackIssueListFragment extends BaseDialogFragment {
    /**
     * Static, so it is shared by every instance of this fragment; the constructor writes it and
     * loadPage passes it as the code for each page request.
     */
    private static String magazineCode;
    /**
     * Backing data for the grid: the adapter's getCount and getView index into it. The constructor
     * points it at the caller's list object, so appendBooks adds to that list.
     */
    private List<BookInfo> books = new ArrayList<>();
    /**
     * Holds only the latest page of meta entries, replaced on each response; fetchBooksByCodes
     * reads the codes from here.
     */
    private List<MetaMagazineIssueInfo> issues = new ArrayList<>();
    /**
     * Guards onScroll so one page is requested at a time; set to true before loadPage and set back
     * to false only in appendBooks.
     */
    private boolean loading = false;
    private View rootView;
    /**
     * Compared with the BOOK, DISNEYBOOK and NOVEL values to choose the book endpoints; any other
     * value uses the magazine issue endpoints.
     */
    private int contentType;
    private SimpleFeatureBookListener itemListener;
    private MagazineRequestResult magazine;

    private ArrayAdapter<BookInfo> bookAdapter;
    /**
     * Also builds the per-item listener from this fragment and contentType; it must exist before
     * setupGrid creates item views.
     */
    public BackIssueListFragment(List<BookInfo> bookList, int contentType, String magazineCode, MagazineRequestResult magazine) {
        this.books = bookList;
        this.contentType = contentType;
        this.magazineCode = magazineCode;
        this.magazine = magazine;
        this.itemListener = new SimpleFeatureBookListener(this, contentType);
    }

    /**
     * Leaves contentType at 0, magazine and itemListener null and books empty.
     */
    public BackIssueListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tags crash reports with the screen name while this fragment is active.
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "See All Back Issue");
        getActivityTracker().trackScreen("Screen - Back Issues");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because setupGrid looks up the grid through it, so inflation has to come
        // before setupGrid.
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_back_issue_list, container, false);
        setupGrid();

        return rootView;
    }

    private void showBookDialog(BookInfo bookInfo) {
        // The callback is set before show so the dialog's events reach bookListListener.
        BookPurchaseDialog bookPurchaseDialog = new BookPurchaseDialog(getActivity(), bookInfo, getFragmentManager(), contentType);
        bookPurchaseDialog.setCallback(bookListListener);
        bookPurchaseDialog.show(getFragmentManager(), "");
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }

    private void setupGrid() {
        GridView gridView = rootView.findViewById(AppResources.ViewIds.grid_view);
        // Created with no items of its own. getCount and getView are overridden to read books, so
        // after books changes the only step needed is notifyDataSetChanged.
        gridView.setAdapter(bookAdapter = new ArrayAdapter<BookInfo>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused after a cast, which relies on every view from this
                // adapter being a FeatureBookItemView.
                FeatureBookItemView itemView = convertView != null ? (FeatureBookItemView) convertView : new FeatureBookItemView(getActivity(), itemListener, contentType);

                // Each bind wraps the BookInfo at this position for the item view.
                itemView.setInfo(new FeatureBookInfoAdapter(books.get(position)));
                return itemView;
            }

            @Override
            public int getCount() {
                return books.size();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map one to one onto books because the adapter reads from that
                // list.
                showBookDialog(books.get(position));
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing is laid out yet. Without this return an empty grid would give 0 + 0 == 0
                // total items and start a load.
                if (firstVisibleItem + visibleItemCount == 0) {
                    return;
                }
                // Load the next page once the last item becomes visible
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loading) {
                    // Set before the request so repeated onScroll calls are ignored. Example: with
                    // 20 items, the first visible at 12 and 8 visible, 12 + 8 equals 20, so
                    // loadPage(20, 29) runs with the current item count as the page argument and
                    // 29 as the size.
                    loading = true;
                    loadPage(totalItemCount, 29);
                }
            }
        });
    }


    /**
     * Turns the current page of meta entries into full BookInfo objects. It collects their codes
     * in order and calls the book or magazine issue info endpoint. Both the cached and the
     * completed response are reordered and appended, while onError and onTokenExpired do nothing.
     */
    private void fetchBooksByCodes() {
        List<String> codes = new ArrayList<>();
        codes.clear();
        for (int i = 0; i < this.issues.size(); i++) {
            codes.add(this.issues.get(i).getCode());
        }
        // An empty page sends no request, so appendBooks is not reached.
        if(codes.size() == 0) return;

        // Same test as loadPage, so the info request goes to the same family of endpoints as the
        // meta request that produced these codes.
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.DISNEYBOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue()) {
            NewObService.Companion.getInstance().getObShopAPI().requestBookInfos(codes, new ApiCallback<BookRequestResult>() {
                @Override
                public void onCachingBody(BookRequestResult cachedBody) {
                    List<BookInfo> books = new ArrayList<>();
                    books = cachedBody.getResult();
                    // Keep the results in the order of the requested codes
                    List<BookInfo> orderBooks = new ArrayList<>();
                    // Reorders results to match codes. Example: codes [A, B, C] with results [C,
                    // A] give [A, C]; a code with no match is skipped. Each match is removed from
                    // the returned list, so it cannot be matched twice.
                    for (int i = 0; i < codes.size(); i++) {
                        for (int j = 0; j < books.size(); j++) {
                            if (books.get(j).getCode().equals(codes.get(i))) {
                                orderBooks.add(books.get(j));
                                books.remove(j);
                                break;
                            }
                        }
                    }
                    // Appends this response's books to the grid.
                    appendBooks(orderBooks);
                }

                @Override
                public void onComplete(BookRequestResult result) {
                    // Same ordering and append as the cached body, applied to the completed
                    // response.
                    List<BookInfo> books = new ArrayList<>();
                    books = result.getResult();
                    List<BookInfo> orderBooks = new ArrayList<>();
                    for (int i = 0; i < codes.size(); i++) {
                        for (int j = 0; j < books.size(); j++) {
                            if (books.get(j).getCode().equals(codes.get(i))) {
                                orderBooks.add(books.get(j));
                                books.remove(j);
                                break;
                            }
                        }
                    }
                    appendBooks(orderBooks);
                }

                @Override
                public void onError(@NotNull ApiError error) {

                }

                @Override
                public void onTokenExpired(@NotNull String message) {

                }
            });
        } else {
            // Magazine issue info also arrives as BookInfo, so the grid, the ordering and
            // appendBooks are shared with the book branch.
            NewObService.Companion.getInstance().getObShopAPI().requestMagazineIssueInfo(codes, new ApiCallback<MagazineIssueRequestResult>() {
                @Override
                public void onCachingBody(MagazineIssueRequestResult cachedBody) {
                    // Cached magazine issue results get the same code-order sort before they are
                    // appended.
                    List<BookInfo> books = new ArrayList<>();
                    books = cachedBody.getResult();
                    List<BookInfo> orderBooks = new ArrayList<>();
                    for (int i = 0; i < codes.size(); i++) {
                        for (int j = 0; j < books.size(); j++) {
                            if (books.get(j).getCode().equals(codes.get(i))) {
                                orderBooks.add(books.get(j));
                                books.remove(j);
                                break;
                            }
                        }
                    }
                    appendBooks(orderBooks);
                }

                @Override
                public void onComplete(MagazineIssueRequestResult magazineIssueRequestResult) {
                    // Completed magazine issue results get the same ordering as the cached body.
                    List<BookInfo> books = new ArrayList<>();
                    books = magazineIssueRequestResult.getResult();
                    List<BookInfo> orderBooks = new ArrayList<>();
                    for (int i = 0; i < codes.size(); i++) {
                        for (int j = 0; j < books.size(); j++) {
                            if (books.get(j).getCode().equals(codes.get(i))) {
                                orderBooks.add(books.get(j));
                                books.remove(j);
                                break;
                            }
                        }
                    }
                    appendBooks(orderBooks);
                }

                @Override
                public void onError(@NotNull ApiError error) {

                }

                @Override
                public void onTokenExpired(@NotNull String message) {

                }
            });
        }

    }

    /**
     * Returns false for an unregistered session. Otherwise it asks LibraryUtils whether the user
     * id from the session token can open the issue code in this content type.
     */
    private boolean checkBookAccess(BookInfo bookInfo) {
        if (UserSession2.getInstance().getSession().isRegistered()) {
            getActivity().getSupportFragmentManager();
            return LibraryUtils.getInstance2().canAccessWithFormat(getActivity(), contentType, bookInfo.getIssueCode(), UserSession2.getInstance().getSession().getSession().getToken().getUserId());
        } else {
            return false;
        }
    }

    /**
     * The page and size pass through unchanged; the branch condition matches fetchBooksByCodes.
     */
    private void loadPage(int page, int size) {
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.DISNEYBOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue()) {
            requestMetaBookPage(magazineCode, page, size);
        } else {
            requestMetaMagazinePage(magazineCode, page, size);
        }

    }

    /**
     * Both cached and completed responses replace issues and, if the page is not empty, continue
     * to fetchBooksByCodes.
     */
    private void requestMetaMagazinePage(String code, int page, int size) {
        NewObService.Companion.getInstance().getObShopAPI().requestMetaMagazineIssue(code, page, size, new ApiCallback<MetaMagazineIssueRequestResult>() {
            @Override
            public void onCachingBody(MetaMagazineIssueRequestResult cachedBody) {
                issues = cachedBody.getResult();
                // An empty page stops here, so no info request is made and appendBooks is not
                // called.
                if (issues.size() != 0) {
                    fetchBooksByCodes();
                }
            }

            @Override
            public void onComplete(MetaMagazineIssueRequestResult result) {
                issues = result.getResult();
                if (issues.size() != 0) {
                    fetchBooksByCodes();
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    /**
     * Book counterpart of requestMetaMagazinePage, with the same replace-then-fetch handling for
     * cached and completed responses.
     */
    private void requestMetaBookPage(String code, int page, int size) {
        NewObService.Companion.getInstance().getObShopAPI().requestMetaBook(code, page, size, new ApiCallback<MetaBookRequestResult>() {
            @Override
            public void onCachingBody(MetaBookRequestResult cachedBody) {
                issues = cachedBody.getResult();
                // On an empty page no info is fetched, so no books are appended.
                if (issues.size() != 0) {
                    fetchBooksByCodes();
                }
            }

            @Override
            public void onComplete(MetaBookRequestResult metaMagazineIssueRequestResult) {
                issues = metaMagazineIssueRequestResult.getResult();
                if (issues.size() != 0) {
                    fetchBooksByCodes();
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    /**
     * Callback for the purchase dialog. onShowMenu is the only method with a body; every other
     * event is ignored.
     */
    private ShopFeatureListener bookListListener = new ShopFeatureListener() {
        @Override
        public void onLoaded() {

        }

        @Override
        public void onRefreshShelf() {

        }

        @Override
        public void onOpenCart() {

        }

        @Override
        public void onOpenWallet() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onShowDetail() {

        }

        @Override
        public void onClearCache() {

        }

        @Override
        public void onShowMenu() {
            // Opens the shopping cart dialog instance from ShoppingCartDialog.getInstance() on
            // this fragment's manager.
            ShoppingCartDialog.getInstance().show(getFragmentManager(), "");

        }

        @Override
        public void onWidgetItem(WidgetInfo widgetInfo, int action) {

        }

        @Override
        public void onFilterChanged(String filter, boolean isAdult) {

        }

        @Override
        public void onScrollTop() {

        }

        @Override
        public void onBookClick(View view, String sectionName, String contentKey, int position) {

        }

        @Override
        public void onBookPreview(View view, String sectionName, String contentKey, int postion) {

        }

        @Override
        public void onBookCover(View view, String sectionName, String contentKey, int position) {

        }

        @Override
        public void onSectionSelected(String sectionName, String filter, int action) {

        }

        @Override
        public void onClosePage() {

        }

        @Override
        public void onBuy(View view, String sectionName, String contentKey, int position) {

        }

        @Override
        public void onSearchText(String searchText) {

        }

        @Override
        public void onOpenPage() {

        }

        @Override
        public void onTabSelected(int action) {

        }

        @Override
        public void onTabReselected() {

        }

        @Override
        public void onLongPress(View view, String sectionName, String contentKey, int position) {

        }

        @Override
        public void onAddToShelf(View view, String sectionName, String contentKey, int position) {

        }

        @Override
        public void onItemCardClick(View view, String sectionName, String contentKey, int postion) {

        }

        @Override
        public void onShare(View view, String sectionName, String contentKey, int position) {

        }

        @Override
        public void onBookSelected(BookInfo bookInfo, int action) {

        }

        @Override
        public void onEmptyState() {

        }

        @Override
        public void onRangeChanged(int min, int max) {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onHideMenu() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onOpenHistory() {

        }

        @Override
        public void onOpenGift() {

        }
    };


    /**
     * The field is updated before the adapter is notified so getCount sees the new size. loading
     * is cleared last so the next end-of-list scroll can request another page.
     */
    private void appendBooks(List<BookInfo> books) {
        this.books.addAll(books);
        bookAdapter.notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onStart() {
        // No work beyond the base class.
        super.onStart();
    }

    @Override
    public void onStop() {
        // No work beyond the base class.
        super.onStop();
    }



    /**
     * Observable notifications are received but ignored here.
     */
    @Override
    public void update(Observable o, Object arg) {

    }

}
