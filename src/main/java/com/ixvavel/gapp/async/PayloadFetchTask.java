/*
 * Requests the permission record for a lane's isbn on the AsyncTask thread pool and returns the
 * HttpResult unchanged as the task result; a 200 body is also logged at debug level.
 */
package com.ixvavel.gapp.async;

import android.os.AsyncTask;

import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.HttpResult;
import com.ixvavel.gapp.models.LaneInfo;
import logging.Logger;

public class PayloadFetchTask extends AsyncTask<Void, Void, HttpResult> {
    private static final String logTag = Logger.tagFor(PayloadFetchTask.class);
    private LaneInfo content;

    public PayloadFetchTask(LaneInfo content) {
        this.content = content;
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        HttpResult result = ApiClient.getInstance().getPermission(content.isbn);

        // Only a 200 body is logged; other status codes still reach the caller unchanged.
        if (result.statusCode == 200) {
            String payload = result.body();
            Logger.debug(logTag, "Payload: " + payload);
        }

        return result;
    }

    /**
     * Runs on the shared thread pool instead of the serial default executor.
     */
    public void start() {
        // start task on thread pool
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
