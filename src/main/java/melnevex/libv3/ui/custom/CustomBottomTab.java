package melnevex.libv3.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;

/**
 * Bottom navigation item that also carries the NavTab used to find it by code.
 */
public class CustomBottomTab extends BottomNavigationItem {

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

    @Override
    public com.ashokvarma.bottomnavigation.TextBadgeItem b() {
        return super.b();
    }

    @Override
    public String f(Context context) {
        return super.f(context);
    }

    /**
     * Null until setNavTab is called; BottomBarManager reads its code, so every tab it handles
     * must have one.
     */
    public BottomBarManager.NavTab getNavTab() {
        return navTab;
    }

    public CustomBottomTab setIconResource(@DrawableRes int resId) {
        super.p(resId);
        return  this;
    }

    public CustomBottomTab setNavTab(BottomBarManager.NavTab navTab) {
        this.navTab = navTab;
        return this;
    }
}
