/*
 * Callbacks for reader input: previous, next, a tap in the center, and a long tap.
 */
package melnevex.lib.ui.listener;

public interface ControlsListener {
	void onPrevious();
	void onNext();

	void onCenterTap();

	void onLongTap();
}
