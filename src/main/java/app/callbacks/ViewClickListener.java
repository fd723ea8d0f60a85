/*
 * Callback that receives the clicked Android View and its position.
 */
package app.callbacks;

import android.view.View;

public interface ViewClickListener {
    void onViewClick(View view, int position);
}
