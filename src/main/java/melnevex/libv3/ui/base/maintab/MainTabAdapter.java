/*
 * Supplies the pages of AllFeatureMainTab's pager straight from the list it is given. It titles
 * page 0 à la carte and every other page buffet, and it remembers the last FeatureTab passed to it
 * for getTab.
 */
package melnevex.libv3.ui.base.maintab;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.MainTabNavigator;
import melnevex.libv3.ui.base.maintab.AllFeatureMainTab.FeatureTab;

/**
 * Exposes a fixed list of navigator fragments. Each element must also be a Fragment, or getItem fails
 * its cast.
 */
public class MainTabAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private final Context context;
    private List<MainTabNavigator> fragments;
    private FeatureTab tab;

    public MainTabAdapter(FragmentManager fragmentManager, List<MainTabNavigator>  fragments, FeatureTab tab, Context context) {
        super(fragmentManager);
        this.context = context;
        this.tab = tab;

        this.fragments = fragments;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0, including out-of-range ones, gets the buffet title.
        if(position == 0) {
            return context.getString(R.string.main_tab_alacarte);
        } else {
            return context.getString(R.string.main_tab_buffet);
        }
    }

    public void setTabAt(FeatureTab tab, int index) {
        this.tab = tab;
        // The tab is stored even when index is out of range or the slot is null; only a valid slot
        // is told through setMainTab.
        if(fragments != null && fragments.size() > index && fragments.get(index) != null ) {
            fragments.get(index).setMainTab(tab);
        }
    }

    @Override
    public int getCount() {
        // The list is kept by reference rather than copied, so it must not be null.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    public FeatureTab getTab() {
        return tab;
    }
}
