/*
 * Backs the sticky-header browse list. Each row shows a widget title and a Follow or Unfollow
 * button, and rows are grouped under headers keyed by the upper-cased first letter of the title.
 * updateList swaps in a new list and, when the list is not empty, recomputes the section start
 * positions and letters that the SectionIndexer methods read. A click on a row's button goes to
 * the follow listener, which callback depending on the widget's current follow state. The list is
 * expected to be sorted by title so that items sharing a first letter sit next to each other.
 */
package melnevex.libv3.ui.browse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.appconfig.AppConfig;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.WidgetClickListener;
import melnevex.libv3.service.shop.WidgetInfo;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class WidgetListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	private List<WidgetInfo> items = new ArrayList<WidgetInfo>();
	private final Context context;
	private WidgetClickListener followListener;
	private LayoutInflater inflater;
	/**
	 * Index of the first item of each letter run, in ascending order and starting at 0. It is null
	 * until updateList gets a non-empty list.
	 */
	private int[] sectionStarts;
	private Character[] sectionLetters;
	private int contentType, tabId;
	private boolean followEnabled;

	public WidgetListAdapter(final Context context, final List<WidgetInfo> items, final WidgetClickListener followListener, final int contentType,
			final int tabId, final boolean followEnabled) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.followListener = followListener;
		this.contentType = contentType;
		this.tabId = tabId;
		this.followEnabled = followEnabled;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Walks the list once and records each index where the first character differs from the
	 * current run. Titles Apple, Avocado, Banana and Cherry give [0, 2, 3]. The comparison is
	 * case-sensitive, unlike getHeaderId.
	 */
	private int[] computeSectionStarts() {
		char currentLetter = items.get(0).getTitle().charAt(0);
		final List<Integer> result = new ArrayList<Integer>();
		result.add(0);
		for (int i = 1; i < items.size(); i++) {
			if (items.get(i).getTitle().charAt(0) != currentLetter) {
				currentLetter = items.get(i).getTitle().charAt(0);
				result.add(i);
			}
		}

		final int[] starts = new int[result.size()];
		for (int i = 0; i < result.size(); i++) {
			starts[i] = result.get(i);
		}
		return starts;
	}

	/**
	 * Takes one letter per section from the first title in that section, so the starts [0, 2, 3]
	 * above give A, B and C.
	 */
	private Character[] computeSectionLetters() {
		final Character[] letters = new Character[sectionStarts.length];
		for (int i = 0; i < sectionStarts.length; i++) {
			letters[i] = items.get(sectionStarts[i]).getTitle().charAt(0);

		}
		return letters;
	}

	/**
	 * A followed widget goes to onItemClick and an unfollowed one goes to onItemLongClick. The
	 * listener decides what each callback does.
	 */
	private void toggleFollow(final WidgetInfo widgetInfo, final int position) {
		if (widgetInfo.getIsFollow() == true)
			followListener.onItemClick(contentType, tabId, widgetInfo, position);
		else
			followListener.onItemLongClick(contentType, tabId, widgetInfo, position);

	}

	@Override
	public View getHeaderView(final int position, View convertView, final ViewGroup parent) {
		final HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();

			convertView = inflater.inflate(AppResources.LayoutIds.browse_list_header, parent, false);
			holder.letterView = (TextView) convertView.findViewById(AppResources.ViewIds.header_letter);
			convertView.setTag(holder);
		}
		else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// The header text is the first character, upper-cased, followed by a newline, so a title
		// starting with b shows B.
		final char firstLetter = items.get(position).getTitle().subSequence(0, 1).charAt(0);
		String s = (firstLetter % 2 == 0 ? firstLetter + "\n" : firstLetter + "\n").toUpperCase();
		holder.letterView.setText(s);
		return convertView;
	}

	@Override
	public long getHeaderId(final int position) {
		// Rows whose first characters match when case is ignored get the same id, so they appear
		// under one header.
		return Character.toUpperCase(items.get(position).getTitle().subSequence(0, 1).charAt(0));
	}

	class HeaderViewHolder {
		TextView letterView;
	}

	class ItemViewHolder {
		TextView titleView;
		TextView followLabel;
		RelativeLayout followBackground;
		ProgressBar progressBar;

	}

	private void setBackgroundDrawable(final View v, final Drawable d) {
		v.setBackground(d);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ItemViewHolder holder;

		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = inflater.inflate(AppResources.LayoutIds.browse_list_item, parent, false);
			holder.titleView = (TextView) convertView.findViewById(AppResources.ViewIds.item_title);
			holder.followLabel = (TextView) convertView.findViewById(AppResources.ViewIds.follow_label);
			holder.followBackground = (RelativeLayout) convertView.findViewById(AppResources.ViewIds.follow_button);
			holder.progressBar = (ProgressBar) convertView.findViewById(AppResources.ViewIds.follow_progress);

			convertView.setTag(holder);
		}
		else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// Reset on every bind, so a spinner shown after a button press disappears when the row is
		// redrawn, for example after setButtonFollow refreshes the list.
		holder.progressBar.setVisibility(View.GONE);
		if (AppConfig.DEBUG) {
			final int type = contentType;
		}
		if (items.get(position).getIsFollow() == true) {
			setBackgroundDrawable(holder.followBackground, context.getResources().getDrawable(AppResources.DrawableRes.bg_unfollow));
			holder.followLabel.setText("Unfollow");
		}
		else {
			setBackgroundDrawable(holder.followBackground, context.getResources().getDrawable(AppResources.DrawableRes.bg_follow));
			holder.followLabel.setText("Follow");
		}
		if (items.size() != 0)
			holder.titleView.setText(items.get(position).getTitle());
		// A new listener is set on every bind, so a recycled row acts on its current position and
		// not the one it was first created for.
		convertView.findViewById(AppResources.ViewIds.follow_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				toggleFollow(items.get(position), position);
				holder.progressBar.setVisibility(View.VISIBLE);
			}
		});

		return convertView;

	}

	/**
	 * Stores the caller's list reference without copying it, so later changes to that list appear
	 * after the next notify.
	 */
	public void updateList(final List<WidgetInfo> items, final int contentType, final int tabId) {
		this.items = items;
		// Returns before computeSectionStarts, which reads the first item. Type, tab and section
		// arrays keep their earlier values, and the change is still notified.
		if (items.isEmpty()) {
			notifyDataSetChanged();
			return;
		}
		this.contentType = contentType;
		this.tabId = tabId;
		sectionStarts = computeSectionStarts();
		sectionLetters = computeSectionLetters();
		notifyDataSetChanged();
	}

	@Override
	public Object[] getSections() {
		return sectionLetters;
	}

	@Override
	public int getPositionForSection(final int section) {
		// Clamps out-of-range sections: with three sections, 7 maps to 2 and -1 maps to 0.
		int tmp = section;
		if (tmp >= sectionStarts.length) {
			tmp = sectionStarts.length - 1;
		}
		else if (tmp < 0) {
			tmp = 0;
		}
		return sectionStarts[tmp];
	}

	@Override
	public int getSectionForPosition(final int position) {
		// Returns the section just before the first start greater than position. With starts [0,
		// 3, 5], position 4 gives 1, and any position at or past the last start gives the last
		// section.
		for (int i = 0; i < sectionStarts.length; i++) {
			if (position < sectionStarts[i]) {
				return i - 1;
			}
		}
		return sectionStarts.length - 1;
	}

}
