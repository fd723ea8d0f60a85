package melnevex.lib.ui.listener;

/**
 * Told which reading theme the user picked in the theme menu.
 */
public interface ThemeListener {
	void onNormalTheme();
	void onSepiaTheme();
	void onNightTheme();
}
