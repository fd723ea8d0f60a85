/*
 * Provides an abstract RecyclerView adapter whose rows each hold one sort button that cycles
 * visually between unsorted, ascending and descending. Each ViewHolder keeps its own sort state
 * and restyles the button whenever that state is set. Button clicks go through a listener field
 * that can be swapped per binding. Subclasses supply the item count and binding, and read or set
 * each holder's state there.
 */
package melnevex.libv3.ui.v4.sortpage.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import melnevex.libv3.AppResources;

public abstract class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {
    public static final int TYPE_NONE = 1;
    public static final int TYPE_ASCENDING = 2;
    public static final int TYPE_DESCENDING = 3;

    /**
     * Declared non-static, so each holder belongs to an adapter instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        int sortType = TYPE_NONE;
        public Button button;
        private View.OnClickListener clickListener;

        public ViewHolder(View itemView) {
            super(itemView);

            button = itemView.findViewById(AppResources.ViewIds.sortButton);
            // Applies the unsorted styling at creation, so a new holder never shows the layout's
            // default look.
            setSortType(TYPE_NONE);

            // The listener is registered once and forwards to the field, so setClickListener can
            // replace or clear it without touching the button; while the field is null, clicks are
            // ignored.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onClick(v);
                }
            });
        }

        /**
         * TYPE_NONE clears every compound drawable. Any other value gets the sorted background and
         * style, but only the descending and ascending constants set an end icon; an unknown value
         * keeps whatever icon was there. The size is set last so it overrides any size from the
         * text appearance.
         */
        public void setSortType(int sortType) {
            this.sortType = sortType;
            if (sortType == TYPE_NONE) {
                button.setBackgroundResource(AppResources.DrawableRes.backgroundNone);
                TextViewCompat.setTextAppearance(button, AppResources.StyleRes.styleNone);

                button.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

            } else {
                button.setBackgroundResource(AppResources.DrawableRes.backgroundSorted);
                TextViewCompat.setTextAppearance(button, AppResources.StyleRes.styleSorted);

                if (sortType == TYPE_DESCENDING) {
                    button.setCompoundDrawablesWithIntrinsicBounds(0,0,AppResources.DrawableRes.iconDescending,0);
                } else if (sortType == TYPE_ASCENDING) {
                    button.setCompoundDrawablesWithIntrinsicBounds(0,0,AppResources.DrawableRes.iconAscending,0);
                }
            }

            button.setTextSize(14);
        }

        public int getSortType() {
            return sortType;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.sortItem, parent, false);
        return new SortAdapter.ViewHolder(view);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType {}
}
