package melnevex.lib.ui.listener;

/**
 * Told which font family the user picked in the font menu.
 */
public interface FontListener {
	void onSansSerif();
	void onSerif();
	void onMonospace();
	void onAngsima();
	void onBromlila();
	void onCorada();
}
