/*
 * Builds and drives a bottom navigation bar whose items are CustomBottomTab entries tagged with
 * NavTab values. initialize reads the user session to choose the tab list and record login and
 * coin state, then configures the bar and calls rebuildBar. rebuildBar clears the bar, re-adds
 * each tab with any stored badge, and in a posted runnable initialises the bar and selects a tab.
 * Badges are kept in a map keyed by NavTab code so they can be reattached on every rebuild.
 * Selection by NavTab always goes through indexOfTab, and a tab missing from the current list
 * falls back to reselecting the current position.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import melnevex.lib.LibResources;
import melnevex.libv3.AppResources;
import melnevex.lib.ookbeeme.service.UserSession2;

public class BottomBarManager {

    private CustomButtonNavigationBar navigationBar;
    /**
     * Current tab list in bar order. After rebuildBar, a position in this list equals the position
     * of the matching item in the bar, which is what indexOfTab and selectTabAnimated depend on.
     */
    List<CustomBottomTab> tabs = new ArrayList<>();
    private Context context;
    /**
     * Set only after initialize has finished its synchronous steps; the posted tab selection may
     * not have run yet when this becomes true.
     */
    private boolean initialized = false;
    /**
     * True only when the user was registered and had more than zero coins at the last refreshTabs
     * call; later wallet changes are not reflected until the next refreshTabs.
     */
    private boolean coinsAvailable;
    private boolean loggedIn;
    /**
     * Keyed by NavTab code rather than by bar index, so a badge follows its tab through rebuilds
     * even if the tab order changes.
     */
    private HashMap<Integer, com.ashokvarma.bottomnavigation.TextBadgeItem> badges = new HashMap<>();
    /**
     * Opaque values kept for callers; nothing in the manager reads them.
     */
    private Object[] extraArgs;
    private static final String TAG = "BottomBarManager";

    /**
     * Codes identify tabs for badge keys and matching; they are not bar positions
     * (NAV_TAB_NEWS_FEED is declared third but has code 8).
     */
    public enum NavTab {
        NAV_TAB_NONE(-1),
        NAV_TAB_FREE(0),
        NAV_TAB_FREEMIUM(1),
        NAV_TAB_NEWS_FEED(8),
        NAV_TAB_STORE(2),
        NAV_TAB_PROMOTION(3),
        NAV_TAB_LIBRARY(4),
        NAV_TAB_TOPCHART(5),
        NAV_TAB_ARTICLE(6),
        NAV_TAB_CATEGORY(7);

        private int code;

        NavTab(int code) {

            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public BottomBarManager(Context context, CustomButtonNavigationBar navigationBar){
        this.navigationBar = navigationBar;
        this.context = context;
    }

    /**
     * Order matters: refreshTabs must fill tabs before rebuildBar, because getTabs returns null
     * for an empty list. A null priority lets the start tab be chosen instead.
     */
    public void initialize(@Nullable NavTab priority) {
        refreshTabs();
        navigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        navigationBar.setBarBackgroundColor(AppResources.ColorIds.bottom_bar_background);
        navigationBar.setAutoHideEnabled(false);

        rebuildBar(priority);
        initialized = true;
    }

    /**
     * Reads registration and wallet coins from the session singleton; this is the only place
     * loggedIn and coinsAvailable are set. Example: a registered user with 0 coins gives loggedIn
     * true and coinsAvailable false.
     */
    private void refreshTabs() {
        UserSession2 session2 = UserSession2.getInstance();
        boolean isLogged = session2.getSession().isRegistered();
        int coins = session2.getSession().getSession().getWallet().getCoins();
        if (isLogged) {
            buildLoggedInTabs(coins);
            loggedIn = true;
            coinsAvailable = coins > 0;
        } else {
            buildGuestTabs();
            loggedIn = false;
            coinsAvailable = false;
        }
    }

    /**
     * The constructor receives the active icon and setIconResource sets the inactive one; the list
     * is cleared first so repeated calls never duplicate tabs.
     */
    protected void buildGuestTabs() {
        tabs.clear();
        tabs.add(new CustomBottomTab(AppResources.DrawableRes.ic_tab_category_active, context.getString(AppResources.StringIds.tab_category))
                .setNavTab(NavTab.NAV_TAB_CATEGORY)
                .setIconResource(AppResources.DrawableRes.ic_tab_category));
        tabs.add(new CustomBottomTab(AppResources.DrawableRes.ic_tab_store_active, context.getString(AppResources.StringIds.tab_store))
                .setNavTab(NavTab.NAV_TAB_STORE)
                .setIconResource(AppResources.DrawableRes.ic_tab_store));
        tabs.add(new CustomBottomTab(AppResources.DrawableRes.ic_tab_top_chart_active, context.getString(AppResources.StringIds.tab_top_chart))
                .setNavTab(NavTab.NAV_TAB_TOPCHART)
                .setIconResource(AppResources.DrawableRes.ic_tab_top_chart));
        tabs.add(new CustomBottomTab(AppResources.DrawableRes.ic_tab_library_active, context.getString(AppResources.StringIds.tab_library))
                .setNavTab(NavTab.NAV_TAB_LIBRARY)
                .setIconResource(AppResources.DrawableRes.ic_tab_library));
    }


    /**
     * Clears and rebuilds the list with the same four tabs, in the same order as the guest list.
     */
    protected void buildLoggedInTabs(int coins) {
        tabs.clear();
        tabs.add(new CustomBottomTab(AppResources.DrawableRes.ic_tab_category_active, context.getString(AppResources.StringIds.tab_category))
                .setNavTab(NavTab.NAV_TAB_CATEGORY)
                .setIconResource(AppResources.DrawableRes.ic_tab_category));
        tabs.add(new CustomBottomTab(AppResources.DrawableRes.ic_tab_store_active, context.getString(AppResources.StringIds.tab_store))
                .setNavTab(NavTab.NAV_TAB_STORE)
                .setIconResource(AppResources.DrawableRes.ic_tab_store));
        tabs.add(new CustomBottomTab(AppResources.DrawableRes.ic_tab_top_chart_active, context.getString(AppResources.StringIds.tab_top_chart))
                .setNavTab(NavTab.NAV_TAB_TOPCHART)
                .setIconResource(AppResources.DrawableRes.ic_tab_top_chart));
        tabs.add(new CustomBottomTab(AppResources.DrawableRes.ic_tab_library_active, context.getString(AppResources.StringIds.tab_library))
                .setNavTab(NavTab.NAV_TAB_LIBRARY)
                .setIconResource(AppResources.DrawableRes.ic_tab_library));
    }

    /**
     * Writes the current position back as the first selected position before hiding or showing the
     * bar.
     */
    public void setBarHidden(boolean hidden) {
        int selected = navigationBar.getCurrentSelectedPosition();
        navigationBar.setFirstSelectedPosition(selected);
        if (hidden) {
            navigationBar.hide();
        } else {
            navigationBar.show();
        }
    }

    /**
     * Re-selects whatever position the bar already has; selectTabAnimated uses this when the
     * requested tab is not in the list.
     */
    public void resetSelection() {
        navigationBar.selectTab(navigationBar.getCurrentSelectedPosition());
    }

    /**
     * Each tab gets a black inactive color and the badge stored for its code, or null when none
     * was set. tabs is reassigned from getTabs, so an empty list at this point leaves it null.
     */
    public void rebuildBar(@Nullable final NavTab tab) {
        navigationBar.clearAll();

        tabs = getTabs();

        for (CustomBottomTab bottomTab : tabs) {
            navigationBar.addItem(bottomTab
                    .setInActiveColor(ContextCompat.getColor(context, android.R.color.black))
                    .setBadgeItem(badges.get(bottomTab.getNavTab().getCode())));
        }
        // Initialising and selecting are posted, so they run later on the bar's UI thread instead
        // of during this call, and they use indexOfTab against tabs as it is when the runnable
        // runs.
        navigationBar.post(new Runnable() {
            @Override
            public void run() {

                navigationBar.initialise();
                // A null argument, or a tab not in the current list (indexOfTab returns -1), both
                // lead to selectStartTab.
                if (tab == null) {
                    selectStartTab();
                } else {
                    //TRY SELECT ARGUMENT'S TAB
                    if (indexOfTab(tab) >= 0) {
                        selectTab(tab);
                    } else {
                        selectStartTab();
                    }
                }
            }
        });

    }

    /**
     * Reads registration and coins from the session again at call time rather than using the
     * cached loggedIn and coinsAvailable fields. Each selectTab call goes through indexOfTab, so a
     * tab not in the list reselects the current position.
     */
    private void selectStartTab() {
        boolean isLoggedIn;

        UserSession2 session2 = UserSession2.getInstance();

        isLoggedIn = session2.getSession().isRegistered();
        int coins = session2.getSession().getSession().getWallet().getCoins();

        NavTab startTab = NavTab.NAV_TAB_STORE;

        if (isLoggedIn) {
            if (coins > 1) {
                startTab = NavTab.NAV_TAB_STORE;
                selectTab(startTab);
            } else {
                startTab = NavTab.NAV_TAB_FREEMIUM;
                selectTab(startTab);
            }
        } else {
            startTab = NavTab.NAV_TAB_FREEMIUM;
            selectTab(startTab);
        }

        startTab = NavTab.NAV_TAB_STORE;
        selectTab(startTab);
    }

    /**
     * Returns null when tabs is null or empty, or when index is equal to or greater than its size.
     */
    public CustomBottomTab getTab(int index) {
        if (tabs != null && !tabs.isEmpty() && tabs.size() > index) {
            return tabs.get(index);
        }
        return null;
    }

    /**
     * Compares enum identity and returns the first matching tab, or null when none matches.
     */
    public CustomBottomTab findTab(NavTab tab) {
        for (CustomBottomTab customTab : tabs) {
            if (customTab.getNavTab() == tab) {
                return customTab;
            }
        }
        return null;
    }

    /**
     * Matches by code and returns the first index found, or -1 for an empty or null list; tab
     * itself must be non-null because its code is read.
     */
    public int indexOfTab(NavTab tab) {
        if (tabs != null && !tabs.isEmpty()) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getNavTab().code == tab.code) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Reports an empty list by printing a stack trace and returning null rather than throwing, so
     * callers must handle null.
     */
    public List<CustomBottomTab> getTabs() {
        if (tabs != null && !tabs.isEmpty()) {
            return tabs;
        }
        new Error("Error : setup first BottomBarManager.setUp()").printStackTrace();
        return null;
    }

    /**
     * The visible argument is passed to setHideOnSelect. The badge is stored and attached only
     * when the tab is in the current list; otherwise it is discarded.
     */
    public void setTabBadge(String title, boolean visible, NavTab tab) {
        com.ashokvarma.bottomnavigation.TextBadgeItem badge =
                new com.ashokvarma.bottomnavigation.TextBadgeItem();
        badge.setText(title);
        badge.setBackgroundColor(
                ContextCompat.getColor(context, LibResources.ColorIds.badge_background));
        badge.setHideOnSelect(visible);

        int index = indexOfTab(tab);

        if (index >= 0) {
            badges.put(tabs.get(index).getNavTab().getCode(), badge);
            tabs.get(index).setBadgeItem(badge);
        }
    }

    /**
     * Removing the map entry keeps rebuildBar from reattaching the badge; the tab object's badge
     * is cleared too.
     */
    public void removeTabBadge(NavTab tab) {
        int index = indexOfTab(tab);
        if (index >= 0) {
            badges.remove(tabs.get(index).getNavTab().getCode());
            tabs.get(index).setBadgeItem((com.ashokvarma.bottomnavigation.TextBadgeItem) null);
        }
    }

    public void selectTab(NavTab tab) {
        selectTabAnimated(tab, true);
    }

    /**
     * animate is passed straight to the bar; an unknown tab triggers resetSelection instead.
     */
    public void selectTabAnimated(NavTab tab, boolean animate) {
        int index = indexOfTab(tab);
        if (index >= 0) {
            navigationBar.selectTab(index, animate);
        } else {
            resetSelection();
        }
    }

    public Object[] getExtraArgs() {
        return extraArgs;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isCoinsAvailable() {
        return coinsAvailable;
    }

    public void setExtraArgs(Object... extraArgs) {
        this.extraArgs = extraArgs;
    }
}
