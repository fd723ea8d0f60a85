/*
 * Renders GetPromotionInfo entries as PromotionItem rows. Taps travel from the holder's onClick to
 * dispatchItemClick on the owning adapter, then to an optional PromotionClickListener with the
 * tapped view and the row's index. The holder is static, so it keeps an explicit adapter
 * reference. Each bind refreshes the index the holder stores.
 */
package melnevex.libv3.ui.promotion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.service.shop.GetPromotionInfo;
import melnevex.libv3.ui.promotion.PromotionClickListener;
import melnevex.libv3.ui.promotion.PromotionItem;

public class PromotionListAdapter extends RecyclerView.Adapter<PromotionListAdapter.PromotionViewHolder> {

    private List<GetPromotionInfo> promotions;
    private PromotionClickListener itemClickListener;
    private Context context;

    public PromotionListAdapter(List<GetPromotionInfo> promotions, Context context) {
        this.promotions = promotions;
        this.context = context;
    }

    /**
     * This is the single exit point for row taps. Nothing happens until setItemClickListener has
     * supplied a listener.
     */
    public void dispatchItemClick(View view, int position) {
        if (itemClickListener != null) {
            itemClickListener.onPromotionClick(view, position);
        }
    }

    @Override
    public PromotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row type exists, so parent and viewType are not used.
        PromotionItem view = new PromotionItem(context);
        return new PromotionViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(PromotionViewHolder holder, int position) {
        PromotionItem item = holder.promotionItem;
        item.setInfo(promotions.get(position));
        // The holder keeps the bind-time index, and that index is what a tap reports. A recycled
        // holder is rebound here, which overwrites its old index.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        // There is no null check here, unlike the other adapters, so the constructor must receive
        // a non-null list.
        return promotions.size();
    }

    public static class PromotionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PromotionItem promotionItem;
        private PromotionListAdapter adapter;
        /**
         * This starts at 0 and stays valid only after the first bind.
         */
        int position = 0;

        public PromotionViewHolder(View itemView, PromotionListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            promotionItem = (PromotionItem) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            adapter.dispatchItemClick(v, position);
        }
    }

    public void setItemClickListener(PromotionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
