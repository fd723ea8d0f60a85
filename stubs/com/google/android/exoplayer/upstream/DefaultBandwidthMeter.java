// Stand-in for ExoPlayer 1.x (not served): estimates the bitrate from the transfers it is told about.
package com.google.android.exoplayer.upstream;

import android.os.SystemClock;

public final class DefaultBandwidthMeter implements TransferListener {

    public static final long NO_ESTIMATE = -1;

    private long transferStartMs;
    private long bytesInTransfer;
    private long bitrateEstimate = NO_ESTIMATE;

    @Override
    public synchronized void onTransferStart() {
        transferStartMs = SystemClock.elapsedRealtime();
        bytesInTransfer = 0;
    }

    @Override
    public synchronized void onBytesTransferred(int bytesTransferred) {
        bytesInTransfer += bytesTransferred;
    }

    /** The estimate becomes the bits per second of the transfer just ended. */
    @Override
    public synchronized void onTransferEnd() {
        long elapsedMs = SystemClock.elapsedRealtime() - transferStartMs;
        if (elapsedMs > 0) {
            bitrateEstimate = bytesInTransfer * 8000 / elapsedMs;
        }
    }

    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }
}
