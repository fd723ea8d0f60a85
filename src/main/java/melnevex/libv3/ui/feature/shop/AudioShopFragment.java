/*
 * Shows a grid of audio books, loads more of them as the user scrolls to the bottom, plays short
 * samples, and passes item actions on to other screens. The grid adapter reads the items field
 * directly. requestWidgetPage appends to that list and calls updateItems, which redraws the grid
 * and releases the isLoadingMore guard. Samples toggle per item through onDetails: the sample info
 * is fetched unless sampleInfo already holds it, then prepareSamplePlayer plays it on the one
 * MediaPlayer from AudioPlayerManager while MusicService is paused. currentItem's active-sample
 * flag and that player are the shared state, and stopPlayback clears both; several handlers call
 * it before opening another screen.
 */
package melnevex.libv3.ui.feature.shop;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.appconfig.AppConfig;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import org.jetbrains.annotations.NotNull;

import melnevex.lib.ookbeeme.service.ActionResult;
import app.feed.model.AudioBookInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.audioapi.AudioBookInfo2;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView;
import melnevex.libv3.ui.audio.ItemView.ItemActionListener;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogInfo;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.DeepLinkHandler;
import melnevex.libv3.utilities.NavigationHelper;

public class AudioShopFragment extends Fragment {

    // region Variables ================================================================================================

    private RefreshListener listConfig;
    private SwipeRefreshHelper refreshHelper;
    private ArrayAdapter<WidgetInfo> gridAdapter;
    private View rootView;
    /**
     * Created in onCreate; onPlay, onTagged and onReplace use it to open audio screens.
     */
    private DeepLinkHandler playlistManager;
    /**
     * Created once in onCreate and reused for every sample load, so onPause and the sample steps
     * can call it without a null check.
     */
    private TimedMessageDialog loadingDialog;
    /**
     * Holds the most recent sample response; onDetails reuses it without a new request when its
     * audio id matches the tapped item.
     */
    private AudioBookInfo2 sampleInfo;
    private boolean isLoadingMore = false;
    /**
     * Item whose sample was last started; its active-sample flag tells onDetails and stopPlayback
     * whether a sample is playing or preparing.
     */
    private AudioBookInfo currentItem;
    private int contentType;
    /**
     * Backing list for the grid: the adapter's getCount and getView read this field, so replacing
     * it in updateItems changes what the grid shows.
     */
    private List<AudioBookInfo> items = new ArrayList<>();
    // action code handed to ContentActionHandler, -1 until an item action has run
    private int lastAction = -1;

    /**
     * Several handlers set lastAction before calling openAudioPage, openAudioWithTag or a new
     * ContentActionHandler, which read the field when they are built, so the assignment must come
     * first.
     */
    private ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onAddToPlaylist(String url, PopupMenu popupMenu, int liked) {
            lastAction = 4;
            new ContentActionHandler(getActivity(),
                    ContentType.AUDIO.getIntValue(),
                    lastAction).removeFromWishListByUrl(url);
        }

        @Override
        public void onPlay(String url, String title) {
            stopPlayback();
            playlistManager.openAudioWidgetWithTitle(url, title);
        }

        @Override
        public void onShare(String url, PopupMenu popupMenu) {
            lastAction = 2;
            // This handler builds its ContentActionHandler with the BOOK content type, and one
            // instance runs the popup-menu fetch, the audio prefetch and the widget load in that
            // order.
            ContentActionHandler actionHandler = new ContentActionHandler(getActivity(),
                    ContentType.BOOK.getIntValue(),
                    lastAction);
            actionHandler.fetchPopupMenuItems(url, popupMenu);
            actionHandler.prefetchAudio(url);
            actionHandler.loadAudioWidget(url);
        }

        @Override
        public void onDownload(String linkUrl, PopupMenu menu) {
            lastAction = 3;
            openAudioPage(linkUrl);
        }

        @Override
        public void onMenu(AudioBookInfo item, View view) {
            // A menu action is routed to onDetails, so it toggles the sample for that item.
            onDetails(item);
        }

        @Override
        public void onRate(AudioBookInfo item, String tag) {
            lastAction = 7;
            openAudioWithTag(item.getLinkUrl(), tag);
        }

        @Override
        public void onFavorite(AudioBookInfo item) {

        }

        @Override
        public void onUnsave(AudioBookInfo item) {
            lastAction = 15;
            openAudioPage(item.getLinkUrl());
        }

        @Override
        public void onPreview(AudioBookInfo item) {
            stopPlayback();
            lastAction = 5;
            showPriceDialog(item);
        }


        @Override
        public void onTagged(AudioBookInfo item, String tag) {
            stopPlayback();
            playlistManager.openAudioFromModel(item, tag);
        }

        // Toggles the sample for an item. An active sample is stopped first, and if the tap is on
        // the same item the method returns, so a second tap only stops it. Example: tap item 5 and
        // its sample plays; tap 5 again and it stops; tap 7 instead and 5 stops while 7 starts.
        @Override
        public void onDetails(final AudioBookInfo item) {

            //if the player is still running
            if (currentItem != null && currentItem.isActiveSample()) {
                stopPlayback();

                //is the same item
                if (currentItem.getAudioId() == item.getAudioId()) {
                    return;
                }
            }

            // The item is marked active before loading starts, so a cancel, a failed request or
            // another tap can find it and stop it through stopPlayback.
            currentItem = item;
            currentItem.setActiveSample(true);

            //if the player already have sample file
            if (sampleInfo != null && sampleInfo.getAudioId() == currentItem.getAudioId()) {
                loadingDialog.show(false, "Loading");
                prepareSamplePlayer();
            } else {
                requestSampleInfo();
            }
        }

        @Override
        public void onInfo(AudioBookInfo item) {
            lastAction = 14;
            stopPlayback();
            // The detail page is opened with the last path segment of the item's link.
            NavigationHelper.openDetail(getActivity(), item.getLastPathSegment());
        }

        @Override
        public void onReplace(AudioBookInfo oldItem, String oldCode, AudioBookInfo newItem, int newCode) {
            stopPlayback();
            // The audio screen opens with the old item and its code; newItem and newCode are not
            // read.
            playlistManager.openAudioFromModel(oldItem, oldCode);
        }

        @Override
        public void onSave(AudioBookInfo item) {
            lastAction = 8;
            openAudioPage(item.getLinkUrl());
        }

        @Override
        public void onLike(AudioBookInfo item) {
            lastAction = 10;
            openAudioPage(item.getLinkUrl());
        }

        @Override
        public void onRemove(AudioBookInfo item) {
            lastAction = 9;
            openAudioPage(item.getLinkUrl());
        }

        // Adds the item to the user's library, but only for a registered session. The request
        // passes the session token, the link's last path segment and the constant 2. On success it
        // shows a toast and runs showConfirmDialog; a failed result or an error hides the dialog
        // and shows a toast.
        @Override
        public void onHide(final AudioBookInfo audioBookInfo) {
            final TimedMessageDialog dialog = new TimedMessageDialog(getActivity());
            dialog.show(false, getString(AppResources.StringIds.adding_to_library));

            if (UserSession2.getInstance().getSession().isRegistered()) {
                ApiClient.Instance.getInstance().getLibraryService().addToLibrary(UserSession2.getInstance().getSession().getSession().getToken(), audioBookInfo.getLastPathSegment(), 2, new ApiCallback<ActionResult>() {
                    @Override
                    public void onComplete(ActionResult response) {
                        dialog.hide();
                        if (response.getData().isSuccess()) {
                            Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                            showConfirmDialog(audioBookInfo);
                        } else {
                            Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCachingBody(ActionResult imageResponse) {
                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        dialog.hide();
                        Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });

            }

        }

    };
    /**
     * onShowMenu is the only method here with a body, and it opens the shopping cart dialog.
     * showPriceDialog calls onDismiss after a purchase, and that method has an empty body.
     */
    private ShopFeatureListener widgetListener = new ShopFeatureListener() {
        @Override
        public void onBookClick(View view, String code, String action, int position) {

        }

        @Override
        public void onBookCover(View view, String url, String ref, int radio) {

        }

        @Override
        public void onBookPreview(View view, String url, String ref, int radio) {

        }

        @Override
        public void onAddToShelf(View view, String code, String action, int type) {

        }

        @Override
        public void onShare(View view, String code, String action, int type) {

        }

        @Override
        public void onWidgetItem(WidgetInfo widgetInfo, int type) {

        }

        @Override
        public void onBuy(View view, String code, String action, int type) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onSectionSelected(String sub_code, String sub_title, int type) {

        }

        @Override
        public void onItemCardClick(View view, String code, String action, int position) {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onFilterChanged(String url, boolean isMultiSelected) {

        }

        @Override
        public void onLongPress(View view, String code, String action, int position) {

        }

        @Override
        public void onTabSelected(int position) {

        }

        @Override
        public void onTabReselected() {

        }

        @Override
        public void onSearchText(String text) {

        }

        @Override
        public void onRangeChanged(int page, int maxPage) {

        }

        @Override
        public void onEmptyState() {

        }

        @Override
        public void onShowDetail() {

        }

        @Override
        public void onOpenWallet() {

        }

        @Override
        public void onOpenGift() {

        }

        @Override
        public void onOpenCart() {

        }

        @Override
        public void onOpenHistory() {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onRefreshShelf() {

        }

        @Override
        public void onBookSelected(BookInfo book, int range) {

        }

        @Override
        public void onClearCache() {

        }

        @Override
        public void onShowMenu() {
            ShoppingCartDialog.getInstance().show(getFragmentManager(), "");
        }

        @Override
        public void onClosePage() {

        }

        @Override
        public void onOpenPage() {

        }

        @Override
        public void onScrollTop() {

        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onHideMenu() {

        }

    };
    private AudioHelper playerConfig = UserSession2.getInstance().getApiService().getAudioPlayerApi();
    private boolean isRepeatEnabled = false;
    /**
     * Registered with MusicService in onPrepared; when the service asks the sample to stop,
     * stopPlayback clears the active flag and stops the shared player.
     */
    private MusicService.MusicServiceCallback playerListener = new MusicService.MusicServiceCallback() {
        @Override
        public void onStopRequested() {
            stopPlayback();
        }
    };
    /**
     * Attached to the loading dialog by requestSampleInfo, so cancelling that dialog unmarks the
     * item and resets the player.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            stopPlayback();
        }
    };

    // endregion

    // region Constructor ==============================================================================================

    public AudioShopFragment() {
    }

    /**
     * Copies the given items into the fragment's own list instead of keeping the caller's
     * reference, so later changes to the caller's list reach the grid only through updateItems.
     */
    public AudioShopFragment(int contentType, List<AudioBookInfo> items, RefreshListener listConfig) {
        this.contentType = contentType;
        this.listConfig = listConfig;
        this.items.clear();
        this.items.addAll(items);
    }

    // endregion

    // region Fragment Listener ========================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be inflated before setupRefreshLayout and setupGrid, because both look up
        // their child views in it.
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_audio_shop, container, false);
        setupRefreshLayout(listConfig);
        setupGrid();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        Logger.log("Audio.Sample", "onPause");
        // Hides any loading dialog still open when the fragment leaves the foreground.
        loadingDialog.hide();
        super.onPause();
    }

    @Override
    public void onStop() {
        setRefreshing(false);
        // Releases the cover bitmaps that the shared ImageLoader holds in memory while the
        // fragment is not visible.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The deep-link handler and the loading dialog are created here, before onCreateView and
        // before any item handler can run.
        playlistManager = new DeepLinkHandler(getActivity());
        ensureLoadingDialog();
    }

    // endregion

    // region Dialog ===================================================================================================

    private void showConfirmDialog(final AudioBookInfo item) {

        // When the open_library_tab boolean resource is true, the tab host switches to the library
        // tab before the dialog is shown.
        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.open_library_tab)) {
            SettingHolder.getInstance().getTabHost().openPage(config.AppConfig.getInstance().getContext().getString(melnevex.libv3.R.string.tab_all_library), "");
        }

        final Resources resource = getActivity().getResources();
        // The message is the prefix, a newline, the title in quotes and a space, then the suffix;
        // for the title Rain the middle line reads "Rain" followed by the suffix.
        String message = resource.getString(AppResources.StringIds.library_message_prefix) + "\n\"" + item.getTitle() + "\" " + resource.getString(AppResources.StringIds.library_message_suffix);
        // The positive listener has an empty body; the negative listener stops any sample and
        // opens the item's detail page.
        DialogHelper.showAlertDialog(getActivity(), true,
                resource.getString(AppResources.StringIds.library_dialog_title), message,
                resource.getString(AppResources.StringIds.library_dialog_cancel), resource.getString(AppResources.StringIds.library_dialog_open), false, true,
                new DialogHelper.OnPositiveListener() {
                    @Override
                    public void onClick() {

                    }
                },
                new DialogHelper.OnNegativeListener() {
                    @Override
                    public void onClick() {
                        stopPlayback();
                        NavigationHelper.openDetail(getActivity(), item.getLastPathSegment());
                    }
                });
    }

    // endregion

    // region Public Methods ===========================================================================================

    public void invalidateList() {
        // The null check lets callers use this before onCreateView has built the adapter.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Stores the given list itself, not a copy, and redraws the grid; clearing isLoadingMore lets
     * onScroll request the next page.
     */
    public void updateItems(List<AudioBookInfo> items) {
        this.items = items;

        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        isLoadingMore = false;
    }

    public void setRefreshing(boolean active) {
        // The null check covers calls made before onCreateView has created the helper.
        if (refreshHelper != null) {
            refreshHelper.setRefreshing(active);
        }
    }

    /**
     * Can be called when no sample was started: with currentItem null and the player not playing,
     * it changes nothing.
     */
    public void stopPlayback() {
        // wasActive is read before the flag is cleared, because the else branch needs the old
        // value.
        boolean wasActive = currentItem != null && currentItem.isActiveSample();
        if (currentItem != null) {
            currentItem.setActiveSample(false);
        }

        //if the player is running
        if (getPlayer().isPlaying()) {
            // Stop and reset return the shared player to idle, so the next prepareSamplePlayer can
            // set a new data source.
            getPlayer().stop();
            getPlayer().reset();
        } else if (wasActive) {
            // a sample still preparing is reset, so it does not start once prepared
            getPlayer().reset();
        }
    }

    // endregion

    // region Private Methods ==========================================================================================

    private void requestSampleInfo() {
        loadingDialog.show(false, "Loading", cancelListener);
        // the audio id is the last segment of the link url
        int size = currentItem.getLinkUrl().split("/").length;
        String bookID = currentItem.getLinkUrl().split("/")[size - 1];
        currentItem.setId(Integer.parseInt(bookID));

        // The request passes StorageUtil.folderName and the audio id as a string; the response is
        // stored in sampleInfo before playback so onDetails can reuse it.
        ApiClient.Instance.getInstance().getAudioService().getAudioSample(StorageUtil.folderName, currentItem.getAudioId() + "", new ApiCallback<AudioResponse>() {
            @Override
            public void onComplete(AudioResponse data) {
                sampleInfo = data.getData();
                prepareSamplePlayer();
            }

            @Override
            public void onCachingBody(AudioResponse data) {
            }

            // A failed request hides the loading dialog and unmarks currentItem as the active
            // sample.
            @Override
            public void onError(@NotNull ApiError apiError) {
                Logger.log("Audio.Sample", "REQUEST FAILED");
                loadingDialog.hide();
                stopPlayback();
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    /**
     * Creates the dialog only when none exists; later calls keep the same instance.
     */
    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }

    /**
     * The player is prepared asynchronously, so the loading dialog stays up until onPrepared hides
     * it; an IOException from setDataSource is only printed.
     */
    private void prepareSamplePlayer() {
        try {
            // setDataSource needs the idle state; reset also covers a sample that played to its end.
            getPlayer().reset();
            getPlayer().setDataSource(sampleInfo.getSampleFileUrl());
            getPlayer().prepareAsync();
            Logger.log("Audio.Sample", "Preparing");
            getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // When the service exists, the sample player and playerListener are registered
                    // with it, and isRepeatEnabled records whether main playback was running. When
                    // no service exists, isRepeatEnabled keeps its previous value.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mediaPlayer, playerListener);

                        if (MusicService.getInstance().isPlaying()) {
                            isRepeatEnabled = true;
                        } else {
                            isRepeatEnabled = false;
                        }
                    }

                    // Main playback is paused before the sample starts, so the two do not play at
                    // once.
                    MusicService.pausePlayback();
                    mediaPlayer.start();
                    loadingDialog.hide();
                }
            });
            getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    // On completion the sample player is unregistered from the service, and main
                    // playback resumes only if it was running when this sample began. Example:
                    // music playing, then a sample, then the music resumes; with nothing playing
                    // before, it stays silent.
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(null, playerListener);
                    }

                    if (isRepeatEnabled) {
                        MusicService.resumePlayback();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setupRefreshLayout(RefreshListener listener) {
        // Pull-to-refresh is handed to the listener given to the constructor.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(AppResources.ViewIds.refreshLayout);
        refreshHelper = new SwipeRefreshHelper(getActivity(), refreshLayout, listener);
    }

    private void setupGrid() {
        GridView grid = (GridView) rootView.findViewById(AppResources.ViewIds.grid_view);
        // Created with resource id 0 and no data of its own: getCount and getView are overridden
        // to read items, so the adapter's internal list stays empty.
        gridAdapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            @Override
            public int getCount() {
                // A null list shows an empty grid instead of throwing.
                if (items == null) {
                    return 0;
                } else {
                    return items.size();
                }
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Views are created only when none is recycled; setInfo then rebinds the view to
                // the item at this position.
                if (view == null) {
                    view = new FeatureBookAudioItemView(getContext(), itemListener, getActivity());
                }

                ((FeatureBookAudioItemView) view).setInfo(items.get(position));
                return view;
            }
        };

        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a cell opens the item through onTagged with its title as the tag, which
                // stops any sample first.
                itemListener.onTagged(items.get(i), items.get(i).getTitle());
            }
        });

        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalCount) {


                    // Example: with the first visible item at 40, 8 visible and 48 in total,
                    // lastInScreen is 48 and equals totalCount, so a page at offset 48 with limit
                    // 48 is requested.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    if (lastInScreen == 0) {
                        // No item in ListView yet.
                        return;
                    }
                    // isLoadingMore blocks repeat requests while a page is in flight.
                    // updateItems() and a failed request clear it, so a null result or an empty
                    // page leaves it true and stops further paging.
                    if ((lastInScreen == totalCount) && !isLoadingMore) {
                        isLoadingMore = true;
                        requestWidgetPage(totalCount, 48);
                    }

            }
        });
    }

    /**
     * A new handler is built on each call with the current lastAction, so callers must set
     * lastAction first.
     */
    private void openAudioPage(String linkUrl) {
        new ContentActionHandler(getActivity(),
                ContentType.AUDIO.getIntValue(),
                lastAction)
                .loadAudioWidget(linkUrl);
    }

    /**
     * The pending code is set before loading, so the widget load carries the tag.
     */
    private void openAudioWithTag(String url, String tag) {
        ContentActionHandler actionHandler = new ContentActionHandler(getActivity(),
                ContentType.AUDIO.getIntValue(),
                lastAction);
        actionHandler.setPendingCode(tag);
        actionHandler.loadAudioWidget(url);
    }

    /**
     * Every sample step goes through this single player from AudioPlayerManager, so stopPlayback
     * and prepareSamplePlayer act on the same instance.
     */
    private MediaPlayer getPlayer() {
        return AudioPlayerManager.getInstance().getPlayer();
    }

    // endregion

    private void requestWidgetPage(int offset, int limit) {
        // Fetches one page of the widget named by AppConfig.AUDIO_WIDGET_ID, starting at offset;
        // the results are appended to items and passed back through updateItems.
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(AppConfig.AUDIO_WIDGET_ID, offset, limit, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult data) {
                if (data == null) {
                    return;
                }
                if (data.getResult().getList().size() == 0) {
                    return;
                }

                items.addAll(data.getResult().getList());
                updateItems(items);
            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult imageResponse) {

            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                // Clearing the guard on error lets the next scroll to the bottom retry the same
                // offset.
                isLoadingMore = false;
            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }
        });
    }

    /**
     * The price dialog is shown on the child fragment manager, and a finished purchase calls
     * widgetListener.onDismiss.
     */
    private void showPriceDialog(AudioBookInfo item) {
        stopPlayback();


        new ViewPriceManager(new PriceDialogInfo(item), getActivity()) {
            @Override
            public void onPurchaseFinished() {
                widgetListener.onDismiss();
            }
        }.showPriceDialog(getChildFragmentManager());

    }

}
