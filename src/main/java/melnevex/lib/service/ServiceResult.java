/*
 * Carries the outcome of a service call. Data, message and success flag are fixed at construction,
 * plus a cancelled flag that only cancel() sets. The factories fix the success flag, and failure
 * leaves data null.
 */
package melnevex.lib.service;

public class ServiceResult<E> {
	private E data;
	private String message;
	private boolean success;
	private boolean cancelled;

	public ServiceResult(E data,String message,boolean success){
		this.data = data;
		this.message = message;
		this.success = success;
	}
	public static <E> ServiceResult<E> failure(String message){
		return new ServiceResult<E>(null,message,false);
	}

	public static <E> ServiceResult<E> success(E data,String message) {
		return new ServiceResult<E>(data,message,true);
	}

	public E getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}
	public void cancel(){
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
