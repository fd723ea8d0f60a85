package melnevex.lib.ui;

import android.view.View;

/**
 * Supplies the panels of a ScrollPager and follows their state: a panel is out of stage until it
 * is placed, on standby while it is a neighbour of the page shown, and active while it is shown.
 */
public interface ScrollPagerCallback {

	enum PanelState {
		OutOfStage, Standby, Active
	}

	View createPanel(int position, ScrollPager.ScrollPageListener listener);

	void onPanelStateChanged(View panel, int position, PanelState state);
}
