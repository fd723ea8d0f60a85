/*
 * Shows, below an issue's detail, a "users also bought" strip and a tabbed list of other issues:
 * back issues for magazines and newspapers, issues by the same author for other types, and related
 * books for books, novels and Disney books. newInstance stores the issue code, head code, content
 * type and optional authors id in the arguments bundle, and sets the item-click callback directly
 * on the instance. onViewCreated binds the views and click listeners, then onActivityCreated calls
 * loadData, which starts asynchronous shop API requests. Each request's cached body and final
 * result fill the shared item lists and redraw through showList or showAlsoBought. A list that
 * already holds items acts as a cache, so a later load shows it again without a new request.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.util.CollectionUtils;

import org.jetbrains.annotations.NotNull;

import issueitems.BackIssueItem;
import issueitems.IssueItem;
import otherissue.OtherIssueItem;

import searchitems.IssueSearchItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.SearchableInfoDialog;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueInfo;
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueResult;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueInfo;
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult;
import melnevex.libv3.ui.v4.detail.ui.common.otherissues.backissue_seeall.BackIssueSeeAllFragment;
import melnevex.libv3.ui.search.model.SearchItem;
import melnevex.libv3.utilities.LibraryUtils;

public class OtherIssuesFragment extends AnalyticsFragment {
    /**
     * showList uses these constants only to choose which tab is highlighted: TYPE_BACK_ISSUE and
     * TYPE_AUTHOR both highlight the back issue tab, and TYPE_RELATED highlights the related tab.
     */
    public static final int TYPE_AUTHOR = 0x2;
    public static final int TYPE_BACK_ISSUE = 0x1;
    /**
     * Argument keys, written by newInstance and read back by the private getters.
     */
    private static final String KEY_AUTHORS_ID = "ARG_KEY_AUTHORS_ID";
    private static final String KEY_CONTENT_TYPE = "ARG_KEY_CONTENTTYPE";
    private static final String KEY_HEAD_CODE = "ARG_KEY_HEADCODE";
    private static final String KEY_ISSUE_CODE = "ARG_KEY_ISSUECODE";
    public static final int TYPE_RELATED = 0x3;
    private static final String TAG = Logger.makeLogTag(OtherIssuesFragment.class);
    /**
     * Holds raw info objects, which showAlsoBought converts to OtherIssueItem on each call; a
     * non-empty list here lets loadAlsoBought skip its request.
     */
    private List<DetailOtherIssueInfo> alsoBoughtItems = new ArrayList<>();
    /**
     * Filled by both loadBackIssues and loadIssuesByAuthor, so it holds BackIssueItem entries for
     * magazines and newspapers and OtherIssueItem entries for other content types.
     */
    private List<IssueItem> backIssueItems = new ArrayList<>();
    private List<IssueItem> relatedItems = new ArrayList<>();
    /**
     * Receives the item tapped in either list; it is set only by newInstance and is not kept in
     * the arguments bundle.
     */
    private com.arasthel.asyncjob.AsyncJob.AsyncResultAction<IssueItem> callback;
    private LinearLayout alsoBoughtContainer;
    private LinearLayout alsoBoughtList;
    private TextView backIssueTab;
    private LinearLayout issueListContainer;
    private TextView relatedIssueTab;
    private TextView separator;
    private LinearLayout tabContainer;
    private TextView seeAllButton;

    public OtherIssuesFragment() {
    }

    /**
     * Must run before setupClickListeners and before any show method, because those use the view
     * fields assigned here.
     */
    private void bindViews(View vIn) {
        alsoBoughtContainer = vIn.findViewById(AppResources.ViewIds.alsoBoughtContainer);
        alsoBoughtList = vIn.findViewById(AppResources.ViewIds.alsoBoughtList);
        tabContainer = vIn.findViewById(AppResources.ViewIds.tabContainer);
        issueListContainer = vIn.findViewById(AppResources.ViewIds.issueListContainer);
        seeAllButton = vIn.findViewById(AppResources.ViewIds.seeAllButton);
        relatedIssueTab = vIn.findViewById(AppResources.ViewIds.relatedIssueTab);
        backIssueTab = vIn.findViewById(AppResources.ViewIds.backIssueTab);
        separator = vIn.findViewById(AppResources.ViewIds.separator);

        // For a MAGAZINE or NEWSPAPER the back issue tab is labelled with the see-all text; a BOOK
        // or NOVEL gets the back issues label instead.
        if (getContentType() == ContentType.MAGAZINE || getContentType() == ContentType.NEWSPAPER) {
            backIssueTab.setText(getString(AppResources.StringIds.seeAllLabel));
        } else {
            backIssueTab.setText(getString(AppResources.StringIds.backIssuesLabel));
        }
    }

    // -404 stands for "no author given"
    private Integer getAuthorsId() {
        if (getArguments() != null)
            return getArguments().getInt(KEY_AUTHORS_ID, -404);

        return -404;
    }

    private void setCallback(com.arasthel.asyncjob.AsyncJob.AsyncResultAction<IssueItem> callbackIn) {
        callback = callbackIn;
    }

    /**
     * Tab clicks redraw from the lists already loaded, without a new request. When
     * checkInternetConnection reports no connection, the click does nothing.
     */
    private void setupClickListeners() {
        backIssueTab
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (LibraryUtils.checkInternetConnection(getActivity()))
                            showList(TYPE_BACK_ISSUE, backIssueItems);
                    }
                });
        relatedIssueTab
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (LibraryUtils.checkInternetConnection(getActivity()))
                            showList(TYPE_RELATED, relatedItems);
                    }
                });

        // The see-all dialog is wired only for magazines and newspapers; for other types the
        // button is hidden here, and updateTabs hides it again on every redraw.
        if (getContentType() == ContentType.NEWSPAPER || getContentType() == ContentType.MAGAZINE) {
            seeAllButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LibraryUtils.checkInternetConnection(getActivity())) {
                                List<SearchItem> searchItems
                                        = new ArrayList<>();

                                // Uses whatever backIssueItems holds at click time, so if no back
                                // issue load has finished yet, the dialog opens with an empty
                                // list.
                                for (IssueItem item : backIssueItems) {
                                    searchItems.add(new IssueSearchItem(item, getContentType()));
                                }

                                SearchableInfoDialog fragmentIn
                                        = new SearchableInfoDialog(
                                        getContext()
                                        , BackIssueSeeAllFragment.newInstance(searchItems
                                        , getContentType())
                                        , getString(AppResources.StringIds.seeAllLabel)
                                        , null
                                        , false
                                        , true);
                                // Shown through the child fragment manager, which ties the dialog
                                // to this fragment rather than to the activity.
                                fragmentIn
                                        .show(getChildFragmentManager(), "");
                            }
                        }
                    });
        } else {
            seeAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * For a MAGAZINE this requests also-bought items through the magazine endpoint and back
     * issues, but no related books. For a NOVEL, loadAlsoBought matches none of its branches and
     * requests nothing, then loadIssuesByAuthor and loadRelatedBooks both run. For a BOOK, all
     * three requests are made.
     */
    private void loadData() {
        loadAlsoBought(getHeadCode(), getIssueCode());

        if (getContentType() == ContentType.MAGAZINE || getContentType() == ContentType.NEWSPAPER) {
            loadBackIssues(getHeadCode());
        } else {
            loadIssuesByAuthor(getIssueCode(), getAuthorsId());
        }

        if (getContentType() == ContentType.BOOK
                || getContentType() == ContentType.NOVEL
                || getContentType() == ContentType.DISNEYBOOK) {
            loadRelatedBooks(getIssueCode());
        }
    }

    /**
     * Each callback clears relatedItems before refilling it, so a cached body followed by the
     * final result leaves one copy of each item. A null or empty result leaves both the list and
     * the screen unchanged, and an error is only logged.
     */
    private void loadRelatedBooks(final String codeIn) {
        if (!com.google.android.gms.common.util.CollectionUtils.isEmpty(relatedItems)) {
            showList(TYPE_RELATED, relatedItems);
        } else {
            NewAlacarteClientService.Companion
                    .getInstance()
                    .getShopAPI()
                    .requestRelatedBook(codeIn
                            , new ApiCallback<DetailOtherIssueResult>() {
                        @Override
                        public void onCachingBody(DetailOtherIssueResult result) {
                            // The same checks guard both callbacks: result, data and a non-empty
                            // item list must all be present before the current list is replaced.
                            if (result != null && result.getData() != null && !com.google.android.gms.common.util.CollectionUtils.isEmpty(result.getData().getItems())) {
                                Logger.d(TAG, result.toString());

                                relatedItems.clear();
                                for (DetailOtherIssueInfo info : result.getData().getItems()) {
                                    relatedItems.add(new OtherIssueItem(info));
                                }
                                showList(TYPE_RELATED, relatedItems);
                            }
                        }

                        @Override
                        public void onComplete(DetailOtherIssueResult result) {
                            if (result != null && result.getData() != null && !com.google.android.gms.common.util.CollectionUtils.isEmpty(result.getData().getItems())) {
                                Logger.d(TAG, result.toString());

                                relatedItems.clear();
                                for (DetailOtherIssueInfo info : result.getData().getItems()) {
                                    relatedItems.add(new OtherIssueItem(info));
                                }
                                showList(TYPE_RELATED, relatedItems);
                            }
                        }

                        @Override
                        public void onError(@NotNull ApiError error) {
                            Logger.e(TAG, error.getMessage());
                        }

                        @Override
                        public void onTokenExpired(@NotNull String message) {

                        }
                    });
        }
    }

    // issues by the same author are shown in the back issue list
    private void loadIssuesByAuthor(final String issueCodeIn, int idIn) {
        // Unlike the other loaders, there is no cache check here, so every call sends a request.
        // When no author was supplied, the -404 fallback is passed through as the id. Errors and
        // token expiry are ignored, which leaves the back issue tab as it was.
        NewAlacarteClientService.Companion
                .getInstance()
                .getShopAPI()
                .requestIssueByAuthor(issueCodeIn
                        , idIn
                        , getContentType()
                        , new ApiCallback<DetailOtherIssueResult>() {
                    @Override
                    public void onCachingBody(DetailOtherIssueResult result) {
                        if (result != null && result.getData() != null && !com.google.android.gms.common.util.CollectionUtils.isEmpty(result.getData().getItems())) {
                            Logger.d(TAG, result.toString());

                            backIssueItems.clear();
                            for (DetailOtherIssueInfo info : result.getData().getItems()) {
                                backIssueItems.add(new OtherIssueItem(info));
                            }
                            // The TYPE_AUTHOR list highlights the same back issue tab that
                            // TYPE_BACK_ISSUE uses.
                            showList(TYPE_AUTHOR, backIssueItems);
                        }
                    }

                    @Override
                    public void onComplete(DetailOtherIssueResult result) {
                        if (result != null && result.getData() != null && !com.google.android.gms.common.util.CollectionUtils.isEmpty(result.getData().getItems())) {
                            Logger.d(TAG, result.toString());

                            backIssueItems.clear();
                            for (DetailOtherIssueInfo info : result.getData().getItems()) {
                                backIssueItems.add(new OtherIssueItem(info));
                            }
                            showList(TYPE_AUTHOR, backIssueItems);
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
     * codeIn is the head code and is sent only by the magazine and newspaper request; the book
     * request uses the issue code alone. The parental control flag is read from the settings when
     * the request is made, not when the fragment is created.
     */
    private void loadAlsoBought(@Nullable final String codeIn, @NonNull final String issueCodeIn) {
        if (!alsoBoughtItems.isEmpty()) {
            showAlsoBought(alsoBoughtItems);
        } else if (getContentType() == ContentType.BOOK) {
            NewAlacarteClientService.Companion
                    .getInstance()
                    .getShopAPI()
                    .requestBookDetailUserAlsoBought(issueCodeIn
                            , ApplicationSettings.isParentalControlEnabled(getActivity())
                            , new ApiCallback<DetailOtherIssueResult>() {
                        @Override
                        public void onCachingBody(DetailOtherIssueResult result) {
                            if (result != null
                                    && result.getData() != null
                                    && result.getData().getItems() != null) {

                                // A non-null but empty item list still reaches showAlsoBought, and
                                // if nothing was stored before, showAlsoBought hides the whole
                                // also-bought container.
                                alsoBoughtItems.addAll(result.getData().getItems());
                                showAlsoBought(alsoBoughtItems);

                                Logger.d("UserAlsoBoughtRequest", "success");
                            }
                        }

                        @Override
                        public void onComplete(DetailOtherIssueResult result) {
                            if (result != null
                                    && result.getData() != null
                                    && result.getData().getItems() != null) {

                                alsoBoughtItems.addAll(result.getData().getItems());
                                showAlsoBought(alsoBoughtItems);

                                Logger.d("UserAlsoBoughtRequest", "success");
                            }
                        }

                        @Override
                        public void onError(@NotNull ApiError error) {
                            Logger.w(TAG, error.getMessage());
                        }

                        @Override
                        public void onTokenExpired(@NotNull String message) {

                        }
                    });
        } else if (getContentType() == ContentType.MAGAZINE || getContentType() == ContentType.NEWSPAPER) {
            NewAlacarteClientService.Companion
                    .getInstance()
                    .getShopAPI()
                    .requestMagazineUserAlsoBought(codeIn
                            , issueCodeIn
                            , ApplicationSettings.isParentalControlEnabled(getActivity())
                            , getContentType()
                            , new ApiCallback<DetailOtherIssueResult>() {
                        @Override
                        public void onCachingBody(DetailOtherIssueResult result) {
                            if (result != null
                                    && result.getData() != null
                                    && result.getData().getItems() != null) {

                                alsoBoughtItems.addAll(result.getData().getItems());
                                showAlsoBought(alsoBoughtItems);

                                Logger.d("UserAlsoBoughtRequest", "success");
                            }
                        }

                        @Override
                        public void onComplete(DetailOtherIssueResult result) {
                            if (result != null
                                    && result.getData() != null
                                    && result.getData().getItems() != null) {

                                alsoBoughtItems.addAll(result.getData().getItems());
                                showAlsoBought(alsoBoughtItems);

                                Logger.d("UserAlsoBoughtRequest", "success");
                            }
                        }

                        @Override
                        public void onError(@NotNull ApiError error) {
                            Logger.w(TAG, error.getMessage());
                        }

                        @Override
                        public void onTokenExpired(@NotNull String message) {

                        }
                    });
        }
    }

    /**
     * A non-empty backIssueItems is shown again without a request. Otherwise the head code is sent
     * with the fixed arguments 0 and 100, and each successful callback replaces the list with
     * BackIssueItem wrappers.
     */
    private void loadBackIssues(final String headCodeIn) {
        if (!com.google.android.gms.common.util.CollectionUtils.isEmpty(backIssueItems)) {
            showList(TYPE_BACK_ISSUE, backIssueItems);
        } else {
            NewAlacarteClientService.Companion
                    .getInstance()
                    .getShopAPI()
                    .requestBackIssue(headCodeIn
                            , 0
                            , 100
                            , new ApiCallback<DetailBackIssueResult>() {
                        @Override
                        public void onCachingBody(DetailBackIssueResult result) {
                            if (result != null && result.getData() != null && !com.google.android.gms.common.util.CollectionUtils.isEmpty(result.getData().getItems())) {
                                Logger.d(TAG, result.toString());

                                backIssueItems.clear();
                                for (DetailBackIssueInfo info : result.getData().getItems()) {
                                    backIssueItems.add(new BackIssueItem(info));
                                }

                                showList(TYPE_BACK_ISSUE, backIssueItems);
                            }
                        }

                        @Override
                        public void onComplete(DetailBackIssueResult result) {
                            if (result != null && result.getData() != null && !com.google.android.gms.common.util.CollectionUtils.isEmpty(result.getData().getItems())) {
                                Logger.d(TAG, result.toString());

                                backIssueItems.clear();
                                for (DetailBackIssueInfo info : result.getData().getItems()) {
                                    backIssueItems.add(new BackIssueItem(info));
                                }

                                showList(TYPE_BACK_ISSUE, backIssueItems);
                            }
                        }

                        @Override
                        public void onError(@NotNull ApiError error) {
                            Logger.e(TAG, error.getMessage());
                            // On error the list is emptied and redrawn. With no related items,
                            // updateTabs then hides the tab container, while the see-all button
                            // stays visible for magazines and newspapers.
                            backIssueItems.clear();
                            showList(TYPE_BACK_ISSUE, backIssueItems);
                        }

                        @Override
                        public void onTokenExpired(@NotNull String message) {

                        }
                    });
        }
    }

    /**
     * A null or empty list hides the container and returns before any view work. The items are
     * rebuilt as OtherIssueItem on every call.
     */
    private void showAlsoBought(List<DetailOtherIssueInfo> infosIn) {
        if (com.google.android.gms.common.util.CollectionUtils.isEmpty(infosIn)) {
            alsoBoughtContainer.setVisibility(View.GONE);
            return;
        }

        List<IssueItem> bookForView = new ArrayList<>();
        for (DetailOtherIssueInfo info : infosIn) {
            bookForView.add(new OtherIssueItem(info));
        }

        // Async callbacks can arrive after the fragment has left its activity; the view is then
        // not built, because OtherIssueRecyclerView needs the activity as its context.
        if (getActivity() == null) {
            return;
        }
        OtherIssueRecyclerView otherIssueRecyclerView = new OtherIssueRecyclerView(getActivity()) {
            @Override
            public void onItemClick(View v, IssueItem item) {
                callback.onResult(item);
            }
        };
        otherIssueRecyclerView.setInfo(bookForView, getContentType());
        alsoBoughtContainer.setVisibility(View.VISIBLE);
        alsoBoughtList.setVisibility(View.VISIBLE);
        // Removing the old child first means repeated calls, such as a cached body followed by the
        // final result, leave one list on screen.
        alsoBoughtList.removeAllViews();
        alsoBoughtList.addView(otherIssueRecyclerView);
        // The container may have been GONE before this call, so layout and redraw are requested on
        // both the container and the list.
        alsoBoughtContainer.requestLayout();
        alsoBoughtList.requestLayout();
        alsoBoughtContainer.invalidate();
        alsoBoughtList.invalidate();
    }

    /**
     * The active tab gets alpha 1 and the other 0.5; for example, TYPE_AUTHOR gives the back issue
     * tab 1f and the related tab 0.5f. updateTabs runs first, so tab visibility reflects both
     * lists as they are now, not only dataIn.
     */
    private void showList(int typeIn, List<IssueItem> dataIn) {
        updateTabs();
        if (typeIn == TYPE_BACK_ISSUE || typeIn == TYPE_AUTHOR) {
            backIssueTab.setAlpha(1f);
            relatedIssueTab.setAlpha(0.5f);
        } else {
            backIssueTab.setAlpha(0.5f);
            relatedIssueTab.setAlpha(1f);
        }
        // The old list is cleared before the activity check, so a call made while detached leaves
        // the list area empty.
        issueListContainer.removeAllViews();
        if (getActivity() == null) {
            return;
        }
        OtherIssueRecyclerView otherIssueRecyclerView = new OtherIssueRecyclerView(getActivity()) {
            @Override
            public void onItemClick(View vIn, IssueItem issueItemIn) {
                callback
                        .onResult(issueItemIn);
            }
        };
        otherIssueRecyclerView
                .setInfo(dataIn, getContentType());
        issueListContainer
                .addView(otherIssueRecyclerView);
    }

    // shows only the tabs that have data; the see-all button is for magazines and newspapers only
    private void updateTabs() {
        // Both flags are read from the shared lists, so a load of one list changes which tabs show
        // for the other.
        boolean hasBackIssues = !CollectionUtils.isEmpty(backIssueItems);
        boolean hasRelated = !CollectionUtils.isEmpty(relatedItems);

        tabContainer
                .setVisibility(View.VISIBLE);
        if (hasBackIssues && hasRelated) {
            relatedIssueTab
                    .setVisibility(View.VISIBLE);
            backIssueTab
                    .setVisibility(View.VISIBLE);
            separator
                    .setVisibility(View.VISIBLE);
            seeAllButton
                    .setVisibility(View.VISIBLE);
        } else if (hasRelated) {
            relatedIssueTab
                    .setVisibility(View.VISIBLE);
            separator
                    .setVisibility(View.GONE);
            backIssueTab
                    .setVisibility(View.GONE);
            seeAllButton
                    .setVisibility(View.GONE);
        } else if (hasBackIssues) {
            backIssueTab
                    .setVisibility(View.VISIBLE);
            separator
                    .setVisibility(View.GONE);
            relatedIssueTab
                    .setVisibility(View.GONE);
            seeAllButton
                    .setVisibility(View.VISIBLE);
        } else {
            // Only the container and the separator are hidden here; each tab keeps the visibility
            // it was last given.
            tabContainer
                    .setVisibility(View.GONE);
            separator
                    .setVisibility(View.GONE);
        }
        // This block runs after every branch above, so the see-all button's final visibility
        // depends only on the content type.
        if (getContentType() == ContentType.MAGAZINE || getContentType() == ContentType.NEWSPAPER) {
            seeAllButton.setVisibility(View.VISIBLE);
        } else {
            seeAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty string when there are no arguments or no head code. Bundle.getString with a
     * default also returns the default when a null was stored, which happens when newInstance gets
     * a null head code.
     */
    private String getHeadCode() {
        if (getArguments() != null) {
            return getArguments().getString(KEY_HEAD_CODE, "");
        }

        return "";
    }

    /**
     * Falls back to an empty string in the same way as getHeadCode.
     */
    private String getIssueCode() {
        if (getArguments() != null) {
            return getArguments().getString(KEY_ISSUE_CODE, "");
        }

        return "";
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void rebuildContent() {

    }

    /**
     * Loading starts here, after onViewCreated has bound the views, so callbacks that call the
     * show methods find the view fields set.
     */
    @Override
    public void onActivityCreated(Bundle bundleIn) {
        super.onActivityCreated(bundleIn);
        loadData();
    }

    @Override
    public void onCreate(Bundle bundleIn) {
        super.onCreate(bundleIn);
    }

    /**
     * The view is inflated without attaching it to the container, because the fragment manager
     * adds the returned view itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflaterIn, @Nullable ViewGroup containerIn, Bundle bundleIn) {
        return inflaterIn
                .inflate(AppResources.LayoutIds.otherIssuesFragment, containerIn, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * bindViews must come before setupClickListeners, because the listeners are set on the fields
     * that bindViews assigns.
     */
    @Override
    public void onViewCreated(View viewIn, @Nullable Bundle bundleIn) {
        super.onViewCreated(viewIn, bundleIn);
        bindViews(viewIn);
        setupClickListeners();
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * A source-retention IntDef for the three list type constants; it is checked only by lint and
     * is absent at runtime.
     */
    @IntDef({TYPE_BACK_ISSUE, TYPE_AUTHOR, TYPE_RELATED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IssueType {
    }

    /**
     * The callback is set directly on the new instance. The authors id goes into the bundle only
     * when it is non-null, so a missing id makes getAuthorsId return -404. The content type is
     * stored as its int value and parsed back by getContentType.
     */
    public static OtherIssuesFragment newInstance(@NonNull String issueCodeIn
            , @Nullable Integer authorsIdIn
            , @Nullable String headCodeIn
            , @NonNull ContentType contentTypeIn
            , com.arasthel.asyncjob.AsyncJob.AsyncResultAction<IssueItem> callbackIn) {
        Bundle args = new Bundle();
        OtherIssuesFragment fragment = new OtherIssuesFragment();
        fragment.setCallback(callbackIn);
        args.putString(KEY_ISSUE_CODE, issueCodeIn);
        args.putString(KEY_HEAD_CODE, headCodeIn);
        args.putInt(KEY_CONTENT_TYPE, contentTypeIn.getIntValue());
        if (authorsIdIn != null) {
            args.putInt(KEY_AUTHORS_ID, authorsIdIn);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Calls getArguments without a null check, so the fragment needs an arguments bundle, as
     * newInstance provides. When the key is missing, the BOOK int value is parsed instead.
     */
    private ContentType getContentType() {
        return ContentType
                .parseType(getArguments()
                        .getInt(KEY_CONTENT_TYPE, ContentType.BOOK.getIntValue()));
    }

}
