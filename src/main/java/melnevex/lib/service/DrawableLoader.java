/*
 * Submits a task to a shared pool of five threads when started, and keeps its Future so that a
 * cancel can interrupt it.
 */
package melnevex.lib.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import melnevex.lib.data.ui.DrawableInfo;

public class DrawableLoader extends AsyncRequest<DrawableInfo> {

	private Future<?> future;
	/**
	 * Shared by all instances, so at most five of these tasks run at once.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(5);

	public DrawableLoader(String imageUrl) {

	}



	@Override
	protected void onCancelRequest() {
		future.cancel(true);
		future = null;

	}

	@Override
	protected void onFinished() {
		future = null;

	}

	@Override
	protected void onStart() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {

			}
		};
		future = executor.submit(runnable);

	}

}
