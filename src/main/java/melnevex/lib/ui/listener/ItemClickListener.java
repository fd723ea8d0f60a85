package melnevex.lib.ui.listener;

import android.view.View;

/**
 * Receives the clicked view and the item view it belongs to.
 */
public interface ItemClickListener {
	void onItemClick(View view, View view1);
}
