/*
 * Shows one content lane: its cover, title, status line and a horizontally scrolling list of
 * sections, with search and menu actions to download, delete, reload and open the lane. onCreate
 * binds the views and derives the base URL, lane id and lane URL. loadLane then reads the lane
 * from the database, or fetches it remotely when there is none. Both paths end in setupLane, which
 * loads index.json, builds the ArticleAdapter and restores the saved scroll position. Subclasses
 * supply remote calls, storage paths and target activity classes through the abstract methods.
 * Download progress arrives through LaneDownloader listeners and reaches the views through
 * ProgressHandler on the main looper.
 */
package com.ixvavel.gapp.ui;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.crashlytics.android.Crashlytics;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ProgressBarCircularIndetermininate;
import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.HttpResult;
import com.ixvavel.gapp.adapters.ArticleAdapter;
import com.ixvavel.gapp.async.ImageDownloadTask;
import com.ixvavel.gapp.async.LaneFetchJob;
import com.ixvavel.gapp.async.LaneIndexLoader;
import com.ixvavel.gapp.async.ResourceDownloadTask;
import com.ixvavel.gapp.concurrent.PriorityExecutor;
import com.ixvavel.gapp.controllers.DatabaseController;
import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.helpers.BookmarkHelper;
import com.ixvavel.gapp.managers.LaneDownloadManager;
import com.ixvavel.gapp.managers.LaneDownloader;
import com.ixvavel.gapp.models.Bookmark;
import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.ReadingPosition;
import com.ixvavel.gapp.models.Section;
import com.ixvavel.gapp.ui.widget.ProgressWheel;
import com.ixvavel.gapp.utils.Analytics;
import com.ixvavel.gapp.utils.AppUtils;
import com.ixvavel.gapp.utils.Callback;
import com.ixvavel.gapp.utils.FileUtils2;
import logging.Logger;
import com.ixvavel.gapp.utils.RoundedCornersTransform;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;
import config.AppConfig;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * Registers itself as a global layout listener so that header sizing can wait until the root
 * layout has real dimensions. It also listens for text changes in its own search view.
 */
public abstract class LaneActivity2 extends SwipeToolbarActivity implements ViewTreeObserver.OnGlobalLayoutListener, SearchView.OnQueryTextListener {
    private static final String TAG = Logger.makeTag(LaneActivity2.class);

	private static final String PREVIEW_SCREEN_NAME = "Preview Screen";
	private static final float ALPHA_RATIO = 0.9f;
    /**
     * Radius given to RoundedCornersTransform when the cover image is loaded.
     */
    private static final int CORNER_RADIUS = 16;

    private ProgressWheel loadingWheel;
    private LinearLayout headerLayout;
	private RelativeLayout rootLayout;
	private HListView listView;
	private LaneInfo lane;
	private ImageView backgroundImage;
	private TextView titleText;
	private TextView statusText;
	private ButtonFlat actionButton;
	private View headerView;
	/**
	 * Parsed index.json of the lane. The order of its sections list is the position space used by
	 * clicks, preview intents and the progress counts.
	 */
	private ContentDocument laneIndex;
	private ProgressBarCircularIndetermininate progressBar;
	private String baseUrl;
	private ArticleAdapter laneAdapter;
	private SearchView searchView;
	private String laneId;
	private String laneUrl;
	/**
	 * Maps a lane isbn to its last ReadingPosition. restoreScrollPosition reads it from and writes
	 * it back to getStoragePath, and it is passed to the preview screen.
	 */
	private Map<String, ReadingPosition> recentMap;
	private View actionContainer;
	/**
	 * Section name to open once setupLane has finished. It is cleared before use, so it opens at
	 * most once.
	 */
	private String pendingLaneItemId;

	/**
	 * Lives on the activity rather than on a handler. Every ProgressHandler instance therefore
	 * shares it, and the MSG_STARTED dialog appears at most once per activity.
	 */
	boolean hasStarted = false;

    /**
     * Bound to the main looper so that downloader callbacks can update views. A new instance is
     * created per message, and they all act on the same activity fields.
     */
    class ProgressHandler extends Handler {
        public final static int MSG_DONE = 2;
        public final static int MSG_PROGRESS = 1;
        public final static int MSG_STARTED = -1;

        public ProgressHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STARTED:
                    if (!hasStarted) {
                        hasStarted = true;
                        DialogHelper.showServerError(LaneActivity2.this);
                    }
                    break;
                case MSG_PROGRESS:
                    // obj is the Float percent boxed by onProgress, so this cast unboxes it.
                    float at = (float) msg.obj;
                    Logger.debug(TAG, " handleMessage at: " + at);
                    if (at < 100) {
                        // Turns the percent into a section count, for example 40.0 with 25
                        // sections gives (int)(0.4 * 25) = 10, shown as "10/25".
                        int value = (int) ((at / 100) * laneIndex.sections.size());
                        String status = getString(
                                AppResources.StringRes.downloading) + "... ";
                        status += value + "/" + laneIndex.sections.size();

                        statusText.setText(status);
                    } else {
                        statusText.setText(lane.subtitle);
                        actionButton.setText(getResources().getString(AppResources.StringRes.lane_downloaded));
                        progressBar.setVisibility(View.GONE);
                        actionContainer.setVisibility(View.VISIBLE);
                        onLaneReady(laneUrl);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

	/**
	 * The position arrives already shifted past the header. While a search filter shows fewer
	 * items than the index holds, the position refers to the filtered list, so it is mapped back
	 * to the index by section name. The preview opens when the lane has a permission above 0 or
	 * the section type is "public". Offline without permission, a notice is shown and the method
	 * returns. Online without permission, nothing opens, but the translation reset below still
	 * runs.
	 */
	private void onLaneItemClick(View view, int position) {
		if(this.laneAdapter.getCount() < laneIndex.sections.size()) {
            Section section = (Section)this.laneAdapter.getItem(position);
			position = laneIndex.indexOfSection(section.name);
		}
		if(position < 0 ||
				position >= laneIndex.sections.size())
			return;

		Section lanSection = laneIndex.sections.get(position);
		if(lane.resolvePermission() > 0 ||
				(lanSection.type.equalsIgnoreCase("public")))
			this.openLaneAtIndex(position);
		else if(!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showOfflineNotice(this);
			return;
		}

		// A card left with a vertical translation is put back to 0 after 200 ms.
		if((int) ViewHelper.getTranslationY(view) != 0)
		{
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					ViewHelper.setTranslationY(view, 0.0f);
				}
			}, 200);
		}
	}

	/**
	 * Uses request code 111. onActivityResult expects a successful result for that code to carry a
	 * "bookmark" extra.
	 */
	private void openReadingScreen() {
		if(this.lane == null || this.laneIndex == null)
			return;

		com.ixvavel.gapp.utils.Analytics.trackScreen("Recently Reading Screen");

		Intent intent = new Intent(this, getReadingActivityClass());
		intent.putExtra("LaneInfo", lane);
		intent.putExtra("LaneIndex", laneIndex);

		this.startActivityForResult(intent, 111);
		this.overridePendingTransition(AppResources.AnimRes.open_enter,
				AppResources.AnimRes.open_exit);
	}

	/**
	 * Uses request code 106. A non-OK result for that code makes onActivityResult refresh
	 * permission and scroll state. The cast requires the map from BookmarkHelper to implement
	 * Serializable, otherwise it throws ClassCastException.
	 */
	private void openLaneAtIndex(int position) {
		Intent intent = new Intent(this, getPreviewActivityClass());
		intent.putExtra("laneInfo", lane);
		intent.putExtra("laneIndex", laneIndex);
		intent.putExtra("position", position);
		intent.putExtra("recentMap", (Serializable)recentMap);
		startActivityForResult(intent, 106);
        overridePendingTransition(AppResources.AnimRes.open_enter, AppResources.AnimRes.open_exit);
	}

	protected abstract Class getPreviewActivityClass();
	protected abstract Class getReadingActivityClass();

	@TargetApi(11)
	private void setBackgroundAlpha(float alpha) {
        backgroundImage.setAlpha(alpha);
	}

	/**
	 * The toolbar is set up after the content view exists. Its title is emptied and its back icon
	 * routes to onBackPressed.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Toolbar toolbar = initToolbar();
		toolbar.setTitle("");
		toolbar.setNavigationIcon(AppResources.Drawable2.ic_navigation_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Header sizing needs a measured root layout. When it already has a size, for example on
	 * return from another activity, sizing happens now. Otherwise onGlobalLayout does it after the
	 * next layout pass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Crashlytics.log("Starting LaneActivity, mBaseUrl=" +  baseUrl);

		if (rootLayout == null)
			return;

		if(rootLayout.getWidth() > 0 && rootLayout.getHeight() > 0) {
			layoutListHeader();
		} else {
			rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Crashlytics.log("Stopping LaneActivity, mBaseUrl=" +  baseUrl);
	}

	/**
	 * Non-OK results are acted on only for request 106, the preview. currentPosition is refreshed
	 * from the database and the scroll restored. A database copy whose permission is non-zero is
	 * then copied onto a lane that had permission 0, and the adapter and menu are refreshed. For
	 * example, local 0 and stored 1 updates; local 1 returns early; stored 0 returns early.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK) {
			if(requestCode == 106) {
				if(lane == null)
					return;

				LaneInfo updated = DatabaseController.getInstance().getLaneByIsbn(laneId);
				if(updated != null)
					lane.currentPosition = updated.currentPosition;
				restoreScrollPosition();
				if(lane.resolvePermission() > 0)
					return;

				if(updated != null && updated.resolvePermission() == 0)
					return;

				if(updated != null)
					lane.setPermissionAndEndTime(updated.resolvePermission(), updated.getEndTime());
				laneAdapter.notifyDataSetChanged();
                supportInvalidateOptionsMenu();
			}
			return;
		}

		// For successful results, 111 opens the preview at the bookmarked section after 500 ms.
		// Codes 100 and 107 need no action.
		switch(requestCode) {
			case 111:
				Bookmark bookmark = (Bookmark) data.getExtras().get("bookmark");
				Logger.debug(TAG, "Bookmark resulted: " + bookmark);

				// An unmatched section name yields 0, so the preview then opens at the first
				// section.
				final int index = indexOfItemById(bookmark.getSection());
				new Handler(this.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(LaneActivity2.this, getPreviewActivityClass());
						intent.putExtra("laneInfo", lane);
						intent.putExtra("laneIndex", laneIndex);
						intent.putExtra("position", index);
						intent.putExtra("startElementId", bookmark.getPosition());
						// Started without a request code, so returning from this preview does not
						// reach the 106 branch.
						LaneActivity2.this.startActivity(intent);
						LaneActivity2.this.overridePendingTransition(
								AppResources.AnimRes.open_enter, AppResources.AnimRes.open_exit);
					}
				}, 500);
				break;
			case 100:
			case 107:
				break;
        }
	}

    /**
     * Linear search by section name. A null id fails the JUnit assertion with
     * AssertionFailedError. Not found returns 0, which cannot be told apart from a match at index
     * 0.
     */
    private int indexOfItemById(String id) {
        junit.framework.Assert.assertNotNull(id);
        for (int i = 0; i < laneIndex.sections.size(); i++) {
            if(laneIndex.sections.get(i).name.equals(id)) {
                return i;
            }
        }

        return 0;
    }

	/**
	 * Removes the lane folder recursively. An IOException is only printed, and the database record
	 * is still deleted before the screen closes.
	 */
	private void deleteLane() {
		File directory = new File(lane.path);
		if(directory.isDirectory()) {
            try {
                FileUtils.deleteDirectory(directory);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

		DatabaseController.getInstance().deleteLane(lane);

		onBackPressed();
	}

	/**
	 * The offset centres a card, for example a 1080 px root and a 600 px card give (1080 - 600) /
	 * 2 = 240. Selection index position + 1 skips the header view at list index 0. A lane with no
	 * saved entry selects index 1, the first section, and records position 0. The map is written
	 * back on every call.
	 */
	private void restoreScrollPosition() {
		if(lane == null)
			return;

        int width = rootLayout.getWidth() - getResources().getDimensionPixelSize(AppResources.Dimen.card_width);
        int offset = width / 2;
		recentMap = BookmarkHelper.readElements(getStoragePath());

		if(recentMap.containsKey(lane.isbn))
			listView.setSelectionFromLeft(recentMap.get(lane.isbn).getPosition() + 1, offset);
		else {
			listView.setSelectionFromLeft(1, offset);
			recentMap.put(lane.isbn, new ReadingPosition(0, ""));
		}

		BookmarkHelper.writeElements(recentMap, getStoragePath());
	}

    protected abstract String getStoragePath();
	private void setupLane(LaneInfo lane) {
		Logger.debug(TAG, "Setup lane...");
		// Without a local index file setup stops here: online, the lane is fetched remotely and
		// set up once it arrives; offline, only the unavailable message is shown.
		String pathToIndex = lane.path + "/index.json";
		if (!FileUtils2.exists(pathToIndex)) {
			Logger.debug(TAG, "File does not exist, fetching from remote...");
			if (AppUtils.isNetworkAvailable(getApplicationContext())) {
				downloadRemoteLane();
				return;
			} else {
				titleText.setText(":(");
				statusText.setText(AppResources.StringRes.lane_unavailable_offline);

				return;
			}
		}

		// The field is assigned only once the index file is confirmed. An index already delivered
		// by the loader's progress update is kept rather than parsed again.
		this.lane = lane;
		if (laneIndex == null)
			laneIndex = com.ixvavel.gapp.models.ContentDocument.loadFromFile(pathToIndex);

		Analytics.trackEvent("", "OPEN_HOME_LANE",
				lane.title);

		updateActionButton();
		// The id the activity was opened with overrides the stored isbn, so the database, bookmark
		// and download lookups all use that key.
		if(this.laneId != null)
			lane.isbn = laneId;
		actionContainer.setVisibility(View.VISIBLE);

		titleText.setText(lane.title);
		// setup cover
		String coverPath = lane.path + "/" + lane.cover;
		if (new File(coverPath).isFile()) {
			// Loads the local cover through a file URI. skipMemoryCache makes Picasso read the
			// file again instead of serving a cached bitmap.
			Picasso.with(this).load("file://" + coverPath)
                    .skipMemoryCache()
					.transform(new RoundedCornersTransform(CORNER_RADIUS))
					.into(backgroundImage);
		}

		// setup listview
		laneAdapter = new ArticleAdapter(this, lane,
				laneIndex);
		listView.setAdapter(laneAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> adapterView, View view, int position, long id) {
				// Subtracts the header view so that positions line up with the adapter.
				onLaneItemClick(view, position - 1);
			}
		});
		restoreScrollPosition();
		new ImageDownloadTask(lane, laneIndex).runInBackground();

		// runningTasks is static, so a download started from an earlier screen can be found here.
		// When one is running for this lane, the status line shows its count, and progress and
		// error callbacks are attached to this activity. Progress counts sections and reads as
		// complete once it reaches the section count.
		if(lane.isbn != null && ResourceDownloadTask.runningTasks.containsKey(lane.isbn)) {
            ResourceDownloadTask task = ResourceDownloadTask.runningTasks.get(lane.isbn);
            String status = getString(AppResources.StringRes.downloading) + "... ";
            status += task.getProgress() + "/" + laneIndex.sections.size();
            statusText.setText(status);
            task.setProgressListener(new Callback<Integer>() {
                @Override
                public void onResult(Integer value) {
                    if(value < laneIndex.sections.size()) {
                        String status = getString(
                                AppResources.StringRes.downloading) + "... ";
                        status += value + "/" + laneIndex.sections.size();

                        statusText.setText(status);
                    } else
                        statusText.setText(LaneActivity2.this.lane.subtitle);
                }
            });
			task.setCallback(new ResourceDownloadTask.DownloadCallback() {
				@Override
				public void onNetworkError() {
					DialogHelper.showNetworkError(LaneActivity2.this);
				}

				@Override
				public void onServerError() {
					DialogHelper.showServerError(LaneActivity2.this);
				}
			});
		} else
			statusText.setText(lane.subtitle);

        // Each setup creates its own single-thread executor and submits one LaneFetchJob to it.
        new PriorityExecutor(1, 1, 1, TimeUnit.SECONDS)
                .submit(new LaneFetchJob(this.getApplicationContext(), baseUrl, false,
                        lane, laneIndex));
        // Runs after the permission set by loadLane's availability check and replaces it with the
        // remote answer.
        refreshPermission(lane);

		if(pendingLaneItemId != null) {
			int index = laneIndex.indexOfSection(pendingLaneItemId);
			pendingLaneItemId = null;
			if(index >= 0)
				openLaneAtIndex(index);
		}
	}

	/**
	 * Re-fetch lane permission from the remote
	 */
	private void refreshPermission(final LaneInfo lane) {
		// On failure the permission is reset to 0 with no end time. The lane is saved either way,
		// so the later getLaneByIsbn in onActivityResult sees the refreshed value.
		fetchLaneInfo(getLaneId(), new LaneCallback() {
			@Override
			public void onFetched(boolean success, String body) {
				if(success)
					lane.parsePermissionJson(body);
				else
					lane.setPermissionAndEndTime(0, null);

				DatabaseController.getInstance().saveLane(lane);
			}
		});
	}

	abstract protected void fetchLaneInfo(String id, LaneCallback callback);

	/**
	 * Substring match on normalized, lower-cased titles. The query is trimmed, but titles are not,
	 * for example " Ch " becomes "ch" and matches "Chapter 1".
	 */
	private ArrayList<Section> filterItems(String searchQuery) {
		ArrayList<Section> results = new ArrayList<Section>();
		searchQuery = AppUtils.normalize(searchQuery).toLowerCase().trim();

		for(Section section : laneIndex.sections) {
			String title = AppUtils.normalize(section.title).toLowerCase();
			if(title.contains(searchQuery))
				results.add(section);
		}

		return results;
	}

	private void shareLane() {
		if(this.laneIndex == null || lane == null)
			return;

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String shareLink = "http://app.example/store/view.php?i=" + lane.isbn;
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, lane.title);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);

		// Checking resolveActivity avoids ActivityNotFoundException when no installed app accepts
		// ACTION_SEND text.
		if (shareIntent.resolveActivity(getPackageManager()) != null)
			startActivity(Intent.createChooser(shareIntent, "Share via"));
	}

	/**
	 * Offline, an HttpResult with status -1 produces the no-network dialog. The shared manager is
	 * limited to one concurrent download, and its source fetcher delegates to the subclass's
	 * fetchContent. A new download starts only when none exists for this isbn, and progress is
	 * observed in either case.
	 */
	private void startDownload() {
		if(!AppUtils.isNetworkAvailable(this)) {
            showError(new HttpResult(-1));
			return;
		}

		if(lane == null || lane.isbn == null || laneIndex == null)
			return;

		statusText.setText(getString(
				AppResources.StringRes.downloading) + "...");
		actionContainer.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

        prepareDownloadUi();

		LaneDownloader downloader = LaneDownloadManager.getInstance().getDownloader(lane.isbn);
		LaneDownloadManager.getInstance().setMaxConcurrent(1);
		LaneDownloadManager.getInstance()
				.setSourceFetcher(new LaneDownloadManager.SourceFetcher() {
					@Override
					public void fetch(String url,
								  final LaneDownloadManager.FetchCallback callback) {
						// Only the success body is passed on to the manager's FetchCallback.
						fetchContent(url, new SuccessCallback() {
							@Override
							public void onSuccess(String body) {
								callback.onSuccess(body);
							}
						});
					}
				});

		if(downloader == null) {
			LaneDownloadManager.getInstance().startDownload(this, lane, laneIndex);
        }

        observeDownloadProgress();
	}

    /**
     * Setup impl-specific UI for downloading message
     */
    protected abstract void prepareDownloadUi();

	/**
	 * Status code -1 stands for no network. Any other code shows the server error text with that
	 * code appended.
	 */
	private void showError(HttpResult APIResponse) {
        String msg;
        if (APIResponse.statusCode != -1) {
            Log.i(TAG, "Error, APIResponse status code: " + APIResponse.statusCode);
            msg = getString(AppResources.StringRes.server_error)
                    + " Status code " + APIResponse.statusCode;
        } else {
            msg = getString(
                    AppResources.StringRes.no_network);
        }

        DialogHelper.showMessageDialog(this, "Network Error", msg, null);
    }

	/**
	 * Attaches only while a downloader exists for this isbn. The list takes its scroll listener
	 * from the downloader. onStop and onProgress are posted through ProgressHandler, while onStart
	 * and onStateChanged run on whatever thread the downloader calls them.
	 */
	private void observeDownloadProgress() {
		LaneDownloader downloader = LaneDownloadManager.getInstance().getDownloader(lane.isbn);
		if(downloader != null) {
			listView.setOnScrollListener(downloader.getScrollListener());
			statusText.setText(getString(
					AppResources.StringRes.downloading) + "... ");
			downloader.addListener(new LaneDownloader.LaneStateListener() {

				@Override
				public void onStop() {
					new ProgressHandler().obtainMessage(
							ProgressHandler.MSG_STARTED).sendToTarget();
				}

				@Override
				public void onProgress(float percent) {
					new ProgressHandler().obtainMessage(
							ProgressHandler.MSG_PROGRESS, percent).sendToTarget();
				}

				@Override
				public void onStart() {
					DialogHelper.showNetworkError(LaneActivity2.this);
				}

				@Override
				public void onStateChanged(int state) {
					Logger.debug(TAG, "download "
							+ String.valueOf(state));
				}
			});
		}
	}

	protected abstract void onLaneReady(String laneUrl);
	protected abstract boolean isLaneOffline();

	/**
	 * An empty, non-selectable view is added at both ends of the list as padding. layoutListHeader
	 * later sets its width so the first and last cards can sit centred.
	 */
	private void setupListView() {
		this.listView = (HListView) findViewById(AppResources.Id.lane_content_list);

		headerView = new View(this);
		listView.addHeaderView(headerView, null, false);

        this.listView.addFooterView(headerView, null, false);

		listView.setOnTouchListener(new HListSwipeListener(listView));
	}

	/**
	 * Appends a slash only when one is missing, for example "a" becomes "a/" and "a/" stays as it
	 * is.
	 */
	private String withTrailingSlash(String url) {
		if(!url.endsWith("/"))
			return url + "/";

		return url;
	}

	/**
	 * laneUrl is the data root plus the lane id, for example "/data" and "42" give "/data/42". A
	 * null remote base URL throws NullPointerException in withTrailingSlash.
	 */
	private void initUrls() {
        baseUrl = withTrailingSlash(getRemoteBaseUrl());
        laneId = getLaneId();
        laneUrl = withTrailingSlash(
                getDataRootPath())
                + laneId;
	}


	protected abstract void checkRemoteAvailable(String baseUrl, final ReadyCallback callback);
	protected abstract String getRemoteBaseUrl();
	protected abstract String getLaneId();
	protected abstract String getDataRootPath();

	/**
	 * Callbacks that the subclasses' asynchronous implementations report back through.
	 */
	public interface ReadyCallback {
		public void onAvailabilityChecked(boolean success);
	}

	public interface SuccessCallback {
		public void onSuccess(String body);
	}

	public interface LaneCallback {
		public void onFetched(boolean success, String body);
	}

	protected abstract void fetchContent(String url, final SuccessCallback callback);

	/**
	 * While a download for this lane exists, the spinner replaces the actions and progress is
	 * observed. Otherwise the button label depends on whether LaneContentManager reports the lane
	 * as downloaded.
	 */
	private void updateActionButton() {
		if(lane == null || lane.isbn == null)
			return;

		if(LaneDownloadManager.getInstance().getDownloader(lane.isbn) != null) {
			observeDownloadProgress();
			actionContainer.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			return;
		}

		progressBar.setVisibility(View.GONE);

		if(new LaneContentManager(getApplicationContext()).isFreeLaneDownloaded(lane))
			actionButton.setText(getResources().getString(AppResources.StringRes.lane_downloaded));
		else
			actionButton.setText(getResources().getString(AppResources.StringRes.download_lane));
	}

	/**
	 * Built once with the action bar's themed context and reused each time the menu is created.
	 * Suggestions are turned off and focus is tracked as a screen view.
	 */
	private void setupSearchView() {
		searchView = new SearchView(getSupportActionBar().getThemedContext());
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
		searchView.setSearchableInfo(searchableInfo);
		searchView.setOnQueryTextListener(this);
		searchView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					Analytics.trackScreen("Lane Search Screen");
			}
		});
	}

	/**
	 * For example, a 1080 px root and a 600 px card give a header 240 px wide. Scroll is restored
	 * afterwards so the selection offset uses the measured width.
	 */
	private void layoutListHeader() {
		/* Size the header to half of the width left beside a card */
        int width = rootLayout.getWidth() - getResources().getDimensionPixelSize(AppResources.Dimen.card_width);
        AbsHListView.LayoutParams params = new AbsHListView.LayoutParams(width / 2, AbsHListView.LayoutParams.MATCH_PARENT);
        headerView.setLayoutParams(params);

		/* Hide the info layout when it reaches below the top of the list */
		int listTop = listView.getTop();

		if (headerLayout.getHeight() > listTop) {
			headerLayout.setVisibility(View.GONE);
		} else
			headerLayout.setVisibility(View.VISIBLE);
		restoreScrollPosition();
	}

	/**
	 * Without a stored lane the whole lane is fetched remotely. Otherwise the availability check
	 * sets permission 1 or 0 before setupLane, and refreshPermission replaces that value later.
	 */
	private void loadLane() {
		if (baseUrl == null || laneId == null)
			return;

		lane = DatabaseController.getInstance().getLaneByIsbn(laneId);

		if (lane == null) {
			downloadRemoteLane();

			return;
		}

		checkRemoteAvailable(baseUrl, new ReadyCallback() {
			@Override
			public void onAvailabilityChecked(boolean success) {
				if(success)
					lane.setPermissionAndEndTime(1, null);
				else
					lane.setPermissionAndEndTime(0, null);

				setupLane(lane);
			}
		});
	}

	private void bindRootLayout() {
		rootLayout = (RelativeLayout) findViewById(AppResources.Id.lane_content_root_layout);
	}

	private void bindHeaderLayout() {
		headerLayout = (LinearLayout) findViewById(AppResources.Id.lane_content_info_layout);
	}

	private void bindBackgroundImage() {
		backgroundImage = (ImageView) findViewById(AppResources.Id.lane_content_image);
	}

	private void enableFullscreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * bindViews must run before loadLane, because loadLane reads baseUrl and laneId set by
	 * initUrls and setupLane writes to the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewAndInit(AppResources.Layout.activity_lane);
		Analytics.trackScreen(PREVIEW_SCREEN_NAME);

		AppConfig.getInstance().init(getApplicationContext());
		bindViews();
		loadLane();
	}

	@Override
	public void onGlobalLayout() {
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        layoutListHeader();
	}

	/**
	 * The action button's click listener starts a download. initUrls runs here so the URLs are
	 * ready before onCreate calls loadLane.
	 */
	private void bindViews() {
		progressBar = (ProgressBarCircularIndetermininate) findViewById(AppResources.Id.load_lane_progress_bar);
		actionButton = (ButtonFlat) findViewById(AppResources.Id.lane_content_action_button);
		actionContainer = findViewById(AppResources.Id.lane_content_action_container);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload();
			}
		});

		initUrls();
		enableFullscreenFlag();
		enableFullscreen();
		bindRootLayout();
		bindBackgroundImage();
		bindHeaderLayout();
		setupListView();
		bindTitleText();
		bindStatusText();
		setupSearchView();
	}

	private void bindStatusText() {
		statusText = (TextView) findViewById(AppResources.Id.lane_content_status);
	}

	private void bindTitleText() {
		titleText = (TextView) findViewById(AppResources.Id.lane_content_title);
	}

	private void enableFullscreenFlag() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Fetch lane from remote
	 */
	private void downloadRemoteLane() {
		// The loader runs whatever the availability result, which is passed to it as a flag. A
		// progress wheel covers the root while it loads and is removed after either outcome.
		// onProgressUpdate stores the index early so setupLane does not parse it again. On a
		// reload, with the lane already known, only its path is replaced.
		checkRemoteAvailable(baseUrl, new ReadyCallback() {
			@Override
			public void onAvailabilityChecked(boolean success) {
				Logger.debug(TAG, "loading remote lane...");

                loadingWheel = DialogHelper.createProgressWheel(getApplicationContext());
                RelativeLayout root = (RelativeLayout) findViewById(AppResources.Id.lane_content_root_layout);
                root.addView(loadingWheel);

                statusText.setText(AppResources.StringRes.loading_lane);
                new LaneIndexLoader(LaneActivity2.this, baseUrl, success, laneId, laneUrl) {
					@Override
					protected void onPostExecute(LaneInfo laneInfo) {
						if (laneInfo == null) {
							titleText.setText(":(");
							statusText.setText(AppResources.StringRes.lane_load_failed);
						} else {
							if(lane == null) {
								lane = laneInfo;
								if(laneId != null)
									lane.isbn = laneId;
							} else {
								lane.path = laneInfo.path;
							}
							setupLane(lane);
						}

                        ((RelativeLayout) findViewById(AppResources.Id.lane_content_root_layout))
                                .removeView(loadingWheel);
					}

					@Override
					protected void onProgressUpdate(ContentDocument... values) {
						super.onProgressUpdate(values);
						laneIndex = values[0];
					}

				}.start();
			}
		});
	}

	/**
	 * The search item receives the shared search view as its action view.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(AppResources.MenuRes.menu_lane, menu);
		MenuItem searchItem = menu.findItem(AppResources.Id.action_search);
		// detach the reused search view from its previous parent
        if(searchView.getParent() != null) {
            ((ViewGroup)searchView.getParent()).removeView(searchView);
        }
		MenuItemCompat.setActionView(searchItem, searchView);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The primary item is shown only while isLaneOffline returns true. The menu must contain that
	 * item, or findItem returns null and setVisible throws.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem favoriteItem = menu.findItem(AppResources.Id.action_primary);
		if(isLaneOffline())
			favoriteItem.setVisible(true);
		else
			favoriteItem.setVisible(false);

		return true;
	}

	/**
	 * Home navigates back. Every other item is consumed silently until both lane and laneIndex are
	 * loaded, and the method always returns true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();

		} else {
			if(laneIndex == null || lane == null)
				return true;

			if (item.getItemId() == AppResources.Id.action_primary) {
				onPrimaryActionSelected();

			} else if (item.getItemId() == AppResources.Id.action_download) {
				startDownload();

			} else if (item.getItemId() == AppResources.Id.action_delete) {
				deleteLane();

			} else if (item.getItemId() == AppResources.Id.action_reload) {
                reloadRemoteLane();

			} else if (item.getItemId() == AppResources.Id.action_info) {
                onShowInfoSelected();

			} else if (item.getItemId() == AppResources.Id.action_recent) {
				openReadingScreen();
			}
		}

		return true;
	}

	protected abstract void onShowInfoSelected();
	protected abstract void onPrimaryActionSelected();

	private void reloadRemoteLane() {
        downloadRemoteLane();
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (laneIndex == null || laneIndex.sections == null || laneIndex.sections.size() == 0)
			return true;

		ArrayList<Section> results;
		// A blank or whitespace-only query restores the full section list instead of filtering.
		if (newText == null || newText.trim().length() == 0)
			results = laneIndex.sections;
		else
			results = filterItems(newText);

		// The adapter is updated with the current results on every change.
		laneAdapter.setItems(results);
		laneAdapter.notifyDataSetChanged();

		return true;
	}

	@Override
	protected void onDestroy() {
		// Detaches the adapter so the list no longer holds it after the activity is destroyed.
		super.onDestroy();
		listView.setAdapter(null);
	}

	/**
	 * After a configuration change the header is sized again once the new layout has been
	 * measured.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
}
