/*
 * Builds the intent that opens PlaybackActivity for a library item. As a side step, it queues the
 * item with TempFileRemover when the current user's library database has no record of its issue
 * code. That check is posted through a Handler, so it runs after createPlaybackIntent has
 * returned.
 */
package melnevex.libv3.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.audio.player.PlaybackActivity;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.buffet.player.TempFileRemover;

public class PlaybackLauncher {
    public static Intent createPlaybackIntent(final Activity activity, UserLibraryInfo info) {
        addToLibraryIfMissing(activity, info);

        final Intent intent = new Intent(activity, PlaybackActivity.class);
        // The "mode" extra carries whether the item is a buffet item.
        intent.putExtra("mode", info.isBeBuffet());

        return intent;
    }

    private static boolean queryIssueInLibrary(final Context context, final String issueCode) {
        // The database instance is selected by the current session's user key.
        final OrmUserLibraryDatabaseManager database = OrmUserLibraryDatabaseManager.getInstance(context, UserSession2.getInstance().getMeKey());
        final UserLibraryInfo userLibraryInfo = database.getUserLibraryInfoByIssueCode(issueCode);
        return userLibraryInfo != null;
    }

    /**
     * Package-private entry to the same lookup, for other classes in this package.
     */
    static boolean isIssueInLibrary(final Context context, final String issueCode) {
        return queryIssueInLibrary(context, issueCode);
    }

    private static void addToLibraryIfMissing(final Activity activity, final UserLibraryInfo info) {
        // new Handler() binds to the calling thread's looper, so the caller must be on a looper
        // thread such as the main thread. The check and add then run on a later pass of that loop.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!isIssueInLibrary(activity, info.getIssueCode())) {
                    TempFileRemover.getInstance(activity).add(info);
                }
            }
        });
    }
}
