/*
 * Shows a grid of audio titles loaded from a widget query and lets the user play short samples of
 * them. The query lives in newspaperQuery and ends in "/paid" or "/free": search, loadNewest and
 * loadPopular rewrite that suffix, and scrolling to the end pages more results with the same
 * query. After each load, prices are fetched by each item's navigation hint and written back into
 * the matching items before the grid is refreshed. Sample playback runs on the player from
 * AudioPlayerManager: onDetails fetches the sample, prepareAudio pauses MusicService while the
 * sample plays and resumes it afterwards if it had been playing, and stopPlayback undoes this from
 * many entry points.
 */
package melnevex.libv3.ui.audio.newrelease;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import melnevex.lib.ookbeeme.service.ActionResult;
import app.feed.model.AudioBookInfo;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import com.appconfig.AppConfig;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.audioapi.AudioBookInfo2;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.service.paysb.PriceService2;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.ItemView.ItemActionListener;
import melnevex.libv3.ui.audio.topchart.TopAudioItemView;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.baseclass.BaseWidgetFragment;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogInfo;
import melnevex.libv3.ui.topseller.TopSellerPopup;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.DeepLinkHandler;
import melnevex.libv3.utilities.LibraryUtils;

/**
 * Fields such as items, itemsAll, adapter, gridView, loadingDialog, isBusy, sortMode and
 * newspaperQuery are not declared here and are inherited from BaseWidgetFragment.
 */
public class AudioNewReleaseFragment extends BaseWidgetFragment<AudioBookInfo> {

    /**
     * Item whose sample was last requested; stopPlayback clears its active-sample flag, and
     * onDetails compares it with the tapped item to toggle playback off.
     */
    private AudioBookInfo selectedItem;
    /**
     * Last sample response received; onDetails reuses it when its audio id matches the tapped
     * item, which skips the network fetch.
     */
    private AudioBookInfo2 currentSample;
    /**
     * Feeds the filter popup in onFilterClick; it stays empty until loadNewReleases succeeds.
     */
    private List<AudioBookInfo> newReleaseItems = new ArrayList<>();

    private AudioHelper audioService = UserSession2.getInstance().getApiService().getAudioPlayerApi();
    private boolean pendingFlag = false;
    /**
     * Maps a navigation-hint code to every item carrying it, so one price result can update all of
     * them; each requestPrices call adds to it and this class never removes entries.
     */
    private Map<String, List<AudioBookInfo>> itemsByCode = new HashMap<>();
    /**
     * Created without a Looper, so it posts to the thread that constructed the fragment;
     * applyPrices uses it to refresh the adapter there.
     */
    private Handler mainHandler = new Handler();
    private String logTag = "AudioCategoriesMainSortItem ";
    /**
     * Records whether MusicService was playing when the sample became ready; completion and
     * stopPlayback resume the service only when this is true.
     */
    private boolean musicServiceActive = false;
    /**
     * Cancelling the loading dialog while a sample is being fetched stops and resets the player
     * through stopPlayback.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            stopPlayback();
        }
    };
    /**
     * Set by each item action just before a ContentActionHandler is built, because the handler
     * reads it as its third constructor argument; it stays -1 until the first such action.
     */
    private int sourceType = -1;
    /**
     * Given to every TopAudioItemView the adapter creates, so all per-item taps land here.
     */
    private ItemActionListener itemViewListener = new ItemActionListener() {
        @Override
        public void onShare(String linkUrl, PopupMenu menu) {
            sourceType = 2;
            // Uses the book content type, while the other actions use the audio type; it fetches
            // menu entries, prefetches and loads the widget for the same link.
            ContentActionHandler handler = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), sourceType);
            handler.fetchPopupMenuItems(linkUrl, menu);
            handler.prefetchAudio(linkUrl);
            handler.loadAudioWidget(linkUrl);
        }

        @Override
        public void onDownload(String linkUrl, PopupMenu menu) {
            sourceType = 3;
            openContentAction(linkUrl);
        }

        @Override
        public void onPlay(String linkUrl, String title) {
            // Stops any sample first so it does not keep playing behind the screen the deep link
            // opens.
            stopPlayback();
            new DeepLinkHandler(getActivity()).openAudioWidgetWithTitle(linkUrl, title);
        }

        @Override
        public void onAddToPlaylist(String linkUrl, PopupMenu menu, int menuId) {
            sourceType = 4;
            ContentActionHandler handler = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), sourceType);
            handler.removeFromWishListByUrl(linkUrl);
        }

        @Override
        public void onInfo(AudioBookInfo item) {
            sourceType = 14;
            stopPlayback();
        }

        @Override
        public void onReplace(AudioBookInfo element, String linkUrl, AudioBookInfo elementToReplace, int menuId) {
            stopPlayback();
            new DeepLinkHandler(getActivity()).openAudioFromModel(element, linkUrl);
        }

        @Override
        public void onRate(AudioBookInfo item, String linkUrl) {
            sourceType = 7;
            openContentAction(item.getLinkUrl());
        }

        @Override
        public void onSave(AudioBookInfo item) {
            sourceType = 15;
            openContentAction(item.getLinkUrl());
        }

        @Override
        public void onUnsave(AudioBookInfo item) {
            sourceType = 8;
            openContentAction(item.getLinkUrl());

        }

        @Override
        public void onPreview(AudioBookInfo item) {
            sourceType = 5;
            // Access is checked by audio format, the item's last path segment and the session user
            // id; if the user has access, the sample is only stopped, and otherwise the price
            // dialog opens.
            if (LibraryUtils.getInstance2().canAccessWithFormat(getActivity(), ContentType.AUDIO.getIntValue(), item.getLastPathSegment(), UserSession2.getInstance().getSession().getSession().getToken().getUserId())) {
                stopPlayback();
            } else {
                showPriceDialog(item);
            }
        }

        @Override
        public void onTagged(AudioBookInfo item, String linkUrl) {
            stopPlayback();
            new DeepLinkHandler(getActivity()).openAudioFromModel(item, linkUrl);
        }

        @Override
        public void onDetails(AudioBookInfo item) {
            // Toggle logic: if the selected item's sample is active, it is stopped first, and
            // tapping the same audio id again ends there. For example, with item 5 playing,
            // tapping 5 only stops it, while tapping 7 stops 5 and goes on to play 7.
            if (selectedItem != null && selectedItem.isActiveSample()) {
                stopPlayback();
                if (selectedItem.getAudioId() == item.getAudioId()) {
                    return;
                }
            }
            selectedItem = item;
            selectedItem.setActiveSample(true);
            // A matching cached sample goes straight to prepareAudio; otherwise fetchSampleInfo
            // requests it. In both paths onPrepared hides the loading dialog.
            if (currentSample != null && currentSample.getAudioId() == selectedItem.getAudioId()) {
                loadingDialog.show(false, "Loading");
                prepareAudio();
            } else {
                fetchSampleInfo();
            }
        }

        @Override
        public void onRemove(AudioBookInfo item) {
            sourceType = 10;
            openContentAction(item.getLinkUrl());
        }

        @Override
        public void onHide(AudioBookInfo item) {
            final TimedMessageDialog dialog = new TimedMessageDialog(getActivity());
            // Only registered sessions reach the library call; for others the tap does nothing.
            // The toast depends on the success flag inside the response data.
            if (UserSession2.getInstance().getSession().isRegistered()) {
                dialog.show(false, getString(AppResources.StringIds.add_library_progress));
                ApiClient.Instance.getInstance().getLibraryService().addToLibrary(UserSession2.getInstance().getSession().getSession().getToken(), item.getLastPathSegment(), 2, new ApiCallback<ActionResult>() {
                    @Override
                    public void onComplete(ActionResult response) {
                        dialog.hide();
                        if (response.getData().isSuccess()) {
                            Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        dialog.hide();
                        Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCachingBody(ActionResult response) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });

            }
        }

        @Override
        public void onLike(AudioBookInfo item) {
            sourceType = 9;
            openContentAction(item.getLinkUrl());
        }

        @Override
        public void onFavorite(AudioBookInfo item) {

        }

        @Override
        public void onMenu(AudioBookInfo item, View v) {
            // The menu tap reuses onDetails, so it toggles the sample like a detail tap.
            onDetails(item);
        }
    };
    /**
     * Only onShowMenu has a body, where it shows the shopping-cart dialog singleton; onDismiss,
     * called after a purchase in showPriceDialog, is empty.
     */
    private ShopFeatureListener widgetListener2 = new ShopFeatureListener() {
        @Override
        public void onBookSelected(BookInfo bookInfo, int index) {
        }

        @Override
        public void onBookCover(View v, String itemId, String linkUrl, int cover) {

        }

        @Override
        public void onBookClick(View v, String itemId, String linkUrl, int index) {

        }

        @Override
        public void onBookPreview(View v, String itemId, String linkUrl, int itemType) {

        }

        @Override
        public void onBuy(View v, String itemId, String linkUrl, int i) {

        }

        @Override
        public void onAddToShelf(View v, String itemId, String linkUrl, int i) {

        }

        @Override
        public void onShowDetail() {

        }

        @Override
        public void onShowMenu() {
            ShoppingCartDialog dialog = ShoppingCartDialog.getInstance();
            dialog.show(getFragmentManager(), "");

        }

        @Override
        public void onHideMenu() {

        }

        @Override
        public void onEmptyState() {

        }

        @Override
        public void onWidgetItem(WidgetInfo info, int index) {

        }

        @Override
        public void onFilterChanged(String filter, boolean selected) {

        }

        @Override
        public void onScrollTop() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onSectionSelected(String tab, String title, int action) {

        }

        @Override
        public void onClearCache() {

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
        public void onOpenHistory() {

        }

        @Override
        public void onOpenGift() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onClosePage() {

        }

        @Override
        public void onOpenPage() {

        }

        @Override
        public void onTabSelected(int index) {

        }

        @Override
        public void onTabReselected() {

        }

        @Override
        public void onSearchText(String text) {

        }

        @Override
        public void onRangeChanged(int first, int last) {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onItemCardClick(View view, String id, String linkUrl, int resId) {
        }

        @Override
        public void onLongPress(View view, String id, String linkUrl, int resId) {

        }

        @Override
        public void onShare(View view, String id, String linkUrl, int resId) {

        }
    };
    /**
     * Registered with MusicService together with the sample player, so a stop requested by the
     * service also stops and resets the sample here.
     */
    private MusicService.MusicServiceCallback playbackListener = new MusicService.MusicServiceCallback() {
        @Override
        public void onStopRequested() {
            stopPlayback();
        }
    };

    /**
     * The type is kept by the base class and later passed to every TopAudioItemView.
     */
    public AudioNewReleaseFragment(int type, MainTabController mainTabController) {
        super(type, mainTabController);
    }

    /**
     * Shows the error toast and hides the loading view together, so a failed load never leaves the
     * spinner up.
     */
    private void showFetchError() {
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
        hideLoading();
    }

    private void fetchSampleInfo() {
        loadingDialog.show(false, "Loading", cancelListener);
        // the audio id is the last path segment of the item's link
        int lastIndexSlash = selectedItem.getLinkUrl().split("/").length;
        String audioId = selectedItem.getLinkUrl().split("/")[lastIndexSlash - 1];
        selectedItem.setId((Integer.parseInt(audioId)));

        // On success the response data becomes currentSample and playback is prepared; on error
        // only the dialog is hidden and a toast is shown.
        ApiClient.Instance.getInstance().getAudioService().getAudioSample(StorageUtil.folderName, selectedItem.getAudioId() + "", new ApiCallback<AudioResponse>() {
            @Override
            public void onComplete(AudioResponse response) {
                currentSample = response.getData();
                prepareAudio();
            }

            @Override
            public void onCachingBody(AudioResponse response) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                Logger.debug("Audio.Sample", "REQUEST FAILED");
                loadingDialog.hide();
                Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });

    }

    /**
     * Items without a navigation hint are skipped, and codes may repeat. For example, A and B with
     * code "x" and C with none give codes ["x","x"] and map x to [A, B]. The fetch is
     * asynchronous; a failure is only logged and prices stay as they were.
     */
    private void requestPrices(final List<AudioBookInfo> items) {
        PriceService2 priceService2 = new PriceService2(getActivity());
        final List<PriceInfo> prices = new ArrayList<>();
        ArrayList<String> codes = new ArrayList<>();
        for (AudioBookInfo item : items) {
            String code = item.getNavigationHint();
            if (code != null && !code.isEmpty()) {
                codes.add(code);
                List<AudioBookInfo> list = itemsByCode.get(code);
                if (list == null) {
                    list = new ArrayList();
                    itemsByCode.put(code, list);
                }
                list.add(item);
                Log.i(logTag, "Mapping : " + code + " \n" + " with : " + item.getTitle() + " \n" + " and Free value is " + item.isFree());
            }
        }
        priceService2.fetchPrices(codes, new PriceService2.PriceCallback() {
            @Override
            public void onPricesLoaded(ArrayList<PriceInfo> priceInfoList) {
                // The list is refilled rather than replaced because the anonymous callback can
                // only use the effectively final local.
                prices.clear();
                prices.addAll(priceInfoList);
                Log.i(logTag, "onRequestPriceSuccess : ");
                applyPrices(prices, itemsByCode);
            }

            @Override
            public void onLoadFailed() {
                Log.i(logTag, "onRequestPriceFail");
            }
        });
    }

    private void prepareAudio() {
        try {
            // setDataSource needs the MediaPlayer in its idle state, which is why stopPlayback
            // resets the shared player before another sample is prepared.
            getPlayer().setDataSource(currentSample.getSampleFileUrl());
            getPlayer().prepareAsync();
            Logger.debug("Audio.Sample", "Preparing");
            getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The player is handed to MusicService so the service can request a stop
                    // through playbackListener; its playing state is read here, before
                    // pausePlayback, so it can be restored later.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mediaPlayer, playbackListener);
                        if (MusicService.getInstance().isPlaying()) {
                            musicServiceActive = true;
                        } else {
                            musicServiceActive = false;
                        }
                    }
                    MusicService.pausePlayback();
                    mediaPlayer.start();
                    loadingDialog.hide();
                }
            });
            getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // After the sample finishes, it is detached from the service, and the service
                    // resumes only if it was playing when the sample started.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(null, playbackListener);
                    }
                    if (musicServiceActive) {
                        MusicService.resumePlayback();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result, or any exception thrown while reading it such as a null response, shows the
     * fetch error and returns false, so callers can simply return.
     */
    private boolean isResultValid(ObAudioWidgetCoreRequestResult result) {
        try {
            if (result.getResult() == null) {
                showFetchError();
                return false;
            }
            return true;
        } catch (Exception e) {
            showFetchError();
            return false;
        }
    }

    @Override
    protected void initAdapter() {
        // The adapter is built without its own data; getView and getCount read the inherited items
        // list, so notifyDataSetChanged reflects changes made to that list. Recycled views are
        // reused by casting convertView to TopAudioItemView.
        adapter = new ArrayAdapter<AudioBookInfo>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TopAudioItemView itemView;
                if (convertView == null) {
                    itemView = new TopAudioItemView(getContext(), itemViewListener, type);
                } else {
                    itemView = (TopAudioItemView) convertView;
                }
                itemView.setInfo(items.get(position));
                itemView.setTitle(position);
                return itemView;
            }

            @Override
            public int getCount() {
                return items.size();
            }
        };

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A grid tap stops any sample, then opens the item; the item's title is passed as
                // the linkUrl argument of openItemDetail.
                stopPlayback();
                openItemDetail(items.get(i), items.get(i).getTitle(), items, i);
            }
        });

        FragmentTabs.getAppConfig().attachGridView(gridView, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Endless paging: with first=10, visible=10 and total=20, end is 20, which equals
                // the total, so the next 20 items load from offset 20. The zero check skips an
                // empty grid, and isBusy blocks repeat triggers while a page is in flight.
                int endPosition = firstVisibleItem + visibleItemCount;
                if (endPosition == 0) return;
                if (endPosition == totalItemCount && !isBusy) {
                    isBusy = true;
                    loadMoreWidgets(totalItemCount, 20);
                }
            }
        });

    }

    private void loadMoreWidgets(int offset, int limit) {
        // Uses the current newspaperQuery, so pages follow the last search or paid/free switch. An
        // empty page returns without changing the list, and errors are ignored.
        isBusy = true;
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(newspaperQuery, offset, limit, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult response) {
                if (response.getResult().getWidgets().size() == 0) {
                    return;
                }
                // New widgets are appended to the shared list, and prices are requested again for
                // the whole list, not only the new page.
                items.addAll(response.getResult().getWidgets());
                setItems(items);
                requestPrices(items);
            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult response) {

            }

            @Override
            public void onError(@NotNull ApiError error) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    @Override
    protected void reloadPage(int sort, int page) {

    }

    /**
     * Each returned price is written into every item mapped to its code; the adapter refresh is
     * posted through mainHandler so it runs on that handler's thread whatever thread delivered the
     * callback.
     */
    private void applyPrices(List<PriceInfo> infos, Map<String, List<AudioBookInfo>> items) {
        for (PriceInfo price : infos) {
            List<AudioBookInfo> priceItems = items.get(price.getCode());
            for (AudioBookInfo item : priceItems) {
                item.setPrice(price.parseToolderPrice());
                Log.i(logTag, "onRequestPriceSuccess : price " + price.getPriceText());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only element and linkUrl are used; the list and index parameters are ignored.
     */
    private void openItemDetail(final AudioBookInfo element, String linkUrl, final List<AudioBookInfo> all, final int result) {
        DeepLinkHandler handler = new DeepLinkHandler(getActivity());
        handler.openAudioFromModel(element, linkUrl);
    }

    /**
     * Reads sourceType at call time, so callers must set it first, as every item action here does.
     */
    private void openContentAction(String linkUrl) {
        new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), sourceType).loadAudioWidget(linkUrl);
    }

    private void showPriceDialog(AudioBookInfo item) {
        stopPlayback();
        // The dialog is built from the item's price info and shown in the child fragment manager;
        // after a purchase it calls widgetListener2.onDismiss.
        ViewPriceManager viewPriceManager = new ViewPriceManager(new PriceDialogInfo(item), getActivity()) {
            @Override
            public void onPurchaseFinished() {
                widgetListener2.onDismiss();
            }
        };

        viewPriceManager.showPriceDialog(getChildFragmentManager());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void onFilterClick(View v) {
        // The popup is created once and wired to the inherited listeners, but its items are
        // refreshed on every click so it shows the latest new-release list.
        if (topSellerBinder == null) {
            topSellerBinder = new TopSellerPopup(v, AppResources.LayoutIds.popup_top_seller, false);
            topSellerBinder.setWidgetListener(searchListener);
            topSellerBinder.setCategoryListener(widgetListener);
        }
        topSellerBinder.setItems(newReleaseItems);
        topSellerBinder.showAtAnchor();
    }

    @Override
    protected void startLoading() {
        // The separate new-release list is requested only when the fragment is not resumed; the
        // paid first page is always loaded and matches the default query set in onCreate.
        if (!isResumed) {
            loadNewReleases();
        }

        loadWidget(AppConfig.NEW_RELEASE_WIDGET + "/0/paid");
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void search(String text) {
        showProgress();
        // sortMode 0 selects paid, and any other value selects free; for example, text "abc" with
        // sortMode 1 loads "abc/free". The query is stored so that paging and the paid/free
        // switches build on it.
        if (sortMode == 0) {
            String query = text + "/paid";
            loadWidget(query);
            newspaperQuery = query;
        } else {
            String query = text + "/free";
            loadWidget(query);
            newspaperQuery = query;
        }
    }

    @Override
    protected void loadQuery(String query) {
        // Unlike search, this does not update newspaperQuery, so later paging keeps using the
        // previous query.
        loadWidget(query);
    }

    /**
     * If the sample is playing, it is stopped and reset, MusicService is resumed when it had been
     * playing, and the grid is redrawn so item views drop their active state. If it is not playing
     * but an item was selected, the player is only reset, which covers a sample that finished or
     * is still preparing.
     */
    public void stopPlayback() {
        if (selectedItem != null) selectedItem.setActiveSample(false);
        if (getPlayer().isPlaying()) {
            getPlayer().stop();
            getPlayer().reset();
            if (musicServiceActive) {
                MusicService.resumePlayback();
            }
            adapter.notifyDataSetChanged();
        } else if (selectedItem != null) {
            getPlayer().reset();
        }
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default query: the new-release widget, first page, paid.
        newspaperQuery = AppConfig.NEW_RELEASE_WIDGET + "/0/paid";

    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // A STOP_AUDIO analytic event broadcast to observers stops the sample like any local
        // action.
        if (data instanceof AnalyticEvent && ((AnalyticEvent) data).getType() == AnalyticEvent.STOP_AUDIO) {
            stopPlayback();
        }
    }

    @Override
    protected void loadNewest(int sort) {

        // Switches paid to free by cutting at the first "/paid" and appending "/free"; for
        // example, "W/0/paid" becomes "W/0/free". Anything after "/paid" is dropped, and a query
        // that is already free is left alone.
        final int index = newspaperQuery.indexOf("/paid");
        if (index != -1) {
            final String query = newspaperQuery.substring(0, index) + "/free";
            loadWidget(query);
            newspaperQuery = query;
        }
    }

    @Override
    protected void loadPopular(int sort) {
        // The inverse of loadNewest: the text from the first "/free" onward is replaced with
        // "/paid", and a query with no "/free" loads nothing.
        final int index = newspaperQuery.indexOf("/free");
        if (index != -1) {
            final String query = newspaperQuery.substring(0, index) + "/paid";
            loadWidget(query);
            newspaperQuery = query;
        }
    }

    private void loadWidget(String urlQuery) {
        // Always loads the first 100 items and replaces itemsAll, so any pages loaded earlier are
        // discarded. Prices are requested before setItems, but they are applied asynchronously, so
        // they arrive after the grid is set.
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(urlQuery, 0, 100, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult response) {
                if (!isResultValid(response)) return;

                hideLoading();
                itemsAll = response.getResult().getWidgets();
                requestPrices(itemsAll);
                setItems(itemsAll);
                isRefreshing = true;
            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult response) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                // On failure the error is shown, and the grid is made visible again so the
                // previous content stays usable.
                showFetchError();
                showGrid();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    private void loadNewReleases() {
        // Requests the new-release widget without offset or limit; errors are ignored, so the
        // popup keeps its previous list.
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(AppConfig.NEW_RELEASE_WIDGET, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult response) {
                if (!isResultValid(response)) return;
                List<AudioBookInfo> newItems = new ArrayList<>();
                List<AudioBookInfo> items = new ArrayList<>();
                items.addAll(response.getResult().getWidgets());
                newItems.addAll(0, items);
                setNewReleaseItems(newItems);
            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult response) {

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
     * Keeps the given list by reference; the caller's list becomes the popup's data.
     */
    public void setNewReleaseItems(List<AudioBookInfo> list) {
        newReleaseItems = list;
    }

    /**
     * Fetched from the AudioPlayerManager singleton on every call rather than kept in a field.
     */
    private MediaPlayer getPlayer() {
        return AudioPlayerManager.getInstance().getPlayer();
    }
}
