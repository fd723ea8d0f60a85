/*
 * Synchronises user data with the server through a chain of asynchronous Volley calls. Queued
 * local actions are pushed first, then collections are resolved, and finally the items of the
 * first collection are merged into the local lane table. Each step starts the next from its
 * success callback, and each error callback in the chain ends it by calling the listener's
 * onComplete. Collections come from the local database when any exist, otherwise from the server;
 * when the server has none, a new collection is created.
 */
package com.ixvavel.gapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.controllers.DatabaseController;
import com.ixvavel.gapp.models.CollectionInfo;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.action.Action;
import com.ixvavel.gapp.models.action.ActionSync;
import logging.Logger;

import junit.framework.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * User data sync service
 */
public class SyncService extends Service {
	private static final String TAG = Logger.tagFor(SyncService.class);

	private boolean running = false;
	private SyncThread syncThread;

	/**
	 * Sync user's actions and collections
	 */
	public static void syncAll(final SyncListener listener) {
		Logger.debug(TAG, "syncStuff actions...");

		final DatabaseController controller = DatabaseController.getInstance();
		final ApiClient api = ApiClient.getInstance();

		// load queued actions
		List<ActionSync> list = controller.getAllActions();

		// build action data
		List<Action> actList = new ArrayList<>();
		for (ActionSync act : list) {
			actList.add(act.toAction());
		}

		// With no queued actions the push is skipped and collections are synced directly; a failed
		// push instead ends the chain before collections.
		if (actList.size() > 0) {
			// push actions
			api.syncActions(actList, new Response.Listener<String>() {
				// Pushed actions are removed only after the server accepts them, so a failed push
				// keeps them for the next run.
				@Override
				public void onResponse(String response) {
					// remove the pushed actions, required sync completed
					controller.deleteActions(list);

					// push collections
					syncCollections(listener);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug(TAG, "Sync actions error");
					if (listener != null) listener.onComplete();
				}
			});
		} else {
			// no actions need sync, proceed to collections
			syncCollections(listener);
		}
	}

	/**
	 * Sync collection
	 */
	public static void syncCollections(final SyncListener listener) {
		final DatabaseController controller = DatabaseController.getInstance();
		final ApiClient api = ApiClient.getInstance();

		// Any locally stored collection skips the server listing, so the server is queried only
		// when the local table is empty.
		List<CollectionInfo> collList = controller.getAllCollections();

		if (collList.size() > 0) {
			syncCollectionItems(collList, listener);
		} else {
			// list collections
			api.listCollections(new Response.Listener<List<CollectionInfo>>() {
				@Override
				public void onResponse(List<CollectionInfo> response) {
					Logger.debug(TAG, "collections found: " + response.size());

					if (response.size() > 0) {
						// got collections, add to local database
						controller.clearCollections();
						controller.saveCollections(response);
						syncCollectionItems(controller.getAllCollections(), listener);

					} else {
						// no collection, create one
						api.createCollection("HOME_COLLECTION",
								new Response.Listener<CollectionInfo>() {
									@Override
									public void onResponse(CollectionInfo response) {
										// add collection to local database
										controller.clearCollections();
										controller.saveCollection(response);

										// start sync items
										syncCollectionItems(controller.getAllCollections(), listener);
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										Logger.debug(TAG, "Can't create collection, error: " + error);
										if (listener != null) listener.onComplete();
									}
								});
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.debug(TAG, "Something went wrong, maybe network not connect. Anyway, don't care.");
					if (listener != null) listener.onComplete();
				}
			});
		}

	}

	/**
	 * Only the first collection's items are synced. An empty list returns without calling the
	 * listener.
	 */
	private static void syncCollectionItems(final List<CollectionInfo> collList, final SyncListener listener) {
		Assert.assertNotNull(collList);

		if (collList.size() == 0) return;

		CollectionInfo collection = collList.get(0);

		// fetch items of the first collection
		ApiClient client = ApiClient.getInstance();
		client.listCollectionItems("" + collection.getId(), new Response.Listener<List<LaneInfo>>() {
			@Override
			public void onResponse(List<LaneInfo> response) {
				// A null or empty response leaves local lanes untouched and only calls the
				// listener.
				if (response != null && response.size() != 0) {
					// Each server lane is replaced by the local lane with the same isbn, then
					// every local lane is deleted and the merged list saved. Example: server [A
					// isbn 1, B isbn 2] with local [A' isbn 1, C isbn 3] saves [A', B], and C is
					// dropped.
					List<LaneInfo> lanes = DatabaseController.getInstance().getLanes();
					for (int i = 0; i < response.size(); i++) {
						LaneInfo lane = response.get(i);
						lane = findMatchingItem(lane, lanes);
						response.set(i, lane);
					}

					// remove local cached data
					DatabaseController.getInstance().deleteLanes(lanes);
					DatabaseController.getInstance().saveLanes(response);
				}
				if (listener != null) listener.onComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error(TAG, "Error while sync collection items", error);
				if (listener != null) listener.onComplete();
			}
		});
	}

	/**
	 * Linear scan that returns the first local lane whose isbn equals the server lane's, or the
	 * server lane itself when none matches; the server lane's isbn must be non-null.
	 */
	private static LaneInfo findMatchingItem(LaneInfo lane, List<LaneInfo> lanes) {
		for (LaneInfo localLane : lanes) {
			if (lane.isbn.equals(localLane.isbn)) {
				return localLane;
			}
		}
		return lane;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		if (syncThread != null) syncThread.interrupt();
		syncThread = null;
		Logger.debug(TAG, "SyncService stopped");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// START_STICKY asks the system to recreate the service after its process is killed.
		return START_STICKY;
	}

	/**
	 * Holds the database controller and API client singletons; its run method only logs.
	 */
	class SyncThread extends Thread {
		DatabaseController controller = DatabaseController.getInstance();
		ApiClient app = ApiClient.getInstance();

		@Override
		public void run() {
			Logger.debug(TAG, "Running sync service");
		}

		/**
		 * Pushes queued actions as syncAll does, but without the collection step or a listener;
		 * actions are deleted only when the server accepts the push.
		 */
		private void syncActions() {
			Logger.debug(TAG, "Syncing actions...");

			// load queued actions
			List<ActionSync> list = controller.getAllActions();

			// build action data
			List<Action> actList = new ArrayList<>();
			for (ActionSync act : list) {
				actList.add(act.toAction());
			}

			if (actList.size() > 0) {
				// push actions
				app.syncActions(actList, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// remove the pushed actions, required sync completed
						controller.deleteActions(list);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(TAG, "Sync actions error");
					}
				});
			}
		}
	}

	public interface SyncListener {
		public void onComplete();
	}
}
