package melnevex.libv3.ui.base.setting;

import androidx.fragment.app.Fragment;

/**
 * One settings row: a title plus either a fragment to open or an action with an icon, depending on
 * which package-private constructor built it. Fields the chosen constructor skips stay null or 0.
 */
public class SettingEntry {
    private String title;

    private Fragment fragment;

    private Runnable action;

    private int iconResId;

    SettingEntry(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    /**
     * An icon id of 0 means no icon. SettingExpandableAdapter hides the icon when it reads 0.
     */
    SettingEntry(String title, int iconResId, Runnable action) {
        this.title = title;
        this.action = action;
        this.iconResId = iconResId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public Runnable getAction() {
        return action;
    }
}
