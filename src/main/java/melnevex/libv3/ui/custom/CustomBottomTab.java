/*
 * Extends BottomNavigationItem with a NavTab tag so BottomBarManager can match bar items to tab
 * identities. The constructor icon is the active one, setIconResource sets the inactive icon, and
 * both setters return this for chaining.
 */
package melnevex.libv3.ui.custom;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;

public class CustomBottomTab extends BottomNavigationItem {

    /**
     * Null until setNavTab is called; BottomBarManager calls getNavTab().getCode() on every tab it
     * adds, so each tab needs one.
     */
    protected BottomBarManager.NavTab navTab;

    public CustomBottomTab(@DrawableRes int iconRes, @NonNull String title) {
        super(iconRes, title);
    }

    public CustomBottomTab(Drawable icon, @NonNull String title) {
        super(icon, title);
    }

    public CustomBottomTab(Drawable icon, @StringRes int titleResource) {
        super(icon, titleResource);
    }

    public CustomBottomTab(@DrawableRes int iconRes, @StringRes int titleResource) {
        super(iconRes, titleResource);
    }

    public BottomBarManager.NavTab getNavTab() {
        return navTab;
    }

    /**
     * Returns this so a chain keeps the CustomBottomTab type and can continue with setNavTab.
     */
    public CustomBottomTab setIconResource(@DrawableRes int resId) {
        super.setInactiveIconResource(resId);
        return  this;
    }

    public CustomBottomTab setNavTab(BottomBarManager.NavTab navTab) {
        this.navTab = navTab;
        return this;
    }
}
