/*
 * Forwards taps straight to claimSample, so once a sample has been opened, later taps skip the
 * connectivity and permission checks.
 */
package melnevex.libv3.ui.v4.detail.ui.common.header;

import android.view.View;

class SampleClickDelegate implements View.OnClickListener {

    final SampleDownloadClickListener listener;

    SampleClickDelegate(SampleDownloadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.claimSample(view);
    }
}
