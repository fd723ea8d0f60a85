package melnevex.lib.ui.custom;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Grid layout of the library's grid view mode; covers of different heights are packed in
 * columns.
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
