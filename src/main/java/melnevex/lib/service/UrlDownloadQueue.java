/*
 * Runs a batch of URL downloaders and reports once when all have responded. startTasks moves each
 * pending downloader to the running list with the shared callback attached, and each response
 * removes its downloader. The response that finds one left clears both lists and notifies the
 * listener.
 */
package melnevex.lib.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UrlDownloadQueue {

	private List<UrlDownloader> pendingTasks = new ArrayList<UrlDownloader>();
	private List<UrlDownloader> runningTasks = new ArrayList<UrlDownloader>();
	private TaskCallback listener;

	private Context context;

	/**
	 * The caller's list is kept, not copied, so startTasks empties it.
	 */
	public UrlDownloadQueue(List<UrlDownloader> downloaders) {
		pendingTasks = downloaders;
	}

	public void startTasks(Context context) {
		int downloaderSize = pendingTasks.size();
		for (int i = 0; i < downloaderSize; i++) {
			UrlDownloader urlDownloader = pendingTasks.remove(0);
			urlDownloader.setCallback(taskListener);
			urlDownloader.start(context);
			runningTasks.add(urlDownloader);
		}
	}

	public void cancelAll() {
		try {
			int pendingTaskSize = pendingTasks.size();
			for (int i = 0; i < pendingTaskSize; i++) {
				pendingTasks.remove(0).cancel();
			}
			pendingTasks.clear();

			for (UrlDownloader task : runningTasks) {
				if (task != null) {
					task.cancel();
				}
			}

			runningTasks.clear();
		}catch (Exception ee){

		}
	}

	private ApiCallback taskListener = new ApiCallback() {

		@Override
		public void onResponse(UrlDownloader downloader) {
			// With three running, the first two responses only remove themselves; the third sees
			// size 1 and fires onComplete.
			if (runningTasks.size() == 1) {
				runningTasks.remove(downloader);
				pendingTasks.clear();
				runningTasks.clear();

				if (listener != null) {
					listener.onComplete();
				}
			} else {
				runningTasks.remove(downloader);
			}
		}

	};

	/**
	 * Must be set before the last response arrives, or onComplete is not delivered.
	 */
	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}

}
