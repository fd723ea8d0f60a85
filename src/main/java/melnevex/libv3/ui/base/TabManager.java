/*
 * Switches one container view of a FragmentActivity among tab fragments that are built the first
 * time their tab is shown and then kept, detached when left and attached again when chosen, so
 * each tab keeps its fragment between visits. Tabs are registered by tag through addTab, and
 * switchTab or selectTab pass a tag and a page name to doTabChange. doTabChange swaps the
 * fragments in one transaction, runs it at once, then passes the page to the new fragment and
 * marks the matching bottom-bar entry on the activity. The tag is also the fragment-manager tag
 * and is compared with string resources, so only tags equal to those resources get a fragment.
 * Between calls, the only shared state is the tag map and currentTab.
 */
package melnevex.libv3.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appconfig.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.R;
import melnevex.libv3.buffet.fragment.BuffetFragments;
import melnevex.libv3.buffet.fragment.DiscoverMainTabFragment;
import melnevex.libv3.ui.base.maintab.ALaCarteFreeMainTab;
import melnevex.libv3.ui.base.maintab.AllFeatureMainTab;
import melnevex.libv3.ui.base.maintab.AllFeatureMainTab.FeatureMode;
import melnevex.libv3.ui.base.maintab.AudioTabFragment;
import melnevex.libv3.ui.base.maintab.BookTabFragment;
import melnevex.libv3.ui.base.maintab.BrowseTabFragment;
import melnevex.libv3.ui.base.maintab.CategoryTabFragment;
import melnevex.libv3.ui.base.maintab.DisneyTabFragment;
import melnevex.libv3.ui.base.maintab.ShopFragment;
import melnevex.libv3.ui.base.maintab.mylibrary.AllMyLibraryFragment;
import melnevex.libv3.ui.base.maintab.mylibrary.MyLibraryFragment;
import melnevex.libv3.ui.base.maintab.mylibrary.SkillLaneTabFragment;
import melnevex.libv3.ui.base.maintab.InternalTabsFragment;
import melnevex.libv3.ui.base.maintab.MagazineTabFragment;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.base.maintab.NewspaperTabFragment;
import melnevex.libv3.ui.base.maintab.NovelTabFragment;
import melnevex.libv3.ui.base.maintab.TopChartTabsFragment;
import melnevex.libv3.ui.base.maintab.ShopTabsFragment;
import melnevex.libv3.ui.browse.BrowseFragment;
import melnevex.libv3.ui.custom.BottomBarManager;
import melnevex.libv3.ui.feature.cartoon.CartoonFragment;
import melnevex.libv3.ui.feature.shop.ShopStandFragment;
import melnevex.libv3.ui.promotion.PromotionFragment;
import melnevex.libv3.ui.v4.feature.ArticleFeatureFragment;
import melnevex.libv3.ui.v4.newsfeed.NewsFeedFragment;

/**
 * Works through the activity's FragmentManager and calls executePendingTransactions, so its
 * methods belong on the main thread. The activity passed in must also be a FragmentTabs, because
 * doTabChange casts it to one to mark the bottom bar.
 */
public class TabManager {

    /**
     * One registered tab: its tag, the class given to addTab, its arguments Bundle and, once one
     * exists, its fragment. The fragment stays null until the tab is first shown, unless addTab
     * found one the manager already held under the same tag.
     */
    static class TabInfo {
        private final String tag;
        private final Class<?> tabClass;
        private Fragment fragment;
        /**
         * Replaced by switchTab whenever that gets a non-null Bundle. The store branch reads its
         * MODE entry on every showing.
         */
        private Bundle arguments;

        /**
         * fragment is left null here and is filled either by addTab's lookup or by the first
         * doTabChange for this tab.
         */
        TabInfo(String tag, Class<?> tabClass, Bundle arguments) {
            this.tag = tag;
            this.tabClass = tabClass;
            this.arguments = arguments;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Keyed by tag. A second addTab with the same tag replaces the earlier TabInfo, and the
     * earlier cached fragment reference goes with it.
     */
    private final HashMap<String, TabInfo> tabs = new HashMap<>();
    /**
     * The tab shown last, or null before the first doTabChange. switchTab and doTabChange compare
     * it with the incoming TabInfo by identity, not by tag.
     */
    private TabInfo currentTab;
    private final FragmentActivity activity;
    /**
     * Id of the container view that each newly built tab fragment is put into with replace.
     */
    private final int containerId;

    /**
     * Handed to most tab fragments as they are built. This class only passes it on and never calls
     * it.
     */
    private MainTabController listener;

    /**
     * Only keeps references. No fragment transaction runs until addTab or a tab change.
     */
    public TabManager(FragmentActivity activity, int containerId, MainTabController listener) {
        this.activity = activity;
        this.containerId = containerId;

        this.listener = listener;
    }

    /**
     * Works in two phases split by executePendingTransactions. The first builds one transaction
     * that takes the old tab away and puts the new one in. The second, once the new fragment is in
     * the manager, finds it again by tag to pass the page on. newTab must not be null, because its
     * tag is read on the next lines.
     */
    private void doTabChange(TabInfo newTab, String page) {
        Log.d("20210514","TabManager doTabChange newTab: "+newTab+", Page: "+page);
        String tab = newTab.getTag();
        // Empties the image loader's in-memory bitmap cache on every switch, so bitmaps held for
        // the tab being left are released. Anything shown again has to be decoded or fetched
        // again.
        ImageLoader.getInstance().clearMemoryCache();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // These static FragmentTabs calls run before the transaction is built, so they come before
        // any fragment is detached or attached.
        FragmentTabs.prepareTabChange();
        FragmentTabs.resetTabState();
        // Every detach, replace and attach below goes into this single transaction, so the old tab
        // leaves and the new one arrives together when it is committed.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The same fade pair is used for the enter, exit, pop-enter and pop-exit animations, so
        // every direction looks the same. A tab page that was never laid out (the bar passes
        // through one as it starts) is not faded: a fading page brought back at once (a launch
        // link) would come back without its view.
        View leaving = currentTab != null && currentTab.fragment != null ? currentTab.fragment.getView() : null;
        if (leaving == null || leaving.isLaidOut()) {
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        }

        // When there is no current tab, or it never got a fragment, only the new tab is touched.
        // This is what happens on the first call. The current tab chosen again stays attached and
        // only gets the page.
        if (currentTab != null && currentTab.fragment != null && currentTab != newTab) {
            // Leaving the category tab also pops the top back-stack entry. popBackStack is queued,
            // so it runs with the other pending operations, at the latest at the
            // executePendingTransactions call further down.
            if (currentTab.fragment instanceof CategoryTabFragment) {
                fragmentManager.popBackStack();
            }
            // detach tears down the fragment's view but keeps the instance and its saved state in
            // the manager. That is why the cached TabInfo.fragment can be attached again later
            // instead of being rebuilt.
            ft.detach(currentTab.fragment);
        }

        // Each branch follows one pattern. A tab shown for the first time gets a new fragment,
        // which is cached in newTab.fragment and put in the container under newTab.tag, the name
        // the later findFragmentByTag calls use. A tab seen before has its cached fragment
        // attached again. A tag that matches no branch adds nothing, though currentTab still moves
        // to it.
        if (tab.equals(activity.getResources().getString(R.string.tab_my_library))) {
            if (newTab.fragment == null) {
                newTab.fragment = new MyLibraryFragment(MyLibraryFragment.LibraryMode.READING, activity);
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_top_chart))) {
            if (newTab.fragment == null) {
                newTab.fragment = new TopChartTabsFragment(listener);
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_news_feed))) {
            if (newTab.fragment == null) {
                newTab.fragment = new NewsFeedFragment();
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_book))) {
            if (newTab.fragment == null) {
                // For tabs with a *_tab_type integer resource, 0 picks the dedicated tab fragment
                // and any other value picks a ShopStandFragment for the matching ContentType. The
                // second phase reads the same resource again to know which class it may cast the
                // fragment to.
                if (activity.getResources().getInteger(R.integer.book_tab_type) == 0) {
                    newTab.fragment = new BookTabFragment(listener);
                } else {
                    // Example: with book_tab_type set to 1, the book tab gets
                    // ShopStandFragment(ContentType.BOOK.getIntValue(), listener), and the second
                    // phase returns before its BookTabFragment cast, so the page is not passed on.
                    newTab.fragment = new ShopStandFragment(ContentType.BOOK.getIntValue(), listener);
                }
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_magazine))) {
            if (newTab.fragment == null) {
                if (activity.getResources().getInteger(R.integer.magazine_tab_type) == 0) {
                    newTab.fragment = new MagazineTabFragment(listener);
                } else {
                    newTab.fragment = new ShopStandFragment(ContentType.MAGAZINE.getIntValue(), listener);
                }
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_newspaper))) {
            if (newTab.fragment == null) {
                if (activity.getResources().getInteger(R.integer.newspaper_tab_type) == 0) {
                    newTab.fragment = new NewspaperTabFragment(listener);
                } else {
                    newTab.fragment = new ShopStandFragment(ContentType.NEWSPAPER.getIntValue(), listener);
                }
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_disney))) {
            if (newTab.fragment == null) {
                if (activity.getResources().getInteger(R.integer.disney_tab_type) == 0) {
                    newTab.fragment = new DisneyTabFragment(listener);
                } else {
                    newTab.fragment = new ShopStandFragment(ContentType.DISNEYBOOK.getIntValue(), listener);
                }
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_novel))) {
            if (newTab.fragment == null) {
                if (activity.getResources().getInteger(R.integer.novel_tab_type) == 0) {
                    newTab.fragment = new NovelTabFragment(listener);
                } else {
                    newTab.fragment = new ShopStandFragment(ContentType.NOVEL.getIntValue(), listener);
                }
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_cartoon))) {
            if (newTab.fragment == null) {
                newTab.fragment = new CartoonFragment(listener);
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_skilllane))) {
            if (newTab.fragment == null) {
                if (activity.getResources().getInteger(R.integer.skilllane_tab_type) == 0) {
                    newTab.fragment = new SkillLaneTabFragment(listener);
                } else {
                    newTab.fragment = new ShopStandFragment(ContentType.SKILLLANE.getIntValue(), listener);
                }
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_promotion))) {
            if (newTab.fragment == null) {
                newTab.fragment = new PromotionFragment();
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_article))) {
            if (newTab.fragment == null) {
                newTab.fragment = ArticleFeatureFragment.newInstance();
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_freemium))) {
            if (newTab.fragment == null) {
                newTab.fragment = BuffetFragments.FACTORY.create();
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_free))) {
            if (newTab.fragment == null) {
                // The free tab's starting section comes from page only when the fragment is built.
                // On later showings the second phase only marks the bar and passes no page to it.
                newTab.fragment = ALaCarteFreeMainTab.newInstance(listener,findTabType(page));
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_shop))) {
            if (newTab.fragment == null) {
                newTab.fragment = new ShopFragment(listener);
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_shop_tabs))) {
            if (newTab.fragment == null) {
                newTab.fragment = new ShopTabsFragment(listener);
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        }
        else if (tab.equals(activity.getResources().getString(R.string.tab_category))) {
            if (newTab.fragment == null) {
                newTab.fragment =  CategoryTabFragment.newInstance();
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_browse))) {
            if (newTab.fragment == null) {
                // The second phase checks the same AppConfig flag to choose the class it casts to,
                // so both places agree on the fragment's type.
                if(!AppConfig.USE_BROWSE_TABS){
                    newTab.fragment = new BrowseFragment();
                }else{
                    newTab.fragment = new BrowseTabFragment(listener);
                }
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        }  else if (tab.equals(activity.getResources().getString(R.string.tab_audio))) {
            if (newTab.fragment == null) {
                if(activity.getResources().getInteger(R.integer.audio_tab_type) == 0){
                    newTab.fragment = new AudioTabFragment(listener);
                }else{
                    newTab.fragment = new ShopStandFragment(ContentType.AUDIO.getIntValue(), listener);
                }
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        }
        else if (tab.equals(activity.getResources().getString(R.string.tab_internal))) {
            if (newTab.fragment == null) {
                newTab.fragment = new InternalTabsFragment(listener);
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        }
        else if(tab.equals(activity.getResources().getString(R.string.tab_all_library))) {
            if (newTab.fragment == null) {
                newTab.fragment = new AllMyLibraryFragment(activity);
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        }
        else if(tab.equals(activity.getResources().getString(R.string.tab_discover_magazine))) {
            if (newTab.fragment == null) {
                // This fragment is fixed to MAGAZINE_TAB whatever page is. The second phase has no
                // branch for this tag, so it falls through to the final else and marks
                // NAV_TAB_NONE.
                newTab.fragment = DiscoverMainTabFragment.newInstance( AllFeatureMainTab.FeatureTab.MAGAZINE_TAB);
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
        }
        else if(tab.equals(activity.getResources().getString(R.string.tab_store))) {
            if (newTab.fragment == null) {
                // Example: switchTab(storeTag, page, args) with a MODE in args stores args on the
                // TabInfo. This branch then builds the fragment with the section findTabType picks
                // from page and copies that MODE into the fragment's own arguments. The store
                // tab's Bundle must be non-null on this path, since it is read directly.
                newTab.fragment = AllFeatureMainTab.newInstance(this.listener,findTabType(page));
                newTab.fragment.getArguments().putSerializable("MODE",newTab.arguments.getSerializable("MODE"));
                ft.replace(containerId, newTab.fragment, newTab.tag);
            } else {
                // On a later showing, MODE is written into the fragment's arguments before attach,
                // so the fragment carries the latest mode when it comes back.
                newTab.fragment.getArguments().putSerializable("MODE",newTab.arguments.getSerializable("MODE"));
                ft.attach(newTab.fragment);
            }
        }

        // currentTab moves to the new tab here whether or not any branch matched the tag.
        currentTab = newTab;
        // A page opened from a screen in front of the tabs (a purchase's thank-you note) comes while
        // they are stopped.
        ft.commitAllowingStateLoss();

        // Runs the queued pop and this transaction now, so the findFragmentByTag lookups below see
        // the new fragment instead of waiting for the main loop. Any exception is dropped, and the
        // null checks below then skip the page hand-off whenever no fragment with the tag is
        // found.
        try {
            activity.getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            // ignore
        }

        // Second phase: a branch finds the fragment by the tab's tag and passes page to that
        // fragment's own selection method. Where a branch both looks up the fragment and marks the
        // bottom bar, the setSelectedNavTab call sits inside the lookup check, so the bar is left
        // unchanged when nothing is found.
        if (tab.equals(activity.getResources().getString(R.string.tab_all_library))){
            if(fragmentManager.findFragmentByTag(tab) != null){
                AllMyLibraryFragment myLibraryFragment = (AllMyLibraryFragment) fragmentManager.findFragmentByTag(tab);
                if(myLibraryFragment != null) {
                    // The all-library fragment receives page through onFilterSelected, not through
                    // a selectTab method.
                    myLibraryFragment.onFilterSelected(page);
                }
                ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_LIBRARY, activity.getString(R.string.tab_all_library));
            }
        }
        else if (tab.equals(activity.getResources().getString(R.string.tab_my_library))) {
            if(fragmentManager.findFragmentByTag(tab) != null){
                MyLibraryFragment myLibraryFragment = (MyLibraryFragment) fragmentManager.findFragmentByTag(tab);
                if(myLibraryFragment != null) {
                    myLibraryFragment.selectTab(page);
                }
                ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_LIBRARY, activity.getString(R.string.tab_my_library));
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_top_chart))) {
            // Top chart and news feed also pass page to setSelectedNavTab. The two library
            // branches pass their own resource string, and the other branches pass an empty
            // string.
            if(fragmentManager.findFragmentByTag(tab) != null){
                TopChartTabsFragment topChartTabsFragment = (TopChartTabsFragment) fragmentManager.findFragmentByTag(tab);
                if(topChartTabsFragment != null) {
                    topChartTabsFragment.selectTab(page);
                }
                ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_TOPCHART, page);
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_news_feed))) {
            if(fragmentManager.findFragmentByTag(tab) != null){
                ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_NEWS_FEED, page);
            }
        }
        else if (tab.equals(activity.getResources().getString(R.string.tab_shop))){
            if(fragmentManager.findFragmentByTag(tab) != null){
                ShopFragment shopStandFragment = (ShopFragment) fragmentManager.findFragmentByTag(tab);
                if(shopStandFragment != null) {
                    shopStandFragment.selectTab(page);
                }
                ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_NONE, "");
            }
        }
        else if (tab.equals(activity.getResources().getString(R.string.tab_shop_tabs))){
            if(fragmentManager.findFragmentByTag(tab) != null){
                ShopTabsFragment shopStandFragment = (ShopTabsFragment) fragmentManager.findFragmentByTag(tab);
                if(shopStandFragment != null) {
                    shopStandFragment.selectTab(page);
                }
                ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_NONE, "");
            }
        }
        else if (tab.equals(activity.getResources().getString(R.string.tab_category))){
            if(fragmentManager.findFragmentByTag(tab) != null){
                CategoryTabFragment shopStandFragment = (CategoryTabFragment) fragmentManager.findFragmentByTag(tab);
                if(shopStandFragment != null) {
                    shopStandFragment.selectTab(page);
                }
                ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_CATEGORY, "");
            }
        }
        else if (tab.equals(activity.getResources().getString(R.string.tab_browse))){
            if(fragmentManager.findFragmentByTag(tab) != null){
                // Must agree with the flag check made when the fragment was built, or the cast
                // below throws ClassCastException.
                if(!AppConfig.USE_BROWSE_TABS){
                    BrowseFragment browserFragment = (BrowseFragment) fragmentManager.findFragmentByTag(tab);
                    if(browserFragment != null) {
                        browserFragment.selectTabByTitle(page);
                    }
                }else{
                    BrowseTabFragment browserFragment = (BrowseTabFragment) fragmentManager.findFragmentByTag(tab);
                    if(browserFragment != null) {
                        browserFragment.selectTab(page);
                    }
                }
                ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_NONE, "");
            }
        }
        else if (tab.equals(activity.getResources().getString(R.string.tab_book))) {
            // A nonzero book_tab_type means the fragment is a ShopStandFragment, so the method
            // returns here before the BookTabFragment cast, and neither page nor a bottom-bar
            // change is applied. The magazine, newspaper, audio, novel and other tab-type branches
            // below return the same way.
            if(activity.getResources().getInteger(R.integer.book_tab_type) != 0){
                return;
            }
            // The lookup tag equals the resource string matched above, which is the tag the
            // fragment was added under in the first phase.
            if(fragmentManager.findFragmentByTag(tab) != null){
                BookTabFragment bookTabFragment =(BookTabFragment) fragmentManager.findFragmentByTag(tab);
                if(bookTabFragment != null) {
                    bookTabFragment.selectTab(page);
                }
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_magazine))) {
            if(activity.getResources().getInteger(R.integer.magazine_tab_type) != 0){
                return;
            }
            if(fragmentManager.findFragmentByTag(tab) != null){
                MagazineTabFragment magazinetab =(MagazineTabFragment) fragmentManager.findFragmentByTag(tab);
                if(magazinetab != null) {
                    magazinetab.selectTab(page);
                }
            }
        }
        else if (tab.equals(activity.getResources().getString(R.string.tab_newspaper))) {
            if(activity.getResources().getInteger(R.integer.newspaper_tab_type) != 0){
                return;
            }
            if(fragmentManager.findFragmentByTag(tab) != null){
                NewspaperTabFragment newspapertab =(NewspaperTabFragment) fragmentManager.findFragmentByTag(tab);
                if(newspapertab != null) {
                    newspapertab.selectTab(page);
                }
            }
        }
        else if (tab.equals(activity.getResources().getString(R.string.tab_audio))) {
            if(activity.getResources().getInteger(R.integer.audio_tab_type) != 0){
                return;
            }
            if(fragmentManager.findFragmentByTag(tab) != null){
                AudioTabFragment audiotab =(AudioTabFragment) fragmentManager.findFragmentByTag(tab);
                if(audiotab != null) {
                    audiotab.selectTab(page);
                }
            }
        }
        else if (tab.equals(activity.getResources().getString(R.string.tab_disney))) {
            if(activity.getResources().getInteger(R.integer.disney_tab_type) != 0){
                return;
            }
            if(fragmentManager.findFragmentByTag(tab) != null){
                DisneyTabFragment disneyTab =(DisneyTabFragment) fragmentManager.findFragmentByTag(tab);
                if(disneyTab != null) {
                    disneyTab.selectTab(page);
                }
            }
        }
        else if (tab.equals(activity.getResources().getString(R.string.tab_novel))) {
            if(activity.getResources().getInteger(R.integer.novel_tab_type) != 0){
                return;
            }
            if(fragmentManager.findFragmentByTag(tab) != null){
                NovelTabFragment novelTab =(NovelTabFragment) fragmentManager.findFragmentByTag(tab);
                if(novelTab != null) {
                    novelTab.selectTab(page);
                }
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_cartoon))) {
            // The cartoon tab is the featured cartoon page, which loads on its first showing.
            if(fragmentManager.findFragmentByTag(tab) != null){
                ((CartoonFragment) fragmentManager.findFragmentByTag(tab)).loadFeatured();
            }
        }  else if (tab.equals(activity.getResources().getString(R.string.tab_skilllane))) {
            if(activity.getResources().getInteger(R.integer.skilllane_tab_type) != 0){
                return;
            }
            if(fragmentManager.findFragmentByTag(tab) != null){
                SkillLaneTabFragment skillLifetab =(SkillLaneTabFragment) fragmentManager.findFragmentByTag(tab);
                if(skillLifetab != null) {
                    // This fragment takes page by title through selectTabByTitle, as
                    // BrowseFragment does, not through selectTab.
                    skillLifetab.selectTabByTitle(page);
                }
            }
        } else if (tab.equals(activity.getResources().getString(R.string.tab_store))) {
            // The store fragment is built as AllFeatureMainTab whatever store_tab_type holds. Here
            // a nonzero value only skips the mode hand-off and the STORE bar mark.
            if(activity.getResources().getInteger(R.integer.store_tab_type) != 0){
                return;
            }
            if(fragmentManager.findFragmentByTag(tab) != null){
                AllFeatureMainTab allFeatureMainTab =(AllFeatureMainTab) fragmentManager.findFragmentByTag(tab);
                if(allFeatureMainTab != null) {
                    // Example: when the TabInfo's arguments hold no MODE, mode stays CURRENT_MODE.
                    // When switchTab brought a Bundle with MODE set, that value is cast to
                    // FeatureMode and passed together with the section findTabType picks from
                    // page. The cast requires MODE to hold a FeatureMode.
                    FeatureMode mode = FeatureMode.CURRENT_MODE;
                    if(newTab.arguments != null && newTab.arguments.getSerializable("MODE") != null) {
                        mode = (FeatureMode) newTab.arguments.getSerializable("MODE");
                    }

                    allFeatureMainTab.selectTabAndMode(findTabType(page),mode);
                }
                ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_STORE, "");
            }
        }  else if (tab.equals(activity.getResources().getString(R.string.tab_promotion))) {
            ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_PROMOTION, "");
        } else if (tab.equals(activity.getResources().getString(R.string.tab_article))) {
            ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_ARTICLE, "");
        } else if (tab.equals(activity.getResources().getString(R.string.tab_freemium))) {
            ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_FREEMIUM, "");
        } else if (tab.equals(activity.getResources().getString(R.string.tab_free))) {
            ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_FREE, "");
        }
        else {
            ((FragmentTabs)activity).setSelectedNavTab(BottomBarManager.NavTab.NAV_TAB_NONE, "");
        }
    }

    /**
     * Matches page against each FeatureTab's getName() in the order listed, and the first match
     * wins. Any unmatched string falls back to CURRENT_TAB. page must not be null, because equals
     * is called on it.
     */
    private AllFeatureMainTab.FeatureTab findTabType(String page){
        // Example: a page equal to NEWSPAPER_TAB.getName() fails the book, cartoon and magazine
        // checks and returns NEWSPAPER_TAB on the fourth.
        if(page.equals(AllFeatureMainTab.FeatureTab.BOOK_TAB.getName())){
            return AllFeatureMainTab.FeatureTab.BOOK_TAB;
        }else if(page.equals(AllFeatureMainTab.FeatureTab.CARTOON_TAB.getName())){
            return AllFeatureMainTab.FeatureTab.CARTOON_TAB;
        }else if(page.equals(AllFeatureMainTab.FeatureTab.MAGAZINE_TAB.getName())){
            return AllFeatureMainTab.FeatureTab.MAGAZINE_TAB;
        }else if(page.equals(AllFeatureMainTab.FeatureTab.NEWSPAPER_TAB.getName())){
            return AllFeatureMainTab.FeatureTab.NEWSPAPER_TAB;
        }else if(page.equals(AllFeatureMainTab.FeatureTab.AUDIO_TAB.getName())){
            return AllFeatureMainTab.FeatureTab.AUDIO_TAB;
        }else if(page.equals(AllFeatureMainTab.FeatureTab.DISNEY_TAB.getName())){
            return AllFeatureMainTab.FeatureTab.DISNEY_TAB;
        }else if(page.equals(AllFeatureMainTab.FeatureTab.NOVEL_TAB.getName())){
            return AllFeatureMainTab.FeatureTab.NOVEL_TAB;
        }else if(page.equals(AllFeatureMainTab.FeatureTab.COURSES_ONLINE_TAB.getName())){
            return AllFeatureMainTab.FeatureTab.COURSES_ONLINE_TAB;
        }else{
            return AllFeatureMainTab.FeatureTab.CURRENT_TAB;
        }
    }

    /**
     * Add a tab, tagged for later selection. An already attached fragment
     * with the same tag is detached.
     *
     * @param tag    Unique tag name for tab
     * @param tabClass Fragment subclass associated with this tab
     * @param args    Bundle of arguments kept with the tab
     */
    public void addTab(String tag, Class<?> tabClass, Bundle args) {
        TabInfo info = new TabInfo(tag, tabClass, args);
        // Looks for a fragment the manager already holds under this tag, such as one restored with
        // the activity. doTabChange then attaches that fragment instead of building a second one
        // under the same tag.
        info.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (info.fragment != null && !info.fragment.isDetached()) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Detaches the found fragment, so none is shown until a tab change attaches it again
            // through its cached reference.
            ft.detach(info.fragment);
            // Unlike the tab change, commit does not allow state loss, so addTab throws
            // IllegalStateException if it is called after the activity has saved its state.
            ft.commit();
        }
        // Registering a tab never changes currentTab and never shows anything. A tab appears only
        // on a later switchTab or selectTab.
        tabs.put(tag, info);
    }

    /**
     * Returns null before any tab change. Afterwards it returns the tag of the last tab passed to
     * doTabChange, even one whose tag matched no fragment branch.
     */
    public String getCurrentTag() {
        if (currentTab != null && currentTab.getTag() != null) {
            return currentTab.getTag();
        } else {
            return null;
        }
    }

    /**
     * Does nothing for an unknown tag or, without new arguments, for the tab that is already
     * current, so reselecting the current tab does not forward a new page. New arguments (the
     * store's MODE from a link) reach the current tab with the page. A null args keeps the tab's
     * earlier arguments.
     */
    public void switchTab(String tag, String page, Bundle args) {
        // Example: with tab A current, switchTab(A, "x", null) returns with no effect.
        // switchTab(A, "x", bundle) stores bundle on A and runs doTabChange, which skips the
        // detach, keeps A's fragment in place and passes "x" on.
        TabInfo newTab = tabs.get(tag);
        if (newTab != null && (currentTab != newTab || args != null)) {
            if (args != null) {
                newTab.arguments = args;
            }
            doTabChange(newTab, page);
        }
    }

    /**
     * Always runs doTabChange, even for the tab already current, and keeps the tab's stored
     * arguments. The tag must be registered through addTab, because doTabChange calls getTag on
     * the looked-up TabInfo at once.
     */
    public void selectTab(String tag, String page) {
        TabInfo newTab = tabs.get(tag);
        doTabChange(newTab, page);
    }
}
