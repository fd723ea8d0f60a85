/*
 * Save-button handler for the add-bookmark dialog. It holds the audio id, chapter index and
 * position captured when the dialog opened. On click it closes the dialog, saves a bookmark
 * through BookmarkSaveTask and confirms with a toast.
 */
package melnevex.lib.v3.audio.player;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import melnevex.lib.AppResources;
import melnevex.lib.ui.dialog.DialogHelper;

class PlaybackBookmarkSaveListener implements DialogHelper.OnInputSecondaryListener {
    final int audioId;
    
    final int chapterIndex;
    
    final long position;
    
    final PlaybackClickListener clickListener;

    @Override
    public void onClick(EditText title, Dialog dialog) {
        dialog.dismiss();

        Thread bookmarkSaver = new Thread(new BookmarkSaveTask(this, title));
        // Calling run rather than start executes the save on the current thread, so it finishes
        // before the toast appears.
        bookmarkSaver.run();

        // A duration of 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(PlaybackActivity.getActivityContext(this.clickListener.playbackActivity),
                this.clickListener.playbackActivity.getResources().getString(AppResources.LibStringIds.bookmark_saved), 0).show();
    }

    PlaybackBookmarkSaveListener(PlaybackClickListener playbackClickListener, int audioId, int chapterIndex, long position) {
        this.clickListener = playbackClickListener;
        this.audioId = audioId;
        this.chapterIndex = chapterIndex;
        this.position = position;
    }
}
