/*
 * Shows search results in a grid, in shop mode or buffet mode, and fetches the next page of 20
 * when the user scrolls to the end, then refreshes prices for the whole list. It also plays short
 * audio samples through a shared MediaPlayer. Before a sample starts it pauses the music service,
 * and when the sample completes or is stopped it resumes that music if it was playing. The
 * fragment and ResultAdapter hold the same items list, so appending to it and then calling
 * notifyDataSetChanged shows new rows. A sample runs in this order: onDetails selects an item,
 * then either fetchSelectedDetail or playSample runs, then the prepared listener starts the
 * player; stopPlayback and the dialog's cancel listener undo the selection. The arguments, content
 * type and mode should be set before the view is created, because setupRecycler and the scroll
 * listener read them.
 */
package melnevex.libv3.ui.search;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arasthel.asyncjob.AsyncJob;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.util.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.jetbrains.annotations.NotNull;
import melnevex.lib.ookbeeme.service.ActionResult;
import app.feed.model.AudioBookInfo;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import melnevex.lib.LibResources;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.audioapi.AudioBookInfo2;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.interfaceclass.SingleIntCallback;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetItemInfo;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult;
import melnevex.libv3.servicev4.shop.search.model.SearchShopWidgetInfo;
import melnevex.libv3.ui.audio.ItemView.ItemActionListener;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.search.itemview.AudioItemView;
import melnevex.libv3.ui.search.itemview.FeatureItemViewHolder;
import melnevex.libv3.ui.search.itemview.LibraryItemViewHolder;
import melnevex.libv3.ui.search.itemview.SearchBookViewHolder;
import melnevex.libv3.ui.search.model.SearchItem;
import melnevex.libv3.ui.search.model.SelectableSearchItem;
import melnevex.libv3.ui.search.model.UserLibraryItem;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogInfo;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.DeepLinkHandler;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.NavigationHelper;

public class SearchResultFragment extends AnalyticsFragment {
    /**
     * The two values accepted by setMode; the scroll listener uses them to pick between the shop
     * and the buffet search endpoint.
     */
    public static final int MODE_SHOP = 0;
    public static final int MODE_BUFFET = 1;
    /**
     * Created lazily by ensureLoadingDialog when the view is set up, and shown and hidden by the
     * sample and library code, which therefore run only after onViewCreated.
     */
    protected TimedMessageDialog loadingDialog;
    private ResultAdapter adapter;
    /**
     * The same list object is handed to ResultAdapter, so adding to it here changes what the
     * adapter shows once it is notified.
     */
    private List<SearchItem> items = new ArrayList<>();
    /**
     * Defaults to 0, which equals MODE_SHOP, when setMode is never called.
     */
    private int mode;
    private ContentType contentType;
    private String keyword;
    private SingleIntCallback callback;
    /**
     * Set before a page request and cleared by the append methods or by an empty or failed
     * response, so the scroll listener sends only one page request at a time.
     */
    private boolean loadingMore = false;
    private Handler handler = new Handler();
    /**
     * Built once in onStart and given to the view holders, which report item actions through it.
     */
    private FeatureItemActions2.FeatureItemHandler audioCallback;
    /**
     * Records whether the music service was playing when a sample started, so the completion
     * listener and stopPlayback resume it only in that case.
     */
    private boolean audioPlaying = false;

    /**
     * Each item action stores its own fixed number here before it creates a ContentActionHandler;
     * openAudioPage reads the current value.
     */
    private int selectedPosition = -1;
    /**
     * The audio whose sample is active; it is paired with selectedWidget, and stopPlayback clears
     * the flags on both.
     */
    private AudioBookInfo selectedItem;
    /**
     * Holds the last sample response, even one that arrived after a cancel, so selecting the same
     * audio id again reuses it instead of sending a new request.
     */
    private AudioBookInfo2 samplePlayerInfo;
    private SelectableSearchItem selectedWidget;

    public SearchResultFragment() {
    }

    /**
     * Copies the given items into this fragment's own list and keeps the content type, keyword and
     * result-count callback for later page loads.
     */
    public SearchResultFragment(List<SearchItem> items, ContentType type, String keyword, SingleIntCallback callback) {
        setupArguments(items, type, keyword, callback);
    }

    /**
     * Stays -1 until a bound AudioItemView reports its position through itemCallback.
     */
    private final int defaultIndex = -1;
    private int selectedIndex = defaultIndex;
    /**
     * AudioItemView calls this to record which list position was acted on; onDetails reads that
     * position to find the matching SelectableSearchItem.
     */
    private AudioItemView.PositionListener itemCallback = new AudioItemView.PositionListener() {
        @Override
        public void onPositionChanged(int newPosition) {
            selectedIndex = newPosition;
        }
    };

    /**
     * Shows a cancellable loading dialog and requests the sample for the selected audio id. On
     * success it stores the data and plays the sample unless the user cancelled while waiting; on
     * error it only resets the cancel flag.
     */
    private void fetchSelectedDetail() {
        loadingDialog.show(false, "Loading", cancelListener);
        // The id comes from parsing the item's last path segment as a decimal int, and a segment
        // that is not numeric throws NumberFormatException here.
        selectedItem.setId(Integer.parseInt(selectedItem.getLastPathSegment()));
        ApiClient.Instance.getInstance().getAudioService().getAudioSample(StorageUtil.folderName, String.valueOf(selectedItem.getAudioId()), new ApiCallback<AudioResponse>() {
            @Override
            public void onComplete(AudioResponse response) {
                // Stored before the cancel check, so a cancelled fetch still fills the cache that
                // onDetails can reuse.
                samplePlayerInfo = response.getData();
                if (cancelled) {
                    // A cancel is consumed once: it is reset to false so the next selection is not
                    // blocked.
                    cancelled = false;
                    return;
                }
                playSample();
            }

            @Override
            public void onError(@NotNull ApiError error) {
                if (cancelled) {
                    cancelled = false;
                }
            }

            @Override
            public void onCachingBody(AudioResponse response) {
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }
        });
    }

    /**
     * Does nothing for an empty list. Otherwise it starts the price fetcher for every item and
     * redraws the list when the fetcher reports back, provided the adapter has been created by
     * then.
     */
    private void fetchPrices(List<SearchItem> items) {
        if (items.size() == 0) return;
        PaysbuyPriceFetcher.with().init(items, new AsyncJob.AsyncResultAction<Void>() {
            @Override
            public void onResult(Void result) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }).start();
    }

    /**
     * Needs cached sample info with a non-empty URL and no pending cancel. It resets the shared
     * player, sets the sample URL, starts an asynchronous prepare and then attaches the listeners;
     * an IOException from setDataSource is only printed.
     */
    private void playSample() {
        AudioBookInfo2 info = samplePlayerInfo;
        if (info != null && !cancelled && !TextUtils.isEmpty(info.getSampleFileUrl())) {
            try {
                getPlayer().reset();
                getPlayer().setDataSource(samplePlayerInfo.getSampleFileUrl());
                getPlayer().prepareAsync();
                Logger.log("Audio.Sample", "Preparing");
                // Preparing takes time, so the cancel flag is checked again here; a cancel that
                // arrived meanwhile clears the flag and resets the player instead of starting it.
                getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        if (samplePlayerInfo != null && !cancelled) {
                            if (MusicService.getInstance() != null) {
                                // Registers the player with the music service together with
                                // sampleStopListener, so a stop request from the service reaches
                                // stopPlayback here.
                                MusicService.getInstance().setSamplePlayer(player, sampleStopListener);
                                // Read before pausePlayback, because once playback is paused the
                                // service would no longer report the earlier music as playing.
                                audioPlaying = MusicService.getInstance().isPlaying();
                            }
                            MusicService.pausePlayback();
                            player.start();
                            hideLoadingDialog();
                            return;
                        }
                        cancelled = false;
                        getPlayer().reset();
                    }
                });
                // When the sample ends, the player is detached from the music service, and the
                // earlier music resumes only if it was playing when the sample began.
                getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (MusicService.getInstance() != null) {
                            MusicService.getInstance().setSamplePlayer(null, sampleStopListener);
                        }
                        // Resume the music that was playing before the sample started
                        if (audioPlaying) {
                            MusicService.resumePlayback();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the actions of an audio item. Most set selectedPosition to a fixed number and then
     * open a page through ContentActionHandler or DeepLinkHandler, while onMenu and onDetails
     * start or stop a sample.
     */
    private ItemActionListener itemActionListener = new ItemActionListener() {
        @Override
        public void onMenu(AudioBookInfo item, View attachedView) {
            // Opening the menu goes through onDetails, so it also starts or toggles the sample.
            onDetails(item);
        }

        @Override
        public void onPreview(AudioBookInfo item) {
            selectedPosition = 5;
            // If the current user's library already allows access to this audio, the sample is
            // stopped and the detail page opens; otherwise the price dialog is shown.
            if (LibraryUtils.getInstance2().canAccessWithFormat(getActivity(), ContentType.AUDIO.getIntValue(), item.getLastPathSegment(), UserSession2.getInstance().getSession().getSession().getToken().getUserId())) {
                stopPlayback();
                NavigationHelper.openDetail(getActivity(), item.getLastPathSegment());
                return;
            }
            showPriceDialog(item);
        }

        @Override
        public void onPlay(String fileUrl, String title) {
            DeepLinkHandler deepLinkHandler = new DeepLinkHandler(getActivity());
            deepLinkHandler.openAudioWidgetWithTitle(fileUrl, title);
        }

        @Override
        public void onAddToPlaylist(String item, PopupMenu popupMenuItem, int contentType) {
            selectedPosition = 4;
            new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), selectedPosition).removeFromWishListByUrl(item);
        }

        @Override
        public void onFavorite(AudioBookInfo audioBookInfo) {
        }

        @Override
        public void onShare(String item, PopupMenu popupMenuItem) {
            selectedPosition = 2;
            // Uses the book content type with code 2, then calls the three handler steps in this
            // order on the same item string.
            ContentActionHandler handler = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), selectedPosition);
            handler.fetchPopupMenuItems(item, popupMenuItem);
            handler.prefetchAudio(item);
            handler.loadAudioWidget(item);
        }

        @Override
        public void onDownload(String item, PopupMenu popupMenuItem) {
            selectedPosition = 3;
            openAudioPage(item);
        }

        @Override
        public void onDetails(AudioBookInfo item) {
            // Reads the list entry at selectedIndex, which a bound AudioItemView has set, and
            // casts it to SelectableSearchItem.
            SelectableSearchItem audioItem = (SelectableSearchItem) items.get(selectedIndex);
            // A second tap on the playing item stops it and returns. For example, if sample 42 is
            // active and 42 is tapped again, playback stops and stays stopped; if 57 is tapped
            // instead, 42 stops and 57 goes on to start.
            if (selectedItem != null && selectedWidget != null && selectedItem.isActiveSample() && selectedWidget.isSelected()) {
                stopPlayback();
                // Both ids must match: the active item's audio id and the widget's issue code
                // parsed as an int.
                if (selectedItem.getAudioId() == item.getAudioId() && Integer.parseInt(selectedWidget.getIssueCode()) == item.getAudioId()) {
                    return;
                }
            }
            selectedItem = item;
            selectedWidget = audioItem;
            // The flags are set before the request so that the redraw at the end already shows the
            // new selection.
            selectedItem.setActiveSample(true);
            selectedWidget.setSelected(true);
            // The cached sample is reused only when its audio id matches. This path shows the
            // dialog without a cancel listener and plays at once; any other id is fetched first.
            if (samplePlayerInfo != null && samplePlayerInfo.getAudioId() == selectedItem.getAudioId()) {
                loadingDialog.show(false, "Loading");
                playSample();
            } else {
                fetchSelectedDetail();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onInfo(AudioBookInfo audioBookInfo) {
            selectedPosition = 14;
            stopPlayback();
            NavigationHelper.openDetail(getActivity(), audioBookInfo.getLastPathSegment());
        }

        @Override
        public void onUnsave(AudioBookInfo audioBookInfo) {
            selectedPosition = 15;
            openAudioPage(audioBookInfo.getLinkUrl());
        }

        @Override
        public void onSave(AudioBookInfo audioBookInfo) {
            selectedPosition = 8;
            openAudioPage(audioBookInfo.getLinkUrl());
        }

        @Override
        public void onHide(AudioBookInfo audioBookInfo) {
            if (UserSession2.getInstance().getSession().isRegistered()) {
                // The request and the "adding" dialog, which the callbacks close, are only for a
                // logged-in session.
                loadingDialog.show(false, getString(AppResources.StringIds.addingToLibraryMessage));
                // The dialog shown above is closed in both onComplete and onError, while the
                // token-expired and caching callbacks leave it open.
                ApiClient.Instance.getInstance().getLibraryService().addToLibrary(UserSession2.getInstance().getSession().getSession().getToken(), audioBookInfo.getLastPathSegment(), 2, new ApiCallback<ActionResult>() {
                    @Override
                    public void onComplete(ActionResult data) {
                        hideLoadingDialog();
                        // The server can answer with a result that is not a success; that case
                        // gets the same failure toast as a transport error.
                        if (data.getData().isSuccess()) {
                            Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        hideLoadingDialog();
                        Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCachingBody(ActionResult data) {
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {
                    }
                });
            }
        }

        @Override
        public void onRate(AudioBookInfo audioBookInfo, String rate) {
            selectedPosition = 7;
            openAudioPage(audioBookInfo.getLinkUrl());
        }

        @Override
        public void onLike(AudioBookInfo audioBookInfo) {
            selectedPosition = 10;
            openAudioPage(audioBookInfo.getLinkUrl());
        }

        @Override
        public void onRemove(AudioBookInfo audioBookInfo) {
            selectedPosition = 9;
            openAudioPage(audioBookInfo.getLinkUrl());
        }

        @Override
        public void onTagged(AudioBookInfo audioBookInfo, String tag) {
            // A tagged item and a replaced item both go through openItemMenu with the tag, and
            // onReplace ignores the new item and its index.
            openItemMenu(audioBookInfo, tag);
        }

        @Override
        public void onReplace(AudioBookInfo audioBookInfo, String tag, AudioBookInfo newItem, int index) {
            openItemMenu(audioBookInfo, tag);
        }
    };

    /**
     * Evaluated when the fragment object is built, so UserSession2 must already have an API
     * service by then.
     */
    private AudioHelper audioHelper = UserSession2.getInstance().getApiService().getAudioPlayerApi();

    /**
     * Handed to the music service along with the sample player, so the service can ask this
     * fragment to stop its sample.
     */
    private MusicService.MusicServiceCallback sampleStopListener = new MusicService.MusicServiceCallback() {
        @Override
        public void onStopRequested() {
            stopPlayback();
        }
    };

    /**
     * Of all these callbacks only onOpenCart has a body, so the onComplete call made after a
     * finished purchase in showPriceDialog has no effect.
     */
    private ShopFeatureListener shopFeatureListener = new ShopFeatureListener() {
        @Override
        public void onShowMenu() {
        }

        @Override
        public void onHideMenu() {
        }

        @Override
        public void onOpenPage() {
        }

        @Override
        public void onOpenWallet() {
        }

        @Override
        public void onOpenGift() {
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onOpenHistory() {
        }

        @Override
        public void onBookClick(View view, String id, String title, int position) {
        }

        @Override
        public void onClearCache() {
        }

        @Override
        public void onBookSelected(BookInfo info, int position) {
        }

        @Override
        public void onShowDetail() {
        }

        @Override
        public void onBookCover(View view, String id, String title, int position) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onBookPreview(View view, String id, String title, int position) {
        }

        @Override
        public void onWidgetItem(WidgetInfo info, int position) {
        }

        @Override
        public void onSearchText(String url) {
        }

        @Override
        public void onLoaded() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onItemCardClick(View view, String id, String title, int position) {
        }

        @Override
        public void onOpenCart() {
            // Shows the shared cart dialog instance with an empty tag.
            ShoppingCartDialog.getInstance().show(getFragmentManager(), "");
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFilterChanged(String id, boolean followed) {
        }

        @Override
        public void onEmptyState() {
        }

        @Override
        public void onSectionSelected(String id, String title, int position) {
        }

        @Override
        public void onRefreshShelf() {
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onTabSelected(int position) {
        }

        @Override
        public void onClosePage() {
        }

        @Override
        public void onLongPress(View view, String id, String title, int position) {
        }

        @Override
        public void onRangeChanged(int page, int count) {
        }

        @Override
        public void onShare(View view, String id, String title, int position) {
        }

        @Override
        public void onBuy(View view, String id, String title, int position) {
        }

        @Override
        public void onScrollTop() {
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onTabReselected() {
        }

        @Override
        public void onAddToShelf(View view, String id, String title, int position) {
        }
    };

    /**
     * Builds the grid. The span comes from resources, with a separate count for course content,
     * and each header row (content type NONE) fills a whole row. With a span of 3, a header takes
     * 3 columns and each result takes 1.
     */
    private void setupRecycler(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(AppResources.ViewIds.searchResultList);
        recyclerView.setHasFixedSize(true);
        int span = getResources().getInteger(AppResources.IntegerIds.gridSpanCount);
        if (contentType == ContentType.SKILLLANE) {
            span = getResources().getInteger(AppResources.IntegerIds.courseGridSpanCount);
        }
        final int spanCount = span;
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The bounds check covers any position the layout asks about beyond the list, and
                // such a position gets a span of 1.
                if (items.size() > position && items.get(position).getContentType() == ContentType.NONE) {
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // last is the first visible position plus the number of visible children. For example,
        // first visible 12 with 8 children and 20 items in total gives 20, so a shop page is
        // requested at offset 20 for 20 more. The offset is the adapter count, title rows
        // included, and an empty list (last 0) never triggers a load.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                final int totalItemCount = layoutManager.getItemCount();
                final int last = pastVisibleItems + layoutManager.getChildCount();
                if (last != 0) {
                    if (last == totalItemCount && !loadingMore) {
                        final int loadSize = 20;
                        // A mode other than the two constants requests nothing and leaves
                        // loadingMore false.
                        if (mode == MODE_SHOP) {
                            loadingMore = true;
                            loadShopPage(totalItemCount, loadSize);
                        } else if (mode == MODE_BUFFET) {
                            loadingMore = true;
                            loadBuffetPage(totalItemCount, loadSize);
                        }
                    }
                }
            }
        });
        adapter = new ResultAdapter(items);
        recyclerView.setAdapter(adapter);
        // Creating the dialog here ensures it exists before any sample or library action can show
        // it.
        ensureLoadingDialog();

        // Prices are fetched for the initial results once the adapter exists to be refreshed.
        fetchPrices(items);
    }

    /**
     * Requests one buffet page using the content type, the parental-control setting, the keyword,
     * the offset and count, and the session access token. A non-empty page is appended, which
     * clears loadingMore; an empty page or an error clears it directly so that scrolling can try
     * again. loadingMore stays set after onTokenExpired.
     */
    private void loadBuffetPage(int offset, int count) {
        NewAlacarteClientService.Companion.getInstance().getBuffetShopAPI().requestGetSearchShopInfoByType(contentType, ApplicationSettings.isParentalControlEnabled(getActivity()), keyword, offset, count, StorageUtil.folderName, UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), new ApiCallback<SearchBuffetResult>() {
            @Override
            public void onComplete(SearchBuffetResult response) {
                if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().getItems())) {
                    appendBuffetItems(response.getData().getItems());
                } else {
                    loadingMore = false;
                }
            }

            @Override
            public void onCachingBody(SearchBuffetResult response) {
            }

            @Override
            public void onError(@NotNull ApiError error) {
                loadingMore = false;
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }
        });
    }

    /**
     * Works like loadBuffetPage but for shop widgets, except that a cached body with widgets is
     * appended as well. An empty cached body leaves loadingMore unchanged, and only onComplete or
     * onError clear it.
     */
    private void loadShopPage(int offset, int count) {
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestGetSearchShopInfoByType(contentType, ApplicationSettings.isParentalControlEnabled(getActivity()), keyword, offset, count, StorageUtil.folderName, UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), new ApiCallback<SearchShopResult>() {
            @Override
            public void onCachingBody(SearchShopResult response) {
                if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().getWidgets())) {
                    appendShopWidgets(response.getData().getWidgets());
                }
            }

            @Override
            public void onComplete(SearchShopResult response) {
                if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().getWidgets())) {
                    appendShopWidgets(response.getData().getWidgets());
                } else {
                    loadingMore = false;
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                loadingMore = false;
            }

            @Override
            public void onTokenExpired(@NotNull String message) {
            }
        });
    }

    /**
     * Clears loadingMore first, so even an empty page ends the in-flight state. Each item is
     * tagged with this fragment's content type before conversion. The callback then receives the
     * new total, and prices are fetched again for the whole list rather than just the new page.
     */
    private void appendBuffetItems(List<SearchBuffetItemInfo> items) {
        loadingMore = false;
        if (CollectionUtils.isEmpty(items)) return;
        for (SearchBuffetItemInfo item : items) {
            item.setKind(contentType);
            this.items.add(item.toFeatureItemInfo());
        }
        callback.onResult(this.items.size());
        adapter.notifyDataSetChanged();
        fetchPrices(this.items);
    }

    /**
     * Same as appendBuffetItems except that widgets are converted without being tagged with a
     * content type.
     */
    private void appendShopWidgets(List<SearchShopWidgetInfo> items) {
        loadingMore = false;
        if (CollectionUtils.isEmpty(items)) return;

        for (SearchShopWidgetInfo item : items) {
            this.items.add(item.toFeatureItemInfo());
        }
        callback.onResult(this.items.size());
        adapter.notifyDataSetChanged();
        fetchPrices(this.items);
    }

    /**
     * Creates the dialog only once, so calling it again keeps the existing instance.
     */
    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }

    protected void hideLoadingDialog() {
        loadingDialog.hide();
    }

    private void openItemMenu(AudioBookInfo item, String tag) {
        // The sample is stopped before leaving, so it does not keep playing behind the opened
        // audio.
        stopPlayback();
        new DeepLinkHandler(getActivity()).openAudioFromModel(item, tag);
    }

    private void openAudioPage(String url) {
        // Uses whatever selectedPosition the caller set just before, and each calling action sets
        // its own number first.
        new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), selectedPosition).loadAudioWidget(url);
    }

    /**
     * Stops the sample and then shows the price dialog in the child fragment manager; a finished
     * purchase calls shopFeatureListener.onComplete.
     */
    private void showPriceDialog(AudioBookInfo item) {
        stopPlayback();
        new ViewPriceManager(new PriceDialogInfo(item), getActivity()) {
            @Override
            public void onPurchaseFinished() {
                shopFeatureListener.onComplete();
            }
        }.showPriceDialog(getChildFragmentManager());
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void rebuildContent() {

    }

    /**
     * Clears the fragment's own list and copies the caller's entries into it, so later appends do
     * not change the caller's list object.
     */
    private void setupArguments(List<SearchItem> items, ContentType type, String keyword, SingleIntCallback callback) {
        this.items.clear();
        this.items.addAll(items);
        this.contentType = type;
        this.keyword = keyword;
        this.callback = callback;
    }

    /**
     * Should be set before results scroll, because it chooses the page endpoint and whether audio
     * rows use AudioItemView.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutIds.fragmentSearchResult, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * audioCallback is built only when it is still null, so the same handler is kept across stop
     * and start and is the one given to view holders.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (audioCallback == null) {
            audioCallback = FeatureItemActions2.builder(getActivity());
        }
    }

    /**
     * Every sample uses the single player from AudioPlayerManager, so resetting it here affects
     * any other user of that manager.
     */
    private MediaPlayer getPlayer() {
        return AudioPlayerManager.getInstance().getPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only the exact key "Library" maps to the library heading; any other key, such as "Store",
     * gets the store heading.
     */
    private String libraryLabel(String key) {
        if (key.equals("Library")) {
            return getResources().getString(AppResources.StringIds.searchLibraryTitle);
        }
        return getResources().getString(AppResources.StringIds.searchStoreTitle);
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Clears the selection flags, then stops and resets the player and resumes earlier music, but
     * only if the player is playing. A sample that is still preparing is not stopped here; the
     * cancel flag checked in onPrepared handles that case. The list is redrawn in every case, so
     * the adapter must exist.
     */
    public void stopPlayback() {
        if (selectedItem != null && selectedWidget != null) {
            selectedItem.setActiveSample(false);
            selectedWidget.setSelected(false);
        }
        if (getPlayer().isPlaying()) {
            getPlayer().stop();
            getPlayer().reset();
            if (audioPlaying) {
                MusicService.resumePlayback();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Set by the loading dialog's cancel listener. The fetch callbacks and onPrepared consume it
     * by resetting it to false.
     */
    private boolean cancelled = false;
    /**
     * Attached only to the dialog shown by fetchSelectedDetail; it marks the cancel first so that
     * pending callbacks see it, then stops playback.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelled = true;
            stopPlayback();
        }
    };

    /**
     * Turns each search entry into one of five row types and recycles their cover images through
     * Glide. It reads the same items list as the fragment.
     */
    public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<SearchItem> items;
        /**
         * Built once in the constructor and shared by the audio and book holders for loading cover
         * bitmaps.
         */
        private com.bumptech.glide.BitmapTypeRequest<String> imageRequest;
        private int viewTypeLibrary = 1;
        private int viewTypeAudio = 2;
        private int viewTypeBook = 3;
        private int viewTypeTitle = 4;
        private int viewTypeFeature = 5;

        public class TitleViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public View rootView;

            public TitleViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                titleView = (TextView) itemView.findViewById(AppResources.ViewIds.titleText);
            }
        }

        public ResultAdapter(List<SearchItem> items) {
            this.items = items;
            // Uses getActivity(), so the adapter must be built while the fragment is attached,
            // which setupRecycler ensures.
            this.imageRequest = Glide.with(getActivity()).from(String.class).asBitmap();
        }

        /**
         * The UserLibraryItem check comes first, so a library entry gets the library type whatever
         * its content type. Otherwise NONE gives a title, AUDIO gives audio, SKILLLANE gives
         * feature, and every other type, such as BOOK, gives book.
         */
        @Override
        public int getItemViewType(int position) {
            SearchItem item = items.get(position);
            if (item instanceof UserLibraryItem) return viewTypeLibrary;

            if (item.getContentType() == ContentType.NONE) {
                return viewTypeTitle;
            } else {
                if (item.getContentType() == ContentType.AUDIO) {
                    return viewTypeAudio;
                } else if (item.getContentType() == ContentType.SKILLLANE) {
                    return viewTypeFeature;
                }
                return viewTypeBook;
            }
        }

        @Override
        public void setHasStableIds(final boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Each type except the title type may keep up to twice the grid span count of spare
            // holders in the recycled pool.
            int span = recyclerView.getContext().getResources().getInteger(AppResources.IntegerIds.gridSpanCount) * 2;
            recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeLibrary, span);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeAudio, span);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeBook, span);
            recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeFeature, span);
        }

        /**
         * Binds by the holder's view type. The audio branch also requires an AUDIO item and a mode
         * other than buffet, and anything that fails those checks is bound as a
         * SearchBookViewHolder. This matches onCreateViewHolder, where buffet-mode audio rows get
         * that class.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            SearchItem item = items.get(position);
            int type = holder.getItemViewType();
            if (type == viewTypeLibrary) {
                LibraryItemViewHolder viewHolder = (LibraryItemViewHolder) holder;
                viewHolder.bind((FeatureItem) item);
            } else if (type == viewTypeTitle) {
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                viewHolder.titleView.setText(libraryLabel(item.getTitle()));
            } else if (type == viewTypeAudio && item.getContentType() == ContentType.AUDIO && mode != MODE_BUFFET) {
                AudioItemView viewHolder = (AudioItemView) holder;
                // The position listener lets a tap on this row update selectedIndex, which
                // onDetails reads.
                viewHolder.setPositionListener(itemCallback);
                viewHolder.setPosition(position);
                viewHolder.setDescriptionVisible(false);
                viewHolder.bindFeature((FeatureItem) item);
            } else if (type == viewTypeFeature) {
                FeatureItemViewHolder viewHolder = (FeatureItemViewHolder) holder;
                viewHolder.setFeaturePosition(position);
                viewHolder.setInfo((FeatureItem) item);
            } else {
                SearchBookViewHolder viewHolder = (SearchBookViewHolder) holder;
                viewHolder.setItemListener(audioCallback);
                viewHolder.setPosition(position);
                viewHolder.setDescriptionVisible(false);
                viewHolder.bindFeature((FeatureItem) item);
            }
        }

        /**
         * Creates one holder class per view type using the same mode test as binding. Buffet-mode
         * audio and book rows fall through to a plain SearchBookViewHolder, whose listener is
         * attached later when it is bound.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == viewTypeLibrary) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(LibResources.LayoutIds.itemSearchLibrary, parent, false);
                return new LibraryItemViewHolder(itemView, getActivity(), ContentType.NONE);
            } else if (viewType == viewTypeTitle) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.itemSearchTitle, parent, false);
                return new TitleViewHolder(itemView);
            } else if (viewType == viewTypeAudio && mode != MODE_BUFFET) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.itemSearchResult, parent, false);
                // Declared as SearchBookViewHolder but built as AudioItemView, so the casts in
                // binding and recycling succeed for this type.
                final SearchBookViewHolder holder = new AudioItemView(itemView, getActivity(), ContentType.AUDIO, imageRequest);
                holder.setItemListener(audioCallback);
                return holder;
            } else if (viewType == viewTypeFeature) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.itemSearchCourse, parent, false);
                return new FeatureItemViewHolder(itemView, audioCallback, ContentType.SKILLLANE.getIntValue());
            }

            View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.itemSearchResult, parent, false);
            return new SearchBookViewHolder(itemView, ContentType.NONE, imageRequest);
        }


        /**
         * Cancels or clears any Glide load on a row's cover before the holder is reused. Title
         * rows have no cover and are skipped, and the branch tests match onCreateViewHolder so
         * that each cast fits the class that was created.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            int type = holder.getItemViewType();
            if (type == viewTypeTitle) return;
            View imageView = null;
            if (type == viewTypeLibrary) {
                imageView = ((LibraryItemViewHolder) holder).getCoverImage();
            } else if (type == viewTypeAudio && mode != MODE_BUFFET) {
                imageView = ((AudioItemView) holder).getCoverImage();
            } else if (type == viewTypeFeature) {
                imageView = ((FeatureItemViewHolder) holder).getCoverImage();
            } else {
                imageView = ((SearchBookViewHolder) holder).getCoverImage();
            }
            Glide.clear(imageView);
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so rows appended by the fragment are included after the next
            // notify.
            return items.size();
        }
    }
}
