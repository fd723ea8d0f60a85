/*
 * Downloads a lane's sections through a single-thread PriorityExecutor, one NamedRunnable per
 * section, and folds per-section state and progress into lane-level values. start registers each
 * section by list index and name, wires its runnable's callbacks into the section maps, then
 * submits everything. Each callback updates a section map and notifies that section's listeners.
 * It then recomputes the lane aggregate and tells lane listeners only when that value changed. The
 * scroll listener raises the priority of the first visible section and its neighbours, then asks
 * the manager to prefer this lane.
 */
package com.ixvavel.gapp.managers;

import android.content.Context;

import com.ixvavel.gapp.async.NamedRunnable;
import com.ixvavel.gapp.concurrent.PriorityExecutor;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.Section;
import logging.Logger;

import it.sephiroth.android.library.widget.AbsHListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class LaneDownloader {

    /**
     * One core thread and one maximum thread mean sections run one at a time; the order is left to
     * the PriorityExecutor.
     */
    private final static int CORE_POOL_SIZE = 1;
    private final static int MAX_POOL_SIZE = 1;
    private final static int KEEP_ALIVE_SECONDS = 1;
    private final static String TAG = Logger.makeTag(LaneDownloader.class);
    
    /**
     * Values shared by section and lane states; computeState turns any error into ERROR, all done
     * into DONE, any running into RUNNING, and anything else into IDLE.
     */
    public final static int STATE_ERROR = -1;
    public final static int STATE_IDLE = 0;
    public final static int STATE_RUNNING = 1;
    public final static int STATE_DONE = 2;
    
    public interface LaneStateListener {
        void onStateChanged(int state);
        void onProgress(float progress);
        void onStart();
        void onStop();
    }

    public interface LoadCallback {
    	void onSuccess(String path);
    	void onError(String err);
    }

    /**
     * Resolves a section name to a local path asynchronously; the manager supplies one that
     * forwards to its SourceFetcher.
     */
    public interface LoaderFactory {
    	void load(String sectionName, LoadCallback callback);
    }
    
    public class ScrollListener implements AbsHListView.OnScrollListener {
        private ScrollListener() {
        }

        @Override
        public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only indices registered by start are handled; other positions are ignored.
            if (!indexToSection.containsKey(firstVisibleItem)) {
                return;
            }
            
            preloadAround(firstVisibleItem);
        }

        @Override
        public void onScrollStateChanged(AbsHListView view, int scrollState) {
        }
    }
    
    private LaneInfo book;
    /**
     * Stored from the constructor; start uses its own priority argument for the runnables instead.
     */
    private int priority;
    private float progress;
    private int state;
    
    private PriorityExecutor executor;
    private List<LaneStateListener> listeners;
    /**
     * Listeners per section name; lists are created lazily by addSectionListener and are only ever
     * emptied, never removed.
     */
    private Map<String, List<LaneStateListener>> sectionListeners;
    private Map<String, Float> sectionProgress;
    private Map<String, Integer> sectionStates;
    /**
     * List position to section name, filled by start; a later start overwrites the entries at the
     * same indices.
     */
    private Map<Integer, String> indexToSection;
    /**
     * Weak references, so this map does not keep runnables alive; preloadAround skips a section
     * whose runnable was collected.
     */
    private Map<String, WeakReference<NamedRunnable>> sectionLoaders;
    private ScrollListener scrollListener;
    private LoaderFactory sourceFetcher;
    
    public LaneDownloader(LaneInfo book, int priority, LoaderFactory sourceFetcher) {
        this.book = book;
        this.priority = priority;
        this.sourceFetcher = sourceFetcher;
        initialize();
    }
    
    private void initialize() {
        executor = new PriorityExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
        sectionStates = new ConcurrentHashMap<String, Integer>();
        sectionProgress = new ConcurrentHashMap<String, Float>();
        sectionListeners = new ConcurrentHashMap<String, List<LaneStateListener>>();
        listeners = new ArrayList<LaneStateListener>();
        sectionLoaders = new ConcurrentHashMap<String, WeakReference<NamedRunnable>>();
        indexToSection = new HashMap<Integer, String>();
        state = STATE_IDLE;
        progress = 0;
    }
    
    // get average progress of all sections
    private float computeAverageProgress() {
        float total = 0.0f;
        for (String key : sectionProgress.keySet()) {
            total += sectionProgress.get(key);
        }

        // Average of the per-section values scaled by 100; for example, sections at 0.5 and 1.0
        // give 1.5 / 2 * 100 = 75.
        total = total / sectionProgress.keySet().size() * 100.0f;
        return total;
    }
    
    private void notifyProgress() {
        // With no lane listeners the stored progress is not updated either, so getProgress keeps
        // its last value.
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        
        float newProgress = computeAverageProgress();
        // An equal value skips notification, so listeners only hear changes.
        if (progress == newProgress) {
            return;
        }
        progress = newProgress;
        synchronized (listeners) {
            for (LaneStateListener listener : listeners) {
                listener.onProgress(newProgress);
            }
        }
    }
    
    private int computeState() {
        boolean allDone = true;
        boolean running = false;
        
        for (String key : sectionStates.keySet()) {
            // An error in any section wins immediately. For example, {DONE, ERROR} gives ERROR,
            // {DONE, RUNNING} gives RUNNING, {DONE, IDLE} gives IDLE, and {DONE, DONE} gives DONE.
            if (sectionStates.get(key).equals(STATE_ERROR)) {
                return STATE_ERROR;
            }
            if (!sectionStates.get(key).equals(STATE_DONE)) {
                allDone = false;
            }
            if (sectionStates.get(key).equals(STATE_RUNNING)) {
                running = true;
            }
        }
        
        return allDone ? STATE_DONE : running ? STATE_RUNNING : STATE_IDLE;
    }
    
    private void notifyState() {
        // As in notifyProgress, the cached state is refreshed only when a listener is registered,
        // so getState can lag behind the sections.
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        // Comparing and updating the cached state inside the lock keeps two concurrent callbacks
        // from announcing the same transition twice.
        synchronized (listeners) {
            int newState = computeState();
            if (newState == state) {
                return;
            }

            state = newState;
            Logger.debug(TAG, "State change to " + state);
            for (LaneStateListener listener : listeners) {
                listener.onStateChanged(newState);
            }
        }
    }
    
    private void notifySectionState(String sectionName, int state) {
        // Sections without registered listeners return before taking the lock.
        if (!sectionListeners.containsKey(sectionName)) {
            return;
        }
        
        synchronized (sectionListeners) {
            List<LaneStateListener> list = sectionListeners.get(sectionName);
            for (LaneStateListener listener : list) {
                listener.onStateChanged(state);
            }
        }
    }
    
    private void notifySectionProgress(String sectionName, float progress) {
        if (!sectionListeners.containsKey(sectionName)) {
            return;
        }
        
        synchronized (sectionListeners) {
            List<LaneStateListener> list = sectionListeners.get(sectionName);
            for (LaneStateListener listener : list) {
                listener.onProgress(progress);
            }
        }
    }
    
    private void notifyStart() {
        synchronized (listeners) {
            for (LaneStateListener listener : listeners) {
                listener.onStart();
            }
        }
    }
    
    private void notifyStop() {
        synchronized (listeners) {
            for (LaneStateListener listener : listeners) {
                listener.onStop();
            }
        }
    }
    
    private void submitAll(List<Runnable> runnables) {
        for (Runnable r : runnables) {
            executor.submit(r);
        }
    }
    
    /**
     * Gives the section at the index priority 10, its direct neighbours 5 and every other loaded
     * section 1, then asks the manager to favour this lane. Example: at index 3 of 6 sections,
     * section 3 gets 10, sections 2 and 4 get 5, and sections 0, 1 and 5 get 1.
     */
    private void preloadAround(int index) {
        String sectionName = indexToSection.get(index);
        // A finished section triggers no reprioritising at all, including of its neighbours.
        if (sectionStates.get(sectionName).equals(STATE_DONE)) {
            return;
        }

        if (!sectionLoaders.containsKey(sectionName) || sectionLoaders.get(sectionName) == null) {
            return;
        }

        // The referent is null once the runnable has been garbage collected; then nothing is
        // reprioritised.
        NamedRunnable runnable = sectionLoaders.get(sectionName).get();

        if (runnable == null) {
            return;
        }

        executor.changePriorityByName(sectionName, 10);
        String previousKey = null, nextKey = null;
        if (index > 0) {
            previousKey = indexToSection.get(index - 1);
        }
        if (index < indexToSection.keySet().size() - 1) {
            nextKey = indexToSection.get(index + 1);
        }

        for (String key : sectionLoaders.keySet()) {
            if (previousKey != null && key.equals(previousKey)) {
                executor.changePriorityByName(
                        key, 5);
            } else if (nextKey != null && key.equals(nextKey)) {
                executor.changePriorityByName(
                        key, 5);
            } else if (!key.equals(sectionName)) {
                executor.changePriorityByName(
                        key, 1);
            }
        }
        LaneDownloadManager.getInstance().activateHighPriority(book.isbn);
    }
    
    public void pause() {
        if (executor != null) {
        	executor.pause();
        }
    }
    
    public void resume() {
        if (executor != null) {
        	executor.resume();
        }
    }

    public void start(Context ctx, List<Section> sections, int priority) {
        final Context context = ctx;
        List<Runnable> list = new ArrayList<Runnable>();
        final LaneDownloader self = this;
        // Resets the cached lane state, so any non-idle state computed afterwards is announced
        // again.
        state = STATE_IDLE;
        int i = 0;

        // Each section gets its own runnable whose UrlResolver forwards to the LoaderFactory,
        // turning LoadCallback success and error into the runnable's ResultCallback.
        for (final Section section : sections) {
            NamedRunnable loader = new NamedRunnable(
            	context, self.book, section, priority, new NamedRunnable.UrlResolver() {
	            	@Override
	            	public void resolveUrl(String uid, final NamedRunnable.ResultCallback callback) {
	            		sourceFetcher.load(uid, new LoadCallback() {
	            			@Override
	            			public void onError(String err) {
	            				callback.onFailure(err);
	            			}

	            			@Override
	            			public void onSuccess(String path) {
	            				callback.onSuccess(path);
	            			}
	            		});
	            	}
	            });

            loader.setContentName(section.name);
            // The index counts positions within this call's list, so a later start with fewer
            // sections overwrites only the leading indices.
            indexToSection.put(i, section.name);
            // Sections are keyed by name, so a duplicate name shares one state, progress and
            // loader entry, and the later section wins.
            sectionLoaders.put(section.name, new WeakReference<NamedRunnable>(loader));
            sectionStates.put(section.name, STATE_IDLE);
            sectionProgress.put(section.name, 0.0f);
            loader.addListener(new NamedRunnable.ProgressListener() {
                @Override
                public void onStateChanged(int state) {
                    Logger.debug(TAG, "Section name[" + section.name + "] change to state "
                                    + state);
                    // The section map is written before notifying, so computeState sees the new
                    // value.
                    sectionStates.put(section.name, state);
                    notifySectionState(section.name, state);
                    notifyState();
                }

                @Override
                public void onProgress(float progress) {
                    sectionProgress.put(section.name, progress);
                    notifySectionProgress(section.name, progress);
                    notifyProgress();
                }

                @Override
                public void onUnavailable() {
                    // onUnavailable is relayed to lane listeners as onStart, and onFailure below
                    // is relayed as onStop.
                    notifyStart();
                }

                @Override
                public void onFailure() {
                    notifyStop();
                }
            });
            list.add(loader);
            i++;
        }

        // Submitting only after every section is registered means even the first callbacks find
        // all map entries in place.
        submitAll(list);
    }
    
    public void addListener(LaneStateListener listener) {
        synchronized (listeners) {
        	listeners.add(listener);
        }
    }
    
    /**
     * Creates the section's list on first use; a listener added twice is notified twice.
     */
    public void addSectionListener(LaneStateListener listener, String sectionName) {
        synchronized (sectionListeners) {
            if (!sectionListeners.containsKey(sectionName)) {
                sectionListeners.put(sectionName, new ArrayList<LaneStateListener>());
            }
            sectionListeners.get(sectionName).add(listener);
        }
    }
    
    public void removeListener(LaneStateListener listener) {
        synchronized (listeners) {
        	listeners.remove(listener);
        }
    }
    
    public void removeAllSectionListeners(LaneStateListener listener) {
    	if (sectionListeners == null || sectionListeners.keySet().size() == 0) {
    		return;
    	}

    	synchronized (sectionListeners) {
    	for (String sectionName : sectionListeners.keySet()) {
            sectionListeners.get(sectionName).remove(listener);
        }
    	}
    }
    
    public void removeSectionListener(LaneStateListener listener, String sectionName) {
        if (!sectionListeners.containsKey(sectionName)) {
            return;
        }
        
        synchronized (sectionListeners) {
            sectionListeners.get(sectionName).remove(listener);
        }
    }
    
    /**
     * LaneDownloadManager calls this when it drops a finished lane's downloader; once the executor
     * reports shutdown, further calls do nothing.
     */
    public void shutdown() {
        if (!executor.isShutdown()) {
        	executor.shutdown();
        }
    }
    
    /**
     * Created lazily and reused, so every call returns the same listener instance.
     */
    public ScrollListener getScrollListener() {
        if (scrollListener == null) {
        	scrollListener = new ScrollListener();
        }
        return scrollListener;
    }

    /**
     * Unknown section names report IDLE here and 0 progress below, rather than failing.
     */
    public int getSectionState(String sectionName) {
        if (sectionStates.containsKey(sectionName)) {
            return sectionStates.get(sectionName);
        }

        return STATE_IDLE;
    }

    public float getSectionProgress(String sectionName) {
        if (sectionProgress.containsKey(sectionName)) {
            return sectionProgress.get(sectionName);
        }

        return 0.0f;
    }

    /**
     * Lane progress as computed by computeAverageProgress, from the last time a listener was
     * registered to receive it.
     */
    public float getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }
    
    public boolean isRunning() {
    	return executor.isPaused();
    }
}
