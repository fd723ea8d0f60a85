/*
 * Adds fixed pixel gaps to RecyclerView items along one axis, vertical by default. Every item gets
 * the gap after it. Without includeEdge every item also gets the gap before it; with includeEdge
 * the item at adapter position 0 does not.
 */
package melnevex.libv3.utilities;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    public static final int HORIZONTAL = 0, VERTICAL = 1;
    private int orientation;

    private boolean includeEdge = false;

    public SpacingItemDecoration(Context context) {
        orientation = VERTICAL;
        // The 3dp default is converted to pixels for this context.
        this.spacing = FormatUtils.dpToPx(context, 3);
    }

    public SpacingItemDecoration(Context context, boolean includeEdge) {
        orientation = VERTICAL;
        this.spacing = FormatUtils.dpToPx(context, 3);
        this.includeEdge = includeEdge;
    }

    /**
     * itemSpacing is taken as pixels, with no conversion.
     */
    public SpacingItemDecoration(int itemSpacing, boolean includeEdge) {
        orientation = VERTICAL;
        this.spacing = itemSpacing;
        this.includeEdge = includeEdge;

    }

    /**
     * Any value other than VERTICAL is treated as horizontal.
     */
    public void setOrientation(int orientation){
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (includeEdge) {
            // A removed view can report NO_POSITION (-1), which then gets no leading gap.
            int position = parent.getChildAdapterPosition(view);
            if(orientation == VERTICAL){
                if (position > 0) {
                    outRect.top = spacing;
                }
            }else{
                if (position > 0) {
                    outRect.left = spacing;
                }
            }
        } else {
            if(orientation == VERTICAL){
                outRect.top = spacing;
            }else{
                outRect.left = spacing;
            }
        }
        // With spacing 6, vertical and includeEdge, item 0 gets top 0 and bottom 6, and item 1
        // gets top 6 and bottom 6. That leaves 12 px between neighbours.
        if(orientation == VERTICAL){
            outRect.bottom = spacing;
        }else{
            outRect.right = spacing;
        }
    }
}
