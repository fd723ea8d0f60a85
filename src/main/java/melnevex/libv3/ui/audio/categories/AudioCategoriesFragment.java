/*
 * Shows one audio category as a full-screen dialog, with a collapsing header holding the category
 * title and banner, four sort buttons, and a paged grid of audio items loaded through
 * requestAudioWidget. The two-argument constructor takes the first page from a request result and
 * starts a price lookup. Prices found for each item's first other-payment-method id are written
 * back into every item sharing that id, and the grid is then refreshed on the handler's thread,
 * which also enables the price sort button. Sort buttons set sortMode, restyle themselves and
 * rebind the grid to a sorted copy of displayedItems. A details tap streams a sample through the
 * shared MediaPlayer, pausing MusicService playback and resuming it when the sample ends or is
 * stopped.
 */
package melnevex.libv3.ui.audio.categories;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appconfig.AppConfig;
import com.arasthel.asyncjob.AsyncJob;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import melnevex.lib.ookbeeme.service.ActionResult;
import app.feed.model.AudioBookInfo;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;

import org.jetbrains.annotations.NotNull;

import payment.PaymentMethodInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import melnevex.lib.LibResources;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.BaseDialogFragment;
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
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.interfaceclass.ShopFeatureListener;
import melnevex.libv3.service.paysb.PriceService2;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.audio.ItemView.ItemActionListener;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.promotion.adapter.FeatureBookAudioAdapter;
import melnevex.libv3.ui.search.SearchDialog;
import melnevex.libv3.ui.search.model.AudioSearchItem;
import melnevex.libv3.ui.search.model.SearchItem;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogInfo;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.ContentActionHandler;
import melnevex.libv3.utilities.DeepLinkHandler;
import melnevex.libv3.utilities.NavigationHelper;

public class AudioCategoriesFragment
  extends BaseDialogFragment
  implements AppBarLayout.OnOffsetChangedListener
{
  private static final String PREF_DATE_KEY = "categories_date";
  private static final String PREF_DEFAULT_KEY = "categories_default";
  private static final String PREF_INVERT_DATE_KEY = "categories_invertdate";
  private static final String PREF_INVERT_PRICE_KEY = "categories_invertprice";
  private static final String PREF_INVERT_RANK_KEY = "categories_invertrank";
  private static final String PREF_INVERT_TITLE_KEY = "categories_inverttitle";
  private static final String PREF_PRICE_KEY = "categories_price";
  private static final String PREF_RANK_KEY = "categories_rank";
  private static final String PREF_TITLE_KEY = "categories_title";
  /**
   * Sort codes: 0 is the default, 1 to 4 are the four buttons' first-tap modes and 5 to 8 their
   * inverted modes, so each button toggles between code n and n + 4.
   */
  private static final int SORT_DATE_CODE = 1;
  private static final int SORT_DEFAULT_CODE = 0;
  private static final int SORT_INVERT_DATE_CODE = 5;
  private static final int SORT_INVERT_PRICE_CODE = 7;
  private static final int SORT_INVERT_RANK_CODE = 6;
  private static final int SORT_INVERT_TITLE_CODE = 8;
  private static final int SORT_PRICE_CODE = 3;
  private static final int SORT_RANK_CODE = 2;
  private static final int SORT_TITLE_CODE = 4;
  private static String SORT_KEY_DATE = "KEY_DATE";
  private static String SORT_KEY_DEFAULT = "KEY_DEFAULT";
  private static String SORT_KEY_INVERT_DATE = "KEY_INVERTDATE";
  private static String SORT_KEY_INVERT_PRICE = "KEY_INVERTPRICE";
  private static String SORT_KEY_INVERT_RANK = "KEY_INVERTRANK";
  private static String SORT_KEY_INVERT_TITLE = "KEY_INVERTTITLE";
  private static String SORT_KEY_PRICE = "KEY_PRICE";
  private static String SORT_KEY_RANK = "KEY_RANK";
  private static String SORT_KEY_TITLE = "KEY_TITLE";
  protected AppBarLayout appBarLayout;
  protected CollapsingToolbarLayout collapsingToolbar;
  protected RecyclerView recyclerView;
  private FeatureBookAudioAdapter adapter;
  private ObAudioWidgetCoreRequestResult requestResult;
  private ArrayAdapter<AudioBookInfo> listAdapter;
  private ImageView coverImage;
  private LinearLayout headerLayout;
  private Button firstSortButton;
  private Button secondSortButton;
  private Button thirdSortButton;
  private Button fourthSortButton;
  private Button actionButton;
  private View rootView;
  private Toolbar toolbar;
  // One of the SORT_*_CODE values
  private int sortMode = 0;
  private SwipeRefreshHelper refreshHelper;
  /**
   * Category passed to requestAudioWidget for every page; it stays empty unless the two-argument
   * constructor sets it.
   */
  private String categoryId = "";
  /**
   * Taken by fetchPrices from the last item with a non-empty currency, and turned into a PriceInfo
   * index by findCurrencyIndex.
   */
  private String currency;
  /**
   * Set when a page request starts, and cleared in updateItems only when an adapter exists; while
   * it is true, the scroll listener asks for no further page.
   */
  private boolean loading = false;
  private boolean hasLoaded = false;
  private List<AudioBookInfo> allItems = new ArrayList<AudioBookInfo>();
  /**
   * The list the grid shows. sortItems replaces it with a sorted copy, while loadWidgets clears
   * and appends to it in place.
   */
  private List<AudioBookInfo> displayedItems = new ArrayList<AudioBookInfo>();
  private String query = "";
  private AudioHelper audioService = UserSession2.getInstance().getApiService().getAudioPlayerApi();
  /**
   * Maps a price code to every item that carries it, so one price answer updates all items sharing
   * that code. fetchPrices and fetchPaysbuyPrices add to it.
   */
  private Map<String, List<AudioBookInfo>> pricesByCode = new HashMap<String, List<AudioBookInfo>>();
  /**
   * Same grouping as pricesByCode, but holding the AudioSearchItem built for each item.
   */
  private Map<String, List<SearchItem>> searchItemsByCode = new HashMap<String, List<SearchItem>>();
  /**
   * Created on the thread that builds the fragment; the price callbacks post their adapter and
   * button updates to its looper.
   */
  private Handler handler = new Handler();
  private String logTag = "AudioCategoriesMainSortItem ";
  /**
   * Sample details from the last getAudioSample reply; onDetails reuses them when the same audio
   * id is tapped again, instead of fetching once more.
   */
  private AudioBookInfo2 currentAudio;
  /**
   * Whether MusicService was playing when the sample became ready; stopPlayback and sample
   * completion resume it only when this is true.
   */
  private boolean playingMusic = false;
  private TimedMessageDialog loadingDialog;
  /**
   * Cancelling the loading dialog during a sample fetch stops playback and clears the
   * active-sample flag.
   */
  private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
  {
    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
      AudioCategoriesFragment.this.stopPlayback();
    }
  };
  private GridLayoutManager gridLayoutManager;
  // Action code handed to ContentActionHandler for the last item action
  private int pendingAction = -1;
  /**
   * Per-item callbacks from the adapter. Most store an action code in pendingAction before handing
   * the item's link to ContentActionHandler, since openAudioItem reads that field. Play, replace
   * and tag stop any sample and then open a deep link.
   */
  private ItemActionListener itemListener = new ItemActionListener()
  {
    @Override
    public void onShare(String url, PopupMenu popupMenu)
    {
      // Builds the popup entries for url, then prefetches and loads the audio widget with the same
      // handler and action code.
      AudioCategoriesFragment.this.pendingAction = 2;
      ContentActionHandler contentActionHandler = new ContentActionHandler(AudioCategoriesFragment.this.getActivity(), ContentType.BOOK.getIntValue(), AudioCategoriesFragment.this.pendingAction);
      contentActionHandler.fetchPopupMenuItems(url, popupMenu);
      contentActionHandler.prefetchAudio(url);
      contentActionHandler.loadAudioWidget(url);
    }
    
    @Override
    public void onDownload(String url, PopupMenu popupMenu)
    {
      // Download, rate, save, unsave, remove and like differ only in the action code stored before
      // openAudioItem runs.
      AudioCategoriesFragment.this.pendingAction = 3;
      AudioCategoriesFragment.this.openAudioItem(url);
    }
    
    @Override
    public void onPlay(String url, String title)
    {
      AudioCategoriesFragment.this.stopPlayback();
      new DeepLinkHandler(AudioCategoriesFragment.this.getActivity()).openAudioWidgetWithTitle(url, title);
    }
    
    @Override
    public void onAddToPlaylist(String url, PopupMenu popupMenu, int position)
    {
      // Uses the AUDIO content type and calls removeFromWishListByUrl for the url.
      AudioCategoriesFragment.this.pendingAction = 4;
      new ContentActionHandler(AudioCategoriesFragment.this.getActivity(), ContentType.AUDIO.getIntValue(), AudioCategoriesFragment.this.pendingAction).removeFromWishListByUrl(url);
    }
    
    @Override
    public void onInfo(AudioBookInfo item)
    {
      AudioCategoriesFragment.this.pendingAction = 14;
      // Stops the sample before leaving, then opens the detail screen by the item's last path
      // segment.
      AudioCategoriesFragment.this.stopPlayback();
      NavigationHelper.openDetail(AudioCategoriesFragment.this.getActivity(), item.getLastPathSegment());
    }
    
    @Override
    public void onReplace(AudioBookInfo item, String title, AudioBookInfo otherItem, int position)
    {
      AudioCategoriesFragment.this.stopPlayback();
      new DeepLinkHandler(AudioCategoriesFragment.this.getActivity()).openAudioFromModel(item, title);
    }
    
    @Override
    public void onRate(AudioBookInfo item, String title)
    {
      AudioCategoriesFragment.this.pendingAction = 7;
      AudioCategoriesFragment.this.openAudioItem(item.getLinkUrl());
    }
    
    @Override
    public void onSave(AudioBookInfo item)
    {
      AudioCategoriesFragment.this.pendingAction = 15;
      AudioCategoriesFragment.this.openAudioItem(item.getLinkUrl());
    }
    
    @Override
    public void onUnsave(AudioBookInfo item)
    {
      AudioCategoriesFragment.this.pendingAction = 8;
      AudioCategoriesFragment.this.openAudioItem(item.getLinkUrl());
    }
    
    @Override
    public void onPreview(AudioBookInfo item)
    {
      AudioCategoriesFragment.this.pendingAction = 5;
      AudioCategoriesFragment.this.showPriceDialog(item);
    }
    
    @Override
    public void onTagged(AudioBookInfo item, String title)
    {
      AudioCategoriesFragment.this.stopPlayback();
      new DeepLinkHandler(AudioCategoriesFragment.this.getActivity()).openAudioFromModel(item, title);
    }
    
    @Override
    public void onDetails(AudioBookInfo item)
    {
      // Tapping the sample that is already playing only stops it
      if ((AudioCategoriesFragment.this.selectedItem != null) && (AudioCategoriesFragment.this.selectedItem.isActiveSample()))
      {
        AudioCategoriesFragment.this.stopPlayback();
        // The same audio id means the tap only stopped the sample. Another id falls through and
        // starts the newly tapped item.
        if (AudioCategoriesFragment.this.selectedItem.getAudioId() == item.getAudioId()) {
          return;
        }
      }
      // The new item becomes the active sample before any fetch, so cancelling or stopping clears
      // the flag on this item.
      AudioCategoriesFragment.this.selectedItem = item;
      AudioCategoriesFragment.this.selectedItem.setActiveSample(true);
      // When the cached sample already has this audio id, it is replayed without a request; for
      // example, a third tap on one item after tapping twice to play and stop replays
      // currentAudio.
      if ((AudioCategoriesFragment.this.currentAudio != null) && (AudioCategoriesFragment.this.currentAudio.getAudioId() == AudioCategoriesFragment.this.selectedItem.getAudioId()))
      {
        AudioCategoriesFragment.this.loadingDialog.show(false, "Loading");
        AudioCategoriesFragment.this.startPlayback();
        return;
      }
      AudioCategoriesFragment.this.fetchAudioDetail();
    }
    
    @Override
    public void onRemove(AudioBookInfo item)
    {
      AudioCategoriesFragment.this.pendingAction = 10;
      AudioCategoriesFragment.this.openAudioItem(item.getLinkUrl());
    }
    
    @Override
    public void onHide(AudioBookInfo item)
    {
      // The loading dialog is shown first. For a registered session the item is added to the
      // library by its last path segment with the session token, and each outcome hides the dialog
      // and shows a toast.
      final TimedMessageDialog dialog = new TimedMessageDialog(AudioCategoriesFragment.this.getActivity());
      dialog.show(false, AudioCategoriesFragment.this.getString(AppResources.StringIds.LOADING));
      if (UserSession2.getInstance().getSession().isRegistered()) {
        ApiClient.Instance.getInstance().getLibraryService().addToLibrary(UserSession2.getInstance().getSession().getSession().getToken(), item.getLastPathSegment(), 2, new ApiCallback<ActionResult>()
        {
          @Override
          public void onComplete(ActionResult response)
          {
            dialog.hide();
            // A call that completes can still report failure through isSuccess, which gets the
            // failure toast.
            if (response.getData().isSuccess())
            {
              Toast.makeText(AudioCategoriesFragment.this.getActivity(), "Added to your library", 1).show();
              return;
            }
            Toast.makeText(AudioCategoriesFragment.this.getActivity(), "Fail to add library", 1).show();
          }
          
          @Override
          public void onError(@NotNull ApiError apiError)
          {
            dialog.hide();
            Toast.makeText(AudioCategoriesFragment.this.getActivity(), "Fail to add library", 1).show();
          }
          
          @Override
          public void onCachingBody(ActionResult response) {}
          
          @Override
          public void onTokenExpired(@NotNull String token) {}
        });
      }
    }
    
    @Override
    public void onLike(AudioBookInfo item)
    {
      AudioCategoriesFragment.this.pendingAction = 9;
      AudioCategoriesFragment.this.openAudioItem(item.getLinkUrl());
    }
    
    @Override
    public void onFavorite(AudioBookInfo item) {}
    
    @Override
    public void onMenu(AudioBookInfo item, View view)
    {
      // Behaves exactly like a details tap, starting, stopping or switching the sample.
      onDetails(item);
    }
  };
  /**
   * Only onShowMenu acts, by opening the shopping cart dialog. onDismiss, which showPriceDialog
   * calls after a purchase, does nothing.
   */
  private ShopFeatureListener actionListener = new ShopFeatureListener()
  {
    @Override
    public void onCancel() {}
    
    @Override
    public void onClearCache() {}
    
    @Override
    public void onClosePage() {}
    
    @Override
    public void onComplete() {}
    
    @Override
    public void onEmptyState() {}
    
    @Override
    public void onError() {}
    
    @Override
    public void onHideMenu() {}
    
    @Override
    public void onAddToShelf(View view, String first, String second, int position) {}
    
    @Override
    public void onLoadMore() {}
    
    @Override
    public void onBookSelected(BookInfo bookInfo, int position) {}
    
    @Override
    public void onLoaded() {}
    
    @Override
    public void onBookPreview(View view, String first, String second, int position) {}
    
    @Override
    public void onDismiss() {}
    
    @Override
    public void onBookClick(View view, String first, String second, int position) {}
    
    @Override
    public void onWidgetItem(WidgetInfo widgetInfo, int position) {}
    
    @Override
    public void onSearchText(String text) {}
    
    @Override
    public void onOpenCart() {}
    
    @Override
    public void onOpenGift() {}
    
    @Override
    public void onBookCover(View view, String first, String second, int position) {}
    
    @Override
    public void onShowMenu()
    {
      ShoppingCartDialog.getInstance().show(AudioCategoriesFragment.this.getFragmentManager(), "");
    }
    
    @Override
    public void onOpenHistory() {}
    
    @Override
    public void onFilterChanged(String filter, boolean enabled) {}
    
    @Override
    public void onOpenPage() {}
    
    @Override
    public void onSectionSelected(String first, String second, int position) {}
    
    @Override
    public void onOpenWallet() {}
    
    @Override
    public void onRetry() {}
    
    @Override
    public void onTabSelected(int position) {}
    
    @Override
    public void onScrollTop() {}
    
    @Override
    public void onBuy(View view, String first, String second, int position) {}
    
    @Override
    public void onRangeChanged(int start, int end) {}
    
    @Override
    public void onLongPress(View view, String first, String second, int position) {}
    
    @Override
    public void onItemCardClick(View view, String first, String second, int position) {}
    
    @Override
    public void onShowDetail() {}
    
    @Override
    public void onTabReselected() {}
    
    @Override
    public void onRefreshShelf() {}
    
    @Override
    public void onShare(View view, String first, String second, int position) {}
  };
  /**
   * Registered with MusicService alongside the sample player, so the service can ask this fragment
   * to stop the sample.
   */
  private MusicService.MusicServiceCallback musicListener = new MusicService.MusicServiceCallback()
  {
    @Override
    public void onStopRequested()
    {
      AudioCategoriesFragment.this.stopPlayback();
    }
  };
  private AudioBookInfo selectedItem;
  /**
   * Pull-to-refresh reloads the first page of 20 and replaces the displayed items with it.
   */
  private RefreshListener refreshListener = new RefreshListener()
  {
    @Override
    public void onRefresh()
    {
      AudioCategoriesFragment.this.loadWidgets(true, 0, 20);
    }
  };
  
  public AudioCategoriesFragment() {}
  
  /**
   * Resets all four sort buttons to the unselected look, then highlights the button that owns
   * sortMode, with an arrow matching its order. Codes 1, 3, 4 and 6 get the ascending icon; 2, 5,
   * 7 and 8 get the descending one; 0 leaves every button unselected. When the new UI flag is off,
   * applyDefaultButtonStyles does the work instead.
   */
  private void applyButtonStyles()
  {
    if (!AppConfig.NEW_UI_ENABLED)
    {
      applyDefaultButtonStyles();
      return;
    }
    Button localButton = this.firstSortButton;
    int k = AppResources.DrawableRes.BUTTON_BACKGROUND;
    localButton.setBackgroundResource(k);
    int i = AppResources.StyleIds.BUTTON_TEXT_NEW;
    localButton.setTextAppearance(getActivity(), i);
    this.firstSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    this.secondSortButton.setBackgroundResource(k);
    this.secondSortButton.setTextAppearance(getActivity(), i);
    this.secondSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    this.thirdSortButton.setBackgroundResource(k);
    this.thirdSortButton.setTextAppearance(getActivity(), i);
    this.thirdSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    this.fourthSortButton.setBackgroundResource(k);
    this.fourthSortButton.setTextAppearance(getActivity(), i);
    this.fourthSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    // Example: code 7 comes from a second tap on the third button, so the third button gets the
    // selected background and the descending icon.
    switch (this.sortMode)
    {
    default: 
      return;
    case 1: 
      this.firstSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.firstSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_NEW_SELECTED);
      this.firstSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_ASC, 0);
      this.firstSortButton.setTextSize(14.0F);
      return;
    case 2: 
      this.secondSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.secondSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_NEW_SELECTED);
      this.secondSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_DESC, 0);
      this.secondSortButton.setTextSize(14.0F);
      return;
    case 3: 
      this.thirdSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.thirdSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_NEW_SELECTED);
      this.thirdSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_ASC, 0);
      this.thirdSortButton.setTextSize(14.0F);
      return;
    case 4: 
      this.fourthSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.fourthSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_NEW_SELECTED);
      this.fourthSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_ASC, 0);
      this.fourthSortButton.setTextSize(14.0F);
      return;
    case 5: 
      this.firstSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.firstSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_NEW_SELECTED);
      this.firstSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_DESC, 0);
      this.firstSortButton.setTextSize(14.0F);
      return;
    case 6: 
      this.secondSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.secondSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_NEW_SELECTED);
      this.secondSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_ASC, 0);
      this.secondSortButton.setTextSize(14.0F);
      return;
    case 7: 
      this.thirdSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.thirdSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_NEW_SELECTED);
      this.thirdSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_DESC, 0);
      this.thirdSortButton.setTextSize(14.0F);
      return;
    case 8: 
      this.fourthSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.fourthSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_NEW_SELECTED);
      this.fourthSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_DESC, 0);
      this.fourthSortButton.setTextSize(14.0F);
      return;
    }
  }
  
  /**
   * Mirrors applyButtonStyles with the older text appearances; both switches must change together
   * when a sort code is added or remapped.
   */
  private void applyDefaultButtonStyles()
  {
    Button localButton = this.firstSortButton;
    int k = AppResources.DrawableRes.BUTTON_BACKGROUND;
    localButton.setBackgroundResource(k);
    int i = AppResources.StyleIds.BUTTON_TEXT;
    localButton.setTextAppearance(getActivity(), i);
    this.firstSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    this.secondSortButton.setBackgroundResource(k);
    this.secondSortButton.setTextAppearance(getActivity(), i);
    this.secondSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    this.thirdSortButton.setBackgroundResource(k);
    this.thirdSortButton.setTextAppearance(getActivity(), i);
    this.thirdSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    this.fourthSortButton.setBackgroundResource(k);
    this.fourthSortButton.setTextAppearance(getActivity(), i);
    this.fourthSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    switch (this.sortMode)
    {
    default: 
      return;
    case 1: 
      this.firstSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.firstSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_SELECTED);
      this.firstSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_ASC, 0);
      this.firstSortButton.setTextSize(14.0F);
      return;
    case 2: 
      this.secondSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.secondSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_SELECTED);
      this.secondSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_DESC, 0);
      this.secondSortButton.setTextSize(14.0F);
      return;
    case 3: 
      this.thirdSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.thirdSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_SELECTED);
      this.thirdSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_ASC, 0);
      this.thirdSortButton.setTextSize(14.0F);
      return;
    case 4: 
      this.fourthSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.fourthSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_SELECTED);
      this.fourthSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_ASC, 0);
      this.fourthSortButton.setTextSize(14.0F);
      return;
    case 5: 
      this.firstSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.firstSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_SELECTED);
      this.firstSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_DESC, 0);
      this.firstSortButton.setTextSize(14.0F);
      return;
    case 6: 
      this.secondSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.secondSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_SELECTED);
      this.secondSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_ASC, 0);
      this.secondSortButton.setTextSize(14.0F);
      return;
    case 7: 
      this.thirdSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.thirdSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_SELECTED);
      this.thirdSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_DESC, 0);
      this.thirdSortButton.setTextSize(14.0F);
      return;
    case 8: 
      this.fourthSortButton.setBackgroundResource(AppResources.DrawableRes.BUTTON_BACKGROUND_SELECTED);
      this.fourthSortButton.setTextAppearance(getActivity(), AppResources.StyleIds.BUTTON_TEXT_SELECTED);
      this.fourthSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.ICON_SORT_DESC, 0);
      this.fourthSortButton.setTextSize(14.0F);
      return;
    }
  }
  
  /**
   * Maps a currency code to its PriceInfo index: THB 0, USD 1, EUR 2, VND 3, PHP 4, anything else
   * -1. A null code also gives -1.
   */
  private int findCurrencyIndex(String currencyCode)
  {
    if (currencyCode == null) {
      return -1;
    }
    switch (currencyCode)
    {
    case "EUR": 
      return 2;
    case "PHP": 
      return 4;
    case "THB": 
      return 0;
    case "USD": 
      return 1;
    case "VND": 
      return 3;
    default: 
      return -1;
    }
  }
  
  /**
   * Sorts by the sortMode field rather than the argument, replacing displayedItems with a sorted
   * copy and rebinding the grid. Codes 0, 1 and 5 match no case, which leaves both the list and
   * the adapter untouched.
   */
  private void sortItems(int mode)
  {
    ArrayList<AudioBookInfo> sortedItems;
    switch (this.sortMode)
    {
    default: 
      return;
    // Code 2 puts the newest sale date first.
    case 2: 
      // Sorting a copy leaves the previous list as it was; setupAdapter then binds a new adapter
      // to the copy.
      sortedItems = new ArrayList<AudioBookInfo>(this.displayedItems);
      Collections.sort(sortedItems, new Comparator<AudioBookInfo>()
      {
        @Override
        public int compare(AudioBookInfo first, AudioBookInfo second)
        {
          return second.getSaleDate().compareTo(first.getSaleDate());
        }
      });
      this.displayedItems = sortedItems;
      setupAdapter();
      return;
    // Code 3 puts the cheapest first, with items lacking PriceInfo ahead of every priced item;
    // prices 30, none, 10 sort as none, 10, 30.
    case 3: 
      sortedItems = new ArrayList<AudioBookInfo>(this.displayedItems);
      Collections.sort(sortedItems, new Comparator<AudioBookInfo>()
      {
        @Override
        public int compare(AudioBookInfo first, AudioBookInfo second)
        {
          if (first.getPriceInfo() == null) {
            return second.getPriceInfo() == null ? 0 : -1;
          }
          if (second.getPriceInfo() == null) {
            return 1;
          }
          double firstPrice = first.getPriceInfo().getPrice();
          double secondPrice = second.getPriceInfo().getPrice();
          if (firstPrice > secondPrice) {
            return 1;
          }
          if (firstPrice < secondPrice) {
            return -1;
          }
          return 0;
        }
      });
      this.displayedItems = sortedItems;
      setupAdapter();
      return;
    // Code 4 orders titles ascending by their compareTo.
    case 4: 
      sortedItems = new ArrayList<AudioBookInfo>(this.displayedItems);
      Collections.sort(sortedItems, new Comparator<AudioBookInfo>()
      {
        @Override
        public int compare(AudioBookInfo first, AudioBookInfo second)
        {
          return first.getTitle().compareTo(second.getTitle());
        }
      });
      this.displayedItems = sortedItems;
      setupAdapter();
      return;
    // Code 6 puts the oldest sale date first, the reverse of code 2.
    case 6: 
      sortedItems = new ArrayList<AudioBookInfo>(this.displayedItems);
      Collections.sort(sortedItems, new Comparator<AudioBookInfo>()
      {
        @Override
        public int compare(AudioBookInfo first, AudioBookInfo second)
        {
          return first.getSaleDate().compareTo(second.getSaleDate());
        }
      });
      this.displayedItems = sortedItems;
      setupAdapter();
      return;
    // Code 7 puts the most expensive first, with items lacking PriceInfo after every priced item;
    // prices 30, none, 10 sort as 30, 10, none.
    case 7: 
      sortedItems = new ArrayList<AudioBookInfo>(this.displayedItems);
      Collections.sort(sortedItems, new Comparator<AudioBookInfo>()
      {
        @Override
        public int compare(AudioBookInfo first, AudioBookInfo second)
        {
          if (first.getPriceInfo() == null) {
            return second.getPriceInfo() == null ? 0 : 1;
          }
          if (second.getPriceInfo() == null) {
            return -1;
          }
          double secondPrice = second.getPriceInfo().getPrice();
          double firstPrice = first.getPriceInfo().getPrice();
          if (secondPrice > firstPrice) {
            return 1;
          }
          if (secondPrice < firstPrice) {
            return -1;
          }
          return 0;
        }
      });
      this.displayedItems = sortedItems;
      setupAdapter();
      return;
    // Code 8 orders titles descending, the reverse of code 4.
    case 8: 
      sortedItems = new ArrayList<AudioBookInfo>(this.displayedItems);
      Collections.sort(sortedItems, new Comparator<AudioBookInfo>()
      {
        @Override
        public int compare(AudioBookInfo first, AudioBookInfo second)
        {
          return second.getTitle().compareTo(first.getTitle());
        }
      });
      this.displayedItems = sortedItems;
      setupAdapter();
      return;
    }
  }
  
  /**
   * Enables the options menu and creates the loading dialog here, because item callbacks and
   * onStop use it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    initLoadingDialog();
  }
  
  @Override
  @NonNull
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // The window feature is requested before any content is set, since requestFeature must run
    // first. The library's window animation is then applied.
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.getWindow().requestFeature(1);
    dialog.getWindow().getAttributes().windowAnimations = LibResources.AnimationStyles.WINDOW_ANIMATION;
    return dialog;
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    // Inflates the categories menu with the activity's inflater, not the one passed in.
    getActivity().getMenuInflater().inflate(AppResources.MenuIds.MENU_CATEGORIES, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A view built by an earlier call is returned unchanged, keeping its listeners, adapter and
    // sort state.
    if (this.rootView != null) {
      return this.rootView;
    }
    // Uses requestResult for the banner and title, so it needs the two-argument constructor to
    // have run.
    this.rootView = inflater.inflate(AppResources.LayoutIds.FRAGMENT_AUDIO_CATEGORIES, container, false);
    this.appBarLayout = ((AppBarLayout)this.rootView.findViewById(AppResources.ViewIds.APP_BAR));
    this.collapsingToolbar = ((CollapsingToolbarLayout)this.rootView.findViewById(AppResources.ViewIds.COLLAPSING_TOOLBAR));
    this.actionButton = ((Button)this.rootView.findViewById(AppResources.ViewIds.ACTION_BUTTON));
    Toolbar toolbarView = initToolbar();
    toolbarView.setNavigationIcon(AppResources.DrawableRes.ICON_BACK);
    toolbarView.setNavigationOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        AudioCategoriesFragment.this.dismiss();
      }
    });
    this.firstSortButton = ((Button)this.rootView.findViewById(AppResources.ViewIds.SORT_BUTTON_1));
    // The first sort button (codes 1 and 5) is hidden.
    this.firstSortButton.setVisibility(View.GONE);
    this.secondSortButton = ((Button)this.rootView.findViewById(AppResources.ViewIds.SORT_BUTTON_2));
    this.thirdSortButton = ((Button)this.rootView.findViewById(AppResources.ViewIds.SORT_BUTTON_3));
    // Stays disabled until a price callback posts its update, so sorting by price waits for
    // prices.
    this.thirdSortButton.setEnabled(false);
    this.fourthSortButton = ((Button)this.rootView.findViewById(AppResources.ViewIds.SORT_BUTTON_4));
    this.headerLayout = ((LinearLayout)this.rootView.findViewById(AppResources.ViewIds.HEADER_LAYOUT));
    this.coverImage = ((ImageView)this.rootView.findViewById(AppResources.ViewIds.HEADER_ICON));
    this.recyclerView = ((RecyclerView)this.rootView.findViewById(AppResources.ViewIds.RECYCLER_VIEW));
    // Turns off change animations so that the notifyDataSetChanged calls after price updates
    // redraw cells without change animations.
    if ((this.recyclerView.getItemAnimator() instanceof SimpleItemAnimator)) {
      ((SimpleItemAnimator)this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }
    // Uses three columns, unless the new UI flag takes the count from resources.
    int i = 3;
    if (AppConfig.NEW_UI_ENABLED) {
      i = getResources().getInteger(AppResources.IntegerIds.GRID_COLUMNS);
    }
    this.actionButton.setVisibility(View.VISIBLE);
    this.gridLayoutManager = new GridLayoutManager(getActivity(), i);
    this.recyclerView.setLayoutManager(this.gridLayoutManager);
    // Each sort button toggles. A tap while another mode is active selects its first code, a tap
    // while that code is active selects the inverted code, and a further tap returns to the first;
    // the second button goes from 2 to 6 and back to 2.
    this.firstSortButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (AudioCategoriesFragment.this.sortMode != 1)
        {
          AudioCategoriesFragment.this.sortMode = 1;
          AudioCategoriesFragment.this.applyButtonStyles();
          AudioCategoriesFragment.this.sortItems(AudioCategoriesFragment.this.sortMode);
          return;
        }
        AudioCategoriesFragment.this.sortMode = 5;
        AudioCategoriesFragment.this.applyButtonStyles();
        AudioCategoriesFragment.this.sortItems(AudioCategoriesFragment.this.sortMode);
      }
    });
    this.secondSortButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (AudioCategoriesFragment.this.sortMode != 2)
        {
          AudioCategoriesFragment.this.sortMode = 2;
          AudioCategoriesFragment.this.applyButtonStyles();
          AudioCategoriesFragment.this.sortItems(AudioCategoriesFragment.this.sortMode);
          return;
        }
        AudioCategoriesFragment.this.sortMode = 6;
        AudioCategoriesFragment.this.applyButtonStyles();
        AudioCategoriesFragment.this.sortItems(AudioCategoriesFragment.this.sortMode);
      }
    });
    this.thirdSortButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (AudioCategoriesFragment.this.sortMode != 3)
        {
          AudioCategoriesFragment.this.sortMode = 3;
          AudioCategoriesFragment.this.applyButtonStyles();
          AudioCategoriesFragment.this.sortItems(AudioCategoriesFragment.this.sortMode);
          return;
        }
        AudioCategoriesFragment.this.sortMode = 7;
        AudioCategoriesFragment.this.applyButtonStyles();
        AudioCategoriesFragment.this.sortItems(AudioCategoriesFragment.this.sortMode);
      }
    });
    this.fourthSortButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (AudioCategoriesFragment.this.sortMode != 4)
        {
          AudioCategoriesFragment.this.sortMode = 4;
          AudioCategoriesFragment.this.applyButtonStyles();
          AudioCategoriesFragment.this.sortItems(AudioCategoriesFragment.this.sortMode);
          return;
        }
        AudioCategoriesFragment.this.sortMode = 8;
        AudioCategoriesFragment.this.applyButtonStyles();
        AudioCategoriesFragment.this.sortItems(AudioCategoriesFragment.this.sortMode);
      }
    });
    // Starts in code 2 (newest first). The sortItems call runs before any adapter exists, and
    // setupAdapter below binds the grid either way.
    this.sortMode = 2;
    applyButtonStyles();
    sortItems(2);
    loadCoverImage(this.requestResult.getResult().getImageUrl());
    setupRefresh(this.refreshListener);
    setupAdapter();
    return this.rootView;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The search item opens a SearchDialog on the activity's fragment manager and returns false;
    // other items go to the superclass.
    if (item.getItemId() == AppResources.ViewIds.MENU_SEARCH)
    {
      new SearchDialog().show(getActivity().getSupportFragmentManager(), "");
      return false;
    }
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public void onOffsetChanged(AppBarLayout layout, int verticalOffset)
  {
    // Pull-to-refresh is enabled only while the app bar is fully expanded at offset 0, and any
    // collapse turns it off.
    if (verticalOffset == 0)
    {
      this.refreshHelper.getRefreshLayout().setEnabled(true);
      return;
    }
    this.refreshHelper.getRefreshLayout().setEnabled(false);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    // The offset listener is added in onResume and removed here, so it is registered once per
    // resume and gets no calls while paused.
    this.appBarLayout.removeOnOffsetChangedListener(this);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    this.appBarLayout.addOnOffsetChangedListener(this);
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    // While hasLoaded is false, each start sets the collapsing title and reapplies the current
    // sort.
    if (!this.hasLoaded) {
      bindTitle();
    }
  }
  
  @Override
  public void onStop()
  {
    // Stops any sample and hides the loading dialog before the fragment stops, then frees the
    // image loader's memory cache.
    stopPlayback();
    this.loadingDialog.hide();
    ImageLoader.getInstance().clearMemoryCache();
    super.onStop();
  }
  
  @Override
  public void show(FragmentManager manager, String tag)
  {
    // Both show overloads set the dialog style before calling super, so the style is in place when
    // the dialog is created.
    setStyle(2, AppResources.StyleIds.DIALOG_STYLE);
    super.show(manager, tag);
  }
  
  @Override
  public int show(FragmentTransaction transaction, String tag)
  {
    setStyle(2, AppResources.StyleIds.DIALOG_STYLE);
    return super.show(transaction, tag);
  }
  
  public void openItemDetail(AudioBookInfo item, String title, List<AudioBookInfo> items, int position)
  {
    // Opens the tapped item through DeepLinkHandler with the category title.
    new DeepLinkHandler(getActivity()).openAudioFromModel(item, title);
  }
  
  /**
   * Takes the first page of widgets and starts pricing at once, before any view exists. Field
   * initializers have already created the maps and handler that fetchPrices uses, and
   * onPricesLoaded null-checks the adapter and sort button for this early case.
   */
  public AudioCategoriesFragment(ObAudioWidgetCoreRequestResult requestResult, String categoryId)
  {
    this.requestResult = requestResult;
    this.displayedItems = requestResult.getResult().getWidgets();
    fetchPrices(this.displayedItems);
    this.categoryId = categoryId;
  }
  
  public void updateItems(List<AudioBookInfo> items)
  {
    // The list is stored and the current adapter is notified. loading is cleared only when an
    // adapter exists, so a page that arrives before the view exists leaves page loads blocked.
    this.displayedItems = items;
    if (this.adapter != null)
    {
      this.adapter.notifyDataSetChanged();
      this.loading = false;
    }
  }
  
  private void initLoadingDialog()
  {
    // Creates the dialog only once, so a later onCreate on the same instance reuses it.
    if (this.loadingDialog == null) {
      this.loadingDialog = new TimedMessageDialog(getActivity());
    }
  }
  
  private void dismissLoading()
  {
    this.loadingDialog.hide();
  }
  
  /**
   * Groups items with a non-empty PaysBuy product id in pricesByCode and asks PriceService2 for
   * those ids. On success each returned price is written into every item sharing its code; a
   * failed load changes nothing.
   */
  private void fetchPaysbuyPrices(List<AudioBookInfo> items)
  {
    PriceService2 priceService = new PriceService2(getActivity());
    final List<PriceInfo> prices = new ArrayList<PriceInfo>();
    ArrayList<String> productIds = new ArrayList<String>();
    for (AudioBookInfo item : items)
    {
      String productId = item.getPaysBuyProductId();
      if ((productId == null) || (productId.isEmpty())) {
        continue;
      }
      productIds.add(productId);
      List<AudioBookInfo> itemsForCode = this.pricesByCode.get(productId);
      if (itemsForCode == null)
      {
        itemsForCode = new ArrayList<AudioBookInfo>();
        this.pricesByCode.put(productId, itemsForCode);
      }
      itemsForCode.add(item);
    }
    priceService.fetchPrices(productIds, new PriceService2.PriceCallback()
    {
      @Override
      public void onPricesLoaded(ArrayList<PriceInfo> priceList)
      {
        prices.clear();
        prices.addAll(priceList);
        AudioCategoriesFragment.this.applyPriceInfo(prices, AudioCategoriesFragment.this.pricesByCode);
      }
      
      @Override
      public void onLoadFailed() {}
    });
  }
  
  /**
   * Uses each item's first other-payment-method id as its price code, and skips items without one.
   * For each coded item it records the item and a matching AudioSearchItem under that code, and
   * appends to codes and searchItems together, so index i of both lists names the same item.
   * Example: A with code x, B with no method and C with code y give codes [x, y] and search items
   * for A and C.
   */
  private void fetchPrices(List<AudioBookInfo> items)
  {
    final List searchItems = new ArrayList();
    ArrayList<String> codes = new ArrayList<String>();
    final List<PriceInfo> prices = new ArrayList<PriceInfo>();
    for (int i = 0; i < items.size(); i++)
    {
      // Each later item with a currency overwrites this, so the last one decides the currency for
      // every PriceInfo built below.
      if (!TextUtils.isEmpty(items.get(i).getCurrency())) {
        this.currency = items.get(i).getCurrency();
      }
      String code;
      if ((items.get(i).getOtherPaymentMethodInfoList() != null) && (items.get(i).getOtherPaymentMethodInfoList().size() > 0)) {
        code = ((PaymentMethodInfo)items.get(i).getOtherPaymentMethodInfoList().get(0)).getPaymentMethodId();
      } else {
        code = "";
      }
      if ((code != null) && (!code.isEmpty()))
      {
        codes.add(code);
        List<AudioBookInfo> itemsForCode = this.pricesByCode.get(code);
        List<SearchItem> searchItemsForCode = this.searchItemsByCode.get(code);
        if (itemsForCode == null)
        {
          itemsForCode = new ArrayList<AudioBookInfo>();
          this.pricesByCode.put(code, itemsForCode);
        }
        if (searchItemsForCode == null)
        {
          searchItemsForCode = new ArrayList<SearchItem>();
          this.searchItemsByCode.put(code, searchItemsForCode);
        }
        itemsForCode.add(items.get(i));
        AudioSearchItem searchItem = new AudioSearchItem(items.get(i));
        searchItems.add(searchItem);
        searchItemsForCode.add(searchItem);
      }
    }
    // PaysbuyPriceFetcher runs over the search items. The result action then turns each one into a
    // PriceInfo keyed by the code at the same index.
    PaysbuyPriceFetcher.with().init(searchItems, new AsyncJob.AsyncResultAction<Void>()
    {
      @Override
      public void onResult(Void result)
      {
        prices.clear();
        for (int i = 0; i < searchItems.size(); i++)
        {
          SearchItem searchItem = (SearchItem)searchItems.get(i);
          // The currency index comes from findCurrencyIndex, so an unknown or missing currency
          // gives -1. The price is the search item's price converted to a double.
          PriceInfo priceInfo = new PriceInfo(codes.get(i), AudioCategoriesFragment.this.findCurrencyIndex(AudioCategoriesFragment.this.currency), "id", "inappId", false, searchItem.getPaymentMethodCode(), Double.valueOf(searchItem.getPrice()).doubleValue(), searchItem.getPriceText(), searchItem.getPaymentProductId(), 0);
          prices.add(priceInfo);
        }
        Log.i(AudioCategoriesFragment.this.logTag, "onRequestPriceSuccess : ");
        AudioCategoriesFragment.this.onPricesLoaded(prices, AudioCategoriesFragment.this.searchItemsByCode, AudioCategoriesFragment.this.pricesByCode);
      }
    }).start();
  }
  
  /**
   * Writes each price into every item grouped under its code, then refreshes the grid and enables
   * the price sort button on the handler's thread. Unlike onPricesLoaded, it expects every
   * returned code to be in the map and the adapter and button to exist.
   */
  private void applyPriceInfo(List<PriceInfo> prices, Map<String, List<AudioBookInfo>> itemsByCode)
  {
    for (PriceInfo priceInfo : prices)
    {
      for (AudioBookInfo item : itemsByCode.get(priceInfo.getCode())) {
        item.setPrice(priceInfo.parseToolderPrice());
      }
    }
    this.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        AudioCategoriesFragment.this.adapter.notifyDataSetChanged();
        AudioCategoriesFragment.this.thirdSortButton.setEnabled(true);
      }
    });
  }
  
  /**
   * Does the same write-back as applyPriceInfo, but skips codes with no items. It also tolerates a
   * missing adapter or button, which is the case when prices arrive from the constructor's call
   * before onCreateView.
   */
  private void onPricesLoaded(List<PriceInfo> prices, Map<String, List<SearchItem>> searchItemsByCode, Map<String, List<AudioBookInfo>> itemsByCode)
  {
    for (PriceInfo priceInfo : prices)
    {
      List<AudioBookInfo> itemsForCode = itemsByCode.get(priceInfo.getCode());
      if (itemsForCode != null)
      {
        for (AudioBookInfo item : itemsForCode)
        {
          item.setPrice(priceInfo.parseToolderPrice());
          Log.i(this.logTag, "onRequestPriceSuccess : price " + priceInfo.getPriceText());
        }
      }
    }
    this.handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        if (AudioCategoriesFragment.this.adapter != null) {
          AudioCategoriesFragment.this.adapter.notifyDataSetChanged();
        }
        if (AudioCategoriesFragment.this.thirdSortButton != null) {
          AudioCategoriesFragment.this.thirdSortButton.setEnabled(true);
        }
      }
    });
  }
  
  /**
   * Requests count widgets from offset start for categoryId. A non-empty page is appended (after
   * clearing when clearExisting is true, as refresh does), pushed to the adapter, and priced, and
   * then refresh is re-enabled. An empty page or an error returns without clearing loading, so
   * scrolling requests no further page.
   */
  private void loadWidgets(final boolean clearExisting, int start, int count)
  {
    this.loading = true;
    NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(this.categoryId, start, count, new ApiCallback<ObAudioWidgetCoreRequestResult>()
    {
      @Override
      public void onComplete(ObAudioWidgetCoreRequestResult result)
      {
        if (result.getResult().getWidgets().size() == 0) {
          return;
        }
        if (clearExisting) {
          AudioCategoriesFragment.this.displayedItems.clear();
        }
        AudioCategoriesFragment.this.displayedItems.addAll(result.getResult().getWidgets());
        AudioCategoriesFragment.this.updateItems(AudioCategoriesFragment.this.displayedItems);
        // Prices the whole list again, not just the new page, so earlier items are regrouped and
        // repriced too.
        AudioCategoriesFragment.this.fetchPrices(AudioCategoriesFragment.this.displayedItems);
        AudioCategoriesFragment.this.enableRefresh();
      }
      
      @Override
      public void onCachingBody(ObAudioWidgetCoreRequestResult result) {}
      
      @Override
      public void onError(@NotNull ApiError apiError) {}
      
      @Override
      public void onTokenExpired(@NotNull String token) {}
    });
  }
  
  private void setupRefresh(RefreshListener listener)
  {
    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.rootView.findViewById(AppResources.ViewIds.SWIPE_REFRESH);
    // The helper drives refreshListener from the swipe layout; onOffsetChanged later toggles that
    // layout on and off.
    this.refreshHelper = new SwipeRefreshHelper(getActivity(), refreshLayout, listener);
  }
  
  private void setupAdapter()
  {
    // A new adapter is built over displayedItems each time the list is re-sorted. Item clicks read
    // displayedItems by position with the category title.
    this.adapter = new FeatureBookAudioAdapter(getActivity(), this.itemListener, this.displayedItems, getActivity());
    this.adapter.setItemClickListener(new FeatureBookAudioAdapter.AudioItemClickListener()
    {
      @Override
      public void onItemClick(int position)
      {
        AudioCategoriesFragment.this.openItemDetail(AudioCategoriesFragment.this.displayedItems.get(position), AudioCategoriesFragment.this.requestResult.getResult().getTitle(), AudioCategoriesFragment.this.displayedItems, position);
      }
    });
    this.recyclerView.setAdapter(this.adapter);
    // The scroll listener below provides the paging: it asks for the next 20 items when the end of
    // the grid comes into view.
    FragmentTabs.getAppConfig().attachRecyclerView(this.recyclerView, new RecyclerView.OnScrollListener()
    {
      @Override
      public void onScrolled(RecyclerView view, int dx, int dy)
      {
        super.onScrolled(view, dx, dy);
        int childCount = AudioCategoriesFragment.this.gridLayoutManager.getChildCount();
        // visibleEnd is one past the last visible position. Example: with 20 items, first visible
        // 14 and 6 children, visibleEnd is 20, which reaches itemCount, so the next page starts at
        // offset 20.
        int visibleEnd = AudioCategoriesFragment.this.gridLayoutManager.findFirstVisibleItemPosition() + childCount;
        int itemCount = AudioCategoriesFragment.this.gridLayoutManager.getItemCount();
        // Zero means nothing is laid out yet, so no page is requested.
        if (visibleEnd == 0) {
          return;
        }
        // Load the next page once the end of the list is visible
        if ((visibleEnd >= itemCount) && (!AudioCategoriesFragment.this.loading))
        {
          AudioCategoriesFragment.this.loading = true;
          AudioCategoriesFragment.this.loadWidgets(false, itemCount, 20);
        }
      }
    });
  }
  
  private void openAudioItem(String url)
  {
    // Uses the action code that the calling callback stored in pendingAction, so that field must
    // be set before this runs.
    new ContentActionHandler(getActivity(), ContentType.AUDIO.getIntValue(), this.pendingAction).loadAudioWidget(url);
  }
  
  private void enableRefresh()
  {
    // Null-checked because a page can finish loading before setupRefresh has run.
    if (this.refreshHelper != null) {
      this.refreshHelper.setRefreshEnabled(true);
    }
  }
  
  private Toolbar initToolbar()
  {
    // The toolbar is looked up once and installed as the activity's action bar, which needs an
    // AppCompatActivity host for the cast. A layout without a toolbar returns null.
    if (this.toolbar == null)
    {
      this.toolbar = ((Toolbar)this.rootView.findViewById(AppResources.ViewIds.TOOLBAR));
      if (this.toolbar != null) {
        ((AppCompatActivity)getActivity()).setSupportActionBar(this.toolbar);
      }
    }
    return this.toolbar;
  }
  
  protected void bindTitle()
  {
    this.collapsingToolbar.setTitle(this.requestResult.getResult().getTitle());
    // Re-sorting here rebinds the grid in the current sort order after the title is set.
    sortItems(this.sortMode);
  }
  
  private void loadCoverImage(String imageUrl)
  {
    ImageView bannerImage = (ImageView)this.rootView.findViewById(AppResources.ViewIds.BANNER_IMAGE);
    LinearLayout header = (LinearLayout)this.rootView.findViewById(AppResources.ViewIds.HEADER_LAYOUT);
    ImageView headerIcon = (ImageView)this.rootView.findViewById(AppResources.ViewIds.HEADER_ICON);
    // An empty url hides the header; a null or non-empty url is passed to ImageLoader with the
    // default options.
    if ((imageUrl != null) && (imageUrl.isEmpty()))
    {
      header.setVisibility(View.GONE);
      return;
    }
    ImageLoader.getInstance().displayImage(imageUrl, bannerImage, ImageOptions.defaultOptions());
  }
  
  private void fetchAudioDetail()
  {
    // The dialog can be cancelled, and cancelListener then stops the sample.
    this.loadingDialog.show(false, "Loading", this.cancelListener);
    // The audio id is the last path segment of the item's link
    int length = this.selectedItem.getLinkUrl().split("/").length;
    // Example: a link ending in audio/123 gives 123; String.split drops trailing empty parts, so a
    // trailing slash gives the same id. A non-numeric last part makes parseInt throw
    // NumberFormatException.
    String audioId = this.selectedItem.getLinkUrl().split("/")[length - 1];
    this.selectedItem.setId(Integer.parseInt(audioId));
    ApiClient.Instance.getInstance().getAudioService().getAudioSample(StorageUtil.folderName, "" + this.selectedItem.getAudioId(), new ApiCallback<AudioResponse>()
    {
      @Override
      public void onComplete(AudioResponse response)
      {
        // Cached so that a later tap on the same id replays without a request.
        AudioCategoriesFragment.this.currentAudio = response.getData();
        AudioCategoriesFragment.this.startPlayback();
      }
      
      @Override
      public void onCachingBody(AudioResponse response) {}
      
      @Override
      public void onError(@NotNull ApiError apiError)
      {
        // On failure the dialog is hidden and the active-sample flag is cleared through
        // stopPlayback.
        AudioCategoriesFragment.this.dismissLoading();
        AudioCategoriesFragment.this.stopPlayback();
      }
      
      @Override
      public void onTokenExpired(@NotNull String token) {}
    });
  }
  
  private void showPriceDialog(AudioBookInfo item)
  {
    // Stops any sample before opening the price dialog in the child fragment manager; a finished
    // purchase calls actionListener.onDismiss.
    stopPlayback();
    new ViewPriceManager(new PriceDialogInfo(item), getActivity())
    {
      @Override
      public void onPurchaseFinished()
      {
        AudioCategoriesFragment.this.actionListener.onDismiss();
      }
    }.showPriceDialog(getChildFragmentManager());
  }
  
  private void startPlayback()
  {
    try
    {
      // The shared player is reset before taking the new source, then prepared asynchronously. An
      // IOException from setDataSource is only printed.
      getMediaPlayer().reset();
      getMediaPlayer().setDataSource(this.currentAudio.getSampleFileUrl());
      getMediaPlayer().prepareAsync();
      getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener()
      {
        @Override
        public void onPrepared(MediaPlayer player)
        {
          // Hands the sample player to MusicService and records whether its own playback was
          // running, so that completion and stopPlayback know whether to resume it. Main playback
          // is then paused and the sample started.
          if (MusicService.getInstance() != null)
          {
            MusicService.getInstance().setSamplePlayer(player, AudioCategoriesFragment.this.musicListener);
            if (MusicService.getInstance().isPlaying()) {
              AudioCategoriesFragment.this.playingMusic = true;
            } else {
              AudioCategoriesFragment.this.playingMusic = false;
            }
          }
          MusicService.pausePlayback();
          player.start();
          AudioCategoriesFragment.this.dismissLoading();
        }
      });
      getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener()
      {
        @Override
        public void onCompletion(MediaPlayer player)
        {
          // On natural completion the sample player is unregistered, and MusicService resumes only
          // if it was playing before the sample.
          if (MusicService.getInstance() != null) {
            MusicService.getInstance().setSamplePlayer(null, AudioCategoriesFragment.this.musicListener);
          }
          if (AudioCategoriesFragment.this.playingMusic) {
            MusicService.resumePlayback();
          }
        }
      });
    }
    catch (IOException exception)
    {
      exception.printStackTrace();
    }
  }
  
  public void stopPlayback()
  {
    // The active-sample flag is always cleared. Only a playing sample is stopped and reset, and
    // only then is MusicService playback that the sample paused resumed; with nothing playing,
    // clearing the flag is all that happens.
    if (this.selectedItem != null) {
      this.selectedItem.setActiveSample(false);
    }
    if (getMediaPlayer().isPlaying())
    {
      getMediaPlayer().stop();
      getMediaPlayer().reset();
      if (this.playingMusic) {
        MusicService.resumePlayback();
      }
      if (this.listAdapter != null) {
        this.listAdapter.notifyDataSetChanged();
      }
    }
  }
  
  private MediaPlayer getMediaPlayer()
  {
    // The MediaPlayer is shared through AudioPlayerManager, so resetting or stopping it here
    // affects any other holder of that player.
    return AudioPlayerManager.getInstance().getPlayer();
  }
  
  @Override
  protected void rebuildContent() {}
  
  @Override
  protected String getScreenName()
  {
    return null;
  }
  
  @Override
  public void update(Observable observable, Object data)
  {
    // A data-changed analytic event stops any playing sample.
    if (((data instanceof AnalyticEvent)) && (((AnalyticEvent)data).getEventType() == AnalyticEvent.EVENT_DATA_CHANGED)) {
      stopPlayback();
    }
  }
}
