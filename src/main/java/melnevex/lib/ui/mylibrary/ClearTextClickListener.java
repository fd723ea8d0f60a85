/*
 * Clears the search field when the clear control is tapped: it starts the left zoom-out animation
 * through ViewUpdater, then queues the clearing of the text as a separate message.
 */
package melnevex.lib.ui.mylibrary;

import android.os.Handler;
import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final ViewUpdater updater;
    ClearTextClickListener(ViewUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View v) {
        // The animation starts first, and the text is cleared later on the Handler, so the
        // clearing waits until this click callback has returned.
        ViewUpdater.triggerZoomOutLeft(updater);
        // A no-argument Handler binds to the Looper of the thread running onClick.
        final Handler hander = new Handler();
        hander.post(new ClearTextRunnable(this));
    }
}
