// Stand-in for ActionBar-PullToRefresh (chrisbanes, not served): told when the user pulls a view to refresh it.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

    void onRefreshStarted(View view);
}
