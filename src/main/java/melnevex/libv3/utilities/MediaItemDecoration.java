package melnevex.libv3.utilities;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the media previews of a list: 8 dp between neighbouring items along the
 * orientation set (0 horizontal, 1 vertical), and also before the first and after the last item
 * when the edges are included.
 */
public class MediaItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int spacing;
    private final boolean includeEdge;
    private int orientation = VERTICAL;

    public MediaItemDecoration(Context context, boolean includeEdge) {
        this.spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
        this.includeEdge = includeEdge;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int before = (position == 0) ? (includeEdge ? spacing : 0) : spacing / 2;
        int after = (position == count - 1) ? (includeEdge ? spacing : 0) : spacing / 2;
        if (orientation == HORIZONTAL) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
