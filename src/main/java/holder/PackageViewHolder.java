package holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import model.BuffetPackageInfo;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuffetPackageItemListener;
import melnevex.libv3.buffet.fragment.buy_buffet_package.BuffetPackageItemView;

/**
 * Row of the buffet package list. The row layout is an empty container; the holder puts a
 * BuffetPackageItemView into it, which shows the package and reports its clicks with the row's
 * position.
 */
public class PackageViewHolder extends RecyclerView.ViewHolder {

    private final BuffetPackageItemView packageView;

    public PackageViewHolder(View itemView) {
        super(itemView);
        packageView = new BuffetPackageItemView(itemView.getContext());
        ((ViewGroup) itemView).addView(packageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only the first row keeps the space above it; the others sit against the row before.
     */
    public void setFirst(boolean first) {
        int spacing = first ? (int) (16 * itemView.getResources().getDisplayMetrics().density) : 0;
        itemView.setPadding(itemView.getPaddingLeft(), spacing, itemView.getPaddingRight(), itemView.getPaddingBottom());
    }

    public void bind(BuffetPackageInfo info) {
        packageView.setInfo(info);
    }

    public void setSelectedState(boolean selected) {
        packageView.setSelectedState(selected);
    }

    public void setListener(BuffetPackageItemListener listener) {
        packageView.setOnClickListener(getAdapterPosition(), listener);
    }
}
