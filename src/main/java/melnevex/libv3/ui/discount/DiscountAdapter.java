/*
 * Adapter that renders category items for a list or spinner: getView and getDropDownView both go
 * through buildView. buildView inflates a row only when no recycled view is passed in, and keeps
 * the row's views in a ViewHolder stored as the view's tag. The first position shows the text
 * label and hides the icon. Every other position hides the label and loads the item's image URL
 * into the icon with Glide.
 */
package melnevex.libv3.ui.discount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.ShoppingCartGroupItem;

public class DiscountAdapter extends ArrayAdapter<ShoppingCartGroupItem.CategoryItem>
{
	/**
	 * A single holder field, reassigned on every buildView call, so it only describes the row
	 * currently being built.
	 */
	private ViewHolder holder = null;
	private List<ShoppingCartGroupItem.CategoryItem> items;
	
	public DiscountAdapter(Context context, int textViewResourceId, List<ShoppingCartGroupItem.CategoryItem> items)
	{
		super(context, textViewResourceId, items);
		// getItem and getCount read this list directly, so changes to it show after
		// notifyDataSetChanged without re-adding items to the ArrayAdapter.
		this.items = items;
	}
	
	@Override
	public ShoppingCartGroupItem.CategoryItem getItem(int position)
	{
		return items.get(position);
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return buildView(position, convertView, parent);
	}
	
	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they change when the list order changes.
		return position;
	}
	
	@Override
	public View getView(final int position, final View convertView, ViewGroup parent)
	{
		return buildView(position, convertView, parent);
	}
	
	public View buildView(int position, View convertView, ViewGroup parent)
	{
		ShoppingCartGroupItem.CategoryItem group = items.get(position);
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A recycled row already has its holder in the tag; only a fresh row needs inflating and
		// findViewById.
		if(convertView == null)
		{
			holder = new ViewHolder();
			
			convertView = layoutInflater.inflate(AppResources.LayoutIds.discountItem, parent, false);
			
			holder.icon = (ImageView) convertView.findViewById(AppResources.ViewIds.discountIcon);
			holder.label = (TextView) convertView.findViewById(AppResources.ViewIds.discountLabel);
			
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set the visibility of both views, because a recycled row may come from the
		// other kind of position and would otherwise keep its old state.
		if(position == 0)
		{
			holder.label.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.GONE);
		} else
		{
			holder.label.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
			// Glide loads the URL asynchronously into the holder's icon, scoped to the adapter's
			// context.
			Glide.with(getContext()).load(group.getImageUrl()).into(holder.icon);
		}
		
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView label;
		ImageView icon;
	}
	
}
