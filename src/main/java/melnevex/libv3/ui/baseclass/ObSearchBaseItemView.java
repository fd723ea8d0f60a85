/*
 * Builds a search result row by inflating a shared layout into this LinearLayout and caching its
 * title, author, category and cover views for subclasses to fill through setInfo.
 */
package melnevex.libv3.ui.baseclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnevex.libv3.R;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;

public abstract class ObSearchBaseItemView<T> extends LinearLayout {

    protected ViewHolder holder;
    protected TextView titleView, authorView, categoryView;
    protected ImageView coverImage;

    protected ObSearchBaseItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ob_search_item_view, this, true);
        findViews();
        if (holder == null) {
            holder = new ViewHolder();
            // cover_image is assigned to a V3BookImageViewCustom field, so the layout must use
            // that view type there or the cast fails at runtime.
            holder.coverImage = findViewById(R.id.cover_image);
        } else {
            // Reuses the holder kept as this view's tag
            holder = (ViewHolder) this.getTag();
        }
    }

    private void findViews() {
        this.titleView = findViewById(R.id.title_text);
        this.coverImage = findViewById(R.id.cover_image);
        this.authorView = findViewById(R.id.author_text);
        this.categoryView = findViewById(R.id.category_text);
    }

    public abstract void setInfo(T info, boolean rich);

    protected int calculateDiscountPercent(int org, int net) {
        int gap = org - net;
        // gap*100/org is integer division, so the result is truncated before Math.round; for org
        // 300 and net 200 it gives 10000/300 = 33, and an org of 0 throws ArithmeticException.
        int result = Math.round((gap*100) / org);
        return result;
    }

    static protected class ViewHolder{
        private TextView titleView;
        public V3BookImageViewCustom coverImage;
    }
}
