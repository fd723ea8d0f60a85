/*
 * Builds a browse screen with a sticky-header list of widgets and a filter spinner, and passes
 * user actions to listeners supplied by the caller. The constructor inflates the layout and stores
 * the type and tab. setInfo sorts the widgets by title and creates the list adapter, and
 * setUpdateList later replaces the list. setType fills the spinner with the book or the other
 * labels and records the chosen filter position, which item clicks pass on with the clicked
 * widget. setItemSelectListener must be called before the spinner or the list is used, because
 * both handlers call that listener directly.
 */
package melnevex.libv3.ui.browse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.appconfig.AppConfig;
import melnevex.lib.LibResources;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.WidgetClickListener;
import melnevex.libv3.interfaceclass.WidgetEventListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.FragmentTabs;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BrowseMobile extends LinearLayout implements AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnHeaderClickListener {

	/**
	 * After setInfo or setUpdateList, this is the same list object the adapter holds, so a click
	 * position indexes the row that is shown.
	 */
	private List<WidgetInfo> widgets;
	private WidgetListAdapter adapter;
	private Context context;
	private View contentView;
	private WidgetClickListener callback;
	private int tabId;
	private int contentType;
	private Spinner spinner;
	private WidgetEventListener itemSelectListener;
	/**
	 * Last spinner position picked. It stays 0 until the spinner reports a selection and is passed
	 * along with each item click.
	 */
	private int selectedPosition;
	/**
	 * These are static, so each constructor rebuilds them and all instances share them. Both
	 * arrays use the same string for their second label.
	 */
	private static String[] bookSpinnerLabels;
	private static String[] otherSpinnerLabels;

	public static final int TYPE_ALL = 0, TYPE_FREE = 0, TYPE_PAID = 1;

	public BrowseMobile(Context context, WidgetClickListener callback, int contentType, int tabId) {
		super(context);
		this.widgets = new ArrayList<>();
		this.context = context;
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bookSpinnerLabels = new String[]{this.context.getResources().getString(AppResources.StringIds.browse_filter_book),
				this.context.getResources().getString(AppResources.StringIds.browse_filter_common)};
		otherSpinnerLabels = new String[]{this.context.getResources().getString(LibResources.StringIds.browse_filter_other),
				this.context.getResources().getString(AppResources.StringIds.browse_filter_common)};

		// Kept so setInfo can find the list and the empty view. Inflating with attach set to true
		// returns this layout itself.
		contentView = inflater.inflate(AppResources.LayoutIds.browse_mobile, this, true);
		this.contentType = contentType;
		this.tabId = tabId;
		this.callback = callback;

	}

	/**
	 * Needs setInfo to have run, because it notifies the adapter. It sets the flag on the shared
	 * list element and puts the same object back at its index. The refresh then redraws the row
	 * with the new Follow or Unfollow state and hides the row's progress bar.
	 */
	public void setButtonFollow(final int position, boolean isFollow) {
		widgets.get(position).setIsFollow(isFollow);
		WidgetInfo w = new WidgetInfo();
		w = widgets.get(position);
		widgets.remove(position);
		widgets.add(position, w);
		adapter.notifyDataSetChanged();
	}

	public void setInfo(final List<WidgetInfo> widgetInfos, final boolean shouldFollow) {
		// Sorts the caller's list in place, so items whose titles share a first letter sit
		// together for the adapter's section starts.
		Collections.sort(widgetInfos, AppConfig.WidgetTitleComparator.INSTANCE);
		this.widgets = widgetInfos;
		// Creates a new adapter on every call. updateList then computes the letter sections, which
		// the constructor alone does not do.
		adapter = new WidgetListAdapter(getContext(), widgets, callback, contentType, tabId, shouldFollow);
		adapter.updateList(widgets, contentType, tabId);
		final StickyListHeadersListView listView = (StickyListHeadersListView) contentView.findViewById(AppResources.ViewIds.browse_list);

		listView.setOnItemClickListener(this);
		listView.setOnHeaderClickListener(this);
		listView.setOnStickyHeaderOffsetChangedListener(this);
		// The list shows this view in place of rows while the adapter has no items.
		listView.setEmptyView(contentView.findViewById(AppResources.ViewIds.browse_empty));
		listView.setDrawingListUnderStickyHeader(true);
		listView.setAreHeadersSticky(true);
		listView.setAdapter(adapter);
		// Any exception from the app config hook is ignored, so the list still works without it.
		try {
			FragmentTabs.getAppConfig().attachStickyListView(listView, null);
		}
		catch (final Exception ex) {

		}
	}

	public void setType(final int contentType) {
		this.contentType = contentType;
		spinner = (Spinner) findViewById(AppResources.ViewIds.browse_spinner);
		// Book content gets the book filter label first, and every other type gets the other
		// label. Both arrays have two entries, so selectedPosition can only be 0 or 1.
		if (this.contentType == ContentType.BOOK.getIntValue()) {
			final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
					bookSpinnerLabels);

			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(dataAdapter);
		}
		else {
			final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
					otherSpinnerLabels);

			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(dataAdapter);
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				selectedPosition = position;
				itemSelectListener.onPageChanged(position, BrowseMobile.this.contentType);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Sorts in place and swaps the list used by item clicks; once setInfo has created the
	 * adapter, the adapter is given the same list.
	 */
	public void setUpdateList(final List<WidgetInfo> widgetInfos) {
		Collections.sort(widgetInfos, AppConfig.WidgetTitleComparator.INSTANCE);
		this.widgets = widgetInfos;
		if (adapter != null) {
			adapter.updateList(widgets, contentType, tabId);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHeaderClick(final StickyListHeadersListView l, final View header, final int itemPosition, final long headerId,
			final boolean currentlySticky) {
	}

	@Override
	public void onStickyHeaderOffsetChanged(final StickyListHeadersListView l, final View header, final int offset) {
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Passes the clicked widget with the current type and filter position. For example,
		// picking the second filter and then the third row sends 1 and 2.
		itemSelectListener.onWidgetEvent(widgets.get(position), contentType, selectedPosition, position);
	}

	public void setItemSelectListener(final WidgetEventListener libUpdate) {
		itemSelectListener = libUpdate;
	}

}
