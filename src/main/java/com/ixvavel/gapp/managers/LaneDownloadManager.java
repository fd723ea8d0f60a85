/*
 * Singleton that owns one LaneDownloader per ISBN and mirrors each one's state and progress into
 * its own maps. startDownload builds downloaders through createDownloader, which registers them
 * and listens for STATE_DONE; on that state the downloader is shut down and all its entries are
 * removed. Section loads go to the SourceFetcher, which must be set before a download starts
 * because every load calls it. activateHighPriority calls pause on other downloaders and remembers
 * one ISBN until deactivateHighPriority runs or that ISBN completes.
 */
package com.ixvavel.gapp.managers;

import android.content.Context;
import android.util.Log;

import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.Section;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LaneDownloadManager {
	private final static String TAG = "LaneDownloadManager";

	/**
	 * Supplies a local path for a section name; every downloader built here forwards its loads to
	 * it through a LoaderFactory adapter.
	 */
	public interface SourceFetcher {
		void fetch(String sectionName, FetchCallback callback);
	}

	public interface FetchCallback {
		void onSuccess(String path);
		void onError(String err);
	}

	private static LaneDownloadManager instance;
	private Map<String, LaneDownloader> downloaders; // string is isbn
	/**
	 * Last state and progress reported by each ISBN's downloader; kept only for downloaders made
	 * by createDownloader.
	 */
	private Map<String, Integer> states;
	private Map<String, Float> progress;
	private SourceFetcher sourceFetcher;
	/**
	 * Passed both as the LaneDownloader constructor priority and as the start priority of each
	 * section; defaults to 1.
	 */
	private int maxConcurrent;

	private boolean highPriorityActive;
	private String highPriorityIsbn;

	static {
		instance = new LaneDownloadManager();
	}

	private LaneDownloadManager() {
		maxConcurrent = 1;
		highPriorityActive = false;
		downloaders = new ConcurrentHashMap<String, LaneDownloader>();
		states = new ConcurrentHashMap<String, Integer>();
		progress = new ConcurrentHashMap<String, Float>();
	}

	/**
	 * Shuts the downloader's executor down before dropping its map entries; an unknown ISBN is a
	 * no-op.
	 */
	private void removeDownloader(String isbn) {
		if (downloaders.containsKey(isbn)) {
			downloaders.get(isbn).shutdown();
			downloaders.remove(isbn);
			progress.remove(isbn);
			states.remove(isbn);
		}
	}

	private void onDownloadCompleted(String isbn) {
		if (downloaders == null || !downloaders.containsKey(isbn)) {
			return;
		}

		Log.d(TAG, "Downloading completed for isbn[" + isbn + "]");
		// highPriorityIsbn is set whenever highPriorityActive is true, so the equals call always
		// has a value to compare.
		if (highPriorityActive && highPriorityIsbn.equals(isbn)) {
			deactivateHighPriority();
		}

		removeDownloader(isbn);
	}

	private LaneDownloader createDownloader(final LaneInfo lane) {
		// Adapts LaneDownloader's LoadCallback to FetchCallback, reading sourceFetcher at load
		// time, so a fetcher set after creation is still used.
		LaneDownloader downloader = new LaneDownloader(lane, maxConcurrent, new LaneDownloader.LoaderFactory() {
			@Override
			public void load(String sectionName, final LaneDownloader.LoadCallback callback) {
				sourceFetcher.fetch(sectionName, new FetchCallback() {
					@Override
					public void onError(String err) {
						callback.onError(err);
					}

					@Override
					public void onSuccess(String path) {
						callback.onSuccess(path);
					}
				});
			}
		});
		states.put(lane.isbn, LaneDownloader.STATE_IDLE);
		progress.put(lane.isbn, 0.0f);
		downloader.addListener(new LaneDownloader.LaneStateListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onStop() {
			}

			@Override
			public void onStateChanged(int state) {
				LaneDownloadManager.this.onStateChanged(lane.isbn, state);
			}

			@Override
			public void onProgress(float value) {
				LaneDownloadManager.this.onProgressChanged(lane.isbn, value);
			}
		});
		downloaders.put(lane.isbn, downloader);

		return downloader;
	}

	private void onStateChanged(String isbn, int state) {
		states.put(isbn, state);
		// Reaching done removes the downloader, so getDownloader no longer finds it and a later
		// startDownload builds a new one.
		if (state == LaneDownloader.STATE_DONE) {
			onDownloadCompleted(isbn);
		}
	}

	public void activateHighPriority(String isbn) {
		if (downloaders == null || !downloaders.containsKey(isbn) || downloaders.get(isbn) == null) {
			return;
		}

		Log.d(TAG, "Activating high priority lane download isbn[" +
				isbn + "]");
				
		// Calls pause on every other downloader whose isRunning() returns false; the chosen ISBN's
		// downloader gets resume when its isRunning() returns true.
		for (String key : downloaders.keySet()) {
			if (!key.equals(isbn) && !downloaders.get(key).isRunning()) {
				downloaders.get(key).pause();
			}
		}
		if (downloaders.get(isbn).isRunning()) {
			downloaders.get(isbn).resume();
		}
		highPriorityActive = true;
		highPriorityIsbn = isbn;
	}

	public void deactivateHighPriority() {
		if (downloaders == null) {
			return;
		}

		if (!highPriorityActive) {
			return;
		}

		Log.d(TAG, "Deactivating high priority lane download");

		// Calls resume on each downloader whose isRunning() returns true, then clears both
		// high-priority fields.
		for (String key : downloaders.keySet()) {
			if (downloaders.get(key).isRunning()) {
				downloaders.get(key).resume();
			}
		}
		highPriorityActive = false;
		highPriorityIsbn = null;
	}

	public LaneDownloader startDownload(Context context, LaneInfo book, ContentDocument document) {
		LaneDownloader downloader;

		// Reuses an existing downloader for the ISBN, so a second call submits the document's
		// sections again to the same executor.
		downloader = getDownloader(book.isbn);
		if (downloader == null) {
			downloader = createDownloader(book);
		}

		downloader.start(context, document.sections, maxConcurrent);
		return downloader;
	}

	public LaneDownloader startSectionDownload(Context context, LaneInfo book, Section section) {
		LaneDownloader downloader;

		downloader = getDownloader(book.isbn);
		if (downloader == null) {
			// Unlike createDownloader, this downloader is not stored in the map and gets no
			// mirroring listener, so getDownloader won't find it and completion cleanup doesn't
			// apply to it.
			downloader = new LaneDownloader(book, maxConcurrent, new LaneDownloader.LoaderFactory() {
				@Override
				public void load(String sectionName, final LaneDownloader.LoadCallback callback) {
					sourceFetcher.fetch(sectionName, new FetchCallback() {
						@Override
						public void onError(String err) {
							callback.onError(err);
						}

						@Override
						public void onSuccess(String path) {
							callback.onSuccess(path);
						}
					});
				}
			});
		}

		downloader.start(context, Arrays.asList(section), maxConcurrent);
		return downloader;
	}

	public LaneDownloader startSectionDownloadWithListener(Context context, LaneInfo book, Section section, LaneDownloader.LaneStateListener listener) {
		LaneDownloader downloader;

		downloader = getDownloader(book.isbn);
		if (downloader == null) {
			downloader = new LaneDownloader(book, maxConcurrent, new LaneDownloader.LoaderFactory() {
				@Override
				public void load(String sectionName, final LaneDownloader.LoadCallback callback) {
					sourceFetcher.fetch(sectionName, new FetchCallback() {
						@Override
						public void onError(String err) {
							callback.onError(err);
						}

						@Override
						public void onSuccess(String path) {
							callback.onSuccess(path);
						}
					});
				}
			});
		}

		downloader.addListener(listener);
		downloader.start(context, Arrays.asList(section), maxConcurrent);
		return downloader;
	}

	public static LaneDownloadManager getInstance() {
		return instance;
	}

	private void onProgressChanged(String isbn, float value) {
		progress.put(isbn, value);
	}

	public LaneDownloader getDownloader(String isbn) {
		return downloaders.get(isbn);
	}

	public void setSourceFetcher(SourceFetcher fetcher) {
		this.sourceFetcher = fetcher;
	}

	/**
	 * Affects downloaders created, and start calls made, after this call.
	 */
	public void setMaxConcurrent(int maxConncurrent) {
		this.maxConcurrent = maxConncurrent;
	}
}
