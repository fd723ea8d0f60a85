/*
 * Builds a discover screen: a swipe-to-refresh list with a banner gallery as its header, followed
 * by horizontal rows of content groups. Rows backed by exploreGroups come first and the rest are
 * shop rows. Loading starts in loadData, which calls loadCatalog. That either fetches banners or
 * drops the banner header, and then calls the subclass hook onDataRequested. fetchCatalogList
 * requests the catalog and then the explore row; applyCatalogCore and applyCatalog then fill
 * displayGroups, which GalleryAdapter reads directly. Opening an item by code fetches its detail,
 * can stop on parental-control or mature-content dialogs, and branches by content type into
 * back-issue, author-book or audio lookups.
 */
package melnevex.libv3.buffet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import storage.ContentFileLocator;
import org.jetbrains.annotations.NotNull;
import discover.DiscoverCallback;
import mb.ItemClickHandler;
import discover.SeeAllListener;
import adapter.SectionedAdapter;
import config.AppConfig;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources.LibStringIds;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.analytic.flurryparams.AnalyticsTracker;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.catalogapi.BannerCore;
import melnevex.lib.ookbeeme.service.catalogapi.BannerInfo;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogCore;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.ookbeeme.service.catalogapi.ListBanner;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazineIssueCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetail;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetailCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineGroupInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineIssueInfo;
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneWidgetCatInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.utils.UrlHelper;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.custom.BannerGallery;
import melnevex.libv3.buffet.custom.GalleryExploreFeature;
import melnevex.libv3.buffet.custom.GalleryShopFeature;
import melnevex.libv3.buffet.datacontainer.CatalogStore;
import melnevex.libv3.buffet.utils.SchemeUrlHandler;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.explore.ExploreDialog;

import org.lucasr.twowayview.TwoWayView;

/**
 * Abstract base for the discover tabs. Subclasses supply getContentType, getCatalogKey,
 * onDataRequested and onCatalogApplied, and they decide when to call fetchCatalogList, showCatalog
 * or showSkillLaneCatalog. The AdapterView.OnItemClickListener method is empty here, so row taps
 * are handled by the gallery row views.
 */
public abstract class DiscoverFragment extends AbstractBuffetFragment
		implements Serializable, AdapterView.OnItemClickListener {

	/**
	 * Fixed serialization id; changing it makes instances serialized under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = -3668664368012918372L;

	/**
	 * Log tag used when a failed request falls back to a cached response.
	 */
	protected static final String ETAG_TAG = "etag";

	public static final String CATALOG_KEY = "key_catalog";
	/**
	 * Prefix of the cache key built in getBannerKey, under which a banner JSON response is looked
	 * up when offline.
	 */
	private static final String BANNER_KEY = "key_banner";
	public static final String MAGAZINE_CODE = "magazineCodeMelnevexRed";
	/**
	 * Last catalog passed to applyCatalog.
	 */
	private CatalogInfo catalog;
	/**
	 * Banners currently shown in the header gallery. It starts empty so refreshGallery can pass it
	 * to the gallery before any banner response arrives.
	 */
	private List<BannerInfo> banners = new ArrayList<>();
	private BannerGallery bannerGallery;
	private SwipeRefreshHelper pullToRefresh;
	/**
	 * Guards loadOnce and loadData() so that only the first call loads; startRefresh and
	 * resetLoaded set it back to false.
	 */
	private boolean dataLoaded;
	private View rootView;
	private ListView listView;
	/**
	 * Value passed as the refresh flag to loadData(boolean) by loadOnce and loadData(); set
	 * through setShowLoading.
	 */
	private boolean showLoading;
	protected ProgressBar progressBar;
	private SectionedAdapter listAdapter;
	/**
	 * Cleared by startRefresh, applyCatalog and fetchCatalogList. applyCatalog reads its size
	 * before it starts a scheme lookup, and findMagazineByScheme searches it for a matching code.
	 */
	protected List<MagazineGroupInfo> groups = new ArrayList();
	/**
	 * Holds the explore group(s). GalleryAdapter treats the first exploreGroups.size() positions
	 * of displayGroups as explore rows, so this list and the head of displayGroups must stay in
	 * step.
	 */
	protected List<MagazineGroupInfo> exploreGroups = new ArrayList();
	/**
	 * The list the adapter renders. GalleryAdapter.getGroups returns this same list object, not a
	 * copy.
	 */
	protected List<MagazineGroupInfo> displayGroups = new ArrayList();


	/**
	 * Item code awaiting a lookup in findMagazineByScheme; it is set to an empty string after it
	 * is handled so the lookup runs once.
	 */
	private String scheme;

	/**
	 * Callback handed to every gallery row and to the explore dialog. Constructing a
	 * GalleryAdapter also overwrites it.
	 */
	protected DiscoverCallback dataSource;
	private ItemClickHandler listener;
	/**
	 * True from startRefresh until finishRefresh; read through isRefreshing.
	 */
	private boolean refreshing;
	/**
	 * Set by showSkillLaneCatalog and cleared by applyCatalogCore. It decides whether applyCatalog
	 * converts widgets or copies magazine groups, and which content type new shop rows receive.
	 */
	private boolean skillLane;
	protected final String STACK_KEY_EXPLORE = "KEY_STACK_EXPLORE";
	protected GalleryAdapter adapter;
	private BannerGallery.BannerChangeListener bannerChangeListener = new BannerGallery.BannerChangeListener() {
		@Override
		public void onBannerSlid() {
		}
	};

	/**
	 * The progress bar exists only after initViews, so early calls from loadData or finishRefresh
	 * are ignored instead of failing.
	 */
	private void setProgressVisibility(int visible) {
		if (progressBar != null) {
			progressBar.setVisibility(visible);
		}
	}


	private RefreshListener emptyListener = new RefreshListener() {
		@Override
		public void onRefresh() {

		}
	};

	/**
	 * Shown by openMagazineByCode when parental control is on. The positive button does nothing
	 * further, so the dialog only ends the open request.
	 */
	private void showConfirmDialog() {
		DialogHelper.showAlertDialog(getActivity(), true, getResources()
				.getString(AppResources.StringIds.lc), getResources()
				.getString(AppResources.StringIds.kc), getResources()
				.getString(AppResources.StringIds.r3), getResources()
				.getString(AppResources.StringIds.k0), false, false,
				new DialogHelper.OnPositiveListener() {
					@Override
					public void onClick() {
					}
				}, null);
	}


	/**
	 * Handles "see all" on a row. For book, audio and the Disney-book content type with a
	 * non-empty link, the link is turned into a filter for ExploreDialog. Example: "list?cat=12"
	 * gives queryName "categoryId" and queryValue "12", and "list?pub=7" gives "publisherId" and
	 * "7". Any link containing "free" wins first and yields an empty name with value "free". Every
	 * other case passes two empty strings.
	 */
	protected SeeAllListener seeAllListener = new SeeAllListener() {
		@Override
		public void onSeeAll(MagazineGroupInfo group, ListMagazine magazines, String label, int rowNo) {
			AnalyticsApplication application = (AnalyticsApplication) AppConfig.getInstance().getContext();
			application.trackEventSimple("discover-group", "see-all", label, getActivity());
			ExploreDialog exploreDialog;
			String path = group.getLinkUrl();
			String queryValue = "";
			String queryName = "";
			// getContentType is compared three times, so a subclass must return a stable value.
			if ((getContentType() == ContentType.BOOK || getContentType() == ContentType.AUDIO || getContentType() == ContentType.DISNEYBOOK) && path != null && !path.isEmpty()) {
				if (path.contains("free")) {
					queryName = "";
					queryValue = "free";
				} else if (path.contains("?cat=")) {
					queryName = "categoryId";
					// Adding 5 skips the five-character marker "?cat=", so everything after it,
					// including any later parameters, becomes the value.
					int keywordIndex = path.indexOf("?cat=") + 5;
					queryValue = path.substring(keywordIndex);
				} else if (path.contains("?pub=")) {
					queryName = "publisherId";
					int keywordIndex = path.indexOf("?pub=") + 5;
					queryValue = path.substring(keywordIndex);
				}
			}
			exploreDialog = ExploreDialog.newInstance(label, rowNo, path, queryValue, queryName, getContentType(), magazines);
			// The dialog uses the same callback as the rows, so selections from it reach the same
			// data source.
			exploreDialog.setListener(dataSource);
			exploreDialog.show(getActivity().getSupportFragmentManager(), FragmentTabs.DIALOG_TAG);
			// Subclass hook that runs after the dialog has been asked to show.
			onSeeAllFinished();
		}
	};

	/**
	 * Fragments that popLastFragment may detach; it is read from the end.
	 */
	private List<Fragment> fragmentStack = new ArrayList<>();
	private int counter = 0;


	/**
	 * Returns false when the stack is empty. Otherwise it detaches the last entry and returns
	 * true. commitAllowingStateLoss lets this run even after the activity has saved its state, at
	 * the cost of that change not being restored.
	 */
	public boolean popLastFragment() {
		if (fragmentStack.isEmpty()) {
			return false;
		}
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.detach(fragmentStack.get(fragmentStack.size() - 1));
		transaction.commitAllowingStateLoss();
		Fragment lastFragment = fragmentStack.get(fragmentStack.size() - 1);
		if (lastFragment != null) {
			transaction = fragmentManager.beginTransaction();
			transaction.detach(lastFragment);
			transaction.commitAllowingStateLoss();
		}

		return true;
	}

	/**
	 * Starts or stops the banner gallery's automatic sliding. It does nothing before initViews has
	 * created the gallery.
	 */
	public void setBannerRunning(boolean isRunning) {
		Log.d("20210514", "NewDiscoverFragment BannerGallery setStartOrStopBanner (_gallerBannerView != null): " + (bannerGallery != null));
		if (bannerGallery != null) {
			bannerGallery.setStartOrStopBanner(isRunning);
		}
	}

	/**
	 * Adapter with two row kinds. Positions below exploreGroups.size() use view type 0 and a
	 * GalleryExploreFeature; later positions use type 1 and a GalleryShopFeature. Example: with
	 * one explore group and five display groups, position 0 is explore and positions 1 to 4 are
	 * shop rows.
	 */
	class GalleryAdapter extends BaseAdapter implements TwoWayView.OnScrollListener {

		class Placeholder {
		}

		public GalleryAdapter(DiscoverCallback source) {
			// Writes the fragment's shared dataSource field, so building an adapter changes the
			// callback used by later rows and dialogs.
			dataSource = source;
		}


		@Override
		public int getViewTypeCount() {
			// Must match the number of distinct values getItemViewType can return, or ListView
			// recycling breaks.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < exploreGroups.size()) {
				return 0;
			} else {
				return 1;
			}

		}

		/**
		 * A recycled view is reused only if its class matches the row type; otherwise a fresh row
		 * is built and wired to this adapter's scroll listener. Binding then runs on every call,
		 * because recycled rows still hold another group.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				if (getItemViewType(position) == 0) {
					convertView = createGalleryFeature(true);
					((GalleryExploreFeature) convertView).setCurrentRowGallery(position);
					((GalleryExploreFeature) convertView).setupHeader().setOnScrollListener(this);
				} else {
					convertView = createGalleryFeature(false);
					((GalleryShopFeature) convertView).setCurrentRowGallery(position);
					((GalleryShopFeature) convertView).setupHeader().setOnScrollListener(this);
				}
			} else {
				if (getItemViewType(position) == 0) {
					if (!(convertView instanceof GalleryExploreFeature)) {
						convertView = createGalleryFeature(true);
						((GalleryExploreFeature) convertView).setCurrentRowGallery(position);
						((GalleryExploreFeature) convertView).setupHeader().setOnScrollListener(this);
					}

				} else {
					if (!(convertView instanceof GalleryShopFeature)) {
						convertView = createGalleryFeature(false);
						((GalleryShopFeature) convertView).setCurrentRowGallery(position);
						((GalleryShopFeature) convertView).setupHeader().setOnScrollListener(this);
					}
				}
			}

			// The row index is set again on each bind because a recycled row may have been created
			// for another position.
			if (getItemViewType(position) == 0) {
				MagazineGroupInfo group = getItem(position);
				((GalleryExploreFeature) convertView).setCurrentRowGallery(position);
				((GalleryExploreFeature) convertView).setList(group);

				// With no session token the explore row always shows its layout. With a token it
				// shows only when the group's list has entries.
				if (UserSession2.getInstance().getSession().getSession().getToken() == null) {
					((GalleryExploreFeature) convertView).setLayoutShopFeature(true);
				} else {
					if (group.getList().isEmpty()) {
						((GalleryExploreFeature) convertView).setLayoutShopFeature(false);
					} else {
						((GalleryExploreFeature) convertView).setLayoutShopFeature(true);
					}
				}
			} else {
				MagazineGroupInfo group = getItem(position);
				((GalleryShopFeature) convertView).setCurrentRowGallery(position);
				// The fragment's flag is copied onto the group before setList, so the row sees the
				// current catalog mode even for groups applied earlier.
				if (skillLane) {
					group.setSkillLane(true);
				} else {
					group.setSkillLane(false);
				}
				((GalleryShopFeature) convertView).setList(group);

				// Shop rows with no magazines are passed false so they render without their
				// content layout.
				if (group.getListMagazine().isEmpty()) {
					((GalleryShopFeature) convertView).setLayoutShopFeature(false);
				} else {
					((GalleryShopFeature) convertView).setLayoutShopFeature(true);
				}

			}


			return convertView;
		}

		@Override
		public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(TwoWayView view, int scrollState) {
			if (scrollState != SCROLL_STATE_FLING) {
				int pos = view.getFirstVisiblePosition();
				View itemView = view.getChildAt(0);
				if (itemView != null) {
					int offsetX = itemView.getLeft();
				}
			}
		}

		/**
		 * Returns the fragment's live displayGroups list, so changes to the result change the
		 * adapter's data.
		 */
		public List<MagazineGroupInfo> getGroups() {
			return displayGroups;
		}

		@Override
		public MagazineGroupInfo getItem(int position) {
			return displayGroups.get(position);
		}

		@Override
		public int getCount() {
			return displayGroups.size();
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids are not stable across data changes.
			return position;
		}

	}


	/**
	 * Pull-to-refresh entry point; it only switches refresh indicators on through refreshCatalog.
	 */
	private RefreshListener refreshListener = new RefreshListener() {
		@Override
		public void onRefresh() {
			refreshCatalog();
		}
	};

	/**
	 * Kept so that a listener given before the views exist can still be attached in initViews.
	 */
	private com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener verticalScrollViewListener;

	public DiscoverFragment() {
	}

	/**
	 * Makes the next loadOnce or loadData() call load again.
	 */
	public void resetLoaded() {
		dataLoaded = false;
	}

	/**
	 * Saves the first visible row and its pixel offset, invalidates the adapter, then restores
	 * both. Example: index 3 with top -40 puts row 3 back 40 px above the list top. It relies on
	 * listView being set whenever listAdapter is.
	 */
	public void restoreListPosition() {
		if (listAdapter != null) {
			int index = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			listAdapter.notifyDataSetInvalidated();
			listView.setSelectionFromTop(index, top);
		}
	}

	/**
	 * Ends any refresh, stores the catalog and appends its groups to displayGroups. It does not
	 * clear displayGroups first; fetchCatalogList clears it before calling here so the explore row
	 * stays at position 0. It then runs the subclass hook, handles pending scheme navigation,
	 * refreshes the list and posts CATALOG_SHOWN.
	 */
	public void applyCatalog(CatalogInfo catalogInfo) {
		finishRefresh();
		this.catalog = catalogInfo;
		groups.clear();

		if (skillLane) {
			// In skill-lane mode each widget is converted to a group in order, so row order
			// follows the widget list.
			for (int index = 0; index < catalogInfo.getWidgets().size(); index++) {
				SkillLaneWidgetCatInfo _skillWidgetCatInfo = catalogInfo.getWidgets().get(index);
				this.displayGroups.add(_skillWidgetCatInfo.toMagazineGroupInfo());
			}
		} else {
			this.displayGroups.addAll(catalogInfo.getMagazineGroup());
		}

		onCatalogApplied(catalogInfo);
		if (listener != null) {
			// A pending scheme target is passed on once, then cleared so later catalog applies do
			// not navigate again.
			if (!SchemeUrlHandler.s_kind.isEmpty()) {
				listener.onNavigate(SchemeUrlHandler.s_kind, SchemeUrlHandler.currentType);
				SchemeUrlHandler.s_kind = "";
			}
			// The code lookup runs only when groups has entries; with it empty, scheme stays
			// pending.
			if (groups.size() != 0) {
				int trans_type = SchemeUrlHandler.currentType;
				findMagazineByScheme(trans_type);
			}
		}


		// Without views the method stops here, so neither the adapter refresh nor the
		// CATALOG_SHOWN event happens.
		if (listView == null) return;
		if (adapter != null) {
			Logger.log("adapter", "notify adapter");
			adapter.notifyDataSetInvalidated();
		}
		AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.CATALOG_SHOWN, null));

	}

	protected abstract void onCatalogApplied(CatalogInfo catalogInfo);

	/**
	 * Stores a valid banner list in CatalogStore and shows it. A null response or null data only
	 * ends the refresh, leaving the current banners in place.
	 */
	private void handleBanner(BannerCore core) {
		if (core != null && core.getData() != null) {
			ListBanner listBanner = core.getData();
			CatalogStore.getInstance().setListBanner(listBanner);
			setBanners(listBanner);

		} else {
			finishRefresh();
		}
	}

	/**
	 * Matches the pending code against every magazine in groups, ignoring case by upper-casing
	 * both sides. Example: scheme "ab12" matches code "AB12". The first match opens locally; if
	 * none matches, the item is requested by code. The scheme is cleared in both cases, but stays
	 * set when groups is empty.
	 */
	private void findMagazineByScheme(int type) {
		Logger.log("scheme", "findMagazine scheme is " + scheme);

		if (scheme != null && !scheme.isEmpty()) {
			if (!groups.isEmpty()) {
				String compareCode = scheme.toUpperCase();
				Logger.log("scheme", compareCode);

				for (MagazineGroupInfo group : groups) {
					for (MagazineInfo magazine : group.getListMagazine()) {
						if (magazine.getCode().toUpperCase().equals(compareCode)) {
							openMagazine(magazine);
							scheme = "";
							return;
						}
					}
				}
				openMagazineByCode(scheme, type);
				scheme = "";
			} else {
				Logger.log("scheme", "Empty data");
			}

		}
	}

	/**
	 * Runs the preparation hook, then the banner load, then the subclass hook. When getCatalogKey
	 * returns null, onDataRequested runs twice on this path, once inside loadCatalog and once
	 * here.
	 */
	public void onCatalogLoaded(CatalogInfo catalog, boolean refresh) {
		onCatalogPrepared(catalog);
		loadCatalog(catalog, refresh);
		onDataRequested(refresh);
	}

	private void onCatalogPrepared(CatalogInfo catalog) {
	}

	/**
	 * The GalleryAdapter is wrapped in a QuickReturnAdapter before it is set. With a null source
	 * the list keeps whatever adapter it had. listView must already exist.
	 */
	private void bindAdapter(DiscoverCallback dataSource) {
		this.dataSource = dataSource;
		if (dataSource != null) {
			adapter = new GalleryAdapter(dataSource);
			listView.setAdapter(new com.felipecsl.quickreturn.library.widget.QuickReturnAdapter(adapter));
		}
	}

	/**
	 * Requires rootView. It finds the views, attaches a stored scroll listener, and creates the
	 * swipe helper and banner gallery. The gallery is added as a header before the adapter is
	 * bound, because older ListView versions reject headers added after setAdapter.
	 */
	private void initViews() {
		int scrollXPos;
		int scrollYPos;
		progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.Bb);
		setProgressVisibility(View.VISIBLE);
		listView = (ListView) rootView.findViewById(AppResources.ViewIds.bb);
		FragmentTabs.getAppConfig().attachListView(listView, null);

		if(verticalScrollViewListener != null){
			listView.setOnScrollListener(verticalScrollViewListener);
		}

		SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView.findViewById(AppResources.ViewIds.uf);
		// The swipe helper calls refreshListener, which leads to refreshCatalog.
		pullToRefresh = new SwipeRefreshHelper(getActivity(), swipeLayout, refreshListener);

		bannerGallery = new BannerGallery(getActivity());
		// The gallery gets the swipe helper, presumably so horizontal banner drags and the pull
		// gesture can coordinate.
		bannerGallery.setPullToRefresh(pullToRefresh);

		bannerGallery.setOnItemClickListener(bannerClickListener);
		bannerGallery.setOnBannerChangeListener(bannerChangeListener);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.addHeaderView(bannerGallery);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.requestDisallowInterceptTouchEvent(true);
		scrollXPos = listView.getLeft();
		scrollYPos = listView.getTop();
		listView.scrollTo(scrollXPos, scrollYPos);
		bindAdapter(dataSource);
	}


	/**
	 * Only switches refresh state and indicators on and posts DISCOVER_REFRESHED; it sends no
	 * request itself.
	 */
	private void refreshCatalog() {
		Logger.log("refresh", "refresh catalog");
		startRefresh();

		AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.DISCOVER_REFRESHED, null));

	}


	/**
	 * Without a root view it only makes sure an adapter exists and notifies it. Otherwise it
	 * builds missing views, passes the current banners to the gallery and removes the gallery
	 * header, so a catalog without banners shows no empty banner area.
	 */
	private void refreshGallery() {
		if (rootView != null) {
			if (listView == null || bannerGallery == null) {
				initViews();
			}
		} else {
			if (listView == null || bannerGallery == null) {
				if (adapter == null) {
					adapter = new GalleryAdapter(dataSource);
				}
				adapter.notifyDataSetChanged();
				return;
			}
		}

		bannerGallery.setInfo(banners);
		listView.removeHeaderView(bannerGallery);
		if (adapter == null) {
			adapter = new GalleryAdapter(dataSource);
		}
		adapter.notifyDataSetChanged();
	}

	public void setListener(ItemClickHandler listener) {
		this.listener = listener;
	}

	/**
	 * Changes only the stored callback; rows and adapters already built keep the one they were
	 * given.
	 */
	public void setDataSource(DiscoverCallback dataSource) {
		this.dataSource = dataSource;
	}

	protected void setShowLoading(boolean show) {
		showLoading = show;
	}

	private void openAudio(MagazineDetail detail, final int contentType) {
		final MagazineInfo info = new MagazineInfo();
		info.setSubTitle(detail.getAuthor());
		info.setCode(detail.getCode() + "");
		info.setAudioId(detail.getAudioId());
		info.setMatureContent(detail.isMatureContent());
		info.set_permissionLevel(detail.getPermissionLevel());
		info.setImageUrl(detail.getCoverUrl());
		info.setTitle(detail.getTitle());
		String url = AppConfig.getInstance().getScheme() + "://au/"  + detail.getAudioId();
		info.setLinkUrl(url);

		onMagazineOpen(info, contentType);
	}

	/**
	 * Requests books by the detail's author for the selected catalog's country, respecting
	 * parental control. The first returned book supplies title and subtitle, while code, cover and
	 * flags come from the detail. The link is scheme + "://b/" + author. Cached and network bodies
	 * are handled identically.
	 */
	private void openBook(final MagazineDetail detail, final int contentType) {
		ApiClient.Instance.getInstance().getCatalogService().getBooksByAuthor(0, 8, ApplicationSettings.isParentalControlEnabled(getActivity()), detail.getAuthor(), CatalogStore.getInstance().getSelectedCatalog().getCountryCode(), new ApiCallback<MetaBookCore>() {

			@Override
			public void onComplete(MetaBookCore metaBookCore) {
				MagazineInfo info = new MagazineInfo();
				MetaBookInfo book = metaBookCore.getData().getList().get(0);

				String url = AppConfig.getInstance().getScheme() + "://b/" + detail.getAuthor();

				info.setLinkUrl(url);
				info.setSubTitle(book.getAuthor());
				info.setCode(detail.getCode());
				info.setMatureContent(detail.isMatureContent());
				info.set_permissionLevel(detail.getPermissionLevel());
				info.setImageUrl(detail.getCoverImageUrl());
				info.setTitle(book.getTitle());

				DiscoverFragment.this.onMagazineOpen(info, contentType);
			}

			@Override
			public void onCachingBody(MetaBookCore metaBookCore) {
				MagazineInfo info = new MagazineInfo();
				MetaBookInfo book = metaBookCore.getData().getList().get(0);
				String url = AppConfig.getInstance().getScheme() + "://b/" + detail.getAuthor();

				info.setLinkUrl(url);
				info.setSubTitle(book.getAuthor());
				info.setCode(detail.getCode());
				info.setMatureContent(detail.isMatureContent());
				info.set_permissionLevel(detail.getPermissionLevel());
				info.setImageUrl(detail.getCoverImageUrl());
				info.setTitle(book.getTitle());
				DiscoverFragment.this.onMagazineOpen(info, contentType);
			}

			@Override
			public void onError(@NotNull ApiError error) {

			}

			@Override
			public void onTokenExpired(@NotNull String msg) {

			}
		});
	}


	/**
	 * Both a network and a cached banner body go through handleBanner. On error the refresh ends,
	 * and when the device is offline the JSON stored under getBannerKey is parsed with Gson and
	 * shown. The error toast appears even after a cache fallback.
	 */
	protected void fetchBanners(String bannerUrl, final CatalogInfo catalog, final boolean refresh) {
		ApiClient.Instance.getInstance().getCatalogService().getBanners(bannerUrl, new ApiCallback<BannerCore>() {
			@Override
			public void onComplete(BannerCore bannerCore) {
				handleBanner(bannerCore);

			}

			@Override
			public void onCachingBody(BannerCore bannerCore) {
				handleBanner(bannerCore);
			}

			@Override
			public void onError(@NotNull ApiError error) {
				finishRefresh();
				// offline: fall back to the cached banner response
				if (!AppHelper.isNetworkAvailable(getActivity())) {
					// A malformed cached string makes Gson throw; the catch only ends the refresh,
					// so the header keeps its earlier banners.
					try {
						Gson gson = new Gson();
						String storeKey = getBannerKey();

						String strBanner = null;

						strBanner = CacheFileUtils.getStringPref(storeKey, null);

						BannerCore bannerCore;
						if (strBanner != null) {
							bannerCore = gson.fromJson(strBanner, BannerCore.class);
							Logger.log(ETAG_TAG, "cannot connect network return cache banner from gson");
							handleBanner(bannerCore);
						} else {
							finishRefresh();
							return;
						}
					} catch (Exception e) {
						finishRefresh();
						e.printStackTrace();
					}

				}
				Toast.makeText(AppConfig.getInstance().getContext(), "NewDiscoverFragment: " + error.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onTokenExpired(@NotNull String msg) {

			}
		});


	}

	private void onMagazineOpen(MagazineInfo info, int contentType) {
	}

	/**
	 * The issue code is the item's link with its path prefix removed by ContentFileLocator.
	 */
	private void setIssueCodeFromLink(MagazineInfo info) {
		String issueCode = ContentFileLocator.stripPathPrefix(info.getLink());
		info.setIssueCode(issueCode);
	}

	/**
	 * Non-mature items get their issue code at once. Mature items with the warning enabled show a
	 * checkbox dialog. Choosing the primary option proceeds; the secondary one turns parental
	 * control on and posts MATURE_CONTENT_DECLINED. In both options a ticked box switches the
	 * warning off for later items.
	 */
	private void openMagazine(MagazineInfo magazineInfo) {
		if (!magazineInfo.isMatureContent()) {
			setIssueCodeFromLink(magazineInfo);
			return;
		}
		if (ApplicationSettings.isShowContentWarning(getActivity())) {
			Resources resources = getResources();
			DialogHelper.getInstance().showCheckboxDialog(
					getActivity(),
					true,
					resources.getString(LibStringIds.O8),
					resources.getString(LibStringIds.P8),
					resources.getString(LibStringIds.F1),
					resources.getString(LibStringIds.d9),
					new DialogHelper.OnCheckedPrimaryListener() {
						@Override
						public void onChecked(boolean checked) {
							if (checked) {
								applyContextSetting(getActivity());
							}
							setIssueCodeFromLink(magazineInfo);
						}
					},
					new DialogHelper.OnCheckedSecondaryListener() {
						@Override
						public void onChecked(boolean checked) {
							if (checked) {
								applyContextSetting(getActivity());
							}
							ApplicationSettings.setParentalControlEnabled(getActivity(), true);
							AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.MATURE_CONTENT_DECLINED, null));
						}
					});
			return;
		}
		setIssueCodeFromLink(magazineInfo);
	}

	/**
	 * Requests the issues of a magazine code. The first issue supplies names and magazine code,
	 * the detail supplies cover and flags, and the link is scheme + "://mi/" + code. A failure
	 * only shows a toast.
	 */
	private void openBackIssue(final String code, final MagazineDetail detail, final int contentType) {
		ApiClient.Instance.getInstance().getCatalogService().getMagazineIssues(code, new ApiCallback<ListMagazineIssueCore>() {

			@Override
			public void onComplete(ListMagazineIssueCore listMagazineIssueCore) {
				MagazineInfo info = new MagazineInfo();
				MagazineIssueInfo magazine = listMagazineIssueCore.getData().getList().get(0);
				String url = AppConfig.getInstance().getScheme() + "://mi/" + code;
				info.setLinkUrl(url);

				info.setSubTitle(magazine.getName());
				info.setCode(magazine.getMagazineCode());
				info.setMatureContent(detail.isMatureContent());
				info.set_permissionLevel(detail.getPermissionLevel());
				info.setImageUrl(detail.getCoverImageUrl());
				info.setTitle(magazine.getMagazineName());
				onMagazineOpen(info, contentType);
			}

			@Override
			public void onCachingBody(ListMagazineIssueCore listMagazineIssueCore) {
				MagazineInfo info = new MagazineInfo();
				MagazineIssueInfo magazine = listMagazineIssueCore.getData().getList().get(0);
				String url = AppConfig.getInstance().getScheme() + "://mi/" + code;
				info.setLinkUrl(url);

				info.setSubTitle(magazine.getName());
				info.setCode(magazine.getMagazineCode());
				info.setMatureContent(detail.isMatureContent());
				info.set_permissionLevel(detail.getPermissionLevel());
				info.setImageUrl(detail.getCoverImageUrl());
				info.setTitle(magazine.getMagazineName());
				onMagazineOpen(info, contentType);
			}

			@Override
			public void onError(ApiError error) {
				Toast.makeText(AppConfig.getInstance().getContext(), "connection fail request backissue", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onTokenExpired(String msg) {

			}
		});


	}


	/**
	 * Public entry for opening by code, also used when a scheme code has no local match. Parental
	 * control being on shows the confirm dialog and opens nothing. Otherwise the detail continues
	 * to the mature-content check in openMagazineDetail.
	 */
	public void openMagazineByCode(final String code, final int contentType) {
		ApiClient.Instance.getInstance().getCatalogService().getMagazineDetail(code, contentType,"ME_102", new ApiCallback<MagazineDetailCore>() {
			@Override
			public void onComplete(MagazineDetailCore magazineDetailCore) {
				MagazineDetail detail = magazineDetailCore.getData();
				if (ApplicationSettings.isParentalControlEnabled(getActivity())) {
					showConfirmDialog();
					return;
				} else {
					openMagazineDetail(code, detail, contentType);
				}
			}

			@Override
			public void onCachingBody(MagazineDetailCore magazineDetailCore) {
				MagazineDetail detail = magazineDetailCore.getData();
				if (ApplicationSettings.isParentalControlEnabled(getActivity())) {
					showConfirmDialog();
					return;
				} else {
					openMagazineDetail(code, detail, contentType);
				}
			}

			@Override
			public void onError(ApiError error) {
				Logger.log("requestError", error.getMessage());
				Toast.makeText(AppConfig.getInstance().getContext(), "not found magazine", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTokenExpired(String msg) {

			}
		});




	}

	/**
	 * Same mature-content flow as openMagazine, but every accepting path ends in openDetailByType
	 * instead of setting an issue code.
	 */
	private void openMagazineDetail(final String magazineCode, final MagazineDetail detail, final int contentType) {
		if (!detail.isMatureContent()) {
			openDetailByType(magazineCode, detail, contentType);
			return;
		}

		if (ApplicationSettings.isShowContentWarning(getActivity())) {
			Resources resources = getResources();
			DialogHelper.getInstance().showCheckboxDialog(
					getActivity(),
					true,
					resources.getString(LibStringIds.O8),
					resources.getString(LibStringIds.P8),
					resources.getString(LibStringIds.F1),
					resources.getString(LibStringIds.d9),
					new DialogHelper.OnCheckedPrimaryListener() {
						@Override
						public void onChecked(boolean checked) {
							if (checked) {
								applyContextSetting(getActivity());
							}
							openDetailByType(magazineCode, detail, contentType);
						}
					},
					new DialogHelper.OnCheckedSecondaryListener() {
						@Override
						public void onChecked(boolean checked) {
							if (checked) {
								applyContextSetting(getActivity());
							}
							ApplicationSettings.setParentalControlEnabled(getActivity(), true);
							AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.MATURE_CONTENT_DECLINED, null));
						}
					});

			return;
		} else {
			openDetailByType(magazineCode, detail, contentType);
		}

	}

	/**
	 * Magazines and newspapers go to the back-issue lookup, books to the author lookup and audio
	 * to openAudio. Other content types are ignored.
	 */
	private void openDetailByType(final String code, final MagazineDetail detail, final int contentType) {
		if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {

			openBackIssue(code, detail, contentType);

		} else if (contentType == ContentType.BOOK.getIntValue()) {
			openBook(detail, contentType);

		}else if(contentType == ContentType.AUDIO.getIntValue()){
			openAudio(detail,contentType);
		}
	}

	/**
	 * Maps the content type to a label. Types other than the four listed return without sending
	 * anything. A screen view is sent only when the selected catalog has both a country code and
	 * an item response URL, and the catalog values and label are attached as custom dimensions.
	 */
	private void sendScreenView(String screenName) {
		String contentName;
		if (getContentType() == ContentType.MAGAZINE) {
			contentName = "magazine";
		} else if (getContentType() == ContentType.BOOK) {
			contentName = "book";
		} else if (getContentType() == ContentType.AUDIO) {
			contentName = "audio";
		} else {
			if (getContentType() != ContentType.DISNEYBOOK) {
				return;
			}
			contentName = "disney";
		}
		CatalogInfo catalogInfo = CatalogStore.getInstance().getSelectedCatalog();
		if (catalogInfo != null && catalogInfo.getCountryCode() != null && catalogInfo.getItemResponseUrl() != null) {
			Tracker tracker = ((AnalyticsApplication) getActivity().getApplication())
					.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.ScreenViewBuilder()
					.setCustomDimension(10, CatalogStore.getInstance().getSelectedCatalog().getCountryCode())
					.setCustomDimension(6, contentName)
					.setCustomDimension(11, CatalogStore.getInstance().getSelectedCatalog().getItemResponseUrl())
					.build());
		}
	}

	/**
	 * Switches the content warning off, so later mature items open without the checkbox dialog.
	 */
	private void applyContextSetting(Context context) {
		ApplicationSettings.setShowContentWarning(context, false);
	}


	/**
	 * Loads at most once until dataLoaded is reset; it has the same effect as loadData().
	 */
	public void loadOnce() {
		if (!dataLoaded) {
			loadData(showLoading);
			dataLoaded = true;
		}
	}

	protected void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
	}



	/**
	 * Shows progress, then loads banners for the currently selected catalog. finishRefresh or
	 * setBanners(null) hides the progress again.
	 */
	protected void loadData(boolean showLoading) {
		setProgressVisibility(View.VISIBLE);
		CatalogInfo catalog = CatalogStore.getInstance().getSelectedCatalog();
		loadCatalog(catalog, showLoading);
		onDataRequested(showLoading);
	}

	/**
	 * The value from getCatalogKey is used as the banner URL. When it is null there is no banner
	 * request: the header is removed through refreshGallery and the subclass is notified.
	 */
	private void loadCatalog(final CatalogInfo catalog, final boolean refresh) {
		String bannerURL = getCatalogKey();

		if (bannerURL == null) {
			refreshGallery();
			onDataRequested(refresh);
		} else {
			this.fetchBanners(bannerURL, catalog, refresh);
		}
	}

	protected abstract String getCatalogKey();

	protected abstract void onDataRequested(boolean refresh);

	/**
	 * Sets refreshing and forces the next load, then clears groups. Views are built late if only
	 * the root exists, and the call returns quietly without a list. The banner header is removed
	 * so setBanners can add it back when new banners arrive, since it adds the header only when
	 * none is present.
	 */
	public void startRefresh() {
		refreshing = true;
		dataLoaded = false;
		try {
			// If setting visibility throws, the views are rebuilt through initViews instead of
			// letting the exception escape.
			setProgressVisibility(View.VISIBLE);
		} catch (Exception e) {
			initViews();
		}

		groups.clear();
		if (listView == null) {
			if (rootView != null) {
				initViews();
			}
			if (listView == null) return;
		}

		listView.removeHeaderView(bannerGallery);
		if (pullToRefresh != null) {
			pullToRefresh.setRefreshing(true);
			Logger.log("refresh", "refresh start");
		}
	}

	/**
	 * Resets skill-lane mode before applying, so a normal catalog that follows a skill-lane one
	 * gets normal rows. A null core or null data only ends the refresh.
	 */
	protected void applyCatalogCore(CatalogCore core) {
		skillLane = false;
		if (core == null || core.getData() == null) {
			finishRefresh();
		} else {
			CatalogInfo info = core.getData();
			applyCatalog(info);
		}
	}

	/**
	 * Explore rows always use the fragment's content type; shop rows use ContentType.SKILLLANE
	 * while the flag is set.
	 */
	protected View createGalleryFeature(boolean isExplore) {
		if (isExplore) {
			return new GalleryExploreFeature(getActivity(), seeAllListener, dataSource, getContentType(), this);
		} else {
			if (skillLane) {
				return new GalleryShopFeature(getActivity(), seeAllListener, dataSource, ContentType.SKILLLANE, this);
			} else {
				return  new GalleryShopFeature(getActivity(), seeAllListener, dataSource, getContentType(), this);
			}

		}
	}

	protected View createShopFeature() {
		return new GalleryShopFeature(getActivity(), seeAllListener, dataSource, getContentType(), this);
	}

	/**
	 * Banner taps read the BannerInfo link. A migration link with a non-empty access token starts
	 * the intent built by UrlHelper. Without a token, a FragmentTabs host gets
	 * setSubscribeFlag(false). Any other link is passed to SchemeUrlHandler together with the item
	 * listener.
	 */
	private AdapterView.OnItemClickListener bannerClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String link = ((BannerInfo) parent.getItemAtPosition(position)).getLinkUrl();

			UrlHelper urlHelper = UrlHelper.INSTANCE;
			if (urlHelper.isMigrationUrl(link)) {
				UserSession userSession = UserSession2.getInstance().getSession().getSession();
				String token = userSession.getToken() != null ? userSession.getToken().getAccessToken() : null;
				if(token != null && !(token.isEmpty())) {
					Intent scheme = urlHelper.buildMigrationIntent(link, userSession);
					startActivity(scheme);
				}else{
					if (getActivity() instanceof FragmentTabs) {
						FragmentTabs fragmentTab = (FragmentTabs) getActivity();
						fragmentTab.setSubscribeFlag(false);
					}
				}

			} else {
				new SchemeUrlHandler(getUtils(), getActivity(), link, listener);
			}
		}
	};

	/**
	 * Called at the end of every load path, including errors. It clears refreshing, hides progress
	 * and stops the swipe indicator; a visibility failure rebuilds the views.
	 */
	protected void finishRefresh() {
		refreshing = false;
		try {
			setProgressVisibility(View.GONE);
		} catch (Exception e) {
			initViews();
		}

		if (pullToRefresh != null) {
			pullToRefresh.finishRefresh(true);
			Logger.log("refresh", "refresh finish");
		}
	}

	protected abstract ContentType getContentType();

	public boolean isRefreshing() {
		return refreshing;
	}


	/**
	 * Example: selected catalog "TH" and content type BOOK give "key_banner_TH_BOOK". Keys
	 * therefore differ per catalog and per tab, and a catalog must be selected before this is
	 * called.
	 */
	public String getBannerKey() {
		String key = BANNER_KEY;
		key += "_" + CatalogStore.getInstance().getSelectedCatalog().getName();
		key += "_" + getContentType().name();
		return key;
	}

	/**
	 * Built the same way with the prefix "eTag"; for the example above it gives "eTag_TH_BOOK".
	 */
	public String getEtagKey() {
		String etagKey = "";
		etagKey += "eTag";
		etagKey += "_" + CatalogStore.getInstance().getSelectedCatalog().getName();
		etagKey += "_" + getContentType().name();
		return etagKey;
	}

	/**
	 * Requests the catalog, then the explore data for the content type. On explore success all
	 * three lists are cleared, the explore group goes into exploreGroups and at index 0 of
	 * displayGroups, and applyCatalogCore appends the catalog groups after it. Example: four
	 * catalog groups give five rows, with row 0 as the explore row.
	 */
	protected void fetchCatalogList(final String name, final String catalogLink, final ContentType contentType, final boolean refresh) {
		ApiClient.Instance.getInstance().getCatalogService().getCatalog(catalogLink,new ApiCallback<CatalogCore>() {
			@Override
			public void onComplete(CatalogCore catalogCore) {
				ApiClient.Instance.getInstance().getCatalogService().getExplore(contentType.getIntValue(), new ApiCallback<ExploreCore>() {
					@Override
					public void onComplete(ExploreCore exploreCore) {
						displayGroups.clear();
						exploreGroups.clear();
						groups.clear();
						exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
						displayGroups.add(0, exploreCore.getData().toMagazineGroupInfo());
						if (adapter != null) {
							Logger.log("adapter", "notify adapter");
							adapter.notifyDataSetInvalidated();
						}
						// The catalog is applied only after the explore response arrives. If the
						// explore request fails, the catalog is applied without an explore row.
						applyCatalogCore(catalogCore);
					}

					@Override
					public void onCachingBody(ExploreCore exploreCore) {
						displayGroups.clear();
						exploreGroups.clear();
						groups.clear();
						exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
						displayGroups.add(0, exploreCore.getData().toMagazineGroupInfo());
						if (adapter != null) {
							Logger.log("adapter", "notify adapter");
							adapter.notifyDataSetInvalidated();
						}
						applyCatalogCore(catalogCore);
					}

					@Override
					public void onError(ApiError error) {
						// The lists are cleared here too, so no earlier explore row survives and
						// the adapter's explore count is zero.
						displayGroups.clear();
						exploreGroups.clear();
						groups.clear();
						applyCatalogCore(catalogCore);
					}

					@Override
					public void onTokenExpired(String msg) {

					}
				});

			}

			// A cached catalog body goes through the same explore request as a network body.
			@Override
			public void onCachingBody(CatalogCore catalogCore) {
				ApiClient.Instance.getInstance().getCatalogService().getExplore(contentType.getIntValue(), new ApiCallback<ExploreCore>() {
					@Override
					public void onComplete(ExploreCore exploreCore) {
						displayGroups.clear();
						exploreGroups.clear();
						groups.clear();
						exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
						displayGroups.add(0, exploreCore.getData().toMagazineGroupInfo());
						if (adapter != null) {
							Logger.log("adapter", "notify adapter");
							adapter.notifyDataSetInvalidated();
						}
						applyCatalogCore(catalogCore);
					}

					@Override
					public void onCachingBody(ExploreCore exploreCore) {
						displayGroups.clear();
						exploreGroups.clear();
						groups.clear();
						exploreGroups.add(exploreCore.getData().toMagazineGroupInfo());
						displayGroups.add(0, exploreCore.getData().toMagazineGroupInfo());
						if (adapter != null) {
							Logger.log("adapter", "notify adapter");
							adapter.notifyDataSetInvalidated();
						}
						applyCatalogCore(catalogCore);
					}

					@Override
					public void onError(ApiError error) {
						displayGroups.clear();
						exploreGroups.clear();
						groups.clear();
						applyCatalogCore(catalogCore);
					}

					@Override
					public void onTokenExpired(String msg) {

					}
				});

			}

			// Ends the refresh. When offline, it reads a cached catalog stored under the link plus
			// the user id, or "-1" for a guest; link "L" with user 7 gives "L7", and a guest gives
			// "L-1". This path applies the catalog directly, without an explore request, and the
			// toast still appears afterwards.
			@Override
			public void onError(@NotNull ApiError error) {
				finishRefresh();
				if (!AppHelper.isNetworkAvailable(getActivity())) {
					String storeKey = "" + catalogLink;
					if (UserSession2.getInstance().getSession().isRegistered()) {
						storeKey += UserSession2.getInstance().getSession().getSession().getToken().getUserId();
					} else {
						storeKey += "-1";
					}
					try {
						Gson gson = new Gson();
						String strCatalog = null;
						strCatalog = CacheFileUtils.getStringPref(storeKey, null);

						CatalogCore catalogCore;
						if (strCatalog != null) {
							catalogCore = gson.fromJson(strCatalog, CatalogCore.class);
							Logger.log(ETAG_TAG, "cannot connect network return cache catalogList from gson");
							applyCatalogCore(catalogCore);
						} else {
							finishRefresh();
							return;
						}
					} catch (Exception e) {
						finishRefresh();
						e.printStackTrace();
					}

				}
				Toast.makeText(AppConfig.getInstance().getContext(), "NewDiscoverFragment: " + error.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onTokenExpired(@NotNull String msg) {

			}
		});

	}

	protected void onFragmentReady() {
	}

	/**
	 * Hook that runs after the see-all dialog has been requested; empty by default.
	 */
	protected void onSeeAllFinished() {
	}

	/**
	 * Stored so initViews can attach it later, and attached at once when the list already exists.
	 */
	public void setScrollListener(com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener verticalScrollViewListener) {
		this.verticalScrollViewListener = verticalScrollViewListener;
		if (listView != null) {
			listView.setOnScrollListener(verticalScrollViewListener);
		}
	}

	//Fragment Call back
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated and initialised only once; later calls return the same view without
		// rerunning initViews.
		if (rootView == null) {
			rootView = inflater.inflate(AppResources.LayoutIds.b1, container, false);
			initViews();
		}
		return rootView;
	}

	@Override
	public void onPause() {
		// Image loading is paused while the fragment is not in the foreground and resumed in
		// onResume.
		ImageLoader.getInstance().pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		ImageLoader.getInstance().resume();

		// Sends the same screen name to both trackers, chosen by content type; other types send
		// nothing.
		if (getContentType() == ContentType.MAGAZINE) {
			getScreenTracker().trackScreen("Discover:Magazines");
			AnalyticsTracker.getInstance().trackScreen(getActivity(), "Discover:Magazines");
		} else if (getContentType() == ContentType.BOOK) {
			getScreenTracker().trackScreen("Discover:Books");
			AnalyticsTracker.getInstance().trackScreen(getActivity(), "Discover:Books");
		} else if (getContentType() == ContentType.AUDIO) {
			getScreenTracker().trackScreen("Discover:Audios");
			AnalyticsTracker.getInstance().trackScreen(getActivity(), "Discover:Audios");
		} else if (getContentType() == ContentType.DISNEYBOOK) {
			getScreenTracker().trackScreen("Discover:Disney");
			AnalyticsTracker.getInstance().trackScreen(getActivity(), "Discover:Disney");
		}else if(getContentType() == ContentType.SKILLLANE){
			getScreenTracker().trackScreen("Discover:Online Course");
			AnalyticsTracker.getInstance().trackScreen(getActivity(), "Discover:Online Course");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tags crash reports made while this screen is started.
		FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Discover");
	}

	//End Fragment Call back
	public void setBanners(ListBanner listBanner) {
		// A null list only hides progress. A non-empty list re-adds the gallery header if it is
		// missing, which happens after startRefresh or refreshGallery removed it, and then shows
		// the banners. An empty list goes to refreshGallery, which removes the header. listView
		// must exist for a non-null list.
		if (listBanner == null) {
			setProgressVisibility(View.GONE);
			return;
		}
		banners = listBanner.getList();
		if (banners.size() > 0) {
			if (listView.getHeaderViewsCount() == 0) {
				listView.addHeaderView(bannerGallery);
				if (adapter == null) {
					adapter = new GalleryAdapter(dataSource);
				}
				adapter.notifyDataSetChanged();
			}
			bannerGallery.setInfo(banners);
		} else {
			refreshGallery();
		}
	}

	/**
	 * The flag is set before applyCatalog so widgets are converted into rows. A null catalog only
	 * ends the refresh, and the flag stays set.
	 */
	protected void showSkillLaneCatalog(CatalogInfo catalogInfo) {
		skillLane = true;
		if (catalogInfo == null) {
			finishRefresh();
		} else {
			applyCatalog(catalogInfo);
		}
	}

	/**
	 * Unlike applyCatalogCore, this keeps the current skillLane value.
	 */
	protected void showCatalog(CatalogInfo catalogInfo) {
		if (catalogInfo == null) {
			finishRefresh();
		} else {
			applyCatalog(catalogInfo);
		}
	}

	@Override
	protected void rebuildContent() {
	}

	/**
	 * adapter.getGroups returns this same list, so its items are copied into a local list before
	 * clearing and re-adding; clearing first would lose them. The group content stays the same,
	 * and the adapter is then invalidated and notified so rows are rebuilt for the new
	 * configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (adapter != null) {
			List<MagazineGroupInfo> displayGroups = new ArrayList<MagazineGroupInfo>();
			displayGroups.addAll(adapter.getGroups());
			this.displayGroups.clear();
			this.displayGroups.addAll(displayGroups);

			if (adapter != null) {
				Logger.log("adapter", "notify adapter");
				adapter.notifyDataSetInvalidated();
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	protected String getScreenName() {
		return "discover";
	}

	/**
	 * Same once-only guard as loadOnce.
	 */
	@Override
	public void loadData() {
		if (!dataLoaded) {
			loadData(showLoading);
			dataLoaded = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for this request code forwards the returned string extra to the
		// analytics bus as RESULT_RECEIVED.
		if (requestCode == 9999) {
			if (resultCode == Activity.RESULT_OK) {
				AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.RESULT_RECEIVED, data.getStringExtra("TEST")));
			}
		}
	}


}
