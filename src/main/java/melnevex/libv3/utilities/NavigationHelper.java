/*
 * Static entry points that open audio content. One looks up a library item by issue code in the
 * current user's database and hands it, with a new IssueOpenDialog, to the player path. Another
 * opens a store detail screen by id.
 */
package melnevex.libv3.utilities;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.audio.AudioBookManager;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.buffet.utils.ServerUrls;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.v4.detail.ContentDetailPresenter;

public class NavigationHelper {

    public static void showDialogByIssueCode(Context context, String issueCode){
        // The database instance is chosen by the signed-in user's key, so the lookup only sees
        // that user's library; if it returns null, playUserLibraryItem throws.
        OrmUserLibraryDatabaseManager database = OrmUserLibraryDatabaseManager.getInstance(context, UserSession2.getInstance().getMeKey());
        UserLibraryInfo userLibraryInfo = database.getUserLibraryInfoByIssueCode(issueCode);

        IssueOpenDialog IssueOpenDialog = new IssueOpenDialog(context);
        playUserLibraryItem(context,userLibraryInfo,IssueOpenDialog);


    }
    /**
     * Throws java.lang.Error rather than an Exception on a null context or item, so callers
     * catching Exception will not stop it.
     */
    public static void playUserLibraryItem(Context context,UserLibraryInfo issue,Dialog dialogproperty) {
        if (context == null)
            throw new Error("Parameter must be not null!");
        if (issue == null) {
            throw new Error("UserLibraryInfo not found with ");
        }
        // Both URLs are chosen by the item's isBeBuffet flag before the book is opened with them
        // and the given dialog.
        String CDN_URL = ServerUrls.getCdnUrl(issue.isBeBuffet());
        String BASE_URL = ServerUrls.getApiBaseUrl(issue.isBeBuffet());
        AudioBookManager.openBook(context, CDN_URL, BASE_URL, issue,dialogproperty);
    }

    /**
     * Opens the detail screen of an audio book of the store by its id (the last segment of its
     * link); the screen takes its title from the detail it loads.
     */
    public static void openDetail(FragmentActivity activity, String audioId) {
        ContentDetailPresenter.create(ContentType.AUDIO, activity).contentIdLoader(audioId).load("");
    }
}
