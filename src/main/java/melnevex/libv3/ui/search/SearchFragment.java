/*
 * Shows a grid of search results for one content type and keyword, loads more results as the user
 * scrolls, and plays short audio samples for audio items. setup fills the items list, which
 * SearchAdapter shares and renders. The scroll listener asks for the next page, and the
 * loadingMore flag stops it from sending a second request while one is in flight. Most audio item
 * actions hand off to ContentActionHandler, DeepLinkHandler or NavigationHelper. onDetails marks
 * one item as the active sample, fetches its sample info unless that info is cached, and starts
 * the shared MediaPlayer, pausing MusicService playback while the sample runs.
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

import com.google.android.gms.common.util.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ookbeeme.service.ActionResult;
import app.feed.model.AudioBookInfo;
import logging.Logger;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.audioapi.AudioBookInfo2;
import analytics.UserAnalyticInfo;
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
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
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetItemInfo;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult;
import melnevex.libv3.ui.audio.ItemView.ItemActionListener;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.search.itemview.AudioItemView;
import melnevex.libv3.ui.search.itemview.MagazineItemViewHolder;
import melnevex.libv3.ui.search.model.SelectableSearchItem;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogInfo;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.DeepLinkHandler;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.NavigationHelper;

public class SearchFragment extends AnalyticsFragment {

  /**
   * Values for mode, set through setMode; the scroll listener uses mode to pick which search
   * request to send for the next page.
   */
  public static final int MODE_SHOP = 0;
  public static final int MODE_BUFFET = 1;
  /**
   * Null until ensureDialog runs from setupRecyclerView, so onHide, onDetails and hideLoading need
   * the view to have been created first.
   */
  protected TimedMessageDialog loadingDialog;
  private int mode;
  /**
   * The same list object is handed to SearchAdapter. Appending here shows new rows after
   * notifyDataSetChanged, and the list's size becomes the offset of the next page request.
   */
  private List<MagazineInfo> items = new ArrayList<MagazineInfo>();
  private SingleIntCallback callback;
  private ContentType contentType;
  private String keyword;
  /**
   * True from the moment a page request is sent until its result is handled; while true the scroll
   * listener sends no further request.
   */
  private boolean loadingMore = false;
  private SearchAdapter adapter;
  /**
   * Handed to every MagazineItemViewHolder, both when it is created and each time it is bound.
   */
  private FeatureItemActions2.FeatureItemHandler featureListener;
  private Handler handler = new android.os.Handler();
  /**
   * Records whether MusicService was playing when the sample started, so the music resumes only if
   * it had been playing before.
   */
  private boolean isPlaying = false;
  /**
   * Code of the most recent audio item action; it is passed to each ContentActionHandler. It is -1
   * before any action.
   */
  private int lastAction = -1;
  private final int defaultIndex = -1;
  /**
   * Updated by itemActionListener; onDetails reads items at this index, so the position must be
   * reported before a details tap.
   */
  private int selectedIndex = defaultIndex;
  /**
   * The book and list item of the currently active sample; stopPlayback clears their active and
   * selected flags.
   */
  private AudioBookInfo selectedBook;
  private SelectableSearchItem selectedModel;
  /**
   * Last fetched sample info. It is reused when the same audio id is selected again, which skips
   * another network call.
   */
  private AudioBookInfo2 audioInfo;

  /**
   * Returns null as the screen name.
   */
  @Override protected String getScreenName() { return null; }

  @Override protected void rebuildContent() {

  }

  public SearchFragment() {
  }

  /**
   * When the system recreates the fragment it uses the no-argument constructor, which leaves items
   * empty and contentType, keyword and callback null.
   */
  public SearchFragment(List<MagazineInfo> modelList, ContentType contentType, String keyword,
      SingleIntCallback callback) {
    setup(modelList, contentType, keyword, callback);
  }


  /**
   * Keeps selectedIndex in step with the position that AudioItemView reports.
   */
  private AudioItemView.PositionListener itemActionListener = new AudioItemView.PositionListener() {
    @Override public void onPositionChanged(int newPosition) {
      selectedIndex = newPosition;
    }
  };

  private ItemActionListener audioItemListener = new ItemActionListener() {

    @Override public void onAddToPlaylist(String id, PopupMenu view, int position) {
      lastAction = 4;
      ContentActionHandler actionHandler =
          new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), lastAction);
      actionHandler.removeFromWishListByUrl(id);
    }

    @Override public void onTagged(AudioBookInfo data, String tag) {
      openDetail(data, tag);
    }

    @Override public void onInfo(AudioBookInfo data) {
      // Stops any sample before leaving for the detail page so that it does not keep playing in
      // the background.
      lastAction = 14;
      stopPlayback();
      NavigationHelper.openDetail(getActivity(), data.getLastPathSegment());
    }

    @Override public void onFavorite(AudioBookInfo data) {

    }

    @Override public void onSave(AudioBookInfo data) {
      lastAction = 15;
      openAudioDetail(data.getLinkUrl());
    }

    @Override public void onPlay(String id, String title) {
      DeepLinkHandler handler = new DeepLinkHandler(getActivity());
      handler.openAudioWidgetWithTitle(id, title);
    }

    @Override public void onReplace(AudioBookInfo data, String title,
        AudioBookInfo originalAudio, int selectedPosition) {
      openDetail(data, title);
    }

    @Override public void onLike(AudioBookInfo data) {
      lastAction = 9;
      openAudioDetail(data.getLinkUrl());
    }

    @Override public void onRemove(AudioBookInfo bookInfo) {
      lastAction = 10;
      openAudioDetail(bookInfo.getLinkUrl());
    }

    @Override public void onUnsave(AudioBookInfo data) {
      lastAction = 8;
      openAudioDetail(data.getLinkUrl());
    }

    // Opens the detail page when the signed-in user can already access this audio id. Otherwise it
    // shows the price dialog, which also stops the sample first.
    @Override public void onPreview(AudioBookInfo data) {
      lastAction = 5;

      // The access check uses the user id from the current session token.
      if (LibraryUtils.getInstance2()
          .canAccessWithFormat(getActivity(), ContentType.AUDIO.getIntValue(),
              data.getLastPathSegment(),
              UserSession2.getInstance().getSession().getSession().getToken().getUserId())) {
        stopPlayback();
        NavigationHelper.openDetail(getActivity(), data.getLastPathSegment());
      } else {
        showPriceDialog(data);
      }
    }

    @Override public void onShare(String title, PopupMenu view) {
      // This handler is built with the BOOK content type, while the other actions build theirs
      // with AUDIO.
      lastAction = 2;
      ContentActionHandler actionHandler =
          new ContentActionHandler(getActivity(), ContentType.BOOK.getIntValue(), lastAction);
      actionHandler.fetchPopupMenuItems(title, view);
      actionHandler.prefetchAudio(title);
      actionHandler.loadAudioWidget(title);
    }

    @Override public void onDownload(String id, PopupMenu view) {
      lastAction = 3;
      openAudioDetail(id);
    }

    @Override public void onHide(AudioBookInfo data) {
      // Nothing happens when logged out; for a registered user the please-wait dialog is
      // loadingDialog, which hideLoading closes.
      if (UserSession2.getInstance().getSession().isRegistered()) {
        loadingDialog.show(false, getString(R.string.please_wait));
        // onComplete and onError both call hideLoading before showing a toast, so the dialog
        // closes on either reply.
        ApiClient.Instance.getInstance()
            .getLibraryService()
            .addToLibrary(UserSession2.getInstance().getSession().getSession().getToken(),
                data.getLastPathSegment(), 2,
                new ApiCallback<ActionResult>() {

                  @Override public void onComplete(ActionResult result) {
                    hideLoading();
                    // The result's data is read without a null check.
                    if (result.getData().isSuccess()) {

                      Toast.makeText(getActivity(), "Added to your library", Toast.LENGTH_LONG)
                          .show();
                    } else {
                      Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG)
                          .show();
                    }
                  }

                  @Override public void onError(@NotNull ApiError error) {
                    hideLoading();
                    Toast.makeText(getActivity(), "Fail to add library", Toast.LENGTH_LONG).show();
                  }

                  @Override public void onCachingBody(ActionResult data) {

                  }

                  @Override public void onTokenExpired(@NotNull String newAccessToken) {

                  }
                });
      }
    }

    // Toggles the sample for the tapped item. If a sample is active, it is stopped first. If the
    // tapped item is the same one, the method returns there, which leaves playback off. For
    // example, when audio 42 is playing, tapping 42 makes both id comparisons true, so it only
    // stops. Tapping 57 selects 57 and plays it.
    @Override public void onDetails(AudioBookInfo data) {
      // Reads the item at selectedIndex and casts it, so the list holds SelectableSearchItem
      // entries at the reported position.
      SelectableSearchItem selectableSearchItem = (SelectableSearchItem) items.get(selectedIndex);
      if (selectedBook != null && selectedModel != null
              && (selectedBook.isActiveSample()
              && selectedModel.isSelected())) {
        stopPlayback();
        // The tap counts as the same item only when both the active book's audio id and the
        // model's issue code (parsed as an integer) equal the tapped audio id.
        if(!(selectedBook.getAudioId() == data.getAudioId()
                && Integer.parseInt(selectedModel.getIssueCode()) == data.getAudioId()) ){
          selectedBook = data;
          selectedModel = selectableSearchItem;
          selectedBook.setActiveSample(true);
          selectedModel.setSelected(true);
          // When the cached sample info belongs to this audio, the player is prepared straight
          // away; otherwise fetchAudioInfo loads the info and then prepares the player.
          if (audioInfo != null && audioInfo.getAudioId() == selectedBook.getAudioId()) {
            loadingDialog.show(false, "Loading");
            preparePlayer();
          } else {
            fetchAudioInfo();
          }
          // Redraws every row so that the old selection clears and the new one shows.
          adapter.notifyDataSetChanged();
        }

        return;
      }


      // No sample was active, so the tapped item becomes the active one directly.
      selectedBook = data;
      selectedModel = selectableSearchItem;
      selectedBook.setActiveSample(true);
      selectedModel.setSelected(true);
      if (audioInfo != null && audioInfo.getAudioId() == selectedBook.getAudioId()) {
        loadingDialog.show(false, "Loading");
        preparePlayer();
      } else {
        fetchAudioInfo();
      }
      adapter.notifyDataSetChanged();


    }

    @Override public void onRate(AudioBookInfo data, String newRating) {
      lastAction = 7;
      openAudioDetail(data.getLinkUrl());
    }

    @Override public void onMenu(AudioBookInfo data, View commentView) {
      // Opening the menu behaves exactly like a details tap.
      onDetails(data);
    }
  };
  /**
   * Set when the user cancels the loading dialog. The fetch callback or onPrepared consumes it and
   * resets it, so a single cancel skips one pending playback.
   */
  private boolean cancelled = false;
  private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
    @Override public void onCancel(DialogInterface dialog) {
      cancelled = true;
      stopPlayback();
    }
  };
  /**
   * Read once from the session when the fragment instance is constructed.
   */
  private UserAnalyticInfo audioConfig = UserSession2.getInstance().getSession().getSession().getConfig();

  /**
   * Shows a loading dialog the user can cancel, then asks the audio service for the sample of the
   * selected book.
   */
  private void fetchAudioInfo() {
    loadingDialog.show(false, "Loading", cancelListener);
    // Parses the last path segment as an integer, which throws NumberFormatException when the
    // segment is not numeric.
    selectedBook.setId(Integer.parseInt(selectedBook.getLastPathSegment()));
    ApiClient.Instance.getInstance()
        .getAudioService()
        .getAudioSample(StorageUtil.folderName, String.valueOf(selectedBook.getAudioId()), new ApiCallback<AudioResponse>() {
          @Override public void onComplete(AudioResponse result) {

            audioInfo = result.getData();
            // A cancel during the request skips playback, but audioInfo is still stored, so a
            // later tap on the same audio can reuse it.
            if (cancelled) {
              cancelled = false;
            } else {
              preparePlayer();
            }
          }

          @Override public void onError(@NotNull ApiError error) {

            // Clears a pending cancel so that it does not skip the next request.
            if (cancelled) cancelled = false;
          }

          @Override public void onCachingBody(AudioResponse data) {

          }

          @Override public void onTokenExpired(@NotNull String newAccessToken) {

          }
        });
  }

  private void ensureDialog() {
    if (loadingDialog == null) loadingDialog = new TimedMessageDialog(getActivity());
  }

  private void preparePlayer() {
    // Returns without touching the player when there is no sample info, the user has cancelled, or
    // the sample URL is empty.
    if (audioInfo==null||cancelled||TextUtils.isEmpty(audioInfo.getSampleFileUrl())) return;
    try {
      // MediaPlayer accepts setDataSource only in its idle state, so the shared player is reset
      // first in case an earlier sample left it prepared or playing.
      getSharedPlayer().reset();
      getSharedPlayer().setDataSource(audioInfo.getSampleFileUrl());
      getSharedPlayer().prepareAsync();

      Logger.debug("Audio.Sample", "Preparing");
      getSharedPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override public void onPrepared(MediaPlayer mp) {
          // The user cancelled while the sample was preparing, so the player is reset instead of
          // started and the cancel flag is consumed.
          if (audioInfo == null || cancelled) {
            cancelled = false;
            getSharedPlayer().reset();
            return;
          }
          if (MusicService.getInstance() != null) {
            MusicService.getInstance().setSamplePlayer(mp, musicCallback);
            // The music state must be read before pausePlayback; read afterwards it would always
            // be false and the music would never resume.
            isPlaying = MusicService.getInstance().isPlaying();
          }
          MusicService.pausePlayback();
          mp.start();
          hideLoading();
        }
      });
      getSharedPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override public void onCompletion(MediaPlayer mp) {
          // When the sample ends, the sample player is unregistered from MusicService and the
          // music resumes if it was playing before the sample.
          if (MusicService.getInstance() != null) MusicService.getInstance().setSamplePlayer(null, musicCallback);
          if (isPlaying) MusicService.resumePlayback();
        }
      });
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_search, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupRecyclerView(view);
  }

  private void setupRecyclerView(View rootView) {
    RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.search_recycler_view);
    recyclerView.setHasFixedSize(true);
    // SKILLLANE results use their own column count resource; every other content type uses the
    // grid count.
    int itemColumn = getResources().getInteger(R.integer.grid_column_count);
    if (contentType == ContentType.SKILLLANE) {
      itemColumn = getResources().getInteger(R.integer.skilllane_column_count);
    }
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), itemColumn);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      // Each item takes exactly one column.
      @Override public int getSpanSize(int position) {
        items.size();
        return 1;
      }
    });
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Example: with the first visible position at 10 and 10 children laid out,
        // bottomItemPosition is 20. If 20 items are loaded, it requests offset 20 with limit 20. A
        // value of 0 means nothing is laid out yet.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int bottomItemPosition = firstVisibleItemPosition + visibleItemCount;
        if (bottomItemPosition == 0) return;
        // Load the next page once the last item is on screen
        if (bottomItemPosition == totalItemCount && !loadingMore) {
          // Only the two known modes send a request; any other mode value leaves loadingMore false
          // and sends nothing.
          if (mode == MODE_SHOP) {
            loadingMore = true;
            loadShopWidgets(totalItemCount, 20);
          } else if (mode == MODE_BUFFET) {
            loadingMore = true;
            loadBuffetResults(totalItemCount, 20);
          }
        }
      }
    });

    // The adapter receives this fragment's items list itself, not a copy, so later appends and the
    // adapter stay in step.
    adapter = new SearchAdapter(items);
    recyclerView.setAdapter(adapter);
    ensureDialog();
  }

  /**
   * Sends the content type, the parental control setting, the keyword, offset, limit, storage
   * folder name and the session access token. A non-empty page is appended. A null or empty page,
   * or an error, clears loadingMore, so reaching the bottom again tries once more.
   */
  private void loadBuffetResults(int offset, int limit) {
    NewAlacarteClientService.Companion.getInstance()
        .getBuffetShopAPI()
        .requestGetSearchShopInfoByType(contentType, ApplicationSettings.isParentalControlEnabled(
            getActivity()), keyword, offset, limit, StorageUtil.folderName,
            UserSession2.getInstance()
                .getSession()
                .getSession()
                .getToken()
                .getAccessToken(), new ApiCallback<SearchBuffetResult>() {
              @Override public void onComplete(SearchBuffetResult result) {
                if (result != null
                    && result.getData() != null
                    && !CollectionUtils.isEmpty(
                    result.getData().getItems())) {
                  appendBuffetItems(result.getData().getItems());
                } else {
                  loadingMore = false;
                }
              }

              @Override public void onError(@NotNull ApiError error) {
                loadingMore = false;
              }

              @Override public void onCachingBody(SearchBuffetResult data) {
              }

              @Override public void onTokenExpired(@NotNull String newAccessToken) {

              }
            });
  }

  /**
   * Sends a search request with the same arguments as loadBuffetResults, but through the shop API.
   */
  private void loadShopWidgets(int offset, int limit) {
    NewAlacarteClientService.Companion.getInstance()
        .getShopAPI()
        .requestGetSearchShopInfoByType(contentType, ApplicationSettings.isParentalControlEnabled(
            getActivity()), keyword, offset, limit, StorageUtil.folderName,
            UserSession2.getInstance()
                .getSession()
                .getSession()
                .getToken()
                .getAccessToken(), new ApiCallback<SearchShopResult>() {
              @Override public void onCachingBody(SearchShopResult data) {
                if (data != null && data.getData() != null) {
                  CollectionUtils.isEmpty(data.getData().getWidgets());
                }
              }

              @Override public void onComplete(SearchShopResult result) {
                if (result != null && result.getData() != null) {
                  CollectionUtils.isEmpty(result.getData().getWidgets());
                }
              }

              @Override public void onError(@NotNull ApiError error) {

              }

              @Override public void onTokenExpired(@NotNull String newAccessToken) {

              }
            });
  }

  /**
   * Converts each buffet item to a MagazineInfo after tagging it with the fragment's content type,
   * reports the new total to the callback, and redraws the list. For example, 20 existing items
   * plus a page of 20 reports 40.
   */
  private void appendBuffetItems(List<SearchBuffetItemInfo> buffetItemList) {
    // loadingMore is cleared here, and by loadBuffetResults on an error or empty page.
    loadingMore = false;
    if (CollectionUtils.isEmpty(
        buffetItemList)) {
      return;
    }
    for (SearchBuffetItemInfo book : buffetItemList) {
      book.setKind(contentType);
      items.add(book.toMagazineInfo());
    }
    callback.onResult(items.size());
    adapter.notifyDataSetChanged();
  }

   /*=================================================


        SearchAdapter


  ==================================================*/

  public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced in the constructor by the fragment's own list.
     */
    private List<MagazineInfo> items = new ArrayList<MagazineInfo>();

    private int viewTypeDefault = 1;
    private int viewTypeTwo = 2;
    private int viewTypeItem = 3;
    private int viewTypeFooter = 4;
    private int viewTypeLast = 5;

    /**
     * Glide request builder for string URLs decoded as bitmaps. It is built once and passed to
     * every view holder.
     */
    private com.bumptech.glide.BitmapTypeRequest<String> imageLoader;

    public SearchAdapter(List<MagazineInfo> items) {
      this.items = items;
      // Glide.with needs the activity, which is attached by the time onViewCreated builds this
      // adapter.
      imageLoader = com.bumptech.glide.Glide.with(getActivity()).from(
          String.class).asBitmap();
    }

    /**
     * Every position reports viewTypeItem, so every row uses the same holder type.
     */
    @Override public int getItemViewType(int position) {
      MagazineInfo item = items.get(position);
      return viewTypeItem;
    }

    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);
      // Each view type may keep twice the grid column count in the recycled pool; with 3 columns,
      // that is 6 views per type.
      int spanSize = recyclerView.getContext().getResources().getInteger(R.integer.grid_column_count) * 2;
      recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeDefault, spanSize);
      recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeTwo, spanSize);
      recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeItem, spanSize);
      recyclerView.getRecycledViewPool().setMaxRecycledViews(viewTypeLast, spanSize);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      MagazineInfo item = items.get(position);
      holder.getItemViewType();

      // The cast holds because onCreateViewHolder returns a MagazineItemViewHolder in both of its
      // branches.
      MagazineItemViewHolder magazineHolder = (MagazineItemViewHolder) holder;
      magazineHolder.setListener(featureListener);
      magazineHolder.bindMagazine(item);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      // SKILLLANE results inflate their own item layout; both branches build the same holder type
      // with the shared image loader and listener.
      if (contentType == ContentType.SKILLLANE) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_search_skilllane, parent, false);
        return new MagazineItemViewHolder(view, contentType, imageLoader, featureListener);
      } else {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_search, parent, false);
        return new MagazineItemViewHolder(view, contentType, imageLoader, featureListener);
      }
    }

    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
      super.onViewRecycled(holder);
      if (holder.getItemViewType() == viewTypeFooter) {
        return;
      }
      MagazineItemViewHolder magazineHolder = (MagazineItemViewHolder) holder;
      magazineHolder.getCoverImage();
    }

    @Override public int getItemCount() {
      return items.size();
    }

    @Override public void setHasStableIds(boolean hasStableIds) {
      super.setHasStableIds(hasStableIds);
    }

    public class SearchItemHolder extends RecyclerView.ViewHolder {

      public TextView titleView;
      public View rootView;

      public SearchItemHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // findViewById returns null when the layout has no title_text view, which would leave
        // titleView null.
        titleView = (TextView) itemView.findViewById(R.id.title_text);
      }
    }
  }


  /**
   * Stops the sample before the deep link opens the audio from its model.
   */
  private void openDetail(AudioBookInfo data, String title) {
    stopPlayback();
    new DeepLinkHandler(getActivity()).openAudioFromModel(data, title);
  }

  /**
   * The handler carries lastAction, so each caller (save, like, remove, unsave, download, rate)
   * sets lastAction before calling this.
   */
  private void openAudioDetail(String linkUrl) {
    ContentActionHandler actionHandler =
        new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), lastAction);
    actionHandler.loadAudioWidget(linkUrl);
  }

  /**
   * The list is cleared and refilled in place instead of being reassigned, so any adapter holding
   * the list sees the same object.
   */
  private void setup(List<MagazineInfo> modelList, ContentType contentType, String keyword,
      SingleIntCallback callback) {
    items.clear();
    items.addAll(modelList);
    this.contentType = contentType;
    this.keyword = keyword;
    this.callback = callback;
  }

  /**
   * Stops the sample before the price dialog opens; a finished purchase is forwarded to
   * widgetListener.onDismiss.
   */
  private void showPriceDialog(AudioBookInfo data) {
    stopPlayback();
    ViewPriceManager viewPriceManager =
        new ViewPriceManager(new PriceDialogInfo(data), getActivity()) {
          @Override public void onPurchaseFinished() {
            widgetListener.onDismiss();
          }
        };
    viewPriceManager.showPriceDialog(getChildFragmentManager());
  }

  /**
   * Clears the active sample flags, stops and resets the shared player only when it is playing,
   * resumes the music if the sample had paused it, and redraws the list. It is called from the
   * cancel listener, the MusicService callback and several item actions.
   */
  public void stopPlayback() {
    if (selectedBook != null && selectedModel != null) {
      selectedBook.setActiveSample(false);
      selectedModel.setSelected(false);
    }

    // A player that is still preparing reports false here. In that case the cancelled flag,
    // checked in onPrepared, is what stops the sample from starting.
    if (getSharedPlayer().isPlaying()) {
      getSharedPlayer().stop();
      getSharedPlayer().reset();
      if (isPlaying) {
        MusicService.resumePlayback();
      }
    }
    adapter.notifyDataSetChanged();
  }

  private String getTitleFor(String id) {
    // Any id other than exactly "Library" gives the shop title; a null id throws
    // NullPointerException.
    return (!id.equals("Library")) ? getResources().getString(R.string.shop_title)
        : getResources().getString(R.string.library_title);
  }

  /**
   * Lets MusicService ask this fragment to stop its sample, using the same path as a user stop.
   */
  private MusicService.MusicServiceCallback musicCallback =
      new MusicService.MusicServiceCallback() {
        @Override public void onStopRequested() {
          stopPlayback();
        }
      };

  /**
   * Listener passed to the price dialog flow; onShowMenu is the only method with a body.
   */
  private ShopFeatureListener widgetListener = new ShopFeatureListener() {
    @Override public void onDismiss() {

    }

    @Override public void onWidgetItem(WidgetInfo widget, int position) {

    }

    @Override public void onTabReselected() {

    }

    @Override public void onBookClick(View view, String sellerInfoId, String sellerInfoName,
        int position) {

    }

    @Override public void onLoaded() {

    }

    @Override public void onBookCover(View view, String sellerInfoId, String sellerInfoName,
        int position) {

    }

    @Override public void onBookPreview(View view, String sellerInfoId, String sellerInfoName,
        int position) {

    }

    @Override public void onShare(View view, String sellerInfoId, String sellerInfoName,
        int position) {

    }

    @Override public void onAddToShelf(View view, String sellerInfoId, String sellerInfoName,
        int position) {

    }

    @Override public void onRangeChanged(int start, int end) {

    }

    @Override public void onBuy(View view, String sellerInfoId, String sellerInfoName,
        int position) {

    }

    @Override public void onRetry() {

    }

    @Override public void onClearCache() {

    }

    @Override public void onShowMenu() {
      // Shows the shopping cart dialog through the fragment manager with an empty tag.
      ShoppingCartDialog.getInstance().show(getFragmentManager(), "");
    }

    @Override public void onSectionSelected(String currentFilter, String sectionTitle, int index) {

    }

    @Override public void onOpenCart() {

    }

    @Override public void onOpenWallet() {

    }

    @Override public void onOpenHistory() {

    }

    @Override public void onFilterChanged(String filter, boolean isClosable) {

    }

    @Override public void onBookSelected(BookInfo book, int position) {

    }

    @Override public void onLongPress(View view, String sellerInfoId, String sellerInfoName,
        int position) {

    }

    @Override public void onItemCardClick(View view, String sellerInfoId, String sellerInfoName,
        int position) {

    }

    @Override public void onOpenPage() {

    }

    @Override public void onEmptyState() {

    }

    @Override public void onRefreshShelf() {

    }

    @Override public void onShowDetail() {

    }

    @Override public void onClosePage() {

    }

    @Override public void onHideMenu() {

    }

    @Override public void onOpenGift() {

    }

    @Override public void onSearchText(String query) {

    }

    @Override public void onScrollTop() {

    }

    @Override public void onTabSelected(int position) {

    }

    @Override public void onError() {

    }

    @Override public void onComplete() {

    }

    @Override public void onLoadMore() {

    }

    @Override public void onCancel() {

    }
  };

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onStop() {
    super.onStop();
  }

  /**
   * Every sample step goes through this one player from AudioPlayerManager, so reset and stop
   * calls here affect the player that other screens also use.
   */
  private MediaPlayer getSharedPlayer() {
    return AudioPlayerManager.getInstance().getPlayer();
  }

  /**
   * Assumes ensureDialog has already created the dialog.
   */
  protected void hideLoading() {
    loadingDialog.hide();
  }

  /**
   * Defaults to MODE_SHOP (0) until this is called, so it should be set before the user scrolls to
   * the end of the list.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Updates from observed objects are ignored.
   */
  @Override public void update(Observable observable, Object data) {

  }
}
