package melnevex.lib.ui.mylibrary;

import com.arasthel.asyncjob.AsyncJob;

/**
 * After ImageLoadTask read an episode row's data, shows it on the row (on the UI thread).
 */
class ImageLoadCallback implements AsyncJob.AsyncResultAction<Boolean> {
    final EpisodeItemHolder<?> holder;

    ImageLoadCallback(EpisodeItemHolder<?> holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(Boolean loaded) {
        EpisodeItemHolder.refreshOf(holder);
    }
}
