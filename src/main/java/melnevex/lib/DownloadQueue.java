/*
 * Keeps one app-wide download queue of ContentItem entries and runs one download at a time. Items
 * enter through addToQueue or append, which only park them in waitingQueue, or through addQueue,
 * which places them in the ordered queue whose head startHead starts as activeInfo. The shared
 * downloadCallback receives events from each item's source, forwards them to the optional
 * callback, and posts dispatchTask on the handler, which drops the finished head and starts the
 * next one. infoMap records every item held in either list, so it decides membership, and queue
 * listeners are told after each change.
 */
package melnevex.lib;

import android.os.Handler;

import app.model2.BookFormat;
import app.model2.ContentItem;
import logging.Logger;

import org.joda.time.IllegalInstantException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadQueue {
	/**
	 * Created when the class loads, so the no-argument Handler below binds to the Looper of the
	 * thread that first touches this class, and that thread must have a Looper.
	 */
	private static DownloadQueue instance = new DownloadQueue();
	private ActiveChangeListener activeListener;

	private Handler handler = new Handler();

	public enum QueueState {
		Downloading, Idle
	}

	public interface QueueChangeListener {
		public void onQueueChanged();
	}

	private List<QueueChangeListener> queueListeners = new ArrayList<QueueChangeListener>();

	private void notifyQueueListeners() {
		// Copy to avoid concurrent modification
		List<QueueChangeListener> currentListeners = new ArrayList<QueueChangeListener>(
				queueListeners);
		for (QueueChangeListener listener : currentListeners) {
			listener.onQueueChanged();
		}
	}

	public interface QueueEventListener {

		public void onQueueChanged();

		public void onDownloadComplete();

		public void onDownloadError();
	}

	/**
	 * Shared by all item sources: a completed download advances the queue unless the active source
	 * reports finished, while an error always advances it.
	 */
	private QueueEventListener downloadCallback = new QueueEventListener() {

		@Override
		public void onQueueChanged() {
			if (callback != null) {
				callback.onQueueChanged();
			}
		}

		@Override
		public void onDownloadComplete() {
			if (callback != null) {
				callback.onDownloadComplete();
			}
			if (activeInfo != null) {
				if (activeInfo.getSource().isFinished()) {
					return;
				}
			}
			scheduleDispatch();
		}

		@Override
		public void onDownloadError() {
			if (callback != null) {
				callback.onDownloadError();
			}

			scheduleDispatch(); // proceed next item now
		}
	};

	/**
	 * Runs later on the handler's thread. With an item active, removeFromQueue drops it and starts
	 * the next head itself, so the following startHead returns early.
	 */
	private Runnable dispatchTask = new Runnable() {
		@Override
		public void run() {
			if (queue.isEmpty()) {
				activeInfo = null;
				state = QueueState.Idle;
			} else {
				if (activeInfo == null) {
					startHead();
				} else {
					removeFromQueue(activeInfo);
					startHead();
				}
			}
		}
	};
	/**
	 * Only startDownloading sets Downloading; startHead starts the head whatever this value is.
	 */
	private QueueState state = QueueState.Idle;

	private QueueEventListener callback;

	private ContentItem activeInfo;

	/**
	 * Ordered items to download; index 0 is the head that startHead runs.
	 */
	private List<ContentItem> queue = new ArrayList<ContentItem>();

	/**
	 * Items registered but not scheduled. The getters return both lists themselves, not copies.
	 */
	public List<ContentItem> waitingQueue = new ArrayList<ContentItem>();

	/**
	 * Maps an item to the stored instance, so an equal but distinct object from a caller finds the
	 * stored one; it covers both lists.
	 */
	private Map<ContentItem, ContentItem> infoMap = new HashMap<ContentItem, ContentItem>();

	public static DownloadQueue getInstance() {
		return instance;
	}

	/**
	 * post returns at once; clear and clearQueue cancel a pending run with removeCallbacks.
	 */
	private void scheduleDispatch() {
		handler.post(dispatchTask);
	}

	public void dispatch() {
		scheduleDispatch();
	}

	/*
	 * Add item at the back of queue
	 */
	public boolean append(ContentItem info) {
		return addToQueue(info, false);
	}

	public ContentItem getActiveInfo() {
		return activeInfo;
	}

	public int getTotalCount() {
		return queue.size() + waitingQueue.size();
	}

	public int getWaitingCount() {
		return waitingQueue.size();
	}

	public int getQueueCount() {
		return queue.size();
	}

	public List<ContentItem> getWaitingQueue() {
		return waitingQueue;
	}

	public List<ContentItem> getQueue() {
		return queue;
	}

	public QueueState getState() {
		return state;
	}

	/**
	 * Checks only the ordered queue, so an item parked in waitingQueue gives false here even
	 * though containsInfo finds it.
	 */
	public boolean isQueued(ContentItem info) {
		return queue.contains(info);
	}

	private boolean containsInfo(ContentItem info) {
		return infoMap.containsKey(info);
	}

	/**
	 * Starts queue[0] when nothing is active. For an enabled source, activeInfo holds whatever
	 * applyDefaults() returns, and later lookups reach the stored entry through equals and
	 * infoMap. A disabled source is started as it is.
	 */
	private void startHead() {
		if (activeInfo != null) {
			return;
		}
		if (queue.isEmpty()) {
			state = QueueState.Idle;
			return;
		}

		activeInfo = queue.get(0);

		if (activeInfo.getSource().isEnabled()) {
			activeInfo = activeInfo.applyDefaults();
			activeInfo.getSource().setListener(downloadCallback);
		}

		activeInfo.getSource().start();
		notifyQueueListeners();
	}

	/**
	 * Stops any active download, drops the old stored copy from both lists and the map, then
	 * registers info itself at the head with its finished flag set. It does not start it, so
	 * addQueue calls startHead next.
	 */
	private void moveToFirst(ContentItem info) {
		Logger.log("LYu,DownloadQ", "changeToFirstQueue");
		if (activeInfo != null) {
			activeInfo.getSource().stop();
			activeInfo = null;
		}
		ContentItem found = infoMap.remove(info);
		queue.remove(found);
		waitingQueue.remove(found);
		info.getSource().setFinished(true);
		infoMap.put(info, info);
		queue.add(0, info);
		notifyQueueListeners();
	}

	/**
	 * startHead runs before the map update and starts the head only if nothing is active; that
	 * head is the new item only for a forced insert or an empty queue.
	 */
	private void insertQueue(ContentItem info, boolean force) {
		if (force) {
			queue.add(0, info);
		} else {
			queue.add(info);
		}
		startHead();
		infoMap.put(info, info);
		notifyQueueListeners();
	}

	/**
	 * Each queued item is stopped, then re-added with force, which moves it to the back of
	 * waitingQueue. With [A, B] and A active, A moves and B briefly becomes head, then B moves and
	 * the empty queue leaves the state Idle.
	 */
	public void clearQueue() {
		List<ContentItem> list = new ArrayList<ContentItem>();
		for (ContentItem id : queue) {
			id.getSource().stop();
			list.add(id);
		}
		handler.removeCallbacks(dispatchTask);
		for (ContentItem id : list) {
			addToQueue(id, true);
		}
		activeInfo = null;
		state = QueueState.Idle;
		notifyQueueListeners();
	}

	/**
	 * The lists are untouched, so the same head is stopped and started again.
	 */
	public void restartDownloading() {
		stopDownloading();
		startDownloading();
	}

	public void removeQueueListener(QueueChangeListener queueListener) {
		queueListeners.remove(queueListener);
	}

	/**
	 * activeListener is told first, even for null. headRemoved is read before removal, so the next
	 * item starts only when the removed one was at index 0. An active item missing from the map is
	 * still stopped and cleared, but no successor is started.
	 */
	public void removeFromQueue(final ContentItem mainInfo) {
		if (activeListener != null) {
			activeListener.onActiveChanged(mainInfo);
		}
		if (mainInfo == null) {
			return;
		}
		Logger.log("LYu,DownloadQ", "removeQueue");
		if (mainInfo.equals(activeInfo)) {
			if (mainInfo.getSource() != null) {
				if (!mainInfo.getSource().isFinished()) {
					activeInfo.getSource().stop();
				}
			}
			activeInfo = null;
		}
		ContentItem found = infoMap.get(mainInfo);
		if (found == null) {
			return;
		}
		boolean headRemoved = queue.indexOf(found) == 0;

		queue.remove(found);
		waitingQueue.remove(found);
		infoMap.remove(found);
		if (queue.isEmpty()) {
			state = QueueState.Idle;
			notifyQueueListeners();
			return;
		}
		if (headRemoved) {
			startHead();
		}
		notifyQueueListeners();
	}

	/**
	 * Builds probe items for the three formats of one issue; any entry equal to a probe is removed
	 * and the rest stay.
	 */
	public void removeAllFormats(String issueId) {
		ContentItem pdf = new ContentItem(issueId, null, null, BookFormat.PDF);
		ContentItem epub = new ContentItem(issueId, null, null, BookFormat.Epub);
		ContentItem audio = new ContentItem(issueId, null, null,
				BookFormat.Audio);

		removeFromQueue(pdf);
		removeFromQueue(epub);
		removeFromQueue(audio);
	}

	public void setCallback(QueueEventListener dispatchListener) {
		this.callback = dispatchListener;
	}

	public void setActiveListener(ActiveChangeListener activeListener) {
		this.activeListener = activeListener;
	}

	public interface ActiveChangeListener {
		public void onActiveChanged(ContentItem mainInfo);
	}

	public void startDownloading() {
		if (state == QueueState.Downloading)
			return;
		state = QueueState.Downloading;
		startHead();
	}

	/**
	 * Resets the finished flag and keeps the item in queue, so a later startDownloading resumes
	 * from the same head.
	 */
	public void stopDownloading() {
		if (activeInfo != null) {
			activeInfo.getSource().setFinished(false);
			activeInfo.getSource().stop();
			activeInfo = null;
		}
		state = QueueState.Idle;
	}

	/**
	 * A new item goes only into waitingQueue, without starting. An existing item returns false
	 * unless forceActive; forcing stops it if active, clears its finished flag, moves it to the
	 * back of waitingQueue, and lets startHead pick up the next queue head.
	 */
	public boolean addToQueue(ContentItem mainInfo, boolean forceActive) {
		if (infoMap.containsKey(mainInfo)) {
			if (!forceActive) {
				return false;
			} else {
				if (activeListener != null) {
					activeListener.onActiveChanged(mainInfo);
				}

				ContentItem found = infoMap.get(mainInfo);

				if (found.equals(activeInfo)) {
					activeInfo.getSource().stop();
					activeInfo = null;
				}

				found.getSource().setFinished(false);
				queue.remove(found);
				waitingQueue.remove(found);
				waitingQueue.add(found);
				startHead();
				notifyQueueListeners();
				return true;
			}
		} else {
			mainInfo.getSource().setListener(downloadCallback);
			infoMap.put(mainInfo, mainInfo);
			// Should not startHead here
			waitingQueue.add(mainInfo);
			notifyQueueListeners();
			return true;
		}
	}

	/**
	 * Registering the same listener twice throws instead of adding a duplicate.
	 */
	public void addQueueListener(final QueueChangeListener queueListener) {
		boolean contains = queueListeners.contains(queueListener);
		if (contains) {
			throw new IllegalInstantException(
					"you will call remove queueListener before add this instance listener");
		}
		queueListeners.add(queueListener);
	}

	/**
	 * Always stops whatever is active first. Example: queue [A, B, C] with A active and
	 * addQueue(C, false): A stops, C is removed and appended again, and startHead restarts A.
	 */
	public void addQueue(ContentItem mainInfo, boolean forceActive) {
		Logger.log("LYu,DownloadQ", "addQueue");
		if (activeInfo != null) {
			Logger.log("LYu,DownloadQ", "active = null");
			// When both sources are finished, the item moves to waitingQueue through addToQueue.
			// When only the new one is finished, the active source stops and takes its flag.
			if (activeInfo.equals(mainInfo)) {
				if (activeInfo.getSource().isFinished()
						&& mainInfo.getSource().isFinished()) {
					activeInfo.getSource().stop();
					activeInfo = null;
					addToQueue(mainInfo, true);
				} else if (!activeInfo.getSource().isFinished()
						&& mainInfo.getSource().isFinished()) {
					activeInfo.getSource().stop();
					activeInfo.getSource().setFinished(
							mainInfo.getSource().isFinished());
				}
			}
		}

		mainInfo.getSource().setListener(downloadCallback);
		// Any item still active is reset and stopped here, whichever branch ran above.
		if (activeInfo != null) {
			activeInfo.getSource().setFinished(false);
			activeInfo.getSource().stop();
			activeInfo = null;
		}

		if (containsInfo(mainInfo)) {
			Logger.log("LYu,DownloadQ", "contain currentInfo ");
			if (forceActive) {
				Logger.log("LYu,DownloadQ", "farceActive");
				moveToFirst(mainInfo);
				startHead();
				return;
			} else {
				Logger.log("LYu,DownloadQ", "not Force");
				removeFromQueue(mainInfo);
			}
		}

		insertQueue(mainInfo, forceActive);

	}

	/**
	 * Only the head of queue is stopped and reported to activeListener. Other entries and
	 * waitingQueue are dropped without stopping their sources.
	 */
	public void clear() {
		if (!queue.isEmpty()) {
			ContentItem active = queue.get(0);
			if (active != null) {
				if (activeListener != null) {
					activeListener.onActiveChanged(active);
				}
				active.getSource().stop();
			}
			queue.clear();
		}
		infoMap.clear();
		handler.removeCallbacks(dispatchTask);
		activeInfo = null;
		state = QueueState.Idle;
		waitingQueue.clear();
		notifyQueueListeners();
	}
}
