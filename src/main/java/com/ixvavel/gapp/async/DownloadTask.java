/*
 * Streams one section's media file to local storage on an AsyncTask worker, publishing
 * whole-number percentage progress and ending with 1 on success or 0 on any failure. For a private
 * section it first asks the API client for a download URL and stores the file under a '.private'
 * name. For a public section the URL is the lane's base URL plus the media name. The response
 * stream goes through the storage manager's decrypt-with-progress call, whose cumulative byte
 * counts become publishProgress values. Callers set the listener before start(), which runs the
 * task on the shared thread pool.
 */
package com.ixvavel.gapp.async;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.HttpResult;
import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.Section;
import com.ixvavel.gapp.utils.Callback;
import com.squareup.okhttp.OkHttpClient;

import exceptions.AuthException;
import exceptions.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the media file of a content section
 */
public class DownloadTask extends AsyncTask<Void, Integer, Integer> {

	private LaneContentManager storage;

	private LaneInfo content;

	private Section section;

	/**
	 * Content length taken from the response just before reading; it is the denominator for every
	 * progress percentage.
	 */
	private int totalBytes;

	/**
	 * Gets onDenied/onError from the background thread running doInBackground; when null, those
	 * outcomes show only as a 0 result.
	 */
	private DownloadListener listener;

	public static ConcurrentHashMap<String, DownloadTask> activeTasks = new ConcurrentHashMap<>();

	public interface DownloadListener {
		void onDenied();
		void onError();
	}

	public DownloadTask(Context context, LaneInfo content, Section section) {
		this.content = content;
		this.section = section;

		this.storage = new LaneContentManager(context);
	}

	@Override
	protected Integer doInBackground(Void... voidArr) {
		// Local target under the lane directory; private media get a '.private' suffix, so they
		// never share a file name with a public copy of the same media.
		String path = content.path + "/" + section.media;

		if (this.section.type.equalsIgnoreCase("private")) {
			path += ".private";
		}

		String url = null;

		if (this.section.type.equalsIgnoreCase("private")) {
			try {
				HttpResult result = ApiClient.getInstance().getPrivateContent(this.content, section.media);
				// Any non-200 answer ends the task with 0 without telling the listener, unlike the
				// exception cases below.
				if (result.statusCode != 200) {
					return 0;
				}

				try {
					JSONObject json = new JSONObject(result.body());
					url = json.optString("url");
				} catch (JSONException ex) {
                    ex.printStackTrace();
				}

			} catch (PermissionException ex) {
				// A permission refusal maps to onDenied and an authentication failure to onError;
				// both end the task with 0.
				if (this.listener != null) {
					this.listener.onDenied();
				}
				return 0;
			} catch (AuthException ignored) {
				if (this.listener != null) {
					this.listener.onError();
				}
				return 0;
			}

			if (url == null) {
				return 0;
			}
		}

		else {
			// Plain concatenation, so content.url must already end with whatever separator
			// precedes the media name.
			url = this.content.url + this.section.media;
		}

		OkHttpClient httpClient = new OkHttpClient();
		HttpURLConnection connection;

		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.setDoOutput(false);

			totalBytes = connection.getContentLength();

			//Connect
			InputStream input = connection.getInputStream();

			this.storage.decryptStreamWithProgress(this.content.isbn, path, input, new Callback<Integer>() {
                @Override
                public void onResult(Integer cumulativeBytes) {
                    // Converts cumulative bytes to a whole percentage, e.g. 512 of 2048 bytes
                    // gives 512*100/2048 = 25; doing the multiply in double keeps large byte
                    // counts from overflowing int.
                    int progress = (int)((double) cumulativeBytes * 100 / totalBytes);
                    publishProgress(progress);
                }
            });

		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}

		// Reached only when opening the connection and handing the stream to storage raised no
		// IOException.
		return 1;
	}

	/**
	 * THREAD_POOL_EXECUTOR lets several downloads run in parallel instead of queuing on
	 * AsyncTask's serial default executor.
	 */
	public void start() {
		// start task on thread pool
		this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}
}
