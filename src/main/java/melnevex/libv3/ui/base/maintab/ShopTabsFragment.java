/*
 * Shows a swipeable strip of wishlist pages (book, magazine, audio), each added only when its
 * boolean resource is set. The pages and pager are built once in onCreateView; later calls return
 * the cached rootView. Each page selection sends an analytics screen view matched by tab title and
 * refreshes the audio wishlist being left. onResume refreshes every built wishlist, and onStop
 * stops and resets the shared audio player. The progress bar is looked up in onCreateView, so the
 * progress helpers need the view to exist first.
 */
package melnevex.libv3.ui.base.maintab;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Observable;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.ui.audio.wishlish.AudioWishListFragment;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.wishlist.WishlistFragment;
import melnevex.libv3.utilities.AudioPlayerManager;

public class ShopTabsFragment extends AnalyticsFragment {
  
  private View rootView;
  private PagerSlidingTabStrip tabStrip;
  private ViewPager viewPager;
  private MainTabPagerAdapter pagerAdapter;
  /**
   * Null when the matching tab is disabled, which is why onResume checks each one before
   * refreshing.
   */
  private WishlistFragment magazineWishlist;
  private WishlistFragment bookWishlist;
  private AudioWishListFragment audioWishlist;
  /**
   * Index of the page selected last, read before it is overwritten so the page being left can be
   * refreshed.
   */
  private int currentTab = 0;
  /**
   * Set in onCreateView; stays 0 before the view is built, so selectTab then loops over nothing.
   */
  int pageCount;
  private TimedMessageDialog loadingDialog;
  
  /**
   * Null when the no-argument constructor is used; handed unchanged to each wishlist page.
   */
  private MainTabController callbacks;
  
  /**
   * Needed by the framework to recreate the fragment; callbacks stay unset in that case.
   */
  public ShopTabsFragment() {
  }
  
  /**
   * This constructor passes callbacks to every wishlist page.
   */
  public ShopTabsFragment(MainTabController callbacks) {
    this.callbacks = callbacks;
  }
  
  /**
   * Hides the progress bar when a task completes, so progressBar must already be assigned by
   * onCreateView.
   */
  private SimpleCallback dialogListener = new SimpleCallback() {
    @Override public void onComplete() {
      hideProgress();
    }
  };
  
  // Called with the previously selected tab when the selection changes or the fragment stops.
  private void refreshAudioWishlist(int tabIndex){
    // The audio page is found by title, not index, because its position depends on which tabs are
    // enabled: with only book and audio on, audio sits at index 1. The audio title is added only
    // together with audioWishlist, so a match means that field is set.
    if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.audioTabTitle))){
      audioWishlist.refreshOnShow();
    }
  }

  /**
   * Checks the title against each tab string in turn, and the first match sends one hit. No match
   * sends nothing. Only book, magazine and audio titles are added in this class, so the other
   * branches cannot match here.
   */
  private void trackTabSelected(int tabIndex) {
    if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.bookTabTitle))) {
      trackEvent("book");
    } else if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.magazineTabTitle))) {
      trackEvent("magazine");
    } else if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.newspaperTabTitle))) {
      trackEvent("newspaper");
    } else if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(AppResources.StringIds.audioTabTitle))) {
      trackEvent("audio");
    } else if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(melnevex.lib.LibResources.LibStringIds.disneyTabTitle))) {
      trackEvent("disney");
    } else if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(melnevex.lib.LibResources.LibStringIds.novelTabTitle))) {
      trackEvent("novel");
    } else if (viewPager.getAdapter().getPageTitle(tabIndex).equals(getActivity().getResources().getString(melnevex.lib.LibResources.LibStringIds.videoTabTitle))) {
      trackEvent("video");
    }
  }
  
  /**
   * setScreenName stays on the shared tracker, so hits sent through it later also carry "shop"
   * until another screen sets its own name.
   */
  private void trackEvent(String tabType) {
    Tracker mTracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
    mTracker.setScreenName(getScreenName());
    // Custom dimensions 14, 15, 6 and 10
    mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(14, getActivity().getResources().getString(AppResources.StringIds.trackingCatalogName)).setCustomDimension(15, "following-list").setCustomDimension(6, tabType).setCustomDimension(10, "")
        .build());
  }
  
  /**
   * Creates at most one dialog per fragment instance, and needs an attached activity at that
   * moment.
   */
  private void ensureLoadingDialog() {
    if (this.loadingDialog == null) {
      this.loadingDialog = new TimedMessageDialog(this.getActivity());
    }
  }
  
  /**
   * Returns early when detached. Otherwise it shows the inline progress bar rather than a dialog.
   */
  private void showLoading() {
    if (getActivity() == null) return;
    showProgress();
  }
  
  /**
   * Assigned in onCreateView and null before then.
   */
  protected ProgressBar progressBar;
  
  private void hideProgress() {
    progressBar.setVisibility(View.GONE);
  }
  
  /**
   * INVISIBLE keeps the bar's layout space, where GONE in hideProgress collapses it.
   */
  protected void hideProgressKeepSpace() {
    progressBar.setVisibility(View.INVISIBLE);
  }
  
  protected void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
  }
  
  @Override
  protected String getScreenName() {
    return "shop";
  }
  
  @Override
  protected void rebuildContent() {
  
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Fresh lists on each call, but they are filled only on the first build.
    ArrayList<String> tabLabels = new ArrayList<>();
    ArrayList<Fragment> listFragments = new ArrayList<>();
    
    if (rootView == null) {
      rootView = inflater.inflate(AppResources.LayoutIds.mainTabPager, container, false);
      
      if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showBookTab)) {
        bookWishlist = new WishlistFragment(ContentType.BOOK.getIntValue(), callbacks);
        listFragments.add(bookWishlist);
        tabLabels.add(getActivity().getResources().getString(AppResources.StringIds.bookTabTitle));
      }
      // One magazine page covers both flags: with only the newspaper flag on, the tab still shows
      // the magazine title and reports "magazine".
      if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showMagazineTab)
          || AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showNewspaperTab)) {
        magazineWishlist = new WishlistFragment(ContentType.MAGAZINE.getIntValue(), callbacks);
        listFragments.add(magazineWishlist);
        tabLabels.add(getActivity().getResources().getString(AppResources.StringIds.magazineTabTitle));
      }
      if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showAudioTab)) {
        audioWishlist = new AudioWishListFragment(ContentType.AUDIO.getIntValue(), callbacks);
        listFragments.add(audioWishlist);
        tabLabels.add(getActivity().getResources().getString(AppResources.StringIds.audioTabTitle));
      }
      
      progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.progressBar);
      tabStrip = rootView.findViewById(AppResources.ViewIds.tabs);
      viewPager = rootView.findViewById(AppResources.ViewIds.pager);
      tabStrip.setTextSize((int) getContext().getResources().getDimension(AppResources.DimenIds.tabTextSize));
      
      // A limit equal to the page count keeps every wishlist alive. With three tabs the limit is
      // 3, so no page is torn down while swiping.
      viewPager.setOffscreenPageLimit(tabLabels.size());
      
      // The child fragment manager ties the pages' lifecycle to this fragment.
      pagerAdapter = new MainTabPagerAdapter(getChildFragmentManager(), listFragments, tabLabels, this.getActivity());
      
      pageCount = tabLabels.size();
      viewPager.setAdapter(pagerAdapter);
      
      int indicatorColor = getActivity().getResources().getColor(AppResources.ColorIds.tabIndicator);
      final int dividerColor = getActivity().getResources().getColor(AppResources.ColorIds.tabDivider);
      tabStrip.setIndicatorColor(indicatorColor);
      tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenIds.tabIndicatorHeight));
      tabStrip.setDividerColor(dividerColor);
      tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
      // The listener is set on the strip, not the pager, because the strip listens to the pager
      // itself and forwards events. Setting it on the pager would replace the strip's own
      // listener.
      tabStrip.setViewPager(viewPager);
      viewPager.setOffscreenPageLimit(listFragments.size());
      UserSession2.getInstance().getSession().refresh();

      tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        
        // Tracks the new page, then refreshes the page being left using the old currentTab, and
        // only then stores the new index. Swapping the last two steps would refresh the newly
        // selected page instead.
        @Override public void onPageSelected(int position) {
          trackTabSelected(position);
          refreshAudioWishlist(currentTab);
          currentTab = position;
          FragmentTabs.getAppConfig().showBar();
        }
        
        @Override public void onPageScrollStateChanged(int state) {
          
        }
      });
    }
    
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (bookWishlist != null) bookWishlist.refreshOnShow();
    if (magazineWishlist != null) magazineWishlist.refreshOnShow();
    if (audioWishlist != null) audioWishlist.refreshOnShow();
  }
  
  @Override
  public void onStart() {
    super.onStart();
    FragmentTabs.setMainTabVisible(true);
  }
  
  @Override
  public void onStop() {
    // Refreshes the audio list if it is showing, then stops and resets the shared player, so
    // playback does not continue after this screen stops.
    FragmentTabs.setMainTabVisible(false);
    refreshAudioWishlist(currentTab);
    AudioPlayerManager.getInstance().getPlayer().stop();
    AudioPlayerManager.getInstance().getPlayer().reset();
    super.onStop();
  }

  /**
   * Matches by page title. Any matching index is selected, and setCurrentItem fires
   * onPageSelected. An unknown title changes nothing. With book and audio tabs, passing the audio
   * title selects index 1.
   */
  public void selectTab(String tabName){
    for (int i = 0; i < pageCount; i++) {
      if (viewPager.getAdapter().getPageTitle(i).equals(tabName))
        if (viewPager != null)
          viewPager.setCurrentItem(i);
    }
  }

  @Override
  public void update(Observable o, Object arg) {
    
  }
}
