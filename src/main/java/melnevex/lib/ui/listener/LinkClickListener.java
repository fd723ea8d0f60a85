/*
 * Receives the URL string of a link that was clicked.
 */
package melnevex.lib.ui.listener;

public interface LinkClickListener {
	void onLinkClick(String url);
}
