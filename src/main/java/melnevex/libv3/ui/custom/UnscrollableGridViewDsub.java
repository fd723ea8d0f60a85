package melnevex.libv3.ui.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.lang.reflect.Field;

/**
 * GridView that measures tall enough to show every row, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
public class UnscrollableGridViewDsub extends GridView {

    @SuppressWarnings("unused")
    private static final String TAG = UnscrollableGridViewDsub.class.getSimpleName();

    public UnscrollableGridViewDsub(Context context) {
        super(context);
    }

    public UnscrollableGridViewDsub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnscrollableGridViewDsub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Computes the column width from the measured width, the padding and the
     * horizontal spacing.
     *
     * @return the width of a column in pixels
     */
    @Override
    public int getColumnWidth() {

        // The fallback of 20 px is used only if the private field can't be read by reflection.
        int horizontalSpacing = 20;

        try {
            Field horizontalSpacingField;
            horizontalSpacingField = GridView.class.getDeclaredField("mHorizontalSpacing");
            horizontalSpacingField.setAccessible(true);
            horizontalSpacing = horizontalSpacingField.getInt(this);
        } catch (Exception ignored) {
        }

        int totalHorizontalSpace = 0;

        if (getColumnCount() > 0) {
            // There are n-1 gaps between n columns. For example, 3 columns with 20 px spacing give
            // 40 px.
            totalHorizontalSpace = (getColumnCount() - 1) * (horizontalSpacing);
        }

        // If the column count is 0 or less, this divides by zero or yields a negative width.
        int columnWidth = ((this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight() - totalHorizontalSpace) / getColumnCount());
        return columnWidth;
    }

    private int getColumnCount() {
        return readColumnCount();
    }

    @TargetApi(11)
    private int readColumnCount() {
        return getNumColumns();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Let the super class do the heavy lifting
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Get the possible width
        int measuredWidth = this.getMeasuredWidth();

        // Grab the suggested column width
        int columnWidth = this.getColumnWidth();

        // Now, find out what view will be used to inflate each cell
        ListAdapter adapter = getAdapter();
        // An empty or missing adapter collapses the view to 0x0.
        if (adapter == null || adapter.getCount() == 0) {
            this.setMeasuredDimension(0, 0);
            return;
        }
        // Only the first cell is measured. All rows are assumed to share its height.
        View cellView = adapter.getView(0, null, this);

        int cellHeight = 0;

        // If the cell is using LayoutParams that are valid for the GridView,
        // then pull the values. If not, create some
        if (cellView != null) {
            LayoutParams cellViewLP = null;
            if ((cellViewLP = (LayoutParams) cellView.getLayoutParams()) == null) {
                cellView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            // Let's set some measurement spec for each cell.
            cellView.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            cellHeight = cellView.getMeasuredHeight();
        }

        int verticalSpacing = 10;

        try {
            Field verticalSpacingField;
            verticalSpacingField = GridView.class.getDeclaredField("mVerticalSpacing");
            verticalSpacingField.setAccessible(true);
            verticalSpacing = verticalSpacingField.getInt(this);
        } catch (Exception ignored) {
        }

        // Divide the number of children by how many we can do across, then multiply by how tall each one is, then add on some pad / margin
        int rows = (int) Math.ceil((double) this.getCount() / this.getColumnCount());
        int verticalSpace = (rows > 0) ? ((rows - 1) * verticalSpacing) : 0;
        int neededHeight = Math.abs(cellHeight * rows + this.getPaddingTop() + this.getPaddingBottom() + verticalSpace);

        this.setMeasuredDimension(measuredWidth, neededHeight);
    }
}
