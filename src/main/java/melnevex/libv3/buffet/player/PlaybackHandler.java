/*
 * Defines the operations buffet player helpers provide to check and delete a temporary local copy.
 */
package melnevex.libv3.buffet.player;

import android.content.Context;

public interface PlaybackHandler {
    void removeDownload(Context context);

    boolean matchesIssueCode(String issueCode);

    boolean isDownloaded(Context context);
}
