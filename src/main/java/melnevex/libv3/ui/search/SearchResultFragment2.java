/*
 * Shows a grid of search results for one content type and query, pages in more results from the
 * shop search API as the user scrolls, and plays short audio samples inside the list. newInstance
 * copies the first results into the items list. onViewCreated builds the RecyclerView and an
 * adapter over that same list, then starts a price fetch. Scrolling to the end calls
 * requestShopWidgets, whose pages reach the list through appendWidgets. Audio row actions arrive
 * at audioItemListener: onDetails marks the chosen row and either replays the cached sample or
 * fetches it, then playSample drives the shared media player, pausing MusicService while a sample
 * plays; stopPlayback undoes the selection and stops the player.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import com.arasthel.asyncjob.AsyncJob;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.util.CollectionUtils;

import melnevex.lib.ookbeeme.service.ActionResult;
import app.feed.model.AudioBookInfo;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import org.jetbrains.annotations.NotNull;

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
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.interfaceclass.SingleIntCallback;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult;
import melnevex.libv3.servicev4.shop.search.model.SearchShopWidgetInfo;
import melnevex.libv3.ui.audio.ItemView.ItemActionListener;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogInfo;
import melnevex.libv3.ui.search.itemview.AudioItemView;
import melnevex.libv3.ui.search.itemview.FeatureItemViewHolder;
import melnevex.libv3.ui.search.itemview.LibraryItemViewHolder;
import melnevex.libv3.ui.search.itemview.SearchBookViewHolder;
import melnevex.libv3.ui.search.model.SearchItem;
import melnevex.libv3.ui.search.model.SelectableSearchItem;
import melnevex.libv3.ui.search.model.UserLibraryItem;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.DeepLinkHandler;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.NavigationHelper;

/**
 * Fragment that owns the result list, the paging flag and the sample playback state. It is meant
 * to be built through newInstance, because setupRecyclerView reads contentType and appendWidgets
 * calls countListener, and neither is set by the empty constructor.
 */
public class SearchResultFragment2 extends AnalyticsFragment {

  /**
   * The adapter keeps this same list reference and the span lookup reads it too. Adding to it and
   * then calling notifyDataSetChanged is how new pages appear on screen.
   */
  private List<SearchItem> items = new ArrayList<>();
  /**
   * Created once in setupRecyclerView. It is shown while a sample loads and while an item is added
   * to the library.
   */
  protected TimedMessageDialog loadingDialog;

  private ContentType contentType;
  private String query;
  private SingleIntCallback countListener;

  private SearchResultAdapter adapter;
  /**
   * Set to true when a page request starts and cleared in appendWidgets or on a request error, so
   * scroll events during a request do not start another one.
   */
  private boolean loadingMore = false;

  private FeatureItemActions2.FeatureItemHandler featureItemHandler;

  private Handler handler = new Handler();

  //// ===================
  //// Audio player
  private boolean playing = false;
  /**
   * Action code handed to ContentActionHandler. Each listener callback stores its code here before
   * calling showAudioMenu, which reads the field instead of taking a parameter. It stays -1 until
   * the first action.
   */
  private int lastActionCode = -1;
  /**
   * Last sample info received. It is kept so that selecting the same audio id again in onDetails
   * replays the sample without a new request.
   */
  private AudioBookInfo2 sampleInfo;
  /**
   * Audio item whose sample is active. Together with playbackState, it lets stopPlayback clear the
   * active and selected flags that the rows draw from.
   */
  private AudioBookInfo currentItem;
  private SelectableSearchItem playbackState;

  /**
   * selectedIndex starts at this value and is then overwritten by the row position listener;
   * onDetails uses it as an index into items.
   */
  private final int invalidIndex = -1;
  private int selectedIndex = invalidIndex;

  public SearchResultFragment2() {
  }

  /**
   * Shows a cancelable loading dialog, sets the item id from its last path segment, and requests
   * the sample for the audio id. On success it stores the result and plays it, unless the user
   * cancelled while the request was running.
   */
  private void fetchAudioInfo() {
    loadingDialog.show(false, "Loading", cancelListener);

    // Integer.parseInt throws NumberFormatException when the last path segment is not a decimal
    // number. In that case the request is never sent.
    currentItem.setId(Integer.parseInt(currentItem.getLastPathSegment()));
    ApiClient.Instance.getInstance().getAudioService().getAudioSample(StorageUtil.folderName,
        String.valueOf(currentItem.getAudioId()), new ApiCallback<AudioResponse>() {
          @Override
          public void onComplete(AudioResponse data) {
            // Stored even when the load was cancelled, so a later onDetails for the same audio id
            // can play it from this cache.
            sampleInfo = data.getData();

            // The cancel flag is consumed here: resetting it means the next load starts with the
            // flag cleared.
            if (loadCancelled) {
              loadCancelled = false;
              return;
            }
            playSample();
          }

          @Override
          public void onError(@NotNull ApiError error) {
            if (loadCancelled) {
              loadCancelled = false;
            }
          }

          @Override
          public void onCachingBody(AudioResponse data) {

          }

          @Override
          public void onTokenExpired(@NotNull String code) {

          }
        });
  }

  /**
   * Does nothing for an empty list. Otherwise PaysbuyPriceFetcher works over the whole list, and
   * when its job finishes the adapter is refreshed so rows can draw prices. The adapter is checked
   * because the result arrives after this method returns.
   */
  private void loadPrices(List<SearchItem> items) {

    if (items.size() == 0) {
      return;
    }
    PaysbuyPriceFetcher.with().init(items, new AsyncJob.AsyncResultAction<Void>() {
      @Override public void onResult(Void result) {
        if (SearchResultFragment2.this.adapter != null) {
          SearchResultFragment2.this.adapter.notifyDataSetChanged();
        }
      }
    }).start();
  }

  /**
   * Creates the dialog only when none exists yet, so calling this again reuses the same dialog.
   */
  private void createLoadingDialog() {
    if (loadingDialog == null) {
      loadingDialog = new TimedMessageDialog(getActivity());
    }
  }

  /**
   * Set by cancelListener and read by the sample-fetch callbacks and the prepared listener. Each
   * reader that acts on it sets it back to false.
   */
  private boolean loadCancelled = false;
  /**
   * Cancelling the loading dialog marks the load as cancelled and stops any playing sample
   * immediately, so a fetch or prepare that finishes later does not start audio.
   */
  private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
    @Override public void onCancel(DialogInterface dialogInterface) {
      SearchResultFragment2.this.loadCancelled = true;
      stopPlayback();
    }
  };

  /**
   * Acts only when sample info with a non-empty URL is present and no cancel is pending. reset
   * puts the shared player back in its idle state, which setDataSource requires; prepareAsync then
   * prepares without blocking, and the prepared listener starts playback.
   */
  private void playSample() {
    // Play url
    if (sampleInfo != null
        && !loadCancelled
        && !TextUtils.isEmpty(sampleInfo.getSampleFileUrl())) {
      try {
        obtainMediaPlayer().reset();
        obtainMediaPlayer().setDataSource(sampleInfo.getSampleFileUrl());
        obtainMediaPlayer().prepareAsync();
        Logger.log("Audio.Sample", "Preparing");
        obtainMediaPlayer()
            .setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
              @Override public void onPrepared(android.media.MediaPlayer mp) {
                // A cancel that arrives during preparation is handled here. The player is reset
                // instead of started, and the flag is cleared.
                if (sampleInfo == null || loadCancelled) {
                  loadCancelled = false;
                  obtainMediaPlayer().reset();
                  return;
                }

                // The sample player is registered with MusicService together with
                // playbackCallback, so a stop request from the service calls stopPlayback. Whether
                // main playback was running is recorded before it is paused, so it can be resumed
                // afterwards.
                if (MusicService.getInstance() != null) {
                  MusicService.getInstance()
                      .setSamplePlayer(mp, playbackCallback);
                  playing = MusicService.getInstance().isPlaying();
                }
                MusicService.pausePlayback();
                mp.start();

                hideLoadingDialog();
              }
            });
        // When the sample ends, the sample player is detached from MusicService, and main playback
        // resumes only if it was playing before the sample started.
        obtainMediaPlayer().setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
          @Override public void onCompletion(android.media.MediaPlayer mp) {
            if (MusicService.getInstance() != null) {
              MusicService.getInstance()
                  .setSamplePlayer(null, playbackCallback);
            }
            if (playing) {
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
   * Uses the grid span count from resources, with a separate count for SKILLLANE. Header rows
   * (ContentType.NONE) take the full width. For example, with a span count of 3, a header returns
   * 3 and a book returns 1, so three books share a row.
   */
  private void setupRecyclerView(View view) {
    RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler_view);
    recycler.setHasFixedSize(true);

    // Add support for full span cover
    int spanCount = getResources().getInteger(R.integer.grid_span_count);
    if (this.contentType == ContentType.SKILLLANE) {
      spanCount = getResources().getInteger(R.integer.skill_grid_span_count);
    }
    final GridLayoutManager manager_ = new GridLayoutManager(getActivity(), spanCount);
    final int fullSpan = spanCount;
    manager_.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Positions past the end of the list get a span of 1 instead of throwing.
        if (items.size() > position) {
          SearchItem content = items.get(position);
          if (content.getContentType() == ContentType.NONE) {
            return fullSpan;
          }
        }
        return 1;
      }
    });
    final GridLayoutManager layoutManager = manager_;
    recycler.setLayoutManager(layoutManager);
    recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visible = layoutManager.getChildCount();
        int total = layoutManager.getItemCount();
        int first = layoutManager.findFirstVisibleItemPosition();

        if (first + visible == 0) {
          return;
        }

        // One past the last visible position. For example, first 35 with 5 visible children gives
        // 40, which equals a total of 40, so the end of the list is on screen.
        int maxLast = first + visible;

        // Loads the next page of 20 when the last item becomes visible. loadingMore stays true
        // until appendWidgets runs or the request fails, so scroll events during the request do
        // not repeat it. Example:
        // 40 items with the last visible requests skip 40, limit 20.
        if (maxLast == total && !loadingMore) {
          loadingMore = true;
          requestShopWidgets(total, 20);
        }
      }
    });
    // The adapter receives the fragment's own list, not a copy.
    adapter = new SearchResultAdapter(items);
    recycler.setAdapter(adapter);

    // The dialog must exist before any row action runs, because fetchAudioInfo, onDetails and
    // onHide show it without a null check.
    createLoadingDialog();

    loadPrices(items);
  }

  /**
   * Requests the page that starts at skip, passing the content type, the parental control setting,
   * the query, the storage folder and the session's access token. skip is captured so each
   * callback can check that the list has not grown since the request was sent.
   */
  private void requestShopWidgets(final int skip, int limit) {
    // Request content from service

    NewAlacarteClientService.Companion.getInstance().getShopAPI().requestGetSearchShopInfoByType(
        contentType, ApplicationSettings.isParentalControlEnabled(getActivity()),
        query, skip, limit, StorageUtil.folderName,
        UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(),
        new ApiCallback<SearchShopResult>() {
      @Override
      public void onComplete(SearchShopResult data) {
        // A page is added only when it is non-empty and the list still ends exactly at skip. A
        // late response for a position already filled is therefore dropped.
        if (data != null
            && data.getData() != null
            && items.size() == skip
            && !CollectionUtils.isEmpty(data.getData().getWidgets())) {
          appendWidgets(data.getData().getWidgets());
        }
      }

      // A cached body is appended the same way as a network result; a page is appended only
      // while the list still ends at skip, so a request that delivers both adds it once.
      @Override public void onCachingBody(SearchShopResult data) {
        if (data != null
            && data.getData() != null
            && items.size() == skip
            && !CollectionUtils.isEmpty(data.getData().getWidgets())) {
          appendWidgets(data.getData().getWidgets());
        }
      }

      @Override
      public void onError(@NotNull ApiError error) {
        // Clearing the flag on error lets the next scroll to the end try the same page again.
        loadingMore = false;
      }

      @Override
      public void onTokenExpired(@NotNull String code) {

      }
    });
  }

  /**
   * Only onShowMenu does anything: it opens the shopping cart dialog. Every other callback has an
   * empty body, including onDismiss, which showPriceDialog calls after a purchase.
   */
  private ShopFeatureListener widgetListener = new ShopFeatureListener() {
    @Override
    public void onShowDetail() {

    }

    @Override
    public void onEmptyState() {

    }

    @Override
    public void onBookSelected(BookInfo bookInfo, int index) {

    }

    @Override
    public void onShowMenu() {
      ShoppingCartDialog.getInstance().show(getFragmentManager(), "");
    }

    @Override
    public void onHideMenu() {

    }

    @Override
    public void onFilterChanged(String id, boolean enabled) {

    }

    @Override
    public void onScrollTop() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onBookClick(View view, String id, String contentId, int contentType) {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onBookPreview(View view, String id, String contentId, int contentType) {

    }

    @Override
    public void onBuy(View view, String id, String contentId, int contentType) {

    }

    @Override
    public void onShare(View view, String id, String contentId, int contentType) {

    }

    @Override
    public void onBookCover(View view, String id, String contentId, int contentType) {

    }

    @Override
    public void onAddToShelf(View view, String id, String contentId, int contentType) {

    }

    @Override
    public void onItemCardClick(View view, String id, String contentId, int contentType) {

    }

    @Override
    public void onSectionSelected(String id, String name, int index) {

    }

    @Override
    public void onWidgetItem(WidgetInfo item, int index) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRetry() {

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
    public void onClosePage() {

    }

    @Override
    public void onOpenPage() {

    }

    @Override
    public void onRefreshShelf() {

    }

    @Override
    public void onLongPress(View view, String id, String contentId, int contentType) {

    }

    @Override
    public void onRangeChanged(int start, int end) {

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
    public void onLoaded() {

    }

    @Override
    public void onClearCache() {

    }
  };

  /**
   * Turns each widget into a feature item at the end of the list, reports the new size to
   * countListener, refreshes the grid and refetches prices for the whole list. For example, 40
   * items plus a page of 20 reports 60.
   */
  private void appendWidgets(List<SearchShopWidgetInfo> widgets)
  {
    // loadingMore is cleared here, which is reached only for non-empty pages, and on a request
    // error; after an empty page, further pages are not requested.
    loadingMore = false;

    if (!CollectionUtils.isEmpty(widgets)) {
      for (SearchShopWidgetInfo widget : widgets) {
        items.add(widget.toFeatureItemInfo());
      }
      this.countListener.onResult(items.size());
      this.adapter.notifyDataSetChanged();

      loadPrices(items);
    }
  }

  /**
   * Lets MusicService end an inline sample through the same path the fragment uses, so the row
   * flags are cleared too.
   */
  private MusicService.MusicServiceCallback playbackCallback = new MusicService.MusicServiceCallback() {
    @Override public void onStopRequested() {
      stopPlayback();
    }
  };

  /**
   * Each audio row reports its own position when interacted with. That position becomes
   * selectedIndex, which onDetails reads.
   */
  private AudioItemView.PositionListener itemViewListener = new AudioItemView.PositionListener() {
    @Override public void onPositionChanged(int position) {
      selectedIndex = position;
    }
  };

  private AudioHelper audioManager = UserSession2.getInstance()
      .getApiService()
      .getAudioPlayerApi();

  /**
   * Handles audio row actions. Most callbacks store a numeric code in lastActionCode and pass it
   * to ContentActionHandler, some open content or details, and onDetails and onMenu toggle an
   * inline sample. The codes are passed through unchanged.
   */
  private ItemActionListener audioItemListener = new ItemActionListener() {
    @Override
    public void onTagged(AudioBookInfo item, String tag) {
      // onTagged and onReplace both open the first item with the given category. onReplace ignores
      // newItem and position.
      openContent(item, tag);
    }

    @Override
    public void onReplace(AudioBookInfo item, String oldCat, AudioBookInfo newItem, int position) {
      openContent(item, oldCat);
    }

    @Override
    public void onDownload(String bookId, PopupMenu menu) {
      lastActionCode = 3;
      showAudioMenu(bookId);
    }

    @Override
    public void onPlay(String bookId, String title) {
      // Opens the audio widget through a deep link, using the book id and title.
      new DeepLinkHandler(getActivity()).openAudioWidgetWithTitle(bookId, title);
    }

    @Override
    public void onFavorite(AudioBookInfo item) {

    }

    // Builds an audio ContentActionHandler with code 4, then calls removeFromWishListByUrl with
    // the book id.
    @Override
    public void onAddToPlaylist(String bookId, PopupMenu menu, int imageId) {
      lastActionCode = 4;
      ContentActionHandler actionHandler = new ContentActionHandler(getActivity(),
          ContentType.AUDIO.getIntValue(), lastActionCode);
      actionHandler.removeFromWishListByUrl(bookId);
    }

    @Override
    public void onInfo(AudioBookInfo item) {
      // Any playing sample is stopped before the detail screen opens.
      lastActionCode = 14;
      stopPlayback();
      NavigationHelper.openDetail(getActivity(), item.getLastPathSegment());
    }

    @Override
    public void onRate(AudioBookInfo item, String token) {
      lastActionCode = 7;
      showAudioMenu(item.getLinkUrl());
    }

    @Override
    public void onSave(AudioBookInfo item) {
      lastActionCode = 15;
      showAudioMenu(item.getLinkUrl());
    }

    @Override
    public void onShare(String token, PopupMenu menu) {
      // Uses the BOOK content type. With the token, it fills the popup menu, prefetches audio and
      // loads the audio widget.
      lastActionCode = 2;
      ContentActionHandler actionHandler = new ContentActionHandler(getActivity(),
          ContentType.BOOK.getIntValue(), lastActionCode);
      actionHandler.fetchPopupMenuItems(token, menu);
      actionHandler.prefetchAudio(token);
      actionHandler.loadAudioWidget(token);
    }

    @Override
    public void onUnsave(AudioBookInfo item) {
      lastActionCode = 8;
      showAudioMenu(item.getLinkUrl());
    }

    // Checks, for the current user id, whether the audio can be accessed in this format. If it
    // can, the sample is stopped and the detail screen opens; if not, the price dialog is shown
    // instead.
    @Override
    public void onPreview(AudioBookInfo item) {
      lastActionCode = 5;
      boolean canPreview = true;

      if (!LibraryUtils.getInstance2().canAccessWithFormat(getActivity(),
          ContentType.AUDIO.getIntValue(), item.getLastPathSegment(),
          UserSession2.getInstance().getSession().getSession().getToken().getUserId())) {
        canPreview = false;
      }
      if (canPreview) {
        stopPlayback();
        NavigationHelper.openDetail(getActivity(), item.getLastPathSegment());
      } else {
        showPriceDialog(item);
      }
    }

    // Toggles inline sample playback for the row at selectedIndex. Tapping the row whose sample is
    // active stops it and returns. Tapping another row stops the current sample, marks the new
    // row, then plays the cached sample when the audio ids match or fetches a new one. For
    // example, tapping audio 15 while audio 12 plays stops 12 and fetches 15.
    @Override
    public void onDetails(AudioBookInfo item) {

      SelectableSearchItem current = (SelectableSearchItem) items.get(selectedIndex);
      if (currentItem != null && playbackState != null && currentItem.isActiveSample()
          && playbackState.isSelected()) {
        stopPlayback();
        // Same sample tapped again: only stop it
        if (currentItem.getAudioId() == item.getAudioId()
            && Integer.parseInt(playbackState.getIssueCode()) == item.getAudioId()) {
          return;
        }
      }
      currentItem = item;
      playbackState = current;
      currentItem.setActiveSample(true);
      playbackState.setSelected(true);
      // On this path the dialog is shown without cancelListener, so it cannot set loadCancelled.
      if (sampleInfo != null && sampleInfo.getAudioId() == currentItem.getAudioId()) {
        // Play this
        loadingDialog.show(false, "Loading");
        playSample();
      } else {
        // Fetch audio info
        fetchAudioInfo();
      }
      // Rows are redrawn so the selected and active flags set above show at once.
      adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemove(AudioBookInfo item) {
      lastActionCode = 10;
      showAudioMenu(item.getLinkUrl());
    }

    // Adds the item to the library with a type argument of 2 and reports the outcome in a toast.
    // Unregistered users get no request and no dialog.
    @Override
    public void onHide(AudioBookInfo item) {
      // The loading dialog is shown only for a registered user and is closed by the callbacks
      // below.
      if (UserSession2.getInstance().getSession().isRegistered()) {
        loadingDialog.show(false, getString(R.string.loading_message));
        ApiClient.Instance.getInstance().getLibraryService()
            .addToLibrary(
                UserSession2.getInstance().getSession().getSession().getToken(),
                item.getLastPathSegment(),
                2, new ApiCallback<ActionResult>() {
                  @Override public void onComplete(ActionResult data) {
                    hideLoadingDialog();
                    // The toast reflects the success flag inside the response, not only the fact
                    // that the call completed.
                    if (data.getData().isSuccess()) {
                      Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG)
                          .show();
                    } else {
                      Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG)
                          .show();
                    }
                  }

                  @Override public void onCachingBody(ActionResult data) {

                  }

                  @Override public void onError(@NotNull ApiError error) {
                    hideLoadingDialog();
                    Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                  }

                  @Override
                  public void onTokenExpired(@NotNull String code) {

                  }
                });
      }
    }

    @Override
    public void onMenu(AudioBookInfo item, View view) {
      // A menu tap behaves exactly like a details tap, so it also toggles the sample.
      onDetails(item);
    }

    @Override
    public void onLike(AudioBookInfo item) {
      lastActionCode = 9;
      showAudioMenu(item.getLinkUrl());
    }
  };

  /**
   * Reads lastActionCode, so every caller sets the code first. An audio ContentActionHandler then
   * loads the audio widget for the given id or link.
   */
  private void showAudioMenu(String bookId) {
    ContentActionHandler actionHandler = new ContentActionHandler(getActivity(),
        ContentType.AUDIO.getIntValue(), lastActionCode);
    actionHandler.loadAudioWidget(bookId);
  }

  /**
   * The only path that sets contentType, query and countListener before the view is built.
   */
  public static SearchResultFragment2 newInstance(List<SearchItem> items,
                                                  ContentType contentType,
                                                  String query,
                                                  SingleIntCallback countListener) {
    SearchResultFragment2 fragment = new SearchResultFragment2();
    fragment.initialize(items, contentType, query, countListener);
    return fragment;
  }

  /**
   * The given list is copied into the fragment's own list, so pages appended later do not change
   * the caller's list. The elements themselves are shared.
   */
  private void initialize(List<SearchItem> items,
                          ContentType contentType,
                          String query,
                          SingleIntCallback countListener) {
    this.items.clear();
    this.items.addAll(items);
    this.contentType = contentType;
    this.query = query;
    this.countListener = countListener;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_search_recycler, container, false);
  }

  /**
   * Stops any sample before showing the price dialog for the item with the child fragment manager.
   * When a purchase finishes, widgetListener.onDismiss is called.
   */
  private void showPriceDialog(final AudioBookInfo bookInfo) {
    stopPlayback();
    ViewPriceManager manager = new ViewPriceManager(new PriceDialogInfo(bookInfo), getActivity()) {
      @Override public void onPurchaseFinished() {
        widgetListener.onDismiss();
      }
    };
    manager.showPriceDialog(getChildFragmentManager());
  }

  /**
   * Stops any sample first, then opens the audio from its model through a deep link with the given
   * tag.
   */
  private void openContent(AudioBookInfo itemInfo, String tag) {
    // Open source with tag
    stopPlayback();
    DeepLinkHandler deepLinkHandler = new DeepLinkHandler(getActivity());
    deepLinkHandler.openAudioFromModel(itemInfo, tag);
  }

  /**
   * Maps each search item to one of five view types and binds it. It reads the same list the
   * fragment appends to, so the fragment only has to call notifyDataSetChanged.
   */
  public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SearchItem> items = new ArrayList<>();
    /**
     * Built once per adapter and shared by every audio and book holder for cover loads.
     */
    private com.bumptech.glide.BitmapTypeRequest<String> glideRequest;

    /**
     * These constants are compared against getItemViewType results in create, bind and recycle.
     * Each one must stay unique.
     */
    private int viewTypeWidget = 1;
    private int viewTypeAudio = 2;
    private int viewTypeDefault = 3;
    private int viewTypeHeader = 4;
    private int viewTypeSkillLane = 5;

    public SearchResultAdapter(List<SearchItem> items) {
      // Stores the reference, not a copy. This field shadows the fragment's items, but both point
      // at the same list.
      this.items = items;

      glideRequest = Glide.with(SearchResultFragment2.this.getActivity())
          .from(String.class).asBitmap();
    }

    /**
     * Holder for full-width header rows; it has a title only and no cover image.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
      public View itemView;
      public TextView titleView;

      public TitleViewHolder(View view) {
        super(view);
        itemView = view;
        titleView = (TextView) view.findViewById(R.id.title_text);
      }
    }

    /**
     * The order of checks matters. A UserLibraryItem is always a widget row, whatever its content
     * type. Only after that do NONE, AUDIO and SKILLLANE choose header, audio and skill rows, and
     * anything else is a default book row.
     */
    @Override
    public int getItemViewType(int position) {
      FeatureItem item = items.get(position);
      if (item instanceof UserLibraryItem) {
        return viewTypeWidget;
      } else if (item.getContentType() == ContentType.NONE) {
        return viewTypeHeader;
      } else if (item.getContentType() == ContentType.AUDIO) {
        return viewTypeAudio;
      } else if (item.getContentType() == ContentType.SKILLLANE) {
        return viewTypeSkillLane;
      }
      return viewTypeDefault;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      if (viewType == viewTypeWidget) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(melnevex.lib.AppResources.Layout.layout_library_item, parent, false);
        // Library rows are inflated from a layout in the shared library resources, not this
        // module's R.
        return new LibraryItemViewHolder(view, getActivity(), ContentType.NONE);
      } else if (viewType == viewTypeHeader) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_search_item_header, parent, false);

        return new TitleViewHolder(view);
      } else if (viewType == viewTypeAudio) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_feature_book_item, parent, false);
        // An audio holder is built as AudioItemView so that bind can cast to it and set its
        // position listener. The item listener is attached here, once per holder.
        SearchBookViewHolder holder = new AudioItemView(view, getActivity(), ContentType.AUDIO,
            glideRequest);
        holder.setItemListener(featureItemHandler);
        return holder;
      } else if (viewType == viewTypeSkillLane) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_shop_skill_feature_book_item, parent, false);
        // Skill rows receive featureItemHandler and the SKILLLANE type value at creation.
        return new FeatureItemViewHolder(view, featureItemHandler,
            ContentType.SKILLLANE.getIntValue());
      }
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.layout_feature_book_item, parent, false);

      return new SearchBookViewHolder(view, ContentType.NONE, glideRequest);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int i) {
      FeatureItem item = items.get(i);
      int type = holder_.getItemViewType();

      if (type == viewTypeWidget) {
        LibraryItemViewHolder holder = (LibraryItemViewHolder) holder_;
        holder.bind(items.get(i));
      } else if (type == viewTypeHeader) {
        TitleViewHolder holder = (TitleViewHolder) holder_;
        // The header's title doubles as a widget id: "Library" shows the library title, and any
        // other value shows the shop title.
        holder.titleView.setText(resolveTabTitle(item.getTitle()));
      } else if (type == viewTypeAudio && item.getContentType() == ContentType.AUDIO) {
        // if type is audio
        AudioItemView holder = (AudioItemView) holder_;
        // The holder is given its position so that a tap can report it back into selectedIndex.
        holder.setPositionListener(itemViewListener);
        holder.setPosition(i);
        holder.setDescriptionVisible(false);
        holder.bindFeature(item);
      } else if (type == viewTypeSkillLane) {
        FeatureItemViewHolder holder = (FeatureItemViewHolder) holder_;
        holder.setFeaturePosition(i);
        holder.setInfo(item);
      } else {
        SearchBookViewHolder holder = (SearchBookViewHolder) holder_;
        holder.setItemListener(featureItemHandler);
        holder.setPosition(i);
        holder.setDescriptionVisible(false);
        holder.bindFeature(item);
      }
    }

    /**
     * Each view type except headers keeps up to two rows' worth of recycled holders. For example,
     * a span count of 3 keeps 6. The count comes from grid_span_count even for skill layouts.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);
      final int spanCount = recyclerView.getContext()
          .getResources()
          .getInteger(R.integer.grid_span_count);
      recyclerView.getRecycledViewPool()
          .setMaxRecycledViews(viewTypeWidget, spanCount * 2);
      recyclerView.getRecycledViewPool()
          .setMaxRecycledViews(viewTypeAudio, spanCount * 2);
      recyclerView.getRecycledViewPool()
          .setMaxRecycledViews(viewTypeDefault, spanCount * 2);
      recyclerView.getRecycledViewPool()
          .setMaxRecycledViews(viewTypeSkillLane, spanCount * 2);
    }

    @Override
    public void setHasStableIds(boolean hasObservers) {
      super.setHasStableIds(hasObservers);
    }

    /**
     * Cancels any pending image load into the recycled holder's cover view, so a slow load cannot
     * land on a reused row. Headers have no cover and return early.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder_) {
      super.onViewRecycled(holder_);
      int type = holder_.getItemViewType();

      if (type == viewTypeHeader) {
        return;
      }

      // Picks the cover image by view type. The last case casts to SearchBookViewHolder, which
      // covers default rows.
      Glide.clear(type == viewTypeWidget ? ((LibraryItemViewHolder) holder_).getCoverImage()
          : ((type == viewTypeAudio ? ((AudioItemView) holder_).getCoverImage()
          : (type == viewTypeSkillLane ? ((FeatureItemViewHolder) holder_).getCoverImage()
              : ((SearchBookViewHolder) holder_).getCoverImage()))));
    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  }

  /**
   * No screen name is reported to the analytics base class.
   */
  @Override protected String getScreenName() {
    return null;
  }

  @Override protected void rebuildContent() {
  }

  /**
   * The list is set up only once the layout exists, because setupRecyclerView looks up the
   * recycler view in it.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupRecyclerView(view);
  }

  @Override public void update(Observable o, Object arg) {
  }

  /**
   * Assumes the dialog already exists, which setupRecyclerView ensures.
   */
  protected void hideLoadingDialog() {
    this.loadingDialog.hide();
  }

  private String resolveTabTitle(String widgetId) {
    if (widgetId.equals("Library")) {
      return getResources().getString(R.string.library_title);
    } else {
      return getResources().getString(R.string.shop_title);
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * The item handler is built on the first start and kept across later starts. Holders read it
   * when they are created or bound.
   */
  @Override public void onStart() {
    super.onStart();
    if (this.featureItemHandler == null) {
      this.featureItemHandler = FeatureItemActions2.builder(getActivity());
    }
  }

  @Override public void onStop() {
    super.onStop();
  }

  /**
   * Clears the active and selected flags of the current row when there is one. If the shared
   * player is playing, it is stopped and reset, and main playback resumes if it was running before
   * the sample. The grid is always refreshed, so the adapter must already exist.
   */
  public void stopPlayback() {
    if (currentItem != null && playbackState != null) {
      currentItem.setActiveSample(false);
      playbackState.setSelected(false);
    }
    if (obtainMediaPlayer().isPlaying()) {
      obtainMediaPlayer().stop();
      obtainMediaPlayer().reset();
      if (playing) {
        MusicService.resumePlayback();
      }
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Every call asks AudioPlayerManager for its player instead of caching it in a field.
   */
  private MediaPlayer obtainMediaPlayer() {
    return AudioPlayerManager.getInstance()
        .getPlayer();
  }
}
