package melnevex.lib.ui.mylibrary;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arasthel.asyncjob.AsyncJob;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import res.ImageOptions;
import melnevex.lib.AppResources.DrawableRes;
import melnevex.lib.AppResources.IdRes;
import melnevex.lib.ui.custom.ObLibraryImageView;

class EpisodeItemHolder<T> extends BaseSelectListFragment.ItemHolder {
    final BaseSelectListFragment<T>.ItemAdapter adapter;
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


    EpisodeItemHolder(BaseSelectListFragment<T>.ItemAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
    }

    private void loadItemData() {
        final T item = BaseSelectListFragment.peekItems(adapter.fragment).get(position).getItem();
        title = adapter.fragment.getItemTitle(item);
        subtitle = adapter.fragment.getItemSubtitle(item);
        caption = adapter.fragment.getItemLabel(item);

        statusCode = BaseSelectListFragment.peekItems(adapter.fragment).get(position).getIcon();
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

    /**
     * Shows what loadItemData read: the texts, the row's status icon (else the delegate's status
     * of the item), a dimmed row when the item is not primary, and no menu for a single item.
     */
    void bindViews() {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        statusView.setText(caption);
        int icon = statusCode != -1 ? statusCode : secondaryStatus;
        if (icon != -1) {
            thumbnail.setImageResource(icon);
            thumbnail.setVisibility(View.VISIBLE);
        } else {
            thumbnail.setVisibility(View.INVISIBLE);
        }
        rootLayout.setAlpha(primary ? 1f : 0.5f);
        actionButton.setVisibility(singleItem ? View.GONE : View.VISIBLE);
    }

    static void loadItemDataOf(EpisodeItemHolder<?> holder) {
        holder.loadItemData();
    }

    static void refreshOf(EpisodeItemHolder<?> holder) {
        holder.refreshOnUiThread();
    }

    @Override
    public void bind(int pos) {
        if (BaseSelectListFragment.peekItems(adapter.fragment).get(pos).getItem() == null) {
            return;
        }
        cover.setImageBitmap(null);
        position = pos;
        if (BaseSelectListFragment.peekItems(adapter.fragment).get(position).isShowing()) {
            progressBar.setVisibility(View.VISIBLE);
            if (BaseSelectListFragment.peekItems(adapter.fragment).get(position).getProgress() == 0) {
                progressBar.setIndeterminate(true);
            } else {
                progressBar.setIndeterminate(false);
                progressBar.setMax(BaseSelectListFragment.peekItems(adapter.fragment).get(position).getTotal());
                progressBar.setSecondaryProgress(BaseSelectListFragment.peekItems(adapter.fragment).get(position).getProgress());
                progressBar.setProgress(BaseSelectListFragment.peekItems(adapter.fragment).get(position).getProgress());
            }
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        AsyncJob.AsyncJobBuilder<Boolean> firstJob = new AsyncJob.AsyncJobBuilder<Boolean>();
        firstJob
                .doInBackground(new ImageLoadTask(this))
                .doWhenFinished(new ImageLoadCallback(this))
                .create()
                .start();

        Glide.with(adapter.fragment.getContext())
                .load(adapter.fragment.getItemImageUrl(BaseSelectListFragment.peekItems(adapter.fragment).get(position).getItem()))
                .asBitmap()
                .animate(ImageOptions.Anim.fast_fade_in)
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
