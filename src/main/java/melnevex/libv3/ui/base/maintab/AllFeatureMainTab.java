/*
 * Hosts a two-page ViewPager inside a FragmentTabs activity and steers it by mode and tab. Page 0
 * is the feature page and page 1 the discover page, titled à la carte and buffet by
 * MainTabAdapter. FeatureMode values are page indexes in this pager, and FeatureTab values are
 * forwarded to the current page's navigator; the -1 constants mean keep the current one. onCreate
 * reads tab and mode from the arguments, and onCreateView builds the pages once. onViewCreated
 * posts selectTabAndMode to apply them and starts a remote-config fetch that shows or hides the
 * promo banner.
 */
package melnevex.libv3.ui.base.maintab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.remoteconfig.RemoteConfigItem;
import melnevex.lib.remoteconfig.RemoteConfigManager;
import melnevex.libv3.R;
import melnevex.libv3.buffet.fragment.DiscoverMainTabFragment;
import melnevex.libv3.interfaceclass.featureitem.MainTabNavigator;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.SettingHolder;

public class AllFeatureMainTab extends AnalyticsFragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = "AllFeatureMainTab";
    private View rootView;
    private MainTabController listener;
    /**
     * Both pages in pager order, so the index equals the FeatureMode value: BUFFET_MODE (1)
     * addresses the discover page.
     */
    private List<MainTabNavigator> fragments;
    private ViewPager viewPager;
    private MainTabAdapter adapter;
    private MainTabNavigator featureItem;
    private FeatureMode mode;
    private FeatureTab selectedTab;
    private FragmentTabs host;
    private ConstraintLayout promoContainer;
    private TextView promoTitle;
    private TextView promoSubtitle;
    /**
     * Copied from the adapter in onCreateView (2); selectPageByTitle scans only these indexes.
     */
    int pageCount;

    @Override
    protected String getScreenName() {
        return "shop";
    }

    /**
     * Only TAB is put in the arguments, so onCreate reads a null MODE for fragments built here and
     * the first selectTabAndMode leaves the page unchanged.
     */
    public static AllFeatureMainTab newInstance(MainTabController controller, FeatureTab tab) {
        Bundle bundle = new Bundle();
        AllFeatureMainTab fragment = new AllFeatureMainTab();
        bundle.putSerializable("TAB", tab);
        fragment.setListener(controller);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * value is a page index in this pager (ALACARTE 0, BUFFET 1); CURRENT_MODE's -1 is a sentinel
     * that each method here checks for and skips.
     */
    public enum FeatureMode implements Serializable{
        CURRENT_MODE("CURRENT_MODE", -1),
        BUFFET_MODE("BUFFET_MODE", 1),
        ALACARTE_MODE("ALACARTE_MODE", 0);

        private int value;
        private String name;

        FeatureMode(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
    /**
     * name equals the constant's own name and is what selectTabAndMode compares. value is a page
     * index in the à la carte pager, where setMainTab passes it to setCurrentItem, and
     * ALaCarteFreeMainTab.getTab maps it back.
     */
    public enum FeatureTab implements Serializable{
        CURRENT_TAB("CURRENT_TAB", -1),
        NOVEL_TAB("NOVEL_TAB", 0),
        BOOK_TAB("BOOK_TAB", 1),
        DISNEY_TAB("DISNEY_TAB", 7),
        MAGAZINE_TAB("MAGAZINE_TAB", 3),
        NEWSPAPER_TAB("NEWSPAPER_TAB", 4),
        AUDIO_TAB("AUDIO_TAB", 5),
        COURSES_ONLINE_TAB("COURSES_ONLINE_TAB",6),
        CARTOON_TAB("CARTOON_TAB", 2);


        private int value;
        private String name;

        FeatureTab(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Skips when the pager or its adapter is missing. Otherwise the scan runs posted, and with
     * MainTabAdapter's titles, index 0 matches the à la carte title and index 1 the buffet title;
     * no match does nothing.
     */
    public void selectPageByTitle(final String title) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pageCount; i++) {
                        if (viewPager.getAdapter().getPageTitle(i).equals(title)) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });
        }
    }

    // CURRENT_TAB only switches the mode page; any other tab is forwarded to the current page.
    public void selectTabAndMode(FeatureTab tab, FeatureMode mode) {
        // Example: tab CURRENT_TAB with BUFFET_MODE while page 0 shows gives a smooth scroll to
        // page 1; if page 1 already shows, nothing moves. The mode is stored even when the pager
        // is missing.
        if (FeatureTab.CURRENT_TAB.getName().equals(tab.getName())) {
            this.mode = mode;
            if (viewPager != null && mode != null && mode != FeatureMode.CURRENT_MODE && mode.getValue() != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(mode.getValue(), true);
            }
        } else {
            this.selectedTab = tab;
            this.mode = mode;
            // In this branch viewPager must already exist, because it is used before the null
            // checks below. A null mode or CURRENT_MODE keeps the page.
            if (mode != null && mode != FeatureMode.CURRENT_MODE)
                viewPager.setCurrentItem(mode.getValue());
            // The tab goes to whichever navigator sits at the pager's current index.
            if (adapter != null && viewPager != null && fragments != null) {
                fragments.get(viewPager.getCurrentItem()).setMainTab(tab);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later lifecycle step calls host, so any other activity gets an Error thrown here.
        if (getActivity() instanceof FragmentTabs) {
            host = (FragmentTabs) getActivity();
            if (getArguments() != null) {
                this.selectedTab = (FeatureTab) getArguments().getSerializable("TAB");
                this.mode = (FeatureMode) getArguments().getSerializable("MODE");
            }
        } else {
            throw new Error("Fragment must start on FragmentTab");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Pages, adapter and page listener are created on the first call only; later calls return
        // the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_feature_main_tab, container, false);

            fragments = new ArrayList<>();

            promoContainer = rootView.findViewById(melnevex.lib.R.id.promo_container);
            promoTitle = rootView.findViewById(melnevex.lib.R.id.promo_title);
            promoSubtitle = rootView.findViewById(melnevex.lib.R.id.promo_subtitle);

            // Only the first page receives the listener, so it must be set, as newInstance does,
            // before this runs.
            fragments.add(AllFeatureMainTabFragment.newInstance(this.listener, selectedTab));
            fragments.add(DiscoverMainTabFragment.newInstance(selectedTab));

            viewPager = rootView.findViewById(R.id.view_pager);
            adapter = new MainTabAdapter(getChildFragmentManager(), fragments, selectedTab, getActivity());
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
            // A limit of 3 is above the two pages, so both stay instantiated.
            viewPager.setOffscreenPageLimit(3);
            pageCount = adapter.getCount();

            // The host receives the pager only after the adapter is attached.
            host.setupTabSwitch(viewPager);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        host.showBannerLayout();
        host.hideStatusText();
    }

    @Override
    public void onStop() {
        super.onStop();
        host.hideBannerLayout();
        host.showStatusText();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The callback gets the fetch Task; onRemoteConfigLoaded uses the promo views found in
        // onCreateView, which has already run.
        RemoteConfigManager.Companion.fetch((task) -> onRemoteConfigLoaded(task));

        // Posting applies the initial tab and mode after the pager has its adapter, then reshows
        // the tab host.
        if (viewPager != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    selectTabAndMode(selectedTab, mode);
                    SettingHolder.getInstance().getTabHost().showTabs();
                }
            });
        }
    }

    private void onRemoteConfigLoaded(Task task) {
        // The banner shows only when the fetch succeeded, a config exists and isEnabled is exactly
        // TRUE, so a null flag counts as off. The early return is what keeps the final GONE from
        // hiding it.
        if (task.isSuccessful()) {
            RemoteConfigItem item = RemoteConfigManager.Companion.getConfig();
            if (item != null) {
                if (Boolean.TRUE.equals(item.isEnabled())) {
                    promoContainer.setVisibility(View.VISIBLE);
                    promoTitle.setText(item.getTitle());
                    promoSubtitle.setText(item.getSubtitle());
                    promoContainer.setOnClickListener(view -> onPromoClick(item, view));
                    return;
                }
            }
        }

        promoContainer.setVisibility(View.GONE);
    }

    private void onPromoClick(RemoteConfigItem item, View view) {
        // Session and token are read at click time. With a non-empty access token, the config item
        // builds the intent from the session; otherwise no activity starts and the host's
        // subscribe flag is cleared.
        UserSession session = UserSession2.getInstance().getSession().getSession();
        String token = session.getToken().getAccessToken();
        if (token != null && !token.isEmpty()) {
            Intent promoIntent = item.createIntent(session);
            startActivity(promoIntent);
        } else {
            if (getActivity() instanceof FragmentTabs) {
                ((FragmentTabs) getActivity()).setSubscribeFlag(false);
            }
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only a LOGOUT event is logged; any other object is ignored.
        if (o instanceof AnalyticEvent) {
            AnalyticEvent event = (AnalyticEvent) o;
            if (event.getType() == AnalyticEvent.LOGOUT) {
                logging.Logger.e("pzd42", "check log out");
            }
        }
    }

    /**
     * Same guards as selectTabAndMode, but the stored mode and tab are left as they are.
     */
    public void setMode(FeatureMode mode) {
        if (mode != null && mode != FeatureMode.CURRENT_MODE && viewPager != null) {
            viewPager.setCurrentItem(mode.getValue(), true);
        }
    }
    public void setListener(MainTabController listener) {
        this.listener = listener;
    }

    @Override
    protected void rebuildContent() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change reshows the host's tabs, as onViewCreated does after the initial
        // selection.
        SettingHolder.getInstance().getTabHost().showTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onDestroy() {
        super.onDestroy();
    }


}
