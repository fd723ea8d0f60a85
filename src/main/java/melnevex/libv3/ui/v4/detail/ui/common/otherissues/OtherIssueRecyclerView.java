/*
 * Shows a horizontal, scrollable list of other issues, each with a thumbnail loaded through Glide
 * and a title. Each constructor inflates the same layout, but the RecyclerView is only looked up
 * when setInfo runs, so setInfo must be called before the list shows anything. Every setInfo call
 * installs a new adapter holding its own copy of the items. Taps on a row go to onItemClick, which
 * each subclass implements.
 */
package melnevex.libv3.ui.v4.detail.ui.common.otherissues;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import issueitems.IssueItem;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;

public abstract class OtherIssueRecyclerView extends LinearLayout {

    private RecyclerView recyclerView;
    private ContentType contentType;

    /**
     * Inflates into this layout itself; the recycler lookup waits until setInfo.
     */
    public OtherIssueRecyclerView(Context context) {
        super(context);
        inflate(context, AppResources.LayoutIds.viewOtherIssueRecycler, this);
    }

    public OtherIssueRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, AppResources.LayoutIds.viewOtherIssueRecycler, this);
    }

    public OtherIssueRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, AppResources.LayoutIds.viewOtherIssueRecycler, this);
    }

    @TargetApi(21)
    public OtherIssueRecyclerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        inflate(context, AppResources.LayoutIds.viewOtherIssueRecycler, this);
    }

    private void bindRecyclerView() {
        recyclerView = findViewById(AppResources.ViewIds.otherIssueRecycler);
    }

    /**
     * Replaces any previous adapter and layout manager on each call; the items list must not be
     * null, since ArrayList.addAll throws NullPointerException on null.
     */
    public void setInfo(List<IssueItem> items, ContentType contentType) {
        bindRecyclerView();
        this.contentType = contentType;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        OtherIssueAdapter adapter = new OtherIssueAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.requestLayout();
        recyclerView.invalidate();

    }

    private class OtherIssueAdapter extends RecyclerView.Adapter<OtherIssueAdapter.IssueViewHolder> {

        /**
         * Own copy of the items, so later changes to the caller's list do not reach the adapter.
         */
        private List<IssueItem> items = new ArrayList<>();
        private final com.bumptech.glide.BitmapTypeRequest<String> imageRequest;

        public OtherIssueAdapter(Context context, List<IssueItem> items) {
            this.items.clear();
            // One bitmap request builder per adapter, reused for every row bind.
            this.imageRequest = Glide.with(context).from(String.class).asBitmap();
            this.items.addAll(items);
        }

        @Override
        public OtherIssueAdapter.IssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.itemOtherIssue, parent, false);
            return new OtherIssueAdapter.IssueViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final OtherIssueAdapter.IssueViewHolder holder, int position) {
            IssueItem issueItem = items.get(position);

            // Cleared first so a recycled row does not show the previous issue's thumbnail while
            // the new one loads.
            holder.thumbnail.setImageBitmap(null);
            imageRequest.load(issueItem.getImageUrl())
                    .animate(android.R.anim.fade_in)
                    .into(holder.thumbnail);

            holder.titleText.setText(issueItem.getTitle());

            holder.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so the item matches the row's current place in the list.
                    OtherIssueRecyclerView.this.onItemClick(v, items.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the row's root, thumbnail and title views so binding does not search the view
         * tree again.
         */
        public class IssueViewHolder extends RecyclerView.ViewHolder {

            View rootView;
            ImageView thumbnail;
            TextView titleText;

            public IssueViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                thumbnail = (ImageView) itemView.findViewById(AppResources.ViewIds.issueThumbnail);
                titleText = (TextView) itemView.findViewById(AppResources.ViewIds.issueTitle);
            }
        }
    }

    /**
     * Receives the tapped row view and its issue; each subclass decides what a tap does.
     */
    public abstract void onItemClick(View v, IssueItem item);
}
