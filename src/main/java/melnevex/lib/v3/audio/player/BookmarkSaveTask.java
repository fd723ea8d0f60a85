/*
 * Runnable that builds a bookmark and saves it with the playback activity's context. It takes the
 * audio id, chapter index and position captured by its PlaybackBookmarkSaveListener, plus the text
 * typed into the dialog.
 */
package melnevex.lib.v3.audio.player;

import android.widget.EditText;

import melnevex.lib.v3.audio.model.ObAudioBookmark;

class BookmarkSaveTask implements Runnable {

    final EditText text;

    @Override
    public void run() {
        // The title text is read when run executes, not when the task is created.
        ObAudioBookmark bookmarkObject = new ObAudioBookmark(this.bookmarkListener.audioId,
                this.bookmarkListener.chapterIndex,
                this.bookmarkListener.position,
                this.text.getText().toString());
        bookmarkObject.save(PlaybackActivity.getActivityContext(this.bookmarkListener.clickListener.playbackActivity));
    }

    final PlaybackBookmarkSaveListener bookmarkListener;

    BookmarkSaveTask(PlaybackBookmarkSaveListener listener, EditText title) {

        this.bookmarkListener = listener;
        this.text = title;
    }
}
