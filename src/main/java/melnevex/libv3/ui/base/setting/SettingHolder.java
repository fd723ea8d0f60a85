/*
 * Process-wide singleton that keeps the MainTabController, so code lacking a direct reference can
 * store it with setTabHost and read it with getTabHost.
 */
package melnevex.libv3.ui.base.setting;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.service.shop.GetUserFollowInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.maintab.MainTabController;

public class SettingHolder {
    private static SettingHolder instance = null;

    private List<GetUserFollowInfo> followList = new ArrayList<>();

    private WidgetInfo widgetInfo = null;

    private SettingHolder() { }

    /**
     * Created on first call with no locking, so first use is assumed to happen on one thread.
     */
    public static SettingHolder getInstance() {
        if (instance == null) {
            instance = new SettingHolder();
        }
        return instance;
    }
    private MainTabController tabHost;

    public void setTabHost(MainTabController controller)
    {  tabHost = controller;
    }

    public MainTabController getTabHost() {
        return tabHost;
    }
}
