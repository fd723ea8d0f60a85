/*
 * Builds the list of purchase price options from three row layouts: a label row, a free-item row
 * and a regular price row. The view type comes from WrappedItem.getType for wrapped entries and is
 * the price type otherwise. onCreateViewHolder maps 0 to the label row, 2 to the free-item row and
 * anything else to the price row, and onBindViewHolder dispatches on the holder class it got back.
 * A hasFreePrice flag, set when any option's price text is one of two fixed free texts, is handed
 * to holders when they are created. The PriceOptionListener receives clicks from the price and
 * free-item rows.
 */
package melnevex.libv3.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.ObMeFreeInfo;
import melnevex.libv3.ui.custom.ItemLabelViewHolder;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceFreeViewHolder;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceItemViewHolder;
import purchase.item.FreeMagazineItem;
import purchase.item.WrappedItem;
import app.purchase.PriceOptionModel;

public class PriceOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values matched in onCreateViewHolder; any other type value gets the price layout.
     */
    public static final int VIEW_TYPE_PRICE = 1;
    public static final int VIEW_TYPE_OTHER = 0;
    public static final int VIEW_TYPE_BUFFET = 2;


    private Context context;
    private List<PriceOptionModel> priceItems;
    private PriceOptionListener listener;
    private boolean hasFreePrice = false;

    public enum ProductType {
        SINGLE_ISSUE,
        SUBSCRIBE,
        BUFFET
    }

    public interface PriceOptionListener {
        void onPriceOptionClicked(PriceOptionModel priceOption, int position);
        void onFreeInfoChanged(ObMeFreeInfo freeInfo, boolean isLogin);
    }

    public PriceOptionAdapter(Context context, List<PriceOptionModel> priceItems) {
        this.context = context;
        // The caller's list is kept, not copied, and the add methods modify it in place, so the
        // caller sees the added options.
        this.priceItems = priceItems;
        List<String> sortFreeUri = new ArrayList<>();
        Log.d("20210514", "ViewPriceOptionAdapter Constructor");
        // Scans the initial options once for a free price; an option whose price text check
        // throws, such as one with a null text, is skipped rather than ending the scan.
        for(int i = 0; i < priceItems.size(); i++) {
            try {
                if(priceItems.get(i).getPriceText().equals("Free") || priceItems.get(i).getPriceText().equals("ฟรี")){
                    hasFreePrice = true;
                }
            } catch (Exception e) {

            }

        }
    }
    /**
     * True only for in-app price types whose price text is the PENDINGPRICE marker; the result is
     * passed to the price row holder when binding.
     */
    private boolean isPendingPrice(PriceOptionModel itemInfo) {
        boolean unavailablePrice = itemInfo.getPriceItemType() == PriceOptionModel.PriceItemType.INAPP ||
                itemInfo.getPriceItemType() == PriceOptionModel.PriceItemType.INAPP_ONEPRICE;

        boolean isPendingPrice = itemInfo.getPriceText().equals("PENDINGPRICE");

        return unavailablePrice && isPendingPrice;
    }

    /**
     * Subscriber options go at the end, others in front of the existing ones. Nothing here sends a
     * change notice or rechecks the free-price flag.
     */
    public void addOptionItem(PriceOptionModel optionItem, boolean isSubcriber) {
        if(isSubcriber) {
            priceItems.add(optionItem);
        } else {
            // The front insertion goes through a temporary copy so the same list object keeps
            // being used.
            List<PriceOptionModel> tempsItems = new ArrayList<>();
            tempsItems.add(optionItem);
            tempsItems.addAll(priceItems);
            priceItems.clear();
            priceItems.addAll(tempsItems);
        }
    }

    /**
     * Same ordering as addOptionItem for a whole batch: existing [A, B] with new [X, Y] becomes
     * [X, Y, A, B] when isSubcriber is false and [A, B, X, Y] when it is true.
     */
    public void addOptionItems(List<PriceOptionModel> priceOptions, boolean isSubcriber) {
        if(isSubcriber) {
            priceItems.addAll(priceOptions);
            Log.d("20210514", "ViewPriceOptionAdapter addOptionItems mItemLists.addAll(itemInfos): " + priceOptions.size());
        } else {
            List<PriceOptionModel> tempsItems = new ArrayList<>();
            tempsItems.addAll(priceOptions);
            tempsItems.addAll(priceItems);
            priceItems.clear();
            priceItems.addAll(tempsItems);
            Log.d("20210514", "ViewPriceOptionAdapter addOptionItems mItemLists.addAll(tempLists): " + tempsItems.size());
        }

        // Rescans every option after the insert. The flag can only turn true, never back to false,
        // and holders already created keep the value they were given.
        for(int i = 0; i < priceItems.size(); i++) {
            if(priceItems.get(i).getPriceText().equals("Free") || priceItems.get(i).getPriceText().equals("ฟรี")){
                hasFreePrice = true;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are not WrappedItem default to a price row.
        if(priceItems.get(position) instanceof WrappedItem)
            return ((WrappedItem)priceItems.get(position)).getType();
        else
            return VIEW_TYPE_PRICE; //VIEW_TYPE_PRICE
    }

    @Override
    public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so it follows whatever onCreateViewHolder produced for this
        // position's view type.
        if(holder instanceof ViewPriceItemViewHolder) {
            Log.d("20210514", "ViewPriceOptionAdapter holder instanceof ViewPriceItemView " + priceItems.get(position).getImageUrl());
            Log.d("20210514", "ViewPriceOptionAdapter holder instanceof ViewPriceItemView mItemLists.get(position).getPriceText(): " + priceItems.get(position).getPriceText());
            Log.d("20210514", "ViewPriceOptionAdapter holder instanceof ViewPriceItemView unusablePrice(mItemLists.get(position)): " + isPendingPrice(priceItems.get(position)));
            Log.d("20210514", "ViewPriceOptionAdapter holder instanceof ViewPriceItemView =========================");
            ((ViewPriceItemViewHolder) holder).bind(priceItems.get(position), isPendingPrice(priceItems.get(position)));
            ((ViewPriceItemViewHolder) holder).setClickListener(listener);
        } else if (holder instanceof ViewPriceFreeViewHolder) {
            // The free-item row casts the option to FreeMagazineItem, so view type 2 must only
            // come from such items.
            Log.d("20210514", "ViewPriceOptionAdapter holder instanceof ViewPriceItemBuffet");
            ((ViewPriceFreeViewHolder) holder).bind(((FreeMagazineItem)priceItems.get(position)).getInfo(), priceItems.get(position).getContentType(), priceItems.get(position).isDisney());
            ((ViewPriceFreeViewHolder) holder).setClickListener(listener, priceItems.get(position).isDisney());
        } else {
            // Any other holder is the label row created for view type 0.
            Log.d("20210514", "ViewPriceOptionAdapter holder instanceof Other " + priceItems.get(position).getImageUrl());
            ((ItemLabelViewHolder) holder).bind(priceItems.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_OTHER) {
            View view = LayoutInflater.from(context)
                    .inflate(AppResources.layout.price_option_label_item, parent, false);
            return new ItemLabelViewHolder(view);
        } else if (viewType == VIEW_TYPE_BUFFET) {
            View view = LayoutInflater.from(context)
                    .inflate(AppResources.layout.price_option_buffet_item, parent, false);
            // hasFreePrice is read when the holder is created, not on each bind.
            return new ViewPriceFreeViewHolder(view, hasFreePrice);
        }
        else {
            View view = LayoutInflater.from(context).inflate(AppResources.layout.price_option_item, parent, false);
            return new ViewPriceItemViewHolder(context, view, hasFreePrice);
        }

    }

    public void setListener(PriceOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return priceItems.size();
    }


}
