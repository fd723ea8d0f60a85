package melnevex.libv3.ui.base.setting;

/**
 * Callback with one method that takes no arguments and returns nothing.
 */
public interface SettingCallback {
    void onAction();
}
