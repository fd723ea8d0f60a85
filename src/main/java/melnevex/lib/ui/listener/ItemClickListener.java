package melnevex.lib.ui.listener;

import android.view.View;

/**
 * Receives the two views involved in a swap.
 */
public interface ItemClickListener {
	void onViewsSwapped(View view, View view1);
}
