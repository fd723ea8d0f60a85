package melnevex.libv3.ui.base.setting;

/**
 * Told when the settings the user opened are closed.
 */
public interface SettingListener {
    void onSettingsClosed();
}
