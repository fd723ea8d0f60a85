/*
 * Binds a private copy of a package list to PackageViewHolder rows and tracks one selected row.
 * The adapter registers itself as each holder's listener, so holder clicks come back here. Package
 * clicks toggle the selection, redraw every row and then reach the outer listener, while price
 * clicks pass straight through. Selection starts at position 0, and -1 means no row is selected.
 */
package melnevex.libv3.buffet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.BuffetPackageInfo;
import holder.PackageViewHolder;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuffetPackageItemListener;

public class BuyPackageAdapter
    extends RecyclerView.Adapter<PackageViewHolder>
    implements BuffetPackageItemListener {
  private List<BuffetPackageInfo> items = new ArrayList<>();
  private Context context;
  private int selectedPosition = 0;
  private BuffetPackageItemListener listener;

  public BuyPackageAdapter(Context context, List<BuffetPackageInfo> items) {
    // Copies the given elements into the adapter's own list, so later changes to the caller's list
    // are not seen until setItems.
    this.items.clear();
    this.items.addAll(items);
    this.context = context;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(PackageViewHolder holder, int position) {
    // The first-row flag is reset on every bind, so a recycled holder drops it when it moves to a
    // later row.
    holder.setFirst(position == 0);
    holder.bind(items.get(position));
    holder.setSelectedState(position == selectedPosition);
    // Holders report to this adapter rather than to the outer listener, so onPackageClick updates
    // the selection before forwarding.
    holder.setListener(this);
  }

  @Override
  public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view =
        LayoutInflater.from(context).inflate(AppResources.LayoutIds.buyPackageItem, parent, false);
    return new PackageViewHolder(view);
  }

  /** Toggles the selection of the clicked package and forwards the click. */
  @Override
  public void onPackageClick(int position) {
    // Clicking the selected row again clears the selection. For example, with 2 selected, a click
    // on 2 gives -1 and a later click on 3 gives 3.
    if (position == selectedPosition) {
      selectedPosition = -1;
    } else {
      selectedPosition = position;
    }
    // Redraws all rows because both the old and the new selected rows change state.
    notifyDataSetChanged();
    if (listener != null) listener.onPackageClick(position);
  }

  public void setItems(List<BuffetPackageInfo> packages) {
    items.clear();
    items.addAll(packages);
    notifyDataSetChanged();
  }

  @Override
  public void onFirstPriceClick(BuffetPackageInfo info, int position) {
    if (listener != null) listener.onFirstPriceClick(info, position);
  }

  @Override
  public void onSecondPriceClick(BuffetPackageInfo info, int position) {
    if (listener != null) listener.onSecondPriceClick(info, position);
  }

  /**
   * Does not notify, so the new selection shows only after the next bind or data change.
   */
  public void setSelectedPosition(int position) {
    selectedPosition = position;
  }

  public void setListener(BuffetPackageItemListener listener) {
    this.listener = listener;
  }
}
