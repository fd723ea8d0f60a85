package melnevex.lib.ookbeeme.service.userapi.account;

import k5.c_2;

/**
 * If "isSuccess" was never filled in, the result reads as failed, since success defaults to false.
 */
public class ResultStatus {
	
	@c_2("isSuccess")
	private boolean success;
	
	@c_2("userMessage")
	private String userMessage;
	
	public String getUserMessage(){
		return userMessage;
	}

	public boolean isSuccess(){
		return success;
	}
	
}
