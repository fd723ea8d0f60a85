/*
 * Shows the settings in a dialog as a sectioned list. populateListView builds three item lists
 * (general, about and others) and wraps each in an ArrayAdapter that draws SettingDialogItemView
 * rows. It then registers them with a SectionedAdapter whose header adapter styles the section
 * titles. The host activity and context come from the two-argument constructor or, after the
 * system recreates the fragment, from onCreate. Both must be set before onCreateView, because
 * building the list uses them. The first general item shows the signed-in user's full name from
 * UserSession2.
 */
package melnevex.libv3.ui.base.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.AppResources;
import adapter.SectionedAdapter;
import melnevex.lib.ookbeeme.service.UserSession2;

public class SettingDialogFragment extends DialogFragment {

	/**
	 * Ids given to the dialog's rows and compared in the click listener. populateListView assigns
	 * 80001 to 80006.
	 */
	public static final int SETTING_ITEM_80001 = 80001;
	public static final int SETTING_ITEM_80002 = 80002;
	public static final int SETTING_ITEM_80003 = 80003;
	public static final int SETTING_ITEM_80004 = 80004;
	public static final int SETTING_ITEM_80005 = 80005;
	public static final int SETTING_ITEM_80006 = 80006;
	public static final int SETTING_ITEM_80007 = 80007;
	public static final int SETTING_ITEM_80008 = 80008;
	public static final int SETTING_ITEM_80009 = 80009;
	public static final int SETTING_ITEM_80010 = 80010;
	public static final int SETTING_ITEM_80011 = 80011;
	public static final int SETTING_ITEM_80012 = 80012;
	public static final int SETTING_ITEM_80013 = 80013;
	public static final int SETTING_ITEM_80014 = 80014;
	public static final int SETTING_ITEM_80015 = 80015;
	public static final int SETTING_ITEM_80016 = 80016;

	/**
	 * Builds the adapters and resolves the section title color and size.
	 */
	private Activity hostActivity;
	/**
	 * Used for string lookups and as the context of each item adapter.
	 */
	private Context context;
	private ListView listView;
	private View rootView;
	private SectionedAdapter sectionAdapter;
	private ArrayAdapter<SettingDialogItem> itemAdapter;

	public SettingDialogFragment(Activity hostActivity, Context context) {
		this.hostActivity = hostActivity;
		this.context = context;
	}

	/**
	 * Used by the system when it recreates the fragment; the activity and context are then taken
	 * from the host in onCreate.
	 */
	public SettingDialogFragment() {
	}

	/**
	 * Fills only fields that are still null from the attached host, so the no-argument constructor
	 * path works. Values passed to the other constructor take precedence.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hostActivity == null) {
			hostActivity = getActivity();
		}
		if (context == null) {
			context = getContext();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent. The dialog attaches the returned view.
		rootView = inflater.inflate(AppResources.LayoutIds.dialog_setting, null, false);
		setupListView();

		return rootView;
	}

	private void setupListView() {
		// requestFeature must come before the window content is added. DialogFragment adds the
		// view only after onCreateView returns, so calling it here is in time.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		listView = (ListView) rootView.findViewById(AppResources.ViewIds.setting_list);
		populateListView(hostActivity, listView, context);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The item is resolved through the list's adapter, which is the sectioned adapter.
				SettingDialogItem item = (SettingDialogItem) parent.getItemAtPosition(position);

				if (item.getId() != SETTING_ITEM_80001 && item.getId() != SETTING_ITEM_80002
						&& item.getId() != SETTING_ITEM_80003 && item.getId() != SETTING_ITEM_80004
						&& item.getId() != SETTING_ITEM_80005) {
					item.getId();
				}
			}
		});
	}

	private ListView populateListView(Activity hostActivity, ListView listView, Context context) {
		/*
			Section: General
		 */
		String loginName = UserSession2.getInstance().getSession().getSession().getProfileDetail().getFullName();
		List<SettingDialogItem> generalItems = new ArrayList<>();
		String commonString = context.getResources().getString(melnevex.lib.AppResources.LibStringIds.general);
		// The constructor order is id, title, detail, subtitle, hasSubMenu. The login name
		// therefore becomes the subtitle, and the empty detail hides the detail view.
		generalItems.add(new SettingDialogItem(SettingDialogFragment.SETTING_ITEM_80001,
				commonString, "", loginName, true));
		String submitFeedback = context.getResources().getString(AppResources.StringIds.submit_feedback);
		generalItems.add(new SettingDialogItem(SettingDialogFragment.SETTING_ITEM_80002,
				submitFeedback, "", "", true));
		String aboutApp = context.getResources().getString(AppResources.StringIds.about_app);
		generalItems.add(new SettingDialogItem(SettingDialogFragment.SETTING_ITEM_80003,
				aboutApp, "", "", true));

		/*
			Section: About
		 */
		List<SettingDialogItem> aboutItems = new ArrayList<>();
		String PrivacyPolicy = context.getResources().getString(AppResources.StringIds.privacy_policy);
		aboutItems.add(new SettingDialogItem(SettingDialogFragment.SETTING_ITEM_80004,
				PrivacyPolicy, "", "", true));

		String TermOfService = context.getResources().getString(AppResources.StringIds.terms_of_service);
		aboutItems.add(new SettingDialogItem(SettingDialogFragment.SETTING_ITEM_80005,
				TermOfService, "", "", true));

		/*
			Section: Others
		 */
		List<SettingDialogItem> otherItems = new ArrayList<>();
		// The title uses the same string as the "others" section header.
		String rateAppText = context.getResources().getString(melnevex.lib.AppResources.LibStringIds.others);
		otherItems.add(new SettingDialogItem(SettingDialogFragment.SETTING_ITEM_80006,
				rateAppText, "", "", true));

		// Each section gets its own adapter. The itemAdapter field is overwritten on each call and
		// ends up holding otherAdapter.
		ArrayAdapter<SettingDialogItem> generalAdapter = createItemAdapter(hostActivity,generalItems);
		ArrayAdapter<SettingDialogItem> aboutAdapter = createItemAdapter(hostActivity,aboutItems);
		ArrayAdapter<SettingDialogItem> otherAdapter = createItemAdapter(hostActivity,otherItems);
		// Creates sectionAdapter, so it has to run before addSection. The addSection calls set the
		// on-screen order: general, about, others.
		initSectionAdapter();
		sectionAdapter.addSection(context.getResources().getString(melnevex.lib.AppResources.LibStringIds.general), generalAdapter);
		sectionAdapter.addSection(context.getResources().getString(AppResources.StringIds.about), aboutAdapter);
		sectionAdapter.addSection(context.getResources().getString(melnevex.lib.AppResources.LibStringIds.others), otherAdapter);
		listView.setAdapter(sectionAdapter);

		return listView;
	}

	private void initSectionAdapter() {
		// Header adapter that SectionedAdapter uses to draw section titles. getView inflates a
		// fresh view every time and ignores convertView.
		ArrayAdapter<String> mSectionDummyAdapter = new ArrayAdapter<String>(hostActivity, AppResources.LayoutIds.item_setting_section) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View v = View.inflate(getContext(), AppResources.LayoutIds.item_setting_section, null);
				String sectionTitle = getItem(position);

				TextView sectionTitleText = (TextView) v.findViewById(AppResources.ViewIds.section_title);

				// A non-empty title gets margins of 25 px left and 10 px top and bottom, bold
				// left-aligned text, and the dimension resource as its size. getDimension already
				// returns pixels, so COMPLEX_UNIT_PX avoids scaling twice. An empty title hides
				// the text view instead.
				if (!sectionTitle.isEmpty()) {

					LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mParams.setMargins(25, 10, 0, 10);
					sectionTitleText.setLayoutParams(mParams);

					sectionTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHostActivity(SettingDialogFragment.this).getResources().getDimension(AppResources.DimenRes.section_title_size));
					sectionTitleText.setTextColor(getHostActivity(SettingDialogFragment.this).getResources().getColor(AppResources.ColorRes.section_title_color));
					sectionTitleText.setTypeface(null, Typeface.BOLD);
					sectionTitleText.setGravity(Gravity.LEFT);
					sectionTitleText.setText(sectionTitle);

				} else {
					sectionTitleText.setVisibility(View.GONE);
				}

				return (v);
			}
		};

		sectionAdapter = new SectionedAdapter(hostActivity, mSectionDummyAdapter);
	}

	private ArrayAdapter<SettingDialogItem> createItemAdapter(Context context, List<SettingDialogItem> itemList) {
		final List<SettingDialogItem> items = itemList;

		// Resource 0 is never inflated because getView is overridden. The adapter's own storage
		// stays empty, which is why getCount reads the captured list. The field is reassigned on
		// every call.
		itemAdapter = new ArrayAdapter<SettingDialogItem>(this.context, 0) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// A recycled view is reused when given. The cast assumes any recycled row is a
				// SettingDialogItemView.
				SettingDialogItemView row = (SettingDialogItemView) convertView;
				if (row == null) {
					row = new SettingDialogItemView(getContext());
				}

				SettingDialogItem item = items.get(position);

				// getDetail must not be null. Every item built in this class passes an empty
				// detail, so the detail view is hidden on each of them.
				if (items.get(position).getDetail().isEmpty()) {
					row.setGoneDatil();
				} else {
					row.setVisibleDatil();
				}

				// Every item in this dialog passes true, so each row shows the submenu indicator.
				if (items.get(position).hasSubMenu()) {
					row.setVisibleSubMenu();
				} else {
					row.setGoneSubmenu();
				}

				row.setInfo(item);
				return row;
			}

			@Override
			public int getCount() {
				return items.size();
			}
		};

		return itemAdapter;
	}

	/**
	 * Static accessor the anonymous header adapter uses to reach hostActivity.
	 */
	static Activity getHostActivity(SettingDialogFragment wrapper) { return wrapper.hostActivity; }

}
