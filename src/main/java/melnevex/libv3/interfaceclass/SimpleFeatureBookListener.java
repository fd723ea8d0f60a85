/*
 * Handles featured-book actions by turning each incoming URL or widget into a content lookup or a
 * deep link. Most URL actions set sourceCode to a number per action, cut the item id out after
 * ?id= and hand it to a new ContentActionHandler. That handler is built from the fragment's
 * activity, a content type and that sourceCode. The call made depends on contentType and on
 * whether the URL contains magazine?id=. Widget clicks and selections go to DeepLinkHandler
 * instead, falling back to a widget list link built from the widget id when no link URL is set.
 */
package melnevex.libv3.interfaceclass;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.arasthel.asyncjob.AsyncJob;

import logging.Logger;
import config.AppConfig;
import melnevex.lib.analytic.BaseFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.DeepLinkHandler;

/**
 * The fragment and content type are fixed at construction; only sourceCode and listener change
 * afterwards.
 */
public class SimpleFeatureBookListener implements FeatureBookActionListener {

    /**
     * Supplies the activity and context for every handler, dialog and deep link, so it must be
     * attached when an action fires.
     */
    private Fragment fragment;
    /**
     * Integer form of a ContentType, compared against getIntValue() throughout. It picks both the
     * handler type and the branch in most actions.
     */
    private int contentType;

    /**
     * Stays -1 until an action assigns its code. The value persists between calls, so openDetail,
     * which never sets it, passes whatever the previous action left.
     */
    private int sourceCode = -1;

    /**
     * Optional; every use is null-checked.
     */
    private SelectionListener listener;

    public SimpleFeatureBookListener(Fragment fragment, int contentType) {
        this.fragment = fragment;
        this.contentType = contentType;
    }

    /**
     * Maps the content type to a localized shop path segment and appends /issue?id= plus the item
     * code after the app key and ://shop/. For example, path book and code 42 give the app key
     * followed by ://shop/book/issue?id=42. NEWSPAPER reuses the magazine path.
     */
    private String buildIssueUrl(ContentType parseType, String itemCode) {
        String contentString = "";
        if (parseType == ContentType.BOOK) {
            contentString = AppConfig.getInstance().getContext().getString(R.string.shop_path_book);
        } else if (parseType == ContentType.CARTOON) {
            contentString = AppConfig.getInstance().getContext().getString(R.string.shop_path_cartoon);
        } else if (parseType == ContentType.MAGAZINE) {
            contentString = AppConfig.getInstance().getContext().getString(R.string.shop_path_magazine);
        } else if (parseType == ContentType.NEWSPAPER) {
            contentString = AppConfig.getInstance().getContext().getString(R.string.shop_path_magazine);
        } else if (parseType == ContentType.DISNEYBOOK) {
            contentString = AppConfig.getInstance().getContext().getString(R.string.shop_path_disney_book);
        } else if (parseType == ContentType.NOVEL) {
            contentString = AppConfig.getInstance().getContext().getString(R.string.shop_path_novel);
        }

        // NONE, or any type not listed above, ends with an empty path and returns an empty string.
        // onFeatureBookSelected treats that as nothing to open.
        if (parseType == ContentType.NONE || contentString.isEmpty()) {
            return "";
        }

        return StorageUtil.appKey + "://shop/" + contentString + "/issue?id=" + itemCode;
    }

    @Override
    public void openDetail(String url, PopupMenu popupMenu) {
        // Does nothing for DISNEYBOOK and NOVEL. Every other type passes the full URL and popup
        // menu to a handler built with the current sourceCode.
        if (contentType != ContentType.DISNEYBOOK.getIntValue() && contentType != ContentType.NOVEL.getIntValue()) {
            ContentActionHandler mHandler = new ContentActionHandler(fragment.getActivity(), contentType, sourceCode);
            mHandler.handleUrl(url, popupMenu);
        }
    }

    @Override
    public void readBook(String url, PopupMenu popupMenu) {
        sourceCode = 3;
        // Takes everything after the first ?id=, so .../book?id=123 gives 123. Without that
        // marker, indexOf gives -1 and the cut starts at index 3, so abcdef gives def.
        String itemId = url.substring(url.indexOf("?id=") + 4, url.length());
        // NOVEL is treated as a book here and added through a BOOK-typed handler; every other type
        // goes through a MAGAZINE-typed handler.
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue()) {
            ContentActionHandler mHandler = new ContentActionHandler(fragment.getActivity(), ContentType.BOOK.getIntValue(), sourceCode);
            mHandler.addBookToLibrary(itemId);

        } else {
            ContentActionHandler mHandler = new ContentActionHandler(fragment.getActivity(), ContentType.MAGAZINE.getIntValue(), sourceCode);
            // A magazine URL loads that magazine's info; any other URL adds the item to the
            // library.
            if (url.contains("magazine?id=")) {
                mHandler.loadMagazineInfo(itemId);
            } else {
                mHandler.addMagazineToLibrary(itemId);
            }
        }
    }

    @Override
    public void openBookWithPosition(String url, PopupMenu popupMenu, int position) {
        sourceCode = 4;
        String itemId = url.substring(url.indexOf("?id=") + 4, url.length());
        ContentActionHandler mHandler;
        // Only BOOK adds to the shelf; unlike in readBook, NOVEL falls through to the magazine
        // branch.
        if (contentType == ContentType.BOOK.getIntValue()) {
            mHandler = new ContentActionHandler(fragment.getActivity(), ContentType.BOOK.getIntValue(), sourceCode);
            mHandler.addBookToShelf(itemId);
        } else {
            mHandler = new ContentActionHandler(fragment.getActivity(), ContentType.MAGAZINE.getIntValue(), sourceCode);
            if (url.contains("magazine?id=")) {
                mHandler.loadMagazineInfo(itemId);
            } else {
                mHandler.removeBookFromShelf(itemId);
            }
        }
        // Maps onWishAdded to onItemDismissed and onWishRemoved to onItemSelected for the captured
        // list position.
        mHandler.setWishListener(new ContentActionHandler.WishListCallback() {
            @Override
            public void onWishAdded() {
                if (listener != null) {
                    listener.onItemDismissed(position);
                }
            }

            @Override
            public void onWishRemoved() {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public void viewPrice(String url) {
        Log.d("20210514", "SimpleFeatureBookListener viewprice");
        sourceCode = 5;
        loadDetail(url);
    }

    @Override
    public void openIssue(String url) {
        // Acts only for NEWSPAPER or MAGAZINE and passes the matching enum; other types are
        // ignored.
        if (contentType == ContentType.NEWSPAPER.getIntValue() || contentType == ContentType.MAGAZINE.getIntValue()) {
            sourceCode = 6;
            ContentType type = contentType == ContentType.NEWSPAPER.getIntValue() ? ContentType.NEWSPAPER : ContentType.MAGAZINE;
            fetchIssueAndOpen(url, type);
        }
    }


    /**
     * Strips the id from the URL, shows a loading dialog and loads the issue info asynchronously.
     * When the result arrives it hides the dialog and shows the mature-content dialog for the
     * first returned BookInfo. A URL without ?id= is used whole as the id.
     */
    public void fetchIssueAndOpen(String url, ContentType type) {
        if (url.contains("?id=")) {
            url = url.substring(url.indexOf("?id=") + 4, url.length());
        }

        // An empty id, for example from a URL ending in ?id=, stops here before any dialog is
        // shown.
        if (TextUtils.isEmpty(url)) return;

        TimedMessageDialog dialog = new TimedMessageDialog(fragment.getActivity());
        dialog.show(true, fragment.getContext().getString(R.string.loading_message));
        FeatureItemActions.
                create(
                        fragment.getActivity(),
                        type
                )
                .loadMagazineIssueInfo(url, new AsyncJob.AsyncResultAction<MagazineIssueRequestResult>() {
                    @Override
                    public void onResult(MagazineIssueRequestResult discoverResult) {
                        dialog.hide();
                        // A null or empty result only hides the dialog; nothing is opened.
                        if (discoverResult == null || discoverResult.getResult().isEmpty())
                            return;

                        // Only the first entry is used; any further results are ignored.
                        BookInfo info = discoverResult.getResult().get(0);
                        FeatureItemActions.create(
                                fragment.getActivity(),
                                type
                        )
                                .showMatureContentDialog(info);
                    }
                });
    }


    @Override
    public void quickActionDetail(String url) {
        sourceCode = 13;
        loadDetail(url);
    }


    /**
     * Shared entry for most URL actions. Position -1 marks no list position, so wish-list events
     * from these actions report -1 to the listener.
     */
    protected void loadDetail(String url) {
        Log.d("20210514", "SimpleFeatureBookListener quickActionGetDetail");
        loadDetailWithPosition(url, -1);
    }

    /**
     * Resolves the id as the other actions do and then picks the load by type. BOOK, NOVEL,
     * DISNEYBOOK and CARTOON load book info. MAGAZINE and NEWSPAPER load magazine info or an
     * issue, depending on magazine?id=. Any other type loads nothing but still gets the wish
     * callback.
     */
    protected void loadDetailWithPosition(String url, int position) {
        String itemCode = url;
        if (itemCode.contains("?id=")) {
            itemCode = itemCode.substring(itemCode.indexOf("?id=") + 4, itemCode.length());
        }

        // The handler takes sourceCode at construction, so every caller sets the field before
        // calling in.
        ContentActionHandler mHandler = new ContentActionHandler(fragment.getActivity(), contentType, sourceCode);
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue() || contentType == ContentType.DISNEYBOOK.getIntValue() || contentType == ContentType.CARTOON.getIntValue()) {
            mHandler.loadBookInfos(itemCode);
        } else if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
            if (url.contains("magazine?id=")) {
                mHandler.loadMagazineInfo(itemCode);
            } else {
                mHandler.loadMagazineIssue(itemCode);
            }
        }

        mHandler.setWishListener(new ContentActionHandler.WishListCallback() {
            @Override
            public void onWishAdded() {
                if (listener != null) {
                    listener.onItemDismissed(position);
                }
            }

            @Override
            public void onWishRemoved() {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public void openBook(String url) {
        // Only book-like types open here, with sourceCode 0; magazine types are ignored.
        if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue() || contentType == ContentType.CARTOON.getIntValue() || contentType == ContentType.DISNEYBOOK.getIntValue()) {
            sourceCode = 0;
            loadDetail(url);
        }
    }

    @Override
    public void onWidgetClick(WidgetInfo item, String flurryEvent) {
        // Marks banner taps; the rest of the method uses it to choose between openErrorLink and
        // openLink.
        boolean isFlurry = false;
        Logger.e("pzd30", "check select book");
        // contains also matches any string that embeds either tag, not only the bare tags.
        if (flurryEvent != null && (flurryEvent.contains("BANNER_FLURRY") || flurryEvent.contains("BANNER_GROUP_FLURRY"))) {
            isFlurry = true;
            try {
                BaseFragment fg = (BaseFragment) fragment;
                // Logs the banner title together with the part of the link after the last id=, so
                // x?id=9 logs 9. Any failure, such as a host that is not a BaseFragment or a null
                // link, is swallowed so the navigation below still runs.
                String url = item.getLinkUrl().substring(item.getLinkUrl().lastIndexOf("id=") + 3, item.getLinkUrl().length());
                fg.getSessionTracker().logBannerClick(
                        item.getTitle(),
                        url
                );
            } catch (Exception e) {
            }

            // Both branches produce an empty string, so flurryEvent is always empty after this
            // block.
            if (flurryEvent.equals("BANNER_GROUP_FLURRY")) {
                flurryEvent = flurryEvent.replace("BANNER_GROUP_FLURRY", "");
            } else {
                flurryEvent = "";
            }
        }

        // A non-empty link is opened as given; otherwise a widget list link is built from the
        // widget id.
        if (item.getLinkUrl() != null && !item.getLinkUrl().isEmpty()) {
            if (isFlurry) {
                // Banner taps go through openErrorLink, which takes no event string; all other
                // taps pass flurryEvent unchanged to openLink.
                DeepLinkHandler.openErrorLink(
                        item.getLinkUrl(),
                        null,
                        0,
                        fragment.getActivity(),
                        contentType,
                        item.isMatureContent()
                );
            } else {
                DeepLinkHandler.openLink(
                        item.getLinkUrl(),
                        flurryEvent,
                        null,
                        0,
                        fragment.getActivity(),
                        contentType,
                        item.isMatureContent()
                );
            }
        } else {
            // For example, id 7 gives the app key followed by ://widget/list?id=7.
            String url = StorageUtil.appKey + "://widget/list?id=" + item.getId();
            if (isFlurry) {
                DeepLinkHandler.openErrorLink(
                        url,
                        null,
                        0,
                        fragment.getActivity(),
                        contentType,
                        item.isMatureContent()
                );

            } else {
                DeepLinkHandler.openLink(
                        url,
                        flurryEvent,
                        null,
                        0,
                        fragment.getActivity(),
                        contentType,
                        item.isMatureContent()
                );
            }
        }
    }

    @Override
    public void openMagazine(String url) {
        sourceCode = 8;
        loadDetail(url);
    }

    @Override
    public void openArticle(String url) {
        sourceCode = 15;
        loadDetail(url);
    }

    @Override
    public void openTopic(String url) {
        sourceCode = 10;
        loadDetail(url);
    }

    @Override
    public void onFeatureBookSelected(WidgetInfo item,
                                      String titlePage,
                                      WidgetInfo widgetInfo,
                                      int posItem
    ) {
        Logger.e("pzd30", "select feature book 4");
        // A widget with a link opens an issue URL built from its item code. A missing item code,
        // or a type that buildIssueUrl cannot map, opens nothing.
        if (item.getLinkUrl() != null && !item.getLinkUrl().isEmpty()) {
            Logger.e("pzd30", "select feature book 6");
            if (!TextUtils.isEmpty(item.getItemCode())) {
                Logger.e("pzd30", "select feature book 7");
                String url = buildIssueUrl(
                        ContentType.parseType(contentType),
                        item.getItemCode()
                );

                if (!TextUtils.isEmpty(url)) {
                    Logger.e("pzd30", "select feature book 8");
                    WidgetInfo newItem = new WidgetInfo();
                    newItem.setLinkUrl(url);
                    newItem.setIsMatureContent(item.isMatureContent());
                    Log.d("20210514", "SimpleFeatureBookListener " +
                            "mType: " + contentType
                            + ", positionselected: " + posItem
                            + ", scheme: " + url
                            + ", titlepage: " + titlePage
                            + ", info.isMatureContent(): " + item.isMatureContent()
                    );
                    // Passes the widget's sub-widget list and the selected position along with the
                    // link. widgetInfo must be non-null here and in the else branch.
                    DeepLinkHandler.openLink(
                            url,
                            titlePage,
                            widgetInfo.getSubListSubwidgets(),
                            posItem,
                            fragment.getActivity(),
                            contentType,
                            item.isMatureContent()
                    );
                }
            }

        } else {
            Logger.e("pzd30", "select feature book 5");
            // Without a link, the widget list link for the item id is opened with the same title,
            // sub-widgets and position.
            DeepLinkHandler.openLink(
                    StorageUtil.appKey + "://widget/list?id=" + item.getId(),
                    titlePage,
                    widgetInfo.getSubListSubwidgets(),
                    posItem,
                    fragment.getActivity(),
                    contentType,
                    item.isMatureContent()
            );
        }
    }

    @Override
    public void openSeries(String url) {
        sourceCode = 7;
        loadDetail(url);
    }

    @Override
    public void openFeature(String url) {
        sourceCode = 9;
        loadDetail(url);
    }

    @Override
    public void openWidgetLink(String link, String titlePage) {
        // Opens the link exactly as given, with no sub-widgets, position 0 and mature content set
        // to false.
        DeepLinkHandler.openLink(link, titlePage, null, 0, fragment.getActivity(), contentType, false);
    }

    /**
     * Replaces any earlier listener; passing null stops further events.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives wish-list changes by item position: onItemDismissed when a wish is added,
     * onItemSelected when one is removed.
     */
    public interface SelectionListener {
        void onItemSelected(int position);
        void onItemDismissed(int position);
    }

}
