/*
 * Shows a grid of audio books under a header with a book title and cover, loads further pages as
 * the grid is scrolled to its end, fills in prices per product code, and plays short audio samples
 * on a shared media player. Each item view calls back into itemListener, whose handlers route to
 * navigation or content-action helpers, set actionType before delegating to openShare, or toggle a
 * sample. Sample playback runs from loadAudioSample to preparePlayer and then to the prepared and
 * completion listeners, which pause MusicService and later resume it if it was playing.
 * stopPlayback undoes this from several paths. The items list, the price map and the request flag
 * are shared between the scroll listener, the network callbacks and the adapter.
 */
package melnevex.libv3.ui.audio.browse;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import melnevex.lib.ookbeeme.service.ActionResult;
import app.feed.model.AudioBookInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melnevex.lib.analytic.SessionTracker;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.service.paysb.PriceService2;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogInfo;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.DeepLinkHandler;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.NavigationHelper;

/**
 * The full constructor must be used before the view is created, because initViews reads bookInfo
 * and only that constructor sets it, along with the items list and the widget callback.
 */
public class AudioBookListFragment extends Fragment {

    private TextView titleView;

    private ImageView coverImageView;

    private GridView gridView;

    private RelativeLayout loadingLayout;

    private TextView subtitleView;

    private ProgressBar progressBar;

    private ArrayAdapter<AudioBookInfo> adapter;

    /**
     * Keeps the scroll listener from starting a second page request while one is in flight; it is
     * set true before the request and cleared only in setItems.
     */
    private boolean isRequesting = false;

    /**
     * Backing list that the adapter reads directly through its overridden getView and getCount; it
     * starts empty, so the grid shows nothing when the constructor is given null.
     */
    private List<AudioBookInfo> items = new ArrayList<>();

    private String title;

    private int sourceType;

    private int position;

    private boolean showAll;

    private AudioBookInfo bookInfo;

    private View rootView;

    /**
     * Created in onCreate, then shown while a sample loads or prepares, and hidden by the prepared
     * listener or the error path.
     */
    protected TimedMessageDialog loadingDialog;

    private melnevex.libv3.interfaceclass.WidgetClickListener callback;

    private melnevex.libv3.interfaceclass.SimpleCallback listener;

    private int index;

    private DisplayImageOptions displayOptions = ImageOptions.roundedOptions(10, AppResources.DrawableRes.default_cover);

    private SessionTracker analytics;

    private AudioHelper audioService = UserSession2.getInstance().getApiService().getAudioPlayerApi();

    /**
     * Last sample fetched; onDetails reuses it without a new request when its audio id matches the
     * tapped item.
     */
    private melnevex.lib.ookbeeme.service.audioapi.AudioBookInfo2 audioSample;

    /**
     * Item whose sample was last started; onDetails checks its active-sample flag to choose
     * between stopping and starting.
     */
    private AudioBookInfo currentItem;

    private boolean isPaused = false;

    /**
     * True when MusicService was playing as the sample started, so main playback is resumed when
     * the sample stops or completes.
     */
    private boolean stopOnComplete = false;

    /**
     * Action code handed to each new ContentActionHandler; handlers set it just before openShare
     * because openShare reads this field rather than taking a parameter.
     */
    private int actionType = -1;

    /**
     * Widget whose items requestWidgetItems pages through.
     */
    private String widgetId = "";

    /**
     * Field initializers, itemsByCode included, run before this body, so fetchPrices can already
     * group into that map even though it is declared further down. Price lookups therefore start
     * at construction, before the view or adapter exists.
     */
    public AudioBookListFragment(List<AudioBookInfo> items, AudioBookInfo bookInfo, String title, int sourceType, int position, boolean showAll, melnevex.libv3.interfaceclass.WidgetClickListener callback, int index) {
        if (items != null)
            this.items = items;
        this.bookInfo = bookInfo;
        this.title = title;
        this.sourceType = sourceType;
        this.position = position;
        this.showAll = showAll;
        this.callback = callback;
        this.index = index;
        fetchPrices(this.items);
    }

    private Runnable pendingRunnable = null;

    /**
     * Stores num only in the arguments bundle; the instance comes from the no-argument
     * constructor, so items stay empty and bookInfo and callback stay null.
     */
    public static AudioBookListFragment newInstance(int num) {
        AudioBookListFragment f = new AudioBookListFragment();

        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    public AudioBookListFragment() {
    }

    /**
     * Passed to every FeatureBookAudioItemView the adapter creates; it routes item actions to
     * navigation, content-action handlers, the library service or the sample player.
     */
    private melnevex.libv3.ui.audio.ItemView.ItemActionListener itemListener = new melnevex.libv3.ui.audio.ItemView.ItemActionListener() {

        @Override
        public void onShare(String code, PopupMenu popupMenu) {
            // A book-typed handler is built here, whereas openShare always builds one for audio
            // content.
            actionType = 2;
            ContentActionHandler handler = new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), actionType);
            handler.fetchPopupMenuItems(code, popupMenu);
            handler.prefetchAudio(code);
            handler.loadAudioWidget(code);
        }

        @Override
        public void onDownload(String code, PopupMenu popupMenu) {
            actionType = 3;
            openShare(code);
        }

        @Override
        public void onPlay(String codel, String title) {
            DeepLinkHandler handler = new DeepLinkHandler(getActivity());
            handler.openAudioWidgetWithTitle(codel, title);
        }

        @Override
        public void onAddToPlaylist(String code, PopupMenu popupMenu, int position) {
            actionType = 4;
            new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), actionType)
                    .removeFromWishListByUrl(code);
        }

        @Override
        public void onInfo(AudioBookInfo model) {
            // Detail screens are addressed by the model's last path segment.
            NavigationHelper.openDetail(getActivity(), model.getLastPathSegment());
        }

        @Override
        public void onReplace(AudioBookInfo model, String button, AudioBookInfo book, int readerType) {
            openItemMenu(model, button);
        }

        @Override
        public void onFavorite(AudioBookInfo model) {

        }

        @Override
        public void onPreview(AudioBookInfo model) {
            actionType = 5;
            LibraryUtils libraryUtils = LibraryUtils.getInstance2();
            boolean isAccessAllowed = libraryUtils.canAccessWithFormat(getActivity(), ContentType.AUDIO.getIntValue(), model.getLastPathSegment(), UserSession2.getInstance().getSession().getSession().getToken().getUserId());
            // When access is allowed, the sample is stopped before leaving for the detail screen;
            // otherwise showPriceDialog also stops it before offering a purchase.
            if (isAccessAllowed) {
                stopPlayback();
                NavigationHelper.openDetail(getActivity(), model.getLastPathSegment());
            } else
                showPriceDialog(model);
        }

        @Override
        public void onDetails(AudioBookInfo model) {
            // A second tap on the item whose sample is playing stops it and returns, so the action
            // works as a toggle; tapping a different item stops the old sample and falls through
            // to start the new one.
            if (currentItem != null && currentItem.isActiveSample()) {
                stopPlayback();
                if (currentItem.getAudioId() == model.getAudioId()) return;
            }
            currentItem = model;
            currentItem.setActiveSample(true);
            // Only a cached sample with the same audio id skips the network request and goes
            // straight to preparePlayer, so here the loading dialog is shown without the cancel
            // listener that loadAudioSample attaches.
            if (audioSample != null && audioSample.getAudioId() == currentItem.getAudioId()) {
                loadingDialog.show(false, "Loading");
                preparePlayer();
            } else {
                loadAudioSample();
            }
        }

        @Override
        public void onRemove(AudioBookInfo model) {
            actionType = 10;
            openShare(model.getLinkUrl());
        }

        @Override
        public void onHide(AudioBookInfo model) {
            final TimedMessageDialog dialog = new TimedMessageDialog(getActivity());
            // The progress dialog is shown only when a request is made, so it is always hidden
            // by the callback.
            if (UserSession2.getInstance().getSession().isRegistered()) {
                dialog.show(false, getString(AppResources.StringRes.progress_message));
                ApiClient.Instance.getInstance()
                        .getLibraryService()
                        .addToLibrary(UserSession2.getInstance().getSession().getSession().getToken(), model.getLastPathSegment(), 2, new ApiCallback<ActionResult>() {
                            @Override
                            public void onComplete(ActionResult response) {
                                dialog.hide();
                                // Success is read from the response's data payload; any other
                                // outcome shows the failure toast.
                                if (response.getData().isSuccess()) {
                                    Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(@NotNull ApiError apiError) {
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
        public void onMenu(AudioBookInfo model, View target) {
            // Opening the menu behaves exactly like onDetails, toggling the sample for that item.
            onDetails(model);
        }

        @Override
        public void onLike(AudioBookInfo item) {
            actionType = 15;
            openShare(item.getLinkUrl());
        }

        @Override
        public void onRate(AudioBookInfo item, String type) {
            actionType = 7;
            openShare(item.getLinkUrl());
        }

        @Override
        public void onTagged(AudioBookInfo item, String title) {
            openItemMenu(item, title);
        }

        @Override
        public void onSave(AudioBookInfo item) {
            actionType = 8;
            openShare(item.getLinkUrl());
        }

        @Override
        public void onUnsave(AudioBookInfo item) {
            actionType = 9;
            openShare(item.getLinkUrl());
        }
    };

    /**
     * Attached only by loadAudioSample, so cancelling the loading dialog during a sample fetch
     * clears the sample state through stopPlayback.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            stopPlayback();
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The refresh and more-click callbacks fire only in non-debug builds. They are skipped
        // when no callback is set, as with the no-argument constructor.
        if (!com.appconfig.AppConfig.IS_DEBUG && callback != null) {
            callback.onRefresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!com.appconfig.AppConfig.IS_DEBUG && callback != null) {
            callback.onMoreClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in the constructor so the dialog gets the attached activity.
        initProgressDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutIds.fragment_audio_book_list, container, false);
        initViews();
        return rootView;
    }


    /**
     * Only onShowMenu acts, opening the shopping cart dialog; showPriceDialog calls onDismiss,
     * whose body here is empty.
     */
    private ShopFeatureListener shopListener = new ShopFeatureListener() {
        @Override
        public void onBookCover(View templateView, String itemUrl, String itemName, int position) {

        }

        @Override
        public void onSectionSelected(String id, String code, int isOwned) {

        }

        @Override
        public void onBookClick(View templateView, String targetUrl, String text, int id) {

        }

        @Override
        public void onBookPreview(View templateView, String targetUrl, String text, int id) {

        }

        @Override
        public void onAddToShelf(View templateView, String targetUrl, String text, int id) {

        }

        @Override
        public void onItemCardClick(View templateView, String targetUrl, String text, int id) {

        }

        @Override
        public void onShare(View templateView, String targetUrl, String text, int id) {

        }

        @Override
        public void onShowMenu() {
            ShoppingCartDialog.getInstance().show(getFragmentManager(), "");
        }

        @Override
        public void onHideMenu() {

        }

        @Override
        public void onClosePage() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onOpenPage() {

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
        public void onLongPress(View templateView, String targetUrl, String text, int id) {

        }

        @Override
        public void onTabSelected(int position) {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onBuy(View templateView, String targetUrl, String text, int id) {

        }

        @Override
        public void onWidgetItem(WidgetInfo info, int widgetId) {

        }

        @Override
        public void onTabReselected() {

        }


        @Override
        public void onEmptyState() {

        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onFilterChanged(String filterId, boolean isActive) {

        }

        @Override
        public void onBookSelected(BookInfo data, int sectionId) {

        }

        @Override
        public void onOpenCart() {

        }

        @Override
        public void onOpenWallet() {

        }

        @Override
        public void onOpenGift() {

        }

        @Override
        public void onRefreshShelf() {

        }

        @Override
        public void onOpenHistory() {

        }

        @Override
        public void onClearCache() {

        }

        @Override
        public void onScrollTop() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onSearchText(String searchText) {

        }

        @Override
        public void onRangeChanged(int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onShowDetail() {

        }
    };

    protected void initViews() {
        titleView = (TextView) rootView.findViewById(AppResources.ViewIds.title_text);
        coverImageView = (ImageView) rootView.findViewById(AppResources.ViewIds.cover_image);
        gridView = (GridView) rootView.findViewById(AppResources.ViewIds.grid_view);
        loadingLayout = (RelativeLayout) rootView.findViewById(AppResources.ViewIds.loading_layout);
        subtitleView = (TextView) rootView.findViewById(AppResources.ViewIds.subtitle_text);
        progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.progress_bar);
        // bookInfo must be non-null here; a null image URL falls back to the bundled default
        // cover.
        titleView.setText(bookInfo.getTitle());
        loadingLayout.setVisibility(View.GONE);
        if (bookInfo.getImageUrl() == null) {
            Glide.with(getContext()).load(AppResources.DrawableRes.default_cover).thumbnail(0.5f).into(coverImageView);
        } else {
            Glide.with(getContext())
                    .load(bookInfo.getImageUrl())
                    .thumbnail(0.5f)
                    .into(coverImageView);
        }
        // Resource 0 is never inflated because getView builds FeatureBookAudioItemView itself, and
        // getCount is overridden so the adapter's own empty storage is ignored in favour of items.
        adapter = new ArrayAdapter<AudioBookInfo>(getActivity(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FeatureBookAudioItemView view;
                // Recycled views are reused and rebound with setInfo, so every per-item visual
                // state has to come from the model.
                if (convertView == null) {
                    view = new FeatureBookAudioItemView(getContext(), itemListener, getActivity());
                } else {
                    view = (FeatureBookAudioItemView) convertView;
                }
                AudioBookInfo info = items.get(position);
                view.setInfo(info);
                return view;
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
                AudioBookInfo info = items.get(position);
                // The grid's header title, not the item title, is passed as the menu title.
                openItemMenu(info, bookInfo.getTitle());

            }
        });

        // On Scroll Listener Code
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty or not yet laid out grid reports zero visible items; returning here
                // keeps 0 == 0 from triggering a request.
                if ((firstVisibleItem + visibleItemCount) == 0) return;

                // load the next page once the last item is visible
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // Example: with 60 items loaded, first visible 54 and 6 visible, 54 + 6 equals
                    // 60, so the next request asks for 60 items starting at offset 60.
                    // isRequesting blocks repeats while that request runs.
                    if (!isRequesting) {
                        isRequesting = true;
                        requestWidgetItems(totalItemCount, 60);
                    }
                }
            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Frees the image loader's memory cache whenever the fragment stops; covers in this
        // fragment are drawn with Glide.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    private void loadAudioSample() {
        loadingDialog.show(false, "Loading", cancelListener);
        // The sample id comes from the link URL's last segment, which must parse as a decimal
        // integer or parseInt throws NumberFormatException. For a link ending in /audio/1234,
        // setId gets 1234; a trailing slash is tolerated because split drops trailing empty
        // strings.
        int length = currentItem.getLinkUrl().split("/").length;
        String m = currentItem.getLinkUrl().split("/")[length - 1];
        currentItem.setId(Integer.parseInt(m));
        // The request is keyed by the app code and the item's audio id; the reply is stored in
        // audioSample before preparePlayer reads its file URL.
        ApiClient.Instance.getInstance()
                .getAudioService()
                .getAudioSample(com.appconfig.AppConfig.AUDIO_APP_CODE, currentItem.getAudioId() + "", new ApiCallback<AudioResponse>() {

                    @Override
                    public void onCachingBody(AudioResponse response) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }

                    @Override
                    public void onComplete(AudioResponse data) {
                        AudioBookListFragment.this.audioSample = data.getData();
                        preparePlayer();
                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        Logger.log("Audio.Sample", "REQUEST FAILED");
                        // On failure the dialog is hidden and stopPlayback clears the active flag
                        // set in onDetails, so the next tap starts a fresh request.
                        loadingDialog.hide();
                        stopPlayback();
                    }
                });


    }

    /**
     * Clears the active flag every time, but stops, resets and resumes MusicService only when the
     * shared player is playing, so it can be called from every navigation path. The adapter
     * refresh lets item views redraw without the sample state.
     */
    public void stopPlayback() {
        if (currentItem != null)
            currentItem.setActiveSample(false);
        if (getMediaPlayer().isPlaying()) {
            getMediaPlayer().stop();
            getMediaPlayer().reset();
            // Main playback is resumed only when it was playing before the sample began.
            if (stopOnComplete) MusicService.resumePlayback();
            adapter.notifyDataSetChanged();
        }
    }


    private void initProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }

    private void preparePlayer() {
        try {
            // The shared player must be idle or freshly reset before setDataSource. It is reset
            // here, since stopPlayback resets it only when it was playing.
            getMediaPlayer().reset();
            // Precondition: audioSample holds the sample for currentItem, because its file URL
            // becomes the data source.
            getMediaPlayer().setDataSource(audioSample.getSampleFileUrl());
            getMediaPlayer().prepareAsync();
            Logger.log("Audio.Sample", "Preparing");
            // The prepared callback registers the sample with MusicService so the service can stop
            // it through musicCallback, records whether main playback was running, pauses it,
            // starts the sample and hides the loading dialog.
            getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (MusicService.getInstance() != null) {
                        MusicService.getInstance().setSamplePlayer(mediaPlayer, musicCallback);
                        if (MusicService.getInstance().isPlaying()) {
                            stopOnComplete = true;
                        } else {
                            stopOnComplete = false;
                        }
                    }
                    // Pausing comes after the isPlaying check; in the other order stopOnComplete
                    // would always be false and main playback would never resume.
                    MusicService.pausePlayback();
                    mediaPlayer.start();
                    loadingDialog.hide();
                }
            });

            getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Completion deregisters the sample from MusicService before resuming main
                    // playback where it had been running.
                    if (MusicService.getInstance() != null)
                        MusicService.getInstance().setSamplePlayer(null, musicCallback);
                    if (stopOnComplete)
                        MusicService.resumePlayback();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets MusicService stop the sample by routing its request to stopPlayback.
     */
    private MusicService.MusicServiceCallback musicCallback = new MusicService.MusicServiceCallback() {

        @Override
        public void onStopRequested() {
            stopPlayback();
        }

    };

    /**
     * Created on first call and reused afterwards; it needs an attached activity for the
     * application context.
     */
    public melnevex.lib.analytic.SessionTracker getAnalytics() {
        if (analytics == null) {
            analytics = new SessionTracker(getActivity().getApplicationContext());
            analytics.setUserInfo(com.appconfig.AppConfig.APP_CODE, UserSession2.getInstance().getMeKey());
        }
        return analytics;
    }

    /**
     * Groups items by product id into the shared itemsByCode map, requests prices for those ids,
     * and applies each returned price to every item sharing the id. Items with a null or empty id
     * are skipped. Example: items a and b both with id P1 give filters [P1, P1] and the map entry
     * P1 -> [a, b], so one price updates both. The map keeps its entries across calls.
     */
    private void fetchPrices(final List<AudioBookInfo> items) {
        melnevex.libv3.service.paysb.PriceService2 priceService = new melnevex.libv3.service.paysb.PriceService2(getActivity());
        final List<PriceInfo> priceInfos = new ArrayList<>();
        ArrayList<String> filters = new ArrayList<>();
        for (AudioBookInfo bookInfo : items) {
            String paysbcode = bookInfo.getPaysBuyProductId();
            if (paysbcode == null || paysbcode.isEmpty()) continue;
            filters.add(paysbcode);
            List<AudioBookInfo> audioBookInfos = itemsByCode.get(paysbcode);
            if (audioBookInfos == null) {
                audioBookInfos = new ArrayList<>();
                itemsByCode.put(paysbcode, audioBookInfos);
            }
            audioBookInfos.add(bookInfo);
        }
        priceService.fetchPrices(filters, new PriceService2.PriceCallback() {

            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onPricesLoaded(ArrayList<PriceInfo> result) {
                // priceInfos is a local holder that is cleared and refilled before applyPrices
                // reads it.
                priceInfos.clear();
                priceInfos.addAll(result);
                applyPrices(priceInfos, itemsByCode);
            }
        });
    }

    /**
     * Looks up the library record by issue code in the database scoped to the current user key.
     */
    private UserLibraryInfo getUserLibraryInfo(String targetUrl) {
        return OrmUserLibraryDatabaseManager.getInstance(getContext(), UserSession2.getInstance().getMeKey()).getUserLibraryInfoByIssueCode(targetUrl);
    }

    private Map<String, List<AudioBookInfo>> itemsByCode = new HashMap<>();

    /**
     * start is the offset of the first item to fetch and limit is the page size; the result is
     * appended to items and handed to setItems, which clears isRequesting.
     */
    private void requestWidgetItems(int start, int limit) {
        isRequesting = true;
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(widgetId, start, limit, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult data) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }

            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult data) {
                items.addAll(data.getResult().getWidgets());
                setItems(items);
            }

            @Override
            public void onError(@NotNull ApiError apiError) {

            }
        });
    }

    private Handler handler = new Handler();

    /**
     * Each returned code is looked up in itemsByCode, which fetchPrices filled with the same codes
     * it requested, and the parsed price is set on every grouped item.
     */
    private void applyPrices(List<PriceInfo> priceInfos, Map<String, List<AudioBookInfo>> itemsByCode) {
        for (PriceInfo info : priceInfos) {
            List<AudioBookInfo> filtered = itemsByCode.get(info.getCode());
            for (AudioBookInfo bookInfo : filtered) {
                bookInfo.setPrice(info.parseToolderPrice());
            }
        }

        // The refresh is posted through the handler created with the fragment, so the adapter is
        // notified on that thread's looper rather than on whichever thread delivers the price
        // callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void openItemMenu(AudioBookInfo model, String title) {
        // Stops any sample first so it does not keep playing behind the opened screen.
        stopPlayback();
        DeepLinkHandler handler = new DeepLinkHandler(getActivity());
        handler.openAudioFromModel(model, title);
    }

    private void openShare(String targetUrl) {
        // Reads actionType as set by the caller; the handler is always built for audio content.
        ContentActionHandler handler = new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), actionType);
        handler.loadAudioWidget(targetUrl);
    }

    private void showPriceDialog(AudioBookInfo info) {
        stopPlayback();
        // The anonymous manager forwards a finished purchase to shopListener.onDismiss.
        ViewPriceManager viewPriceManager = new ViewPriceManager(new PriceDialogInfo(info), getActivity()) {
            @Override
            public void onPurchaseFinished() {
                shopListener.onDismiss();
            }
        };
        viewPriceManager.showPriceDialog(getChildFragmentManager());
    }

    /**
     * Replaces the backing list, starts price lookups for the whole list, redraws the grid and
     * reopens paging. It needs the adapter, so it must run after onCreateView.
     */
    public void setItems(List<AudioBookInfo> items) {
        this.items = items;
        fetchPrices(items);
        adapter.notifyDataSetChanged();
        isRequesting = false;
    }

    protected void hideLoading() {
        loadingDialog.hide();
        // The optional listener is told once the dialog is hidden.
        if (listener != null) listener.onComplete();
    }

    /**
     * The player belongs to AudioPlayerManager and is shared, which is why preparePlayer resets it
     * before each new source.
     */
    private MediaPlayer getMediaPlayer() {
        return AudioPlayerManager.getInstance().getPlayer();
    }

    private void applyBackground(View view, Drawable background) {
        view.setBackground(background);
    }

}
