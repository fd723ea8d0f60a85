/*
 * Feeds a RecyclerView with a capped list of widget entries and draws every row with the one
 * layout type chosen at construction. getItemViewType returns that stored type for each position,
 * and onCreateViewHolder maps it to a holder class and layout. onBindViewHolder fills the holder
 * according to its class, loads the cover with Glide behind a randomly picked placeholder, and
 * sends taps to the listener with the entry and its position. getItemCount caps the rows at
 * maxItems, so entries beyond the cap are never bound.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Random;

import melnevex.lib.LibResources;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;

public class CollectionViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes passed to the constructor and switched on in onCreateViewHolder; card and
     * compact both build a CardViewHolder, and any unknown value also falls back to the card
     * layout.
     */
    public static final int VIEW_TYPE_CARD = 0;
    public static final int VIEW_TYPE_DESCRIPTION = 1;
    public static final int VIEW_TYPE_CARD_COMPACT = 2;
    public static final int VIEW_TYPE_IMAGE = 3;

    private Context context;
    /**
     * One view type for the whole list, returned for every position by getItemViewType.
     */
    private int viewType;
    /**
     * Receives onWidgetOpen when an item's image or container is tapped.
     */
    private BaseViewType.ViewTypeListener listener;
    /**
     * Kept by reference as passed in; a null list is treated as empty by getItemCount.
     */
    private List<WidgetInfoServiceV4> items;

    /**
     * Upper bound on visible rows; for example, 12 items with maxItems 8 show 8 rows.
     */
    private int maxItems;

    public CollectionViewAdapter(Context context, List<WidgetInfoServiceV4> items, int viewType, int maxItems, BaseViewType.ViewTypeListener listener) {
        this.context = context;
        this.viewType = viewType;
        this.listener = listener;
        this.items = items;
        this.maxItems = maxItems;
    }

    /**
     * Picks one of twenty placeholder drawables with equal chance on each call, so rows bound
     * together may show different placeholders while their covers load. nextInt(20) yields 0 to
     * 19, which matches the array's twenty entries; adding drawables needs that bound raised as
     * well.
     */
    private int randomPlaceholder() {
        int[] placeholders = new int[]{LibResources.DrawableIds.placeholder_1, LibResources.DrawableIds.placeholder_2, LibResources.DrawableIds.placeholder_3,
            LibResources.DrawableIds.placeholder_4, LibResources.DrawableIds.placeholder_5, LibResources.DrawableIds.placeholder_6, LibResources.DrawableIds.placeholder_7,
            LibResources.DrawableIds.placeholder_8, LibResources.DrawableIds.placeholder_9, LibResources.DrawableIds.placeholder_10, LibResources.DrawableIds.placeholder_11,
            LibResources.DrawableIds.placeholder_12, LibResources.DrawableIds.placeholder_13, LibResources.DrawableIds.placeholder_14, LibResources.DrawableIds.placeholder_15,
            LibResources.DrawableIds.placeholder_16, LibResources.DrawableIds.placeholder_17, LibResources.DrawableIds.placeholder_18, LibResources.DrawableIds.placeholder_19,
            LibResources.DrawableIds.placeholder_20};
        return placeholders[new Random().nextInt(20)];
    }

    /**
     * Returns the smaller of the list size and maxItems, or 0 when the list is null; for example,
     * 5 items with maxItems 10 give 5 rows.
     */
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else if (items.size() > maxItems) {
            return maxItems;
        }
        return items.size();
    }

    /**
     * Binds by checking the holder's class, not the view type, so one CardViewHolder branch serves
     * both card and compact rows. Each branch sets the title, installs a click listener that
     * captures this item and position, and starts a Glide load into the image view.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final WidgetInfoServiceV4 item = getItem(position);
        if (viewHolder instanceof CardViewHolder) {
            final CardViewHolder holder = (CardViewHolder) viewHolder;
            if (isTabletLayout()) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.requestLayout();
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.requestLayout();
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onWidgetOpen(item, position);
                }
            });
            // Card titles are trimmed of surrounding whitespace, which requires getTitle to return
            // a non-null string here.
            holder.title.setText(item.getTitle().trim());
            // The load is tied to the adapter's context, and the random placeholder stays visible
            // until the URL's image arrives.
            Glide.with(context).load(item.getImageUrl()).placeholder(randomPlaceholder())
                .into(holder.image);
        } else if (viewHolder instanceof DescriptionViewHolder) {
            final DescriptionViewHolder holder = (DescriptionViewHolder) viewHolder;
            holder.title.setText(item.getTitle());
            holder.description.setText(item.getDescription());
            // In the description layout the whole container takes the tap, not just the image.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onWidgetOpen(item, position);
                }
            });
            Glide.with(context).load(item.getImageUrl()).placeholder(randomPlaceholder())
                .into(holder.image);
        } else if (viewHolder instanceof ImageViewHolder) {
            final ImageViewHolder holder = (ImageViewHolder) viewHolder;
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(item.getTitle());
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onWidgetOpen(item, position);
                }
            });
            // dontAnimate drops Glide's default fade, so the cover replaces the placeholder at
            // once.
            Glide.with(context).load(item.getImageUrl()).placeholder(randomPlaceholder()).dontAnimate()
                .into(holder.image);
        }
    }

    /**
     * Inflates with attachToRoot false so that RecyclerView attaches the view itself. The image
     * type reuses the card layout but wraps it in ImageViewHolder, which resizes the cover.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {
            case VIEW_TYPE_CARD:
                view = LayoutInflater.from(context)
                    .inflate(AppResources.LayoutIds.item_collection_card, parent, false);
                viewHolder = new CardViewHolder(view);
                break;
            case VIEW_TYPE_DESCRIPTION:
                view = LayoutInflater.from(context)
                    .inflate(AppResources.LayoutIds.item_collection_description, parent, false);
                viewHolder = new DescriptionViewHolder(view);
                break;
            case VIEW_TYPE_CARD_COMPACT:
                view = LayoutInflater.from(context)
                    .inflate(AppResources.LayoutIds.item_collection_card, parent, false);
                viewHolder = new CardViewHolder(view);
                break;
            case VIEW_TYPE_IMAGE:
                view = LayoutInflater.from(context)
                    .inflate(AppResources.LayoutIds.item_collection_card, parent, false);
                viewHolder = new ImageViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(context)
                    .inflate(AppResources.LayoutIds.item_collection_card, parent, false);
                viewHolder = new CardViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Looks up the card views once at creation, so each bind can use the fields without searching
     * the view tree again.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        ImageView image;
        TextView title;

        public CardViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(AppResources.ViewIds.card_container);
            image = (ImageView) itemView.findViewById(AppResources.ViewIds.cover_image);
            title = (TextView) itemView.findViewById(AppResources.ViewIds.title_text);
        }
    }

    /**
     * Holder for the description layout: a clickable container plus image, title and description
     * text.
     */
    class DescriptionViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView image;
        TextView title;
        TextView description;

        public DescriptionViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(AppResources.ViewIds.description_container);
            image = (ImageView) itemView.findViewById(AppResources.ViewIds.description_image);
            title = (TextView) itemView.findViewById(AppResources.ViewIds.description_title);
            description = (TextView) itemView.findViewById(AppResources.ViewIds.description_text);
        }
    }

    /**
     * Reuses the card layout's view ids but gives the cover a fixed height.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;

        public ImageViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(AppResources.ViewIds.cover_image);
            // getDimension converts the resource to pixels as a float, and the cast truncates it;
            // this is set once per holder, so every later bind keeps that height.
            image.getLayoutParams().height = (int) itemView.getContext().getResources().getDimension(
                AppResources.DimenIds.collection_image_height);
            title = (TextView) itemView.findViewById(AppResources.ViewIds.title_text);
        }
    }

    /**
     * Tablet detection is delegated to FragmentTabs using the adapter's context.
     */
    private boolean isTabletLayout() {
        return FragmentTabs.isTablet(context);
    }

    /**
     * Reads directly from the backing list, so the position must lie within the list's size.
     */
    public WidgetInfoServiceV4 getItem(int position) {
        return items.get(position);
    }

    /**
     * True only for position 0.
     */
    public boolean isFirstPosition(int position) {
        return position == 0;
    }

    /**
     * Returns the constructor's viewType for every position, so all rows share one holder class.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }
}
