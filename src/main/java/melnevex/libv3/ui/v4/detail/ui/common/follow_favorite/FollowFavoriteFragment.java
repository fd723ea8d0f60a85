/*
 * Lists detail items as rows of avatar, name and follow button in a vertical RecyclerView.
 * newInstance puts the content type in the arguments Bundle but keeps the items in a field. After
 * the system recreates the fragment, the type survives while the list starts empty. onViewCreated
 * builds an adapter over a copy of the items. Each row's follow button gets a model that reads the
 * item at the holder's current position, and reads the content type from the fragment's arguments.
 */
package melnevex.libv3.ui.v4.detail.ui.common.follow_favorite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import detailinfo.DetailInfoItem;
import app.content.ContentItem;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.v4.view.followbutton.ObFollowView;

import com.bumptech.glide.Glide;

public class FollowFavoriteFragment extends AnalyticsFragment {

    private RecyclerView recyclerView;
    /**
     * Never null; setItems replaces its contents in place, and a fragment created without
     * newInstance shows an empty list.
     */
    private List<DetailInfoItem> items = new ArrayList<>();

    private static String ARG_KEY_CONTENT_TYPE = "ARG_KEY_CONTENT_TYPE";

    public static FollowFavoriteFragment newInstance(List<DetailInfoItem> item, ContentType contentType) {

        Bundle args = new Bundle();
        FollowFavoriteFragment fragment = new FollowFavoriteFragment();
        // Stored as an int so it survives recreation; getContentType maps it back.
        args.putInt(ARG_KEY_CONTENT_TYPE, contentType.getIntValue());
        fragment.setArguments(args);
        // A null list throws NullPointerException from addAll in setItems.
        fragment.setItems(item);
        return fragment;
    }

    public RecyclerView.Adapter createAdapter() {
        // The adapter copies the list, so items set after this call do not reach an adapter
        // already attached.
        return new FollowAdapter(items);
    }

    private void setItems(List<DetailInfoItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    private ContentType getContentType() {
        // Falls back to BOOK both when there are no arguments and when the key is missing.
        if (getArguments() != null) {
            int contentTypeInt = getArguments().getInt(ARG_KEY_CONTENT_TYPE, ContentType.BOOK.getIntValue());
            return ContentType.parseType(contentTypeInt);
        } else {
            return ContentType.BOOK;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView(view);
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(AppResources.ViewIds.followRecyclerView);
        // A vertical linear layout, one row per item, is set before the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(createAdapter());
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutIds.fragmentFollowFavorite, container, false);
    }

    public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowViewHolder> {

        List<DetailInfoItem> items;

        public FollowAdapter(List<DetailInfoItem> items) {
            this.items = new ArrayList<>();
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            // Rows inflate from the fragment's context rather than the parent's.
            View v = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.itemFollowFavorite, parent, false);
            return new FollowViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final FollowViewHolder holder, int position) {

            // For an empty or null URL a null model is loaded, which cancels any pending request
            // and clears the image a recycled holder may still show.
            if (!TextUtils.isEmpty(items.get(position).getImageUrl()))
                Glide.with(holder.itemView.getContext())
                        .load(items.get(position).getImageUrl())
                        .into(holder.avatarView);
            else
                Glide.with(holder.itemView.getContext())
                        .load((String) null)
                        .into(holder.avatarView);

            holder.nameView.setText(items.get(position).getName());

            // A new model is set on each bind. Its getters call holder.getAdapterPosition() when
            // they run, so they follow the row's current position rather than the position passed
            // to this bind.
            holder.followView.setModel(new ContentItem() {
                @Override
                public FragmentActivity getActivity() {
                    return FollowFavoriteFragment.this.getActivity();
                }

                @Override
                public int getPosition() {
                    // Returns the item's own position value, not the adapter index.
                    return items.get(holder.getAdapterPosition()).getPosition();
                }

                @Override
                public ContentType getContentType() {
                    // Resolved from the fragment's arguments at each call, with the BOOK fallback.
                    return FollowFavoriteFragment.this.getContentType();
                }

                @Override
                public int getId() {
                    return items.get(holder.getAdapterPosition()).getId();
                }

                @Override
                public String getName() {
                    return items.get(holder.getAdapterPosition()).getName();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the adapter's own copy, which is fixed at construction.
            return items.size();
        }


        public class FollowViewHolder extends RecyclerView.ViewHolder {

            View itemView;
            ImageView avatarView;
            TextView nameView;
            ObFollowView followView;


            /**
             * Looks up the three child views once, so each bind of a recycled row reuses them.
             */
            public FollowViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                avatarView = itemView.findViewById(AppResources.ViewIds.followAvatarImage);
                nameView = itemView.findViewById(AppResources.ViewIds.followNameText);
                followView = itemView.findViewById(AppResources.ViewIds.followButton);

            }
        }

    }

}
