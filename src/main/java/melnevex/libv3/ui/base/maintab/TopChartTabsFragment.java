/*
 * Shows a tab strip of top-chart pages, one TopChartFragment per enabled content type, in the
 * order magazine, book, newspaper, video, audio, novel. The view and its pages are built once and
 * then returned from the cached rootView. The chart fragments are kept in fields and reused.
 * Analytics are sent for the first page when the view is built and again on each selection.
 * onCreate counts enabled flags and creates the loading dialog that showLoading, the callback and
 * onStop rely on.
 */
package melnevex.libv3.ui.base.maintab;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.v4.topchart.TopChartFragment;

public class TopChartTabsFragment extends AnalyticsFragment {
  
  private View rootView;
  private PagerSlidingTabStrip tabStrip;
  private ViewPager viewPager;
  private MainTabPagerAdapter pagerAdapter;
  private int currentTab = 0;
  private TimedMessageDialog loadingDialog;
  /**
   * Each chart is created on first use and then reused, so a rebuilt view gets back the same chart
   * instances.
   */
  private TopChartFragment magazineChart;
  private TopChartFragment bookChart;
  private TopChartFragment newspaperChart;
  private TopChartFragment skillLaneChart;
  private TopChartFragment audioChart;
  private TopChartFragment novelChart;
  private TopChartFragment extraChart;
  private MainTabController callbacks;
  /**
   * Number of pages built, used by selectTab.
   */
  int pageCount;
  /**
   * Counted in onCreate from the book, magazine, newspaper, audio, additional and novel flags.
   * Page building uses the skill-lane flag and not the additional one, so the two counts can
   * differ: with only the book and skill-lane flags on, tabCount is 1 and pageCount is 2.
   */
  private int tabCount;
  
  public TopChartTabsFragment() {
  }
  
  public TopChartTabsFragment(MainTabController callbacks) {
    this.callbacks = callbacks;
  }
  
  /**
   * Hides the dialog, which onCreate has already created.
   */
  private SimpleCallback dialogListener = new SimpleCallback() {
    @Override public void onComplete() {
      dismissLoadingDialog();
    }
  };
  
  /**
   * Assumes onCreate has run, because loadingDialog is otherwise null.
   */
  private void dismissLoadingDialog() {
    this.loadingDialog.hide();
  }
  
  private void ensureLoadingDialog() {
    if (this.loadingDialog == null) {
      this.loadingDialog = new TimedMessageDialog(this.getActivity());
    }
  }
  
  // Called with the previously selected tab; nothing to do here.
  private void onTabChanged(int previousTab) {
  }
  
  /**
   * The skill-lane page carries the video title, so it reports "video". The disney title is never
   * added in this class, so that branch cannot match here.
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
   * Sends two records per selection: a screen view tagged with the tab type, then an
   * application-level event under "topchart" with the same type.
   */
  private void trackEvent(String tabType) {
    Tracker mTracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
    mTracker.setScreenName(getScreenName());
    // Custom dimension 6 carries the tab type
    mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(6, tabType).build());
    ((AnalyticsApplication) getActivity().getApplication())
        .trackEventSimple("topchart", tabType, "", getActivity());
  }
  
  /**
   * Returns early when detached. Otherwise it uses the dialog created in onCreate.
   */
  private void showLoading() {
    if (getActivity() == null) return;
    loadingDialog.show(false, getActivity().getString(AppResources.StringIds.loadingText));
  }
  
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reset first so that repeated onCreate calls on the same instance do not keep adding to the
    // count.
    tabCount = 0;
    if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showBookTab)) {
      tabCount++;
    }
    if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showMagazineTab)) {
      tabCount++;
    }
    if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showNewspaperTab)) {
      tabCount++;
    }
    if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showAudioTab)) {
      tabCount++;
    }
    if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showAdditionalTab)) {
      tabCount++;
    }
    if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showNovelTab)) {
      tabCount++;
    }
    ensureLoadingDialog();
  }
  
  @Override
  protected String getScreenName() {
    return "topchart";
  }
  
  @Override
  protected void rebuildContent() {
  
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    ArrayList<String> tabLabels = new ArrayList<>();
    ArrayList<Fragment> listFragments = new ArrayList<>();
    if (rootView == null) {
      rootView = inflater.inflate(AppResources.LayoutIds.mainTabPager, container, false);
      // Magazine comes first here, unlike the shop tabs, so indexes differ between the two
      // screens.
      if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showMagazineTab)) {
        if (magazineChart == null) {
          magazineChart = TopChartFragment.newInstance(ContentType.MAGAZINE);
        }
        listFragments.add(magazineChart);
        tabLabels.add(getString(AppResources.StringIds.magazineTabTitle));
      }
      if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showBookTab)) {
        if (bookChart == null) {
          bookChart = TopChartFragment.newInstance(ContentType.BOOK);
        }
        listFragments.add(bookChart);
        tabLabels.add(getString(AppResources.StringIds.bookTabTitle));
      }
      if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showNewspaperTab)) {
        if (newspaperChart == null) {
          newspaperChart = TopChartFragment.newInstance(ContentType.NEWSPAPER);
        }
        listFragments.add(newspaperChart);
        tabLabels.add(getString(AppResources.StringIds.newspaperTabTitle));
      }
      // A skill-lane page is labelled with the video title, and trackTabSelected and selectTab
      // both depend on that title.
      if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showSkillLaneTab)) {
        if (skillLaneChart == null) {
          skillLaneChart = TopChartFragment.newInstance(ContentType.SKILLLANE);
        }
        listFragments.add(skillLaneChart);
        tabLabels.add(getString(melnevex.lib.LibResources.LibStringIds.videoTabTitle));
      }
      if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showAudioTab)) {
        if (audioChart == null) {
          audioChart = TopChartFragment.newInstance(ContentType.AUDIO);
        }
        listFragments.add(audioChart);
        tabLabels.add(getString(AppResources.StringIds.audioTabTitle));
      }
      if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.showNovelTab)) {
        if (novelChart == null) {
          novelChart = TopChartFragment.newInstance(ContentType.NOVEL);
        }
        listFragments.add(novelChart);
        tabLabels.add(getString(melnevex.lib.LibResources.LibStringIds.novelTabTitle));
      }

      tabStrip = rootView.findViewById(AppResources.ViewIds.tabs);
      viewPager = rootView.findViewById(AppResources.ViewIds.pager);
      // Uses the host's fragment manager rather than the child one. destroyItem is overridden to
      // do nothing, so pages pushed out of the offscreen range are left in place.
      pagerAdapter = new MainTabPagerAdapter(getFragmentManager(), listFragments, tabLabels, this.getActivity()) {
        @Override public void destroyItem(ViewGroup container, int position, Object object) {
        
        }
      };
      pageCount = tabLabels.size();
      viewPager.setAdapter(pagerAdapter);
      int indicatorColor = androidx.core.content.ContextCompat.getColor(getActivity(), AppResources.ColorIds.tabIndicator);
      final int dividerColor = androidx.core.content.ContextCompat.getColor(getActivity(), AppResources.ColorIds.tabDivider);
      tabStrip.setIndicatorColor(indicatorColor);
      tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenIds.tabIndicatorHeight));
      tabStrip.setTextSize((int) getContext().getResources().getDimension(AppResources.DimenIds.tabTextSize));
      tabStrip.setDividerColor(dividerColor);
      tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
          "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
      tabStrip.setViewPager(viewPager);
      // Reports the initially shown page. ViewPager does not call onPageSelected for its starting
      // item, and the listener is only attached afterwards.
      trackTabSelected(viewPager.getCurrentItem());
      tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageSelected(int position) {
          trackTabSelected(position);
          onTabChanged(currentTab);
          currentTab = position;
          FragmentTabs.getAppConfig().showBar();
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
      });
    }

    return rootView;
  }
  
  @Override
  public void onStart() {
    super.onStart();
    trackScreen();
    FragmentTabs.setMainTabVisible(true);
  }
  
  @Override
  public void onStop() {
    FragmentTabs.setMainTabVisible(false);
    // Hides any loading dialog still showing and frees the image loader's in-memory cache. The
    // images are loaded again when the charts are shown.
    dismissLoadingDialog();
    ImageLoader.getInstance().clearMemoryCache();
    super.onStop();
    
  }

  /**
   * Selects each page whose title equals tabName, and setCurrentItem then triggers the tracking
   * listener. A title that matches no page leaves the selection unchanged.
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
