/*
 * Shows the signed-in user's audio wish list as a grid, attaches prices to its books and plays
 * short audio samples on request. loadAudio fetches the list, stores it in books and passes it to
 * fetchPrices. fetchPrices groups the books by product id and requests prices, and applyPrices
 * writes them back before the grid is filled through setItems. Grid cells report user actions to
 * itemListener, which mostly records a numeric code in selectedAction and then hands a link to
 * ContentActionHandler. Samples go from onDetails to loadSample to preparePlayer on the shared
 * MediaPlayer from AudioPlayerManager, and stopPreview ends them.
 */
package melnevex.libv3.ui.audio.wishlish;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import melnevex.lib.ookbeeme.service.ActionResult;
import app.feed.model.AudioBookInfo;
import model.AudioBookResponse;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.audioapi.AudioBookInfo2;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.v3.audio.AudioBookManager;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.utils.ServerUrls;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.service.paysb.PriceService2;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView;
import melnevex.libv3.ui.audio.ItemView.ItemActionListener;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.baseclass.BaseGridFragment;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogInfo;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.DeepLinkHandler;

/**
 * Grid of wish-listed audio books. items, adapter, rootView, loadingDialog and the isLoading,
 * isLoaded and isLoadingMore flags are not declared here, so they are inherited from
 * BaseGridFragment and shared with it.
 */
public class AudioWishListFragment extends BaseGridFragment<AudioBookInfo> {

    /**
     * Taken from the session's API service once, when the fragment instance is created.
     */
    private AudioHelper audioHelper = UserSession2.getInstance().getApiService().getAudioPlayerApi();
    private boolean initialized = false;
    /**
     * Widget list from the latest wish list response. Each response replaces it instead of
     * appending, and it reaches the grid only after pricing.
     */
    private List<AudioBookInfo> books = new ArrayList<>();
    private String logTag = "AudioWishListMainSortViewFragment";
    /**
     * Maps a pay product id to every book that carries it, so one price result updates all books
     * sharing that id.
     */
    private Map<String, List<AudioBookInfo>> bookGroups = new HashMap<>();
    /**
     * Book whose sample is loading or playing. Its active-sample flag is the toggle that onDetails
     * checks.
     */
    private AudioBookInfo currentBook;
    private TimedMessageDialog loadingDialog2;
    /**
     * Last sample fetched from the audio service. It is reused when the same audio id is requested
     * again, which avoids a second network call.
     */
    private AudioBookInfo2 sampleInfo;
    /**
     * Action code read by ContentActionHandler when it is constructed. It stays -1 until the first
     * action, so it must be set before openAudioMenu or a handler is created.
     */
    private int selectedAction = -1;

    public AudioWishListFragment(int type, MainTabController mainTabController) {
        super(type, mainTabController);
    }

    /**
     * Passed to every FeatureBookAudioItemView created in the adapter's getView, so all cells
     * report to this one listener.
     */
    private ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onInfo(AudioBookInfo info) {
            selectedAction = 14;
            // Any running sample is stopped before leaving the grid for the player or the detail
            // page.
            stopPreview();
            // Looks up the library record by the last path segment of the book's link; a book
            // that is not in the local library opens its detail page instead.
            UserLibraryInfo data = OrmUserLibraryDatabaseManager
                    .getInstance(getContext(), String.valueOf(ApiManager
                            .getInstance()
                            .getCurrentRequest()
                            .getUserId()))
                    .getUserLibraryInfoByIssueCode(info.getLastPathSegment());
            if (data == null) {
                openBookDetail(info, info.getTitle(), items, items.indexOf(info));
                return;
            }
            // The record's buffet flag selects both the CDN URL and the API base URL, so the two
            // always come from the same server set.
            AudioBookManager.openBook(getContext()
                    , ServerUrls.getCdnUrl(data.isBeBuffet())
                    , ServerUrls.getApiBaseUrl(data.isBeBuffet()), data
                    , new IssueOpenDialog(getContext()));
        }

        @Override
        public void onReplace(AudioBookInfo info, String currentPosition, AudioBookInfo nextData, int nextPosition) {

        }

        @Override
        public void onFavorite(AudioBookInfo info) {

        }

        @Override
        public void onRate(final AudioBookInfo info, String rating) {
            // Rate, save, unsave, remove, like and download all follow one pattern: store the
            // action code, then open the audio widget for the book's link.
            selectedAction = 7;
            openAudioMenu(info.getLinkUrl());
        }

        @Override
        public void onSave(AudioBookInfo info) {
            selectedAction = 15;
            openAudioMenu(info.getLinkUrl());
        }

        @Override
        public void onUnsave(AudioBookInfo info) {
            selectedAction = 8;
            openAudioMenu(info.getLinkUrl());
        }

        @Override
        public void onPreview(final AudioBookInfo info) {
            stopPreview();
            selectedAction = 5;
            // Opens the price dialog for the book. A finished purchase is forwarded to
            // viewListener.onDismiss.
            new ViewPriceManager(new PriceDialogInfo(info), getActivity()) {
                @Override
                public void onPurchaseFinished() {
                    viewListener.onDismiss();
                }
            }.showPriceDialog(getChildFragmentManager());
        }

        @Override
        public void onTagged(AudioBookInfo info, String tag) {
        }

        @Override
        public void onDetails(AudioBookInfo info) {
            // Acts as a toggle. Tapping the book whose sample is active stops it and returns.
            // Tapping another book stops the current sample and switches to the new one.
            if (currentBook != null && currentBook.isActiveSample()) {
                stopPreview();
                if (currentBook.getAudioId() == info.getAudioId()) return;
            }
            currentBook = info;
            currentBook.setActiveSample(true);
            // A cached sample with the same audio id is replayed without fetching it again.
            if (sampleInfo != null && sampleInfo.getAudioId() == currentBook.getAudioId()) {
                loadingDialog.show(false, "Loading");
                preparePlayer();
                return;
            }

            loadSample();
        }

        @Override
        public void onRemove(AudioBookInfo info) {
            selectedAction = 10;
            openAudioMenu(info.getLinkUrl());
        }

        // Adds the book to the library through the API when the user is logged in; when not logged
        // in nothing is done.
        @Override
        public void onHide(AudioBookInfo info) {
            // The dialog is created before the login check, but it is only shown for registered
            // users.
            final TimedMessageDialog dialog = new TimedMessageDialog(getActivity());
            if (UserSession2.getInstance().getSession().isRegistered()) {
                dialog.show(false, getString(AppResources.StringIds.loading_message));
                ApiClient.Instance.getInstance().getLibraryService().addToLibrary(UserSession2.getInstance()
                                .getSession().getSession().getToken()
                        , info.getLastPathSegment(), 2
                        , new ApiCallback<ActionResult>() {
                            @Override
                            public void onComplete(ActionResult apiResponse) {
                                dialog.hide();
                                // The toast depends on the success flag in the response data, not
                                // just on the request completing.
                                if (apiResponse.getData().isSuccess()) {
                                    Toast.makeText(getActivity(), "Added to your library"
                                            , Toast.LENGTH_LONG).show();
                                } else Toast.makeText(getActivity(), "Fail to add library"
                                        , Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String reason) {
                                // An expired token only hides the dialog and shows no message.
                                dialog.hide();
                            }

                            @Override
                            public void onError(@NotNull ApiError e) {
                                dialog.hide();
                                Toast.makeText(getActivity(), "Fail to add library"
                                        , Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCachingBody(ActionResult body) {

                            }
                        });
            }

        }

        @Override
        public void onLike(AudioBookInfo info) {
            selectedAction = 9;
            openAudioMenu(info.getLinkUrl());
        }

        @Override
        public void onShare(String s, PopupMenu popupMenu) {
            selectedAction = 2;
            // Built with the BOOK content type, unlike openAudioMenu, which uses AUDIO. Checking
            // the wish status, setting the pending code and loading the widget all happen on the
            // same handler, in that order.
            ContentActionHandler handler = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), selectedAction);
            handler.checkWishStatus(s, popupMenu);
            handler.setPendingCode(s);
            handler.loadAudioWidget(s);
        }

        @Override
        public void onMenu(AudioBookInfo info, View v) {
            onDetails(info);
        }

        @Override
        public void onDownload(String s, PopupMenu popupMenu) {
            selectedAction = 3;
            openAudioMenu(s);
        }

        @Override
        public void onAddToPlaylist(String s, PopupMenu popupMenu, final int position) {
            // Issues a wish list removal by URL. The grid row is dropped only when the handler
            // reports back through onWishAdded, using the position the cell passed in.
            selectedAction = 4;
            ContentActionHandler handler = new ContentActionHandler(getActivity()
                    , ContentType.BOOK.getIntValue(), selectedAction);
            handler.removeFromWishListByUrl(s);
            handler.setWishListener(new ContentActionHandler.WishListCallback() {
                @Override
                public void onWishAdded() {
                    items.remove(position);
                    // After removing the row from items, the grid is redrawn so the adapter's
                    // count matches the list again.
                    updateList();
                }

                @Override
                public void onWishRemoved() {

                }
            });
        }

        @Override
        public void onPlay(String s, String linkUrl) {

        }
    };

    /**
     * A new handler is created on every call. It reads selectedAction at construction, so callers
     * set the code first.
     */
    private void openAudioMenu(String linkUrl) {
        ContentActionHandler handler = new ContentActionHandler(getActivity()
                , ContentType.AUDIO.getIntValue(), selectedAction);
        handler.loadAudioWidget(linkUrl);
    }

    private void loadSample() {
        // The dialog is cancelable through cancelListener, so backing out during the fetch stops
        // the preview.
        loadingDialog.show(false, "Loading", cancelListener);

        // The id is the last path segment of the link. Example: "a/b/1234" splits into [a, b,
        // 1234], giving 1234. A trailing slash is harmless because split drops trailing empty
        // strings. A non-numeric segment makes parseInt throw NumberFormatException.
        String[] tokens = currentBook.getLinkUrl().split("/");
        int lastPostion = tokens.length;
        String audioId = currentBook.getLinkUrl().split("/")[lastPostion - 1];
        currentBook.setId(Integer.parseInt(audioId));

        ApiClient.Instance.getInstance().getAudioService().getAudioSample(StorageUtil.folderName
                , currentBook.getAudioId() + "", new ApiCallback<AudioResponse>() {
                    @Override
                    public void onComplete(AudioResponse audioResponse) {
                        // The sample info is cached before playback, so a later tap on the same
                        // book can skip this request.
                        sampleInfo = audioResponse.getData();
                        preparePlayer();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String reason) {

                    }

                    @Override
                    public void onError(@NotNull ApiError e) {
                        // On failure the loading dialog is hidden and the sample stopped.
                        Logger.debug("Audio.Sample", "REQUEST FAILED");
                        loadingDialog.hide();
                        stopPreview();
                    }

                    @Override
                    public void onCachingBody(AudioResponse body) {

                    }
                });
    }

    /**
     * Example: books A and B share product id "p1" and C has none. Then bids is ["p1","p1"] and
     * bookGroups maps p1 to [A, B]. C is skipped for pricing but still appears in the grid
     * unpriced.
     */
    private void fetchPrices(List<AudioBookInfo> books) {
        PriceService2 priceService = new PriceService2(getActivity());
        ArrayList<String> bids = new ArrayList<>();
        // Filled only inside the success callback and kept in this closure; the grid is updated
        // through applyPrices.
        final List<PriceInfo> prices = new ArrayList<>();
        for (AudioBookInfo book : books) {
            String bid = book.getPaysBuyProductId();
            if (bid == null || bid.isEmpty()) continue;
            bids.add(bid);
            // Creates the group on first sight of a product id, so later books with the same id
            // join the same list.
            if (bookGroups.get(bid) == null) {
                bookGroups.put(bid, new ArrayList<AudioBookInfo>());
            }
            bookGroups.get(bid).add(book);
            Log.i(logTag, "Mapping : " + bid
                    + " \n with : " + book.getTitle()
                    + " \n and Free value is " + book.isFree());
        }
        priceService.fetchPrices(bids, new PriceService2.PriceCallback() {
            @Override
            public void onPricesLoaded(ArrayList<PriceInfo> priceInfos) {
                prices.clear();
                prices.addAll(priceInfos);
                Log.i(logTag, "onRequestPriceSuccess : ");
                applyPrices(priceInfos, bookGroups);
            }

            @Override
            public void onLoadFailed() {
                Log.i(logTag, "onRequestPriceFail");
                // On failure the grid is still shown, without prices. books here is the method
                // parameter, which shadows the field.
                stopLoading(true);
                setItems(books);
            }
        });
    }

    // Audio ---------------------------------------------------

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        // Cancelling the loading dialog stops the sample and clears the active flag on the current
        // book.
        @Override
        public void onCancel(DialogInterface dialog) {
            stopPreview();
        }
    };

    /**
     * Lets MusicService ask the fragment to stop the sample; it is registered together with the
     * sample player in onPrepared.
     */
    private MusicService.MusicServiceCallback playerListener = new MusicService.MusicServiceCallback() {
        @Override
        public void onStopRequested() {
            stopPreview();
        }
    };

    private void preparePlayer() {
        try {
            // The player is shared through AudioPlayerManager and may still hold an earlier
            // source. reset returns it to the idle state that setDataSource requires.
            getPlayer().reset();
            getPlayer().setDataSource(sampleInfo.getSampleFileUrl());
            // Preparation is asynchronous, so playback starts in the prepared listener rather than
            // here.
            getPlayer().prepareAsync();
            Logger.debug("Audio.Sample", "Preparing");
            getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Registers the sample player with the running service so the service can stop
                    // it through playerListener.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mp, playerListener);
                        // Stores what MusicService.isPlaying() returns before pausePlayback is
                        // called below. Example: when the main audio was playing, this is true and
                        // the completion listener resumes it.
                        isPrepared = MusicService.getInstance().isPlaying();
                    }
                    // Pause the main player while the sample plays
                    MusicService.pausePlayback();
                    mp.start();
                    loadingDialog.hide();
                }
            });

            getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (MusicService.getInstance() != null) {
                        // Unregisters the sample player once the sample ends, passing null in its
                        // place.
                        MusicService.getInstance().setSamplePlayer(null, playerListener);
                    }
                    // Main playback resumes only if it was playing when the sample started.
                    if (isPrepared) MusicService.resumePlayback();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds whether main playback was running when the sample was prepared, as set in onPrepared
     * and read in onCompletion.
     */
    private boolean isPrepared = false;

    /**
     * For each price result, the code selects its group and every book in that group gets the
     * parsed price. The grid is then filled from the books field and the loading state ends.
     */
    private void applyPrices(List<PriceInfo> priceInfos, Map<String, List<AudioBookInfo>> bookGroups) {
        for (PriceInfo priceInfo : priceInfos) {
            for (AudioBookInfo audioBookInfo : bookGroups.get(priceInfo.getCode())) {
                audioBookInfo.setPrice(priceInfo.parseToolderPrice());
                Log.i(logTag, "onRequestPriceSuccess : price " + priceInfo.getPriceText());
            }
        }
        stopLoading(true);
        setItems(books);
    }

    /**
     * Opens the book through DeepLinkHandler, using only the model and the category name, which
     * callers pass as the book title.
     */
    protected void openBookDetail(AudioBookInfo itemInfo, String categoryName, List<AudioBookInfo> items, int position) {
        DeepLinkHandler handler = new DeepLinkHandler(getActivity());
        handler.openAudioFromModel(itemInfo, categoryName);
    }

    /**
     * Clears the active-sample flag even when nothing is playing. The shared player is stopped and
     * reset only when isPlaying reports true.
     */
    public void stopPreview() {
        if (currentBook != null) {
            currentBook.setActiveSample(false);
        }
        if (getPlayer().isPlaying()) {
            getPlayer().stop();
            getPlayer().reset();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The grid view is looked up in rootView, which the base class provides by the time
        // super.initViews returns.
        GridView gridView = (GridView) rootView.findViewById(AppResources.ViewIds.grid_view);

        // Created here for this fragment, separately from the inherited loadingDialog that the
        // sample code uses.
        loadingDialog2 = new TimedMessageDialog(getActivity());
        // The count and rows come from the fragment's items, not from the ArrayAdapter's own list,
        // so the resource id 0 is never inflated.
        adapter = new ArrayAdapter<AudioBookInfo>(getActivity(), 0) {
            @Override
            public int getCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused; a new cell is created only when convertView is null.
                FeatureBookAudioItemView itemView = (FeatureBookAudioItemView) (convertView == null ? new FeatureBookAudioItemView(getContext(), itemListener, getActivity()) : convertView);
                itemView.setInfo(AudioWishListFragment.this.items.get(position));
                itemView.setPositionInfo(position);
                return itemView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Tapping a cell opens the book detail with the book title as the category name.
                openBookDetail(items.get(position), items.get(position).getTitle(), items, position);
            }
        });

        // Infinite scroll. Example: first visible 0, visible 12, total 12 gives lastInScreen 12,
        // which equals the total. If no load is running, isLoading is set and onItemChanged(12,
        // 48) is called.
        FragmentTabs.getAppConfig().attachGridView(gridView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Zero before layout or on an empty grid. Returning here prevents 0 == 0 from
                // triggering a load.
                if (lastInScreen == 0)
                    return;

                // isLoading is set before the call so further scroll events do not start duplicate
                // loads.
                if ((lastInScreen == totalItemCount) && !isLoading) {
                    isLoading = true;
                    int nextItem = totalItemCount;
                    onItemChanged(nextItem, 48);
                }
            }
        });
    }

    @Override
    protected void loadAudio() {
        super.loadAudio();
        // The access token and user id are read from the session token at call time.
        String accessToken = UserSession2.getInstance().getSession().getSession().getToken().getAccessToken();
        int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        // Parental control defaults to false when AppConfig has no context yet.
        boolean parental_control = false;

        if (AppConfig.getInstance().getContext() != null) {
            parental_control = ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().getContext());
        }
        ApiClient.Instance.getInstance().getLibraryService().getWishList(accessToken, 2
                , userId, StorageUtil.folderName, parental_control
                , new ApiCallback<AudioBookResponse>() {
                    @Override
                    public void onComplete(AudioBookResponse audioBookResponse) {
                        // Loading stops before the data check, so an unusable response still ends
                        // the spinner.
                        stopLoading(true);

                        if (!hasBookData(audioBookResponse)) return;
                        isLoaded = true;

                        // An empty widget list shows the empty state and skips pricing.
                        if (audioBookResponse.getData().getWidgets().size() == 0) {
                            showEmpty();
                            return;
                        }

                        showGrid();
                        // The grid is not filled here. setItems runs from applyPrices or from the
                        // price failure path after prices are requested.
                        books = audioBookResponse.getData().getWidgets();

                        if (isLoadingMore) {
                            fetchPrices(books);
                        } else {
                            fetchPrices(books);
                        }

                    }

                    @Override
                    public void onTokenExpired(@NotNull String reason) {

                    }

                    @Override
                    public void onError(@NotNull ApiError e) {
                        // A failed load ends the loading state and shows a toast, without changing
                        // the current items.
                        stopLoading(true);
                        Toast.makeText(getActivity(), "Fail to load wish list"
                                , Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCachingBody(AudioBookResponse body) {

                    }
                });
    }

    private MediaPlayer getPlayer() {
        return AudioPlayerManager.getInstance().getPlayer();
    }

    /**
     * A null response, or any exception thrown by the getters, counts as no data and returns
     * false.
     */
    private boolean hasBookData(AudioBookResponse audioBookResponse) {
        try {
            return audioBookResponse.getData() != null
                    && audioBookResponse.getData().getWidgets() != null;
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * These overrides only call through to BaseGridFragment.
     */
    @Override
    public void refreshOnShow() {
        super.refreshOnShow();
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
    public void setListener(SimpleCallback simpleCallback) {
        super.setListener(simpleCallback);
    }

    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);
    }

    /**
     * Listener for the price dialog opened in onPreview. onShowMenu is its only method with a
     * body.
     */
    private ShopFeatureListener viewListener = new ShopFeatureListener() {
        @Override
        public void onItemCardClick(View view, String section, String slug, int rang) {

        }

        @Override
        public void onBookClick(View view, String section, String slug, int rang) {

        }

        @Override
        public void onBookCover(View view, String section, String slug, int rang) {

        }

        @Override
        public void onBookPreview(View view, String section, String slug, int rang) {

        }

        @Override
        public void onBuy(View view, String section, String slug, int rang) {

        }

        @Override
        public void onAddToShelf(View view, String section, String slug, int rang) {

        }

        @Override
        public void onShare(View view, String section, String slug, int rang) {

        }

        @Override
        public void onRefreshShelf() {

        }

        @Override
        public void onRangeChanged(int section, int slug) {

        }

        @Override
        public void onFilterChanged(String section, boolean slug) {

        }

        @Override
        public void onLongPress(View view, String section, String slug, int rang) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onTabSelected(int tabId) {

        }

        @Override
        public void onTabReselected() {

        }

        @Override
        public void onSectionSelected(String tagCode, String slug, int range) {

        }

        @Override
        public void onBookSelected(BookInfo book, int rang) {

        }

        @Override
        public void onWidgetItem(WidgetInfo item, int rang) {

        }

        @Override
        public void onOpenPage() {

        }

        @Override
        public void onClosePage() {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onScrollTop() {

        }

        @Override
        public void onSearchText(String hint) {

        }

        @Override
        public void onClearCache() {

        }

        @Override
        public void onShowMenu() {
            // Shows the shared shopping cart dialog with an empty tag through the fragment
            // manager.
            ShoppingCartDialog.getInstance().show(getFragmentManager(), "");
        }

        @Override
        public void onHideMenu() {

        }

        @Override
        public void onShowDetail() {

        }

        @Override
        public void onOpenWallet() {

        }

        @Override
        public void onOpenCart() {

        }

        @Override
        public void onOpenHistory() {

        }

        @Override
        public void onOpenGift() {

        }

        @Override
        public void onEmptyState() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onLoaded() {

        }
    };

}
