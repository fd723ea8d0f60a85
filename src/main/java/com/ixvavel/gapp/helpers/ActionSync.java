/*
 * Queues user actions in the local database and later sends the whole queue to the server in one
 * request. enqueueActions wraps each Action in a stored ActionSync row. syncActions reads all
 * stored rows, converts them back to Action objects and posts them through ApiClient. It deletes
 * those same rows only when the request succeeds, so a failed request leaves the queue as it was
 * for the next call.
 */
package com.ixvavel.gapp.helpers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.controllers.DatabaseController;
import com.ixvavel.gapp.models.action.Action;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActionSync {
	private static final String TAG = Logger.makeTag(ActionSync.class);
	
	public static void enqueueActions(List<com.ixvavel.gapp.models.action.Action> actions) {
		junit.framework.Assert.assertNotNull(actions);
		
		// An empty list writes nothing to the database.
		if (actions.size() > 0) {
			List<com.ixvavel.gapp.models.action.ActionSync> sync = new ArrayList<com.ixvavel.gapp.models.action.ActionSync>();
			
			for (Action a: actions) {
				sync.add(new com.ixvavel.gapp.models.action.ActionSync(a));
			}
			
			DatabaseController.getInstance().saveActions(sync);
		}
	}
	
	public static void syncActions() {
		List<com.ixvavel.gapp.models.action.ActionSync> actions = DatabaseController.getInstance().getAllActions();
		// getAllActions may return null or an empty list; in either case no request is made.
		if (actions != null && actions.size() > 0) {
			List<Action> items = new ArrayList<Action>();
			for (com.ixvavel.gapp.models.action.ActionSync sync : actions) {
				items.add(sync.toAction());
			}
			
			ApiClient.getInstance().syncActions(items, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Logger.debug(TAG, "Sync action success");
					// only the sent actions; those queued while the request ran wait for the next sync
					DatabaseController.getInstance().deleteActions(actions);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// error, ignore and keep in queue
					Logger.error(TAG, "Sync actions error, add to queue to sync later", error);
				}
			});
		}
	}
}
