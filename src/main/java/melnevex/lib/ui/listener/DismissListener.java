/*
 * Single callback telling the receiver that something was dismissed.
 */
package melnevex.lib.ui.listener;

public interface DismissListener {
	void onDismissed();
}
