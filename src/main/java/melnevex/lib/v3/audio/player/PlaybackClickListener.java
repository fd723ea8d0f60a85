/*
 * Bookmark-icon handler for the playback screen. On click it snapshots the music service's current
 * position, chapter index, chapter title and audiobook id, then opens an input dialog asking for a
 * bookmark title. The cancel button goes to PlaybackDialogDismissListener and the save button to
 * PlaybackBookmarkSaveListener, which receives the snapshot. The saved bookmark therefore marks
 * the moment the dialog opened, not the moment save is pressed.
 */
package melnevex.lib.v3.audio.player;

import android.view.View;

import melnevex.lib.AppResources;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.audio.player.model.AudioDownloader;

class PlaybackClickListener implements View.OnClickListener {
    /**
     * icon click: bookmark
     */

    @Override
    public void onClick(View v) {
        long presentItemTime = PlaybackActivity.getMusicService(this.playbackActivity).getCurrentPosition();
        int curPlayingChapter = PlaybackActivity.getMusicService(this.playbackActivity).getCurrentChapterIndex();
        // An index past the end of the playlist gives an empty chapter title instead of an
        // out-of-range lookup.
        String presentChapterTitle = (curPlayingChapter < PlaybackActivity.getMusicService(this.playbackActivity).getPlaylist().size()) ? PlaybackActivity.getMusicService(this.playbackActivity).getPlaylist().get(curPlayingChapter).getTitle() : "";
        int curPlayingAudioId = PlaybackActivity.getMusicService(this.playbackActivity).getAudioBook().getAudioId();
        String title = this.playbackActivity.getResources().getString(AppResources.LibStringIds.add_bookmark_title);
        // The position is treated as seconds and scaled to milliseconds, so 3725 formats as
        // 01:02:05.
        String timeText = PlaybackActivity.getTimeFormatter(this.playbackActivity).formatDuration(1000*presentItemTime);
        String dialogMessage = presentChapterTitle + " " + this.playbackActivity.getResources().getString(AppResources.LibStringIds.bookmark_position_at) + " " + timeText;
        String defaultInputText = "";
        String primaryButtonText = this.playbackActivity.getResources().getString(AppResources.LibStringIds.add_bookmark_cancel);
        String secondaryButtonText = this.playbackActivity.getResources().getString(AppResources.LibStringIds.add_bookmark_save);
        
        PlaybackDialogDismissListener onDismiss = new PlaybackDialogDismissListener(this);
        PlaybackBookmarkSaveListener onSave = new PlaybackBookmarkSaveListener(this, curPlayingAudioId, curPlayingChapter, presentItemTime);

        // The primary button carries the cancel text and the secondary button the save text,
        // matching the dismiss and save listeners passed in the same order.
        DialogHelper.showInputDialogWithMessage(this.playbackActivity, title,
                dialogMessage, primaryButtonText, secondaryButtonText,
                defaultInputText, onDismiss, onSave, null, PlaybackActivity.isTabletContext(this.playbackActivity), "");
    }

    PlaybackClickListener(PlaybackActivity playbackActivity) {
        this.playbackActivity = playbackActivity;
    }

    /**
     * The activity that created this listener
     */
    final PlaybackActivity playbackActivity;

}
