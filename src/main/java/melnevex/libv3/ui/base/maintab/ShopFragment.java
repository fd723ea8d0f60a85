/*
 * Shows the followed-items screen as a tab strip over a pager with book and magazine
 * MyFollowFragment pages, chosen by feature flags in the app resources. onCreateView builds the
 * views and pages only while rootView is null. Selecting a tab sends an analytics screen view,
 * refreshes that page and shows the app bar. onResume refreshes both pages. selectTab and
 * refreshTab find pages by their localized titles.
 */
package melnevex.libv3.ui.base.maintab;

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
import melnevex.lib.LibResources;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.myfollow.MyFollowFragment;

public class ShopFragment extends AnalyticsFragment {


    public static final int SORT_TYPE_1 = 1;
    public static final int SORT_TYPE_2 = 2;
    public static final int SORT_TYPE_3 = 3;
    public static final int SORT_TYPE_4 = 4;


    public static final String FILTER_ALL = "all";
    public static final String FILTER_CATEGORY = "category";
    public final static String FILTER_AUTHOR = "author";
    public final static String FILTER_PUBLISHER = "publisher";
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MainTabPagerAdapter pagerAdapter;
    private View rootView;

    private MyFollowFragment bookFragment;
    private MyFollowFragment magazineFragment;

    /**
     * Set to the tab count in onCreateView; selectTab scans only this many pages.
     */
    int pageCount;

    /**
     * Created in onCreate; dismissLoadingDialog and hideLoadingDialog use it without a null check.
     */
    private TimedMessageDialog loadingDialog;

    private SimpleCallback refreshListener = new SimpleCallback() {
        @Override
        public void onComplete() {
            dismissLoadingDialog();
        }
    };
    /**
     * Null when the framework recreates the fragment through the no-argument constructor; the
     * pages then receive null.
     */
    private MainTabController callback;

    public ShopFragment() {
    }

    public ShopFragment(MainTabController callback) {
        this.callback = callback;
    }

    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }

    /**
     * Sends one screen view under the "shop" screen name, with the localized following label in
     * dimension 14, the fixed "following-list" in dimension 15, the category in dimension 6 and an
     * empty dimension 10.
     */
    private void trackCategory(String category) {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        tracker.send(
                new HitBuilders.ScreenViewBuilder()
                        .setCustomDimension(14, getActivity().getResources().getString(AppResources.StringIds.following))
                        .setCustomDimension(15, "following-list")
                        .setCustomDimension(6, category)
                        .setCustomDimension(10, "")
                        .build());
    }

    /**
     * Only the book and magazine titles refresh a page; any other title does nothing. The book and
     * magazine fields are set only when their flags built those pages.
     */
    private void refreshTab(int index) {
        if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.book))) {
            bookFragment.refresh();
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.magazine))) {
            magazineFragment.refresh();
        }
    }

    /**
     * The first localized title that matches picks the category; an unmatched title sends nothing.
     */
    private void trackTabSelected(int index) {
        if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.book))) {
            trackCategory("book");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.magazine))) {
            trackCategory("magazine");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.newspaper))) {
            trackCategory("newspaper");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.audio))) {
            trackCategory("audio");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(LibResources.StringIds.disney))) {
            trackCategory("disney");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(LibResources.StringIds.novel))) {
            trackCategory("novel");
        } else if (viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(LibResources.StringIds.video))) {
            trackCategory("video");
        }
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
        ensureLoadingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ArrayList<String> tabTitleList = new ArrayList<>();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_main_tab, container, false);

            // The book page is added first, so when both pages exist it is at index 0.
            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.book_enabled)) {
                bookFragment = new MyFollowFragment(ContentType.BOOK.getIntValue(), callback);
                fragmentList.add(bookFragment);
                tabTitleList.add(getActivity().getResources().getString(AppResources.StringIds.book));
            }
            // One magazine tab serves both flags. Example: magazine off and newspaper on still
            // adds a single tab titled magazine.
            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.magazine_enabled)
                    || AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.newspaper_enabled)) {
                magazineFragment = new MyFollowFragment(ContentType.MAGAZINE.getIntValue(), callback);
                fragmentList.add(magazineFragment);
                tabTitleList.add(getActivity().getResources().getString(AppResources.StringIds.magazine));

            }
            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.tabs);
            viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.pager);
            // Keeps all pages in memory, so refreshes reach pages that are not on screen.
            viewPager.setOffscreenPageLimit(tabTitleList.size());
            pageCount = tabTitleList.size();
            // Pages are added to the manager that holds this fragment, not to a child manager of
            // its own.
            pagerAdapter = new MainTabPagerAdapter(getFragmentManager(), fragmentList, tabTitleList, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // The dimension is in pixels; the cast drops any fraction.
            tabStrip.setTextSize((int) getContext().getResources().getDimension(AppResources.DimenIds.tab_text_size));

            int indicatorColor = getActivity().getResources().getColor(AppResources.ColorIds.tab_indicator);
            int dividerColor = getActivity().getResources().getColor(AppResources.ColorIds.tab_divider);
            tabStrip.setIndicatorColor(indicatorColor);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenIds.tab_indicator_height));
            tabStrip.setDividerColor(dividerColor);
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
            tabStrip.setViewPager(viewPager);
            // The strip reads this delegate on each page event, so setting it after setViewPager
            // still routes page selections here.
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    trackTabSelected(position);
                    // Reloads the page each time it becomes the selected tab.
                    refreshTab(position);
                    FragmentTabs.getAppConfig().showBar();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both pages reload on every resume; the null checks cover pages whose flags were off.
        if (bookFragment != null) {
            bookFragment.refresh();
        }
        if (magazineFragment != null) {
            magazineFragment.refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentTabs.setMainTabVisible(true);
    }

    @Override
    public void onStop() {
        FragmentTabs.setMainTabVisible(false);
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * Needs the view to be created; if titles repeat, the last matching page becomes current.
     */
    public void selectTab(String title) {
        for (int i = 0; i < pageCount; i++) {
            if (viewPager.getAdapter().getPageTitle(i).equals(title)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }

    }

    private void dismissLoadingDialog() {
        loadingDialog.hide();
    }

    /**
     * Shows the dialog with the loading message, without a flag (the boolean argument is false);
     * does nothing once the fragment is detached.
     */
    private void hideLoadingDialog() {
        if (getActivity() == null) {
            return;
        }
        loadingDialog.show(false, getActivity().getString(AppResources.StringIds.loading_message));
    }

    @Override
    public void update(Observable observable, Object data) {
    }


}
