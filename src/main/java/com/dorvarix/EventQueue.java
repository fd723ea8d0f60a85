package com.dorvarix;

import android.content.Context;

import com.dorvarix.sevices.ServiceConstants;
import com.dorvarix.sevices.ServiceConstants.EventKind;
import com.dorvarix.sevices.ServiceConstants.EventType;
import com.dorvarix.sevices.ServiceConstants.ServiceConfig;
import com.dorvarix.utils.DeviceInfo;
import logging.Logger;
import com.dorvarix.utils.QueueStorage;

import network.session.RemoteDateChecker;

import org.apache.http.HttpStatus;

import tracking.EventStore;
import tracking.TrackingEvent;

import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues tracking events, saves them through QueueStorage and sends them one at a time on a single
 * background thread. Events are rejected until both apiKey and region are set.
 */
public class EventQueue {

	private Context context;
	private String apiKey;
	private boolean secure = false;

	private ServiceConfig region;

	private static final int RESULT_SUCCESS = 1;
	private static final int RESULT_FAILURE = -1;

	/**
	 * Holds an event for the executor. The time argument is accepted but not stored.
	 */
	private class PendingEvent {
		public TrackingEvent event;

		public PendingEvent(TrackingEvent evt, long t) {
			event = evt;
		}
	}

	private ExecutorService executor;

	private boolean closed = false;
	private EventStore queue;

	// Sends the queued events to the server
	private RemoteDateChecker requestSender;

	/**
	 * Create a new event queue with default settings.
	 * 
	 * @param context the application context, used for resolving connectivity info.
	 */
	public EventQueue(Context context) {
		// With a null apiKey and region, every enqueue is rejected until the setters supply both.
		this(context, null, null, false);

	}

	/**
	 * Hand a new event over to the background executor.
	 * 
	 * @param event the event to queue.
	 * @param delay the requested delay; not used.
	 */
	private void enqueue(TrackingEvent event, long delay) {
		if ((apiKey == null) || (region == null)) {
			Logger.error(ServiceConstants.MSG_SESSION_NOT_INITIALIZED);
			return;
		}

		// Discard events while the queue is closing
		if (closed || event == null) {
			return;
		}

		PendingEvent queueEvent = new PendingEvent(event, delay);

		// Schedule the event processing
		executor.submit(new FlushTask(queueEvent));
	}

	/**
	 * Stores a pending event and sends all queued events when a connection is available.
	 */
	class FlushTask implements Runnable {

		private PendingEvent pending;

		FlushTask(PendingEvent pending) {
			this.pending = pending;
		}

		/**
		 * Sets the queue-wide closed flag, so later tasks and enqueue calls are dropped until
		 * resume(). The lock taken here is the task's own, not the queue's.
		 */
		public synchronized void cancel() {
			closed = true;
		}

		@Override
		public void run() {
			try {
				// Tasks submitted before closing still reach this check and return without storing
				// their event.
				if (closed) {
					return;
				}

				// Save the event to the persistent storage so that it can be reused
				saveEvent(pending);

				boolean isConnexionAvail = DeviceInfo.isNetworkAvailable(context);
				if (!isConnexionAvail) {
					// Without network connectivity the event stays stored without processing
					Logger.error(ServiceConstants.MSG_NO_CONNECTION);

					return;
				}

				
				if(queue != null){
					// Sending and saving hold the queue lock, so saveEvent on another thread
					// cannot add while the stack is being drained.
					synchronized (queue) {

						// Retrieve all elements into the queue
						Stack<TrackingEvent> unSendQueue = queue.getEvents();
						if (unSendQueue != null && unSendQueue.size() > 0) {
							// Start a new REST request to send the event
							sendQueue(unSendQueue);
						}
						// Saving after the send persists the removal of sent events. Events left
						// after a failed send stay stored for the next flush.
						if (context != null) QueueStorage.save(context, queue); // Save the event storage
					}
				}


			} catch (Throwable e) { // Catch-all to avoid any application crashes
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the stored queue on first use and falls back to an empty store. Storage is rewritten
	 * only when add returns true.
	 */
	synchronized void saveEvent(PendingEvent pending){

		if (queue == null){
			// Lookup the last valid queue
			queue = QueueStorage.load(context);
			if (queue == null) {
				queue = new EventStore();
			}
			
		}
		

		synchronized (queue) {
			if(queue.add(pending.event)){
				QueueStorage.save(context, queue); // Save the event storage

			}			
		}		
		
	}
	

	/**
	 * Sends from the head (index 0) and recurses on the rest. It stops at the first failure or
	 * null head, leaving that event and all later ones queued. Example: with 3 events and the
	 * second failing, the first is removed and 2 remain. Recursion depth equals the number of
	 * events sent in one pass.
	 */
	public void sendQueue(Stack<TrackingEvent> unSendQueue) {

		
		TrackingEvent event = unSendQueue.get(0);
		if (event == null)
			return;
		
		
		if(sendRequest(event) == RESULT_FAILURE){
			return;
		}
		
		try{
			if (unSendQueue.size() >= 1) {
				unSendQueue.remove(0);
					if (unSendQueue.size() > 0) {
						// Start a new REST request to send the event for next queue element
						sendQueue(unSendQueue);
					} 
					
	
			}	
		}
		catch(java.lang.ArrayIndexOutOfBoundsException e){
			Logger.error("Exception :"+ e.getStackTrace());
		}
		
		catch(Exception e){
			Logger.error("Exception :"+ e.getStackTrace());
		}

	}

	/**
	 * Returns RESULT_SUCCESS only for HTTP 200. A null code, any other code or a null event gives
	 * RESULT_FAILURE.
	 */
	int sendRequest(TrackingEvent event) {

		if (event != null) {
			Integer code = null;

			

			EventKind eventKind = event.getKind();
			EventType eventType = event.getType();
			HashMap<String, String> map =event.getParams();

			Logger.debug("Sending request to server: " + eventType.toString());

			code= requestSender.dispatchEvent(secure,eventType, eventKind, apiKey, region, map);				

			if (requestSender == null)
				requestSender = new RemoteDateChecker();

			if (code != null) {

				if (code == HttpStatus.SC_OK) {
					return RESULT_SUCCESS;

				} else {
					Logger.error("Request failure !");

				}
			}

		}else{
			Logger.error("Request failure !");

		}
		return RESULT_FAILURE;
	}


	/**
	 * Clears the closed flag and starts a new executor if the previous one was shut down.
	 */
	public synchronized void resume() {

		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		closed = false;

	}

	public void track(TrackingEvent event, long delay) {
		if (event == null) {
			return;
		}
		enqueue(event, delay);
	}

	/**
	 * executor.shutdown() still runs tasks already submitted, but each returns at its closed
	 * check.
	 */
	public synchronized void shutdown() {
		if (executor != null) {
			executor.shutdown();
			closed = true;

			Logger.error("Close Service: status:"+closed);
		}
	}

	/**
	 * Create a new event queue with the specified configuration.
	 * 
	 * @param context the application context, used for resolving connectivity info.
	 * @param apiKey the global API key for all API communications.
	 * @param serviceConfig the server region to send the events to.
	 * @param secure whether requests are sent securely.
	 */

	public EventQueue(Context context, String apiKey, ServiceConfig serviceConfig, boolean secure) {
		this.context = context;
		this.apiKey = apiKey;
		this.region = serviceConfig;
		this.secure = secure;

		// A single-thread executor runs flush tasks in submission order, one at a time, so two
		// sends never overlap.
		executor = Executors.newSingleThreadExecutor();
		requestSender = new RemoteDateChecker();

		closed = false;
	
	}

	public ServiceConfig getRegion() {
		return region;
	}

	public String getApiKey() {
		return apiKey;
	}

	public boolean isSecure() {
		return secure;
	}
	
	public void setRegion(ServiceConfig serviceConfig) {
		region = serviceConfig;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

}
