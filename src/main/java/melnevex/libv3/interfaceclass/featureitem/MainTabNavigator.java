/*
 * Sets the main feature tab, selects or looks up tabs by index, and requests an update.
 */
package melnevex.libv3.interfaceclass.featureitem;

import melnevex.libv3.ui.base.maintab.AllFeatureMainTab;

public interface MainTabNavigator {
    void setMainTab(AllFeatureMainTab.FeatureTab featureTab);

    void selectTab(int tabIndex);

    AllFeatureMainTab.FeatureTab getTab(int tabIndex);

    void update();
}
