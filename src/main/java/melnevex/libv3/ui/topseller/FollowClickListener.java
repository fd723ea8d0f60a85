/*
 * Handles a tap on a follow row's button: it forwards the entry and its position to the popup
 * once, then shows the row's spinner, which blocks further taps until FollowAdapter rebinds the
 * row.
 */
package melnevex.libv3.ui.topseller;

import android.view.View;
import android.widget.ProgressBar;

import melnevex.libv3.service.shop.GetUserFollowInfo;

class FollowClickListener implements View.OnClickListener
{
    final FollowAdapter adapter;
    final ProgressBar progressBar;
    final int position;

    @Override
    public void onClick(View v)
    {
        if(progressBar.getVisibility() == View.VISIBLE) return;
        // The entry is looked up at click time, so it comes from the adapter's list as it is now.
        adapter.popup.notifyFollowClick(adapter.followItems.get(position), position);
        progressBar.setVisibility(View.VISIBLE);
    }

    FollowClickListener(FollowAdapter adapter, ProgressBar progressBar, int position) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.position = position;
    }
}
