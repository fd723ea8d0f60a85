/*
 * Shows one WidgetInfo as a single line of text. The constructor inflates the item layout into
 * this view and finds the title view. setInfo then copies the widget's title into that view.
 */
package melnevex.libv3.ui.browse;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.ObBaseItemView;

public class BrowseItemMobile extends ObBaseItemView<WidgetInfo>
{

	private TextView titleView;

	public BrowseItemMobile(Context context)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(AppResources.LayoutIds.browse_item_mobile, this, true);
		// Runs after inflation because the title view exists only once the layout is attached to
		// this view.
		initViews();
	}

	@Override
	public void setInfo(WidgetInfo info)
	{
		titleView.setText(info.getTitle());
	}

	@Override
	protected void initViews()
	{
		titleView = (TextView) findViewById(AppResources.ViewIds.browse_item_title);
	}

}
