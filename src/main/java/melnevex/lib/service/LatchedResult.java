/*
 * Extends ServiceResult with a CountDownLatch given at construction, which receivers of the result
 * reach through getLatch.
 */
package melnevex.lib.service;

import java.util.concurrent.CountDownLatch;

public class LatchedResult<E> extends ServiceResult<E>{
	private CountDownLatch latch;
	public LatchedResult(E data, String message, boolean success,CountDownLatch latch) {
		super(data, message, success);
		this.latch = latch;
	}

	public CountDownLatch getLatch() {
		return latch;
	}
}
