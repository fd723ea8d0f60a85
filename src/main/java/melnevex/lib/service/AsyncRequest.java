/*
 * Base for one-shot requests whose result is delivered on the thread that started them. start
 * moves the state from Idle to Requesting, makes a Handler on the calling thread and calls the
 * subclass's onStart. The subclass then calls postResult from any thread, which queues the result
 * as a Message that deliverResult handles later on the handler's thread. cancel removes a queued
 * result and moves to Cancelled, after which posted results are dropped; onFinished runs after
 * either a delivery or a cancel.
 */
package melnevex.lib.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class AsyncRequest<E> {
	
	private RequestState state = RequestState.Idle;

	public enum RequestState {
		Requesting, Idle, Cancelled, Finished
	};
	
	private Handler handler;
	/**
	 * Kept so cancel can remove a result that is queued but not yet delivered.
	 */
	private Message pendingMessage;
	private boolean resultPosted;
	private boolean stopped;
	protected ResultListener<E> listener;
	protected Context context;
	
	/**
	 * Runs on the handler's thread. It throws if called twice or before start, and it marks
	 * Finished before notifying the listener.
	 */
	private void deliverResult(ServiceResult<E> result) {
		if (state == RequestState.Cancelled) {
			return;
		}
		if (state == RequestState.Finished) {
			throw new IllegalStateException("resultFinished more then one");
		}
		if (state == RequestState.Idle)
			throw new IllegalStateException(
					"can't call didFinished before start");

		state = RequestState.Finished;
		
		if (listener != null) {
			listener.onResult(result);
		}
		resultPosted = true;
		onFinished();
	}
	
	protected void onFinished() {
		
	}
	
	public final void cancel() {
		if (state == RequestState.Requesting) {
			onCancelRequest();
			if (pendingMessage != null) {
				handler.removeMessages(pendingMessage.what, pendingMessage.obj);
			}
			resultPosted = false;
			state = RequestState.Cancelled;
			onFinished();
		}
	}

	protected abstract void onCancelRequest();

	// set pending message to be fire.
	protected synchronized void postResult(ServiceResult<E> result) {
		if (state == RequestState.Idle) {
			throw new IllegalStateException("postResult will finish after request");
		}
		
		// Only the first post after start counts; later posts and any post after cancel are
		// dropped without error.
		if (resultPosted || state == RequestState.Cancelled)
			return;
		resultPosted  = true;
		pendingMessage = new Message();
		pendingMessage.obj = result;
		handler.sendMessage(pendingMessage);
		
	}

	/**
	 * Needs a thread with a Looper, since new Handler(Callback) binds to the current thread's
	 * Looper; later calls are ignored once the state has left Idle.
	 */
	public final void start(Context context) {

		if (state == RequestState.Idle) {
			this.context = context;
			state = RequestState.Requesting;
			handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					deliverResult((ServiceResult<E>) msg.obj);
					// Counted down only after deliverResult returns, so a thread waiting on the
					// latch resumes once the listener has run.
					if (msg.obj instanceof LatchedResult<?>) {
						((LatchedResult<?>)msg.obj).getLatch().countDown();
					}
					return false;
				}
			});
			onStart();
		}

	}

	protected abstract void onStart();

	public ResultListener<E> getListener() {
		return listener;
	}

	public boolean isStopped() {
		return stopped;
	}

	public boolean isRequesting() {
		return state == RequestState.Requesting;
	}

	public void stop() {
		stopped = true;
	}

	protected void runOnHandler(Runnable runnable) {
		handler.post(runnable);
	}
	
	public void setListener(ResultListener<E> listener) {
		this.listener = listener;
	}
}
