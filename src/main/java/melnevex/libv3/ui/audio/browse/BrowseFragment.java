/*
 * Shows a sorted list of audio categories in a sticky-header list and opens a book list for the
 * tapped row. A tap requests that row's audio widget while a loading dialog is shown, then
 * showAudioList builds or updates an AudioBookListFragment from the result. On tablets one detail
 * fragment is created once and then refreshed in place; on phones a new one is added over the tab
 * layout for each load. selectedPosition links these steps: it blocks reloading the same row, is
 * reset to -1 on failure or new items, and a negative value makes a late result be dropped.
 * onCreate must run first, since it creates the dialog and captures the fragment manager.
 */
package melnevex.libv3.ui.audio.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appconfig.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.feed.model.AudioBookInfo;

import analytics.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.WidgetClickListener;
import melnevex.libv3.service.shop.MagazineRequestResult;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BrowseFragment extends Fragment implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
    StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
  private static final int MODE_ACTIVE = 1;
  private static final int MODE_NONE = 0;
  public static final int DEFAULT_MODE = MODE_NONE;
  private FragmentManager fragmentManager;
  /**
   * Row positions from the list view index straight into this list, so it must stay in the same
   * order the adapter was given.
   */
  private List<AudioBookInfo> items = new ArrayList<>();
  private int contentType;
  private int pageIndex;
  private AudioBrowseAdapter adapter;
  private AudioBookListFragment detailFragment;
  private TimedMessageDialog loadingDialog;
  private WidgetClickListener listener;
  private View rootView;
  /**
   * -1 means no row is selected; showAudioList ignores any result that arrives while it is
   * negative.
   */
  private int selectedPosition = -1;
  private LinearLayout tabContainer;
  /**
   * Assigned only in requestWidgetById and passed unchanged to every AudioBookListFragment built
   * here.
   */
  private String widgetId = "";


  public BrowseFragment() {

  }

  /**
   * The context argument is not kept; all fields keep their defaults.
   */
  public BrowseFragment(FragmentActivity context) {

  }

  /**
   * Collections.sort reorders the caller's list in place, so the caller sees the sorted order too.
   */
  public BrowseFragment(List<AudioBookInfo> items, int contentType,
      int pageIndex, WidgetClickListener callback) {
    super();
    Collections.sort(items, AppConfig.ItemComparator.INSTANCE);
    this.items = items;
    this.contentType = contentType;
    this.pageIndex = pageIndex;
    this.listener = callback;
  }

  static class ViewHolder {
    public TextView title;
  }

  @Override public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view,
      int position, long l, boolean b) {

  }

  @Override public void onStickyHeaderOffsetChanged(StickyListHeadersListView stickyListHeadersListView, View view,
      int i_1) {

  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs in onCreate because the dialog needs getActivity(), which is attached by then.
    ensureLoadingDialog();
    fragmentManager = this.getFragmentManager();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // attachToRoot is false because the fragment manager attaches the returned view itself.
    rootView = inflater.inflate(AppResources.LayoutIds.audioBrowseFragment, container, false);

    adapter = new AudioBrowseAdapter(getActivity(), items, listener, contentType, pageIndex, false);
    adapter.updateItems(items, contentType, pageIndex);

    StickyListHeadersListView listView =
        (StickyListHeadersListView) rootView.findViewById(AppResources.ViewIds.audioBrowseStickyListView);
    listView.setOnItemClickListener(this);
    listView.setOnHeaderClickListener(this);
    listView.setOnStickyHeaderOffsetChangedListener(this);
    // The empty view is shown whenever the adapter has no rows.
    listView.setEmptyView(rootView.findViewById(AppResources.ViewIds.browseEmpty));
    listView.setDrawingListUnderStickyHeader(true);
    listView.setAreHeadersSticky(true);
    listView.setAdapter(adapter);

    // A failure here is swallowed so the list still appears without the extra config hook.
    try {
      FragmentTabs.getAppConfig().attachStickyListView(listView, null);
    } catch (Exception e) {
      //Do nothing
    }

    // tabContainer is looked up only on phones and stays null on tablets; it is hidden for the
    // AUDIO content type and shown for every other type.
    if (!AppConfig.isTablet) {
      tabContainer =
          rootView.findViewById(AppResources.ViewIds.audioTabContainer);

      if (contentType == ContentType.AUDIO.getIntValue()) {
        tabContainer.setVisibility(View.GONE);
      } else {
        tabContainer.setVisibility(View.VISIBLE);
      }
    }

    return rootView;
  }

  @Override public void onDetach() {
    super.onDetach();
    Logger.logEvent("browselist", "2");
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // A repeat tap on the selected row does nothing. For example, tapping row 2 twice on a tablet
    // loads once; on phones showAudioList resets the selection, so the row can be opened again.
    if (selectedPosition != position) {
      loadAudioWidget(items.get(position));
      selectedPosition = position;
    }
  }

  @Override public void onStop() {
    // Frees the image loader's in-memory bitmaps each time the fragment stops.
    ImageLoader.getInstance().clearMemoryCache();
    super.onStop();
  }

  private void loadAudioWidget(AudioBookInfo purchase) {
    loadingDialog.show(false,
        getActivity().getString(AppResources.Strings.textShowLoading));
    // The request is keyed by the tapped item's link url.
    NewObService.Companion.getInstance()
        .getObAudioAPI()
        .requestAudioWidget(purchase.getLinkUrl(), 0, 100,
            new ApiCallback<ObAudioWidgetCoreRequestResult>() {
              // A cached body is ignored; only onComplete builds the book list.
              @Override public void onCachingBody(ObAudioWidgetCoreRequestResult result) {

              }


              @Override public void onComplete(ObAudioWidgetCoreRequestResult result) {
                // The dialog is hidden on completion; onError hides it too.
                loadingDialog.hide();
                showAudioList(result);
              }

              @Override public void onError(@NotNull ApiError error) {
                loadingDialog.hide();
                // Clearing the selection lets the user retry the same row and makes showAudioList
                // drop any result.
                selectedPosition = -1;
              }

              @Override public void onTokenExpired(@NotNull String message) {
                loadingDialog.hide();
                selectedPosition = -1;
              }
            });
  }

  private void loadMagazineInfo(WidgetRequestResult widgetRequestResult) {
    // If the url is ".../mag?id=42", indexOf finds "?id=", +4 skips those four characters and the
    // id is "42". Without the marker indexOf is -1 and the substring starts at index 3.
    String url = widgetRequestResult.getResult().getLinkUrl();
    // the magazine id follows "?id=" in the link url
    String id = url.substring(url.indexOf("?id=") + 4, url.length());
    NewObService.Companion.getInstance()
        .getObShopAPI()
        .requestMagazineInfo(id, new ApiCallback<MagazineRequestResult>() {
              @Override
              public void onTokenExpired(@NotNull String message) {
              }

              @Override
              public void onComplete(MagazineRequestResult result) {
              }

              @Override
              public void onError(@NotNull ApiError error) {
              }

              @Override
              public void onCachingBody(MagazineRequestResult body) {
              }
    });
  }

  private void ensureLoadingDialog() {
    // Created once per fragment and reused by every load.
    if (loadingDialog == null) {
      loadingDialog = new TimedMessageDialog(getActivity());
    }
  }

  private void showAudioList(ObAudioWidgetCoreRequestResult result) {
    // A negative selection means setItems or an error cleared it after the request began, so the
    // result is discarded.
    if (selectedPosition < 0) {
      return;
    }
    List<AudioBookInfo> audioBooks = result.getResult().getWidgets();

    FragmentTransaction ft = fragmentManager.beginTransaction();
    // On tablets the first result puts a fragment into audioBookListLayout. Later results stop its
    // playback and swap its items, and the selection is kept so the same row is not reloaded.
    if (AppConfig.isTablet) {
      if (detailFragment == null) {
        detailFragment =
            new AudioBookListFragment(audioBooks, items.get(selectedPosition), widgetId, contentType, pageIndex, false, listener,
                selectedPosition);
        ft.replace(AppResources.ViewIds.audioBookListLayout, detailFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commitAllowingStateLoss does not throw when the result arrives after the activity has
        // saved its state.
        ft.commitAllowingStateLoss();
      } else {
        detailFragment.stopPlayback();
        detailFragment.setItems(audioBooks);
      }
    } else {
      // items.get(selectedPosition) is read before selectedPosition is reset below, so the reset
      // must stay after this call.
      detailFragment = new AudioBookListFragment(audioBooks, items.get(selectedPosition), widgetId, contentType, pageIndex, false,
              listener, selectedPosition);
      // add rather than replace stacks each new list over the tab layout.
      ft.add(AppResources.ViewIds.audioTabLayout, detailFragment);
      selectedPosition = -1;
      ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      ft.commitAllowingStateLoss();
    }
  }

  public void refreshDetail() {
    // Only stops playback; the shown items are unchanged.
    if (detailFragment != null) {
      detailFragment.stopPlayback();
    }
  }

  public void setItems(List<AudioBookInfo> items, int contentType, int pageIndex) {
    // Needs onCreateView to have run, since adapter is created there; resetting the selection also
    // discards any pending result.
    Collections.sort(items, AppConfig.ItemComparator.INSTANCE);
    this.items = items;
    this.contentType = contentType;
    this.pageIndex = pageIndex;
    selectedPosition = -1;
    this.adapter.updateItems(items, contentType, pageIndex);
  }

  /**
   * Removes the shown AudioBookListFragment, if any.
   *
   * @return true if a fragment was removed
   */
  public boolean removeDetailFragment() {
    if (detailFragment != null) {
      // Plain commit throws IllegalStateException if called after the activity has saved its
      // state, unlike the commits in showAudioList.
      FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.remove(detailFragment);
      ft.commit();
      // Clearing the field makes the next tablet load create and replace a new fragment.
      detailFragment = null;
      return true;
    } else {
      return false;
    }
  }

  private void requestWidgetById(String widgetId_) {
    // Stored before the request so later detail fragments get this id whatever the reply.
    widgetId = widgetId_;
    NewObService.Companion.getInstance()
        .getObShopAPI()
        .requestGetWidgetByID(widgetId_, new ApiCallback<WidgetRequestResult>() {
              @Override
              public void onTokenExpired(@NotNull String message) {
              }

              @Override
              public void onCachingBody(WidgetRequestResult body) {
                // The dialog is hidden on a cached body as well as on completion, whichever comes
                // first.
                loadingDialog.hide();
              }

              @Override
              public void onComplete(WidgetRequestResult result) {
                loadingDialog.hide();
              }

              @Override
              public void onError(@NotNull ApiError error) {
              }
    });
  }

}
