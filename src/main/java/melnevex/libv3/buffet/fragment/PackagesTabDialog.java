/*
 * Shows the user's packages as a frameless dialog with two swipeable tabs, each a
 * MyPackagesFragment2: the current package and the purchased list. onCreateView inflates the
 * layout once and builds the pager adapter with both pages. It then binds the TabLayout to the
 * pager so tab titles come from the adapter. Swiping records the selected page index. The store
 * link logs a Crashlytics message, switches the app's tab host to the store tab and dismisses the
 * dialog.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.v3.ui.custom.AutoResizeTextView;
import melnevex.libv3.AppResources;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.AppResources.ViewIds;
import melnevex.libv3.ui.base.setting.SettingHolder;

public class PackagesTabDialog extends AnalyticsFragment {

    private View rootView;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView storeLink;

    /**
     * Creates the dialog with an empty argument bundle.
     */
    public static PackagesTabDialog newInstance() {
        Bundle args = new Bundle();
        PackagesTabDialog fragment = new PackagesTabDialog();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the store tab on the shared tab host, then closes this dialog; it is reached from the
     * store link through handleStoreClick.
     */
    private void signOutAndDismiss() {
        SettingHolder.getInstance().getTabHost().openPage(getString(AppResources.StringIds.tab_store), "");
        dismiss();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void rebuildContent() {

    }

    /**
     * Keeps pages and titles in two parallel lists, so the fragment and the title at the same
     * index form one tab. Pages are added before the adapter is attached in setupViewPager, so the
     * pager reads a count of 2 from the start.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        /**
         * Uses the single-argument FragmentPagerAdapter constructor with the given manager, here
         * the dialog's child fragment manager, so the pages are nested fragments of this dialog.
         */
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment fragment, String title) {
            Log.i("pzd25", "add fragment eiei ");
            fragments.add(fragment);
            titles.add(title);
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Index of the last page the pager reported as selected; written only through
     * PageChangeListener.
     */
    private int selectedPage;

    /**
     * Static helper that lets the inner listener write the private field.
     */
    static void setSelectedPage(PackagesTabDialog packagesTabDialog, int position) {
        packagesTabDialog.selectedPage = position;
    }

    /**
     * Builds both pages and sets each page's mode before it is added, so the mode is in place when
     * that page's onStart reads it. The adapter is attached only after the page listener is
     * registered.
     */
    private void setupViewPager(ViewPager viewPager) {

        Log.i("pzd25", "setup view pager ");
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        Bundle args1 = new Bundle();
        Bundle args2 = new Bundle();
        MyPackagesFragment2 listFragment = new MyPackagesFragment2();
        listFragment.setMode(MyPackagesFragment2.MODE_LIST);
        MyPackagesFragment2 currentFragment = new MyPackagesFragment2();
        currentFragment.setMode(MyPackagesFragment2.MODE_CURRENT);


        // The order of adds sets the tab order. Position 0 is the current package (currentFragment,
        // MODE_CURRENT) and position 1 is the list (listFragment, MODE_LIST).
        adapter.addFragment(currentFragment, getResources().getString(StringIds.tab_current_package));
        adapter.addFragment(listFragment, getResources().getString(StringIds.tab_my_packages));

        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(adapter);


    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {


        @Override
        public void onPageSelected(int position) {
            Log.i("pzd25", "position ff " + Integer.toString(position));
            setSelectedPage(PackagesTabDialog.this, position);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated and wired only on the first call; later calls return the cached
        // root without rebuilding the pager.
        if (rootView == null) {
            Log.i("pzd25", "create home fragment view ");

            rootView = inflater.inflate(LayoutIds.dialog_packages_tab, container, false);


            AutoResizeTextView titleView = rootView.findViewById(ViewIds.title_text);

            storeLink = rootView.findViewById(ViewIds.store_link);
            storeLink.setVisibility(View.VISIBLE);
            storeLink.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A Crashlytics log line is recorded before leaving for the store.
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("ToStore From MyPackage");
                    handleStoreClick(PackagesTabDialog.this);

                }
            });


            titleView.setText(getResources().getString(StringIds.my_packages_title));
            viewPager = (ViewPager) rootView.findViewById(ViewIds.view_pager);
            tabLayout = (TabLayout) rootView.findViewById(ViewIds.tab_layout);

            setupViewPager(viewPager);
            // setupWithViewPager runs after the adapter is set, so the tabs are created from the
            // adapter's page titles.
            tabLayout.setupWithViewPager(viewPager);


            return rootView;

        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate so the frameless dialog theme applies when the
        // dialog is created.
        setStyle(STYLE_NO_FRAME, AppResources.StyleIds.dialog_theme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    /**
     * Static bridge that lets the click listener's anonymous class reach the private
     * signOutAndDismiss.
     */
    static void handleStoreClick(PackagesTabDialog packagesTabDialog) {
        packagesTabDialog.signOutAndDismiss();
    }
}
