package melnevex.lib.ui.mylibrary;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arasthel.asyncjob.AsyncJob;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.config.ImageOptions;
import melnevex.lib.AppResources.DrawableRes;
import melnevex.lib.AppResources.IdRes;
import melnevex.lib.ui.custom.ObLibraryImageView;
import pelvonor.adapter.ItemBinder;
import com.ixvavel.gapp.adapters.ArticleAdapter.ImageLoadCallback;

class EpisodeItemHolder extends BaseSelectListFragment.ItemHolder {
    final BaseSelectListFragment.ItemAdapter adapter;
    private TextView titleView, subtitleView, statusView;
    private CheckBox checkBox;
    private ObLibraryImageView cover;
    private View rootLayout;
    private int position;
    private ProgressBar progressBar;
    private String title = "", subtitle = "", caption = "";
    private int statusCode = -1;
    private int secondaryStatus = -1;
    private boolean primary = true;
    private boolean singleItem = false;
    private ImageView thumbnail;
    private ImageButton actionButton;


    EpisodeItemHolder(BaseSelectListFragment.ItemAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
    }

    private void loadItemData() {
        final Object item = BaseSelectListFragment.peekItems(adapter.fragment).get(position).getItem();
        title = adapter.fragment.getItemTitle(item);
        subtitle = adapter.fragment.getItemSubtitle(item);
        caption = adapter.fragment.getItemLabel(item);

        statusCode = BaseSelectListFragment.peekItems(adapter.fragment).get(position).getStatusCode();
        primary = adapter.fragment.isItemPrimary(item);
        singleItem = adapter.fragment.isItemSingle(item) &&
                BaseSelectListFragment.peekPageStack(adapter.fragment).size() <= 1;
        secondaryStatus = adapter.fragment.getItemStatusCode(item);
        cover.setIsSample(adapter.fragment.isItemSample(item));
        cover.setIsComplete(adapter.fragment.isItemComplete(item));
    }

    private void refreshOnUiThread() {
        if (!BaseSelectListFragment.peekItems(adapter.fragment).isEmpty() && position < BaseSelectListFragment.peekItems(adapter.fragment).size() && BaseSelectListFragment.peekItems(adapter.fragment).get(position) != null && adapter.fragment.getActivity() != null && !adapter.fragment.getActivity().isFinishing()) {
            adapter.fragment.getActivity().runOnUiThread(new ItemBinder(this));
        }
    }

    @Override
    public void bind(int pos) {
        if (BaseSelectListFragment.peekItems(adapter.fragment).get(pos).getItem() == null) {
            return;
        }
        cover.setImageBitmap(null);
        position = pos;
        if (BaseSelectListFragment.peekItems(adapter.fragment).get(position).isVisible()) {
            progressBar.setVisibility(View.VISIBLE);
            if (BaseSelectListFragment.peekItems(adapter.fragment).get(position).getProgress() == 0) {
                progressBar.setIndeterminate(true);
            } else {
                progressBar.setIndeterminate(false);
                progressBar.setMax(BaseSelectListFragment.peekItems(adapter.fragment).get(position).getMax());
                progressBar.setSecondaryProgress(BaseSelectListFragment.peekItems(adapter.fragment).get(position).getSecondaryProgress());
                progressBar.setProgress(BaseSelectListFragment.peekItems(adapter.fragment).get(position).getProgress());
            }
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        AsyncJob.AsyncJobBuilder firstJob = new AsyncJob.AsyncJobBuilder();
        firstJob
                .b(new ImageLoadTask(this))
                .c(new ImageLoadCallback(this))
                .a()
                .q();

        Glide.with(adapter.fragment.getContext())
                .load(adapter.fragment.getItemImageUrl(BaseSelectListFragment.peekItems(adapter.fragment).get(position).getItem()))
                .asBitmap()
                .animate(ImageOptions.CacheStrategy.ALL)
                .placeholder(DrawableRes.PLACEHOLDER)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(cover);
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(IdRes.TITLE);
        cover = view.findViewById(IdRes.COVER);
        subtitleView = view.findViewById(IdRes.SUBTITLE);
        statusView = view.findViewById(IdRes.STATUS);
        checkBox = view.findViewById(IdRes.CHECK_BOX);
        progressBar = view.findViewById(IdRes.PROGRESS_BAR);
        rootLayout = view.findViewById(IdRes.ROOT_LAYOUT);
        thumbnail = view.findViewById(IdRes.THUMBNAIL);
        actionButton = view.findViewById(IdRes.ACTION_BUTTON);
    }

}
