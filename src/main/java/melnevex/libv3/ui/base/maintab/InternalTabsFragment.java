/*
 * Builds a tab pager of internal test pages, one for each feature flag that is on in the app
 * resources, in the order book, magazine, newspaper, audio, internal article. All views and pages
 * are built in onCreateView only while rootView is null; later calls return the same view. Each
 * page except the article page gets the MainTabController passed to the constructor. onStart and
 * onStop toggle the shared main tab bar, and onStop also clears the image memory cache. selectTab
 * finds a page by its title.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.internaltest.AudioCategoriesMainFragment;
import melnevex.libv3.ui.internaltest.InternalTestArticleSortFragment;
import melnevex.libv3.ui.internaltest.InternalTestWidgetFragment;

public class InternalTabsFragment extends Fragment {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MainTabPagerAdapter pagerAdapter;
    private View rootView;

    private InternalTestWidgetFragment bookFragment;
    private InternalTestWidgetFragment magazineFragment;
    private InternalTestWidgetFragment newspaperFragment;
    private AudioCategoriesMainFragment audioFragment;
    private InternalTestArticleSortFragment internalFragment;

    /**
     * Set in onCreateView to the number of enabled tabs; selectTab scans nothing before that.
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
     * Null when the no-argument constructor is used, which is the one the framework calls when it
     * recreates a fragment; pages then receive null.
     */
    private MainTabController callback;

    public InternalTabsFragment() {
    }

    public InternalTabsFragment(MainTabController callback) {
        this.callback = callback;
    }

    private void trackTabSelected(int index) {
        if (!viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.audio))) {
            viewPager.getAdapter().getPageTitle(index).equals(getActivity().getResources().getString(AppResources.StringIds.other_tab));
        }
    }

    /**
     * Created lazily and only once; this needs an attached activity, which onCreate provides.
     */
    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }

    private void dismissLoadingDialog() {
        loadingDialog.hide();
    }

    /**
     * Shows the dialog with the loading message, without a flag (the boolean argument is false);
     * returns early when the fragment is detached.
     */
    private void hideLoadingDialog() {
        if (getActivity() == null) {
            return;
        }
        loadingDialog.show(false, getActivity().getString(AppResources.StringIds.loading_message));
    }

    /**
     * Needs the view to be created; the last page whose title equals the argument becomes current.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureLoadingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // New lists are made on every call but filled only on the first, when the view is
        // inflated.
        ArrayList<String> tabTitleList = new ArrayList<>();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_main_tab, container, false);

            // Each enabled flag adds one page and one title at the same index, so the titles line
            // up with the adapter's pages.
            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.book_enabled)) {
                bookFragment = new InternalTestWidgetFragment(ContentType.BOOK.getIntValue(), callback);
                fragmentList.add(bookFragment);
                tabTitleList.add(getActivity().getResources().getString(AppResources.StringIds.book));
            }
            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.magazine_enabled)) {
                magazineFragment = new InternalTestWidgetFragment(ContentType.MAGAZINE.getIntValue(), callback);
                fragmentList.add(magazineFragment);
                tabTitleList.add(getActivity().getResources().getString(AppResources.StringIds.magazine));
            }
            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.newspaper_enabled)) {
                newspaperFragment = new InternalTestWidgetFragment(ContentType.NEWSPAPER.getIntValue(), callback);
                fragmentList.add(newspaperFragment);
                tabTitleList.add(getActivity().getResources().getString(AppResources.StringIds.newspaper));
            }
            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.audio_enabled)) {
                audioFragment = new AudioCategoriesMainFragment(ContentType.AUDIO.getIntValue(), callback);
                fragmentList.add(audioFragment);
                tabTitleList.add(getActivity().getResources().getString(AppResources.StringIds.audio));
            }
            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.internal_article_enabled)) {
                // The same localized string names the article page and its tab.
                internalFragment = InternalTestArticleSortFragment.newInstance(getString(AppResources.StringIds.internal_article));
                fragmentList.add(internalFragment);
                tabTitleList.add(getString(AppResources.StringIds.internal_article));
            }
            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.tabs);
            viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.pager);
            // Keeps every page alive off screen; with no flags on, the count is 0, which ViewPager
            // raises to its minimum of 1.
            viewPager.setOffscreenPageLimit(tabTitleList.size());
            pageCount = tabTitleList.size();
            // Uses this fragment's child fragment manager for the pages.
            pagerAdapter = new MainTabPagerAdapter(getChildFragmentManager(), fragmentList, tabTitleList, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // The strip forwards pager events to this delegate, because it keeps its own listener
            // on the pager.
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    trackTabSelected(position);
                    // Shows the bar again after every tab change.
                    FragmentTabs.getAppConfig().showBar();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            int indicatorColor = getActivity().getResources().getColor(AppResources.ColorIds.tab_indicator);
            int dividerColor = getActivity().getResources().getColor(AppResources.ColorIds.tab_divider);
            tabStrip.setIndicatorColor(indicatorColor);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenIds.tab_indicator_height));
            tabStrip.setDividerColor(dividerColor);
            tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
            // Done after the adapter is set, so the strip reads the page titles when it builds its
            // tabs.
            tabStrip.setViewPager(viewPager);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shared main tab bar is visible only between onStart and onStop of this fragment.
        FragmentTabs.setMainTabVisible(true);
    }

    @Override
    public void onStop() {
        FragmentTabs.setMainTabVisible(false);
        // Frees cached images each time this screen stops.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

}
