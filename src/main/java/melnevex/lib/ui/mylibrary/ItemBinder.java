package melnevex.lib.ui.mylibrary;

/**
 * Shows on the UI thread what an episode row read off it: its texts, status and flags.
 */
class ItemBinder implements Runnable {
    final EpisodeItemHolder<?> holder;

    ItemBinder(EpisodeItemHolder<?> holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.bindViews();
    }
}
