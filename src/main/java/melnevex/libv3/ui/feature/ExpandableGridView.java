package melnevex.libv3.ui.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableGridView extends GridView
{
	boolean expanded = true;
	
	public ExpandableGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if(isExpanded())
		{
			// Calculate entire height by providing a very large height hint.
			// But do not use the highest 2 bits of this integer; those are
			// reserved for the MeasureSpec mode.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST);
			
			// The large AT_MOST hint makes the grid measure every row instead of scrolling within
			// a bounded height.
			super.onMeasure(widthMeasureSpec, expandSpec);
			
			ViewGroup.LayoutParams params = getLayoutParams();
			// Keeps the layout height equal to the full content height. This requires layout
			// params to be set, which is the case once the view is inside a parent.
			params.height = getMeasuredHeight();
		}
		else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public boolean isExpanded()
	{
		return expanded;
	}
	
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}
	
}
