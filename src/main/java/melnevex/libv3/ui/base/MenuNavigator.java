package melnevex.libv3.ui.base;

/**
 * Screens the drawer menu opens outside the main tabs. The codes are the 9xx values of
 * SettingBase.
 */
public interface MenuNavigator {

    void navigateTo(int code);

    /** Opens the settings at the item with this title. */
    void openSection(String title);

    /** Opens a help page (FAQ or support) at this address. */
    void openHelpPage(String url);
}
