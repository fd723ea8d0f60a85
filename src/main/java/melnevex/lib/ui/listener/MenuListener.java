/*
 * Callbacks that open, close or toggle a menu.
 */
package melnevex.lib.ui.listener;

public interface MenuListener {
	void onOpenMenu();
	void onCloseMenu();
	void onToggleMenu();
}
