/*
 * Single callback asking the receiver to retry.
 */
package melnevex.lib.ui.listener;

public interface QuickActionListener {
	void onRetry();
}
