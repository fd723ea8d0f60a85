/*
 * Shows a list of SearchItem entries in a RecyclerView and picks a holder and layout for each
 * entry from its content type, or one freemium layout for every row in compact mode. Callers fill
 * the list with addItems or replaceItems, and each of these starts a price fetch whose result
 * callback redraws the whole list. Audio and book holders share one Glide bitmap request, and most
 * holders get the feature-item handler built from the activity. When a holder is recycled, its
 * cover image is cleared from Glide.
 */
package melnevex.libv3.ui.listing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

import com.appconfig.AppConfig;
import com.arasthel.asyncjob.AsyncJob;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.CatalogService;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.servicev4.price.paysbuy.PaysbuyPriceFetcher;
import melnevex.libv3.ui.search.itemview.AudioItemView;
import melnevex.libv3.ui.search.itemview.FeatureItemViewHolder;
import melnevex.libv3.ui.search.itemview.FreemiumViewHolder;
import melnevex.libv3.ui.search.itemview.SearchBookViewHolder;
import melnevex.libv3.ui.search.itemview.SearchItemViewHolder;
import melnevex.libv3.ui.search.model.SearchItem;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = Logger.makeLogTag(ContentAdapter.class);
    protected FragmentActivity activity;
    /**
     * The adapter's only data. getItems hands out this same list, so changes made through it
     * appear only after a notify.
     */
    private List<SearchItem> items = new ArrayList<>();
    /**
     * View-type ids come from getItemViewType. Any type that matches none of the explicit branches
     * falls through to the book holder in create, bind and recycle.
     */
    private int defaultViewType = 3;
    private int skillLaneViewType = 5;
    private int articleViewType = 7;
    private int searchViewType = 8;
    private int spareViewType = 5;
    private int audioViewType = 6;
    private FeatureItemActions2.FeatureItemHandler viewConfig;
    protected CatalogService catalogService;
    /**
     * Read when a holder is created, to pick the price layout on phones, and on each book bind, to
     * show the rating.
     */
    private boolean priceEnabled = false;
    /**
     * When false, addItems and replaceItems start no price fetch.
     */
    private boolean priceFetchEnabled = true;
    /**
     * One Glide bitmap request, built in the constructor and shared by every audio and book
     * holder.
     */
    private final com.bumptech.glide.BitmapTypeRequest<String> requestBuilder;
    private boolean compactMode = false;
    private OnItemClickListener clickListener;

    public ContentAdapter(FragmentActivity activity) {
        this.activity = activity;
        this.viewConfig = FeatureItemActions2.builder(activity);
        this.requestBuilder = Glide.with(activity)
                .from(String.class)
                .asBitmap();
    }

    /**
     * Starts a price fetch for the given entries and redraws when it finishes. With fetching
     * disabled or an empty list it returns at once, so no redraw is queued.
     */
    private void fetchPrices(List<SearchItem> searchItems) {
        if (priceFetchEnabled) {
            if (searchItems.size() == 0)
                return;

            PaysbuyPriceFetcher.with()
                    .init(searchItems, new AsyncJob.AsyncResultAction<Void>() {
                        @Override
                        public void onResult(Void result) {
                            // The whole list is redrawn, because the callback does not say which
                            // rows received prices.
                            notifyDataSetChanged();
                        }
                    })
                    .start();
        }
    }

    /**
     * Appends a batch and fetches prices for that batch only. It calls no notify itself; the
     * redraw comes from the fetch callback, so with fetching disabled or an empty batch the caller
     * is responsible for notifying.
     */
    public void addItems(List<SearchItem> searchItems) {
        items.addAll(searchItems);
        fetchPrices(searchItems);
    }

    /**
     * Empties the list. With isNotify false, the view keeps showing the old rows until something
     * notifies.
     */
    public void resetItems(boolean isNotify) {
        items.clear();
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the given entries into the adapter's own list and then fetches prices for the whole
     * new list. Passing the list returned by getItems leaves the adapter empty, because that list
     * is cleared before the copy.
     */
    public void replaceItems(List<SearchItem> items) {
        this.items.clear();
        this.items.addAll(items);
        fetchPrices(this.items);
    }

    @Override
    public int getItemViewType(int position) {
        // Compact mode wins over content type, so every row uses the freemium holder.
        if (compactMode)
            return this.searchViewType;

        // For example, an AUDIO entry gives 6, while a book or any type not checked below gives 3.
        SearchItem item = items.get(position);
        if (item.getContentType() == ContentType.SKILLLANE) {
            return skillLaneViewType;
        }
        if (item.getContentType() == ContentType.ARTICLE) {
            return articleViewType;
        }

        if (item.getContentType() == ContentType.AUDIO) {
            return audioViewType;
        }
        return defaultViewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Each listed view type may keep twice the integer resource in spare holders; a resource
        // of 4 allows 8. The audio type is not listed and keeps RecyclerView's default limit.
        int space = recyclerView.getContext().getResources().getInteger(R.integer.recycler_pool_size) * 2;
        recyclerView.getRecycledViewPool().setMaxRecycledViews(defaultViewType, space);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(skillLaneViewType, space);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(articleViewType, space);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(searchViewType, space);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The entry is looked up by the holder's adapter position. The position argument is what
        // the holders receive for their own position fields.
        final SearchItem searchItem = items.get(holder.getAdapterPosition());
        int viewType = holder.getItemViewType();

        if (viewType == skillLaneViewType) {
            FeatureItemViewHolder featureHolder = (FeatureItemViewHolder) holder;
            featureHolder.setFeaturePosition(position);
            featureHolder.setInfo(searchItem);
        } else if (viewType == articleViewType) {

            SearchItemViewHolder itemViewHolder = (SearchItemViewHolder) holder;
            itemViewHolder.setMenuPosition(position);
            itemViewHolder.bind(searchItem);

        } else if (viewType == audioViewType) {
            AudioItemView audioItemView = (AudioItemView) holder;
            audioItemView.setPosition(position);
            audioItemView.setItemListener(viewConfig);
            audioItemView.bindFeature(searchItem);
            audioItemView.setDescriptionVisible(true);
            audioItemView.setRatingVisible(false);

        }else if (viewType == searchViewType){
            FreemiumViewHolder searchHolder = (FreemiumViewHolder) holder;
            searchHolder.setItemListener(viewConfig);
            searchHolder.bind(searchItem);
        }else {
            SearchBookViewHolder bookViewHolder = (SearchBookViewHolder) holder;
            bookViewHolder.setItemListener(viewConfig);
            bookViewHolder.setPosition(position);
            bookViewHolder.bindFeature(searchItem);
            // The rating follows priceEnabled as it stands at bind time.
            bookViewHolder.setRatingVisible(priceEnabled);
            bookViewHolder.setDescriptionVisible(true);
        }

        // The listener reads the adapter position at click time, so it reports the row's current
        // index after inserts or moves.
        if (clickListener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == skillLaneViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skilllane, parent, false);
            return new FeatureItemViewHolder(view, viewConfig, ContentType.SKILLLANE.getIntValue());
        }

        if (viewType == articleViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
            return new SearchItemViewHolder(view, viewConfig, ContentType.ARTICLE.getIntValue());
        }

        if (viewType == audioViewType) {
            View view;
            // The layout is chosen when the holder is created, so a later setPriceEnabled only
            // affects holders created afterwards. Tablets always get the plain book layout.
            if (priceEnabled && !AppConfig.isTablet) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_book_price, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_book, parent, false);
            }
            return new AudioItemView(view, activity, ContentType.AUDIO, requestBuilder);
        }

        if (viewType == searchViewType){
            View view = LayoutInflater.from(activity).inflate(R.layout.item_freemium, parent, false);
            return new FreemiumViewHolder(view,activity);
        }

        View view;
        if (priceEnabled && !AppConfig.isTablet) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_book_price, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_book, parent, false);
        }
        return new SearchBookViewHolder(view, ContentType.NONE, requestBuilder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Releases each recycled holder's cover image from Glide so that a pending load does not
        // land in a reused view. The book holder also drops its bitmap first, and a null cover
        // image is skipped.
        super.onViewRecycled(holder);
        int viewType = holder.getItemViewType();
        ImageView imageView;
        if (viewType == skillLaneViewType) {
            imageView = ((FeatureItemViewHolder) holder).getCoverImage();
        } else if (viewType == articleViewType) {
            imageView = ((SearchItemViewHolder) holder).getCoverImage();
        } else if (viewType == audioViewType) {
            imageView = ((AudioItemView) holder).getCoverImage();
        }else if (viewType == searchViewType){
            imageView = ((FreemiumViewHolder) holder).getCoverImage();
        } else {
            imageView = ((SearchBookViewHolder) holder).getCoverImage();
            imageView.setImageBitmap(null);
        }

        if (imageView != null)
            Glide.clear(imageView);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setPriceFetchEnabled(boolean priceFetchEnabled) {
        this.priceFetchEnabled = priceFetchEnabled;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SearchItem> getItems() {
        return items;
    }

    public boolean isPriceEnabled() {
        return priceEnabled;
    }

    public void setPriceEnabled(boolean priceEnabled) {
        this.priceEnabled = priceEnabled;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public interface OnItemClickListener {
        /**
         * Receives the adapter position of the tapped row.
         */
        public void onItemClick(final int position);
    }
}
