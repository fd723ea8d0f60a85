package melnevex.lib.ui.mylibrary;

import com.arasthel.asyncjob.AsyncJob;

/**
 * Reads the texts, status and flags of an episode row off the main thread; ImageLoadCallback
 * then shows them.
 */
class ImageLoadTask implements AsyncJob.AsyncAction<Boolean> {
    final EpisodeItemHolder<?> holder;

    ImageLoadTask(EpisodeItemHolder<?> holder) {
        this.holder = holder;
    }

    @Override
    public Boolean doAsync() {
        EpisodeItemHolder.loadItemDataOf(holder);
        return true;
    }
}
