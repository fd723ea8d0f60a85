/*
 * Gson model of a success flag read from "isSuccess" and a message from "userMessage"; a missing
 * flag leaves false.
 */
package melnevex.lib.ookbeeme.service.userapi.account;

import com.google.gson.annotations.SerializedName;

public class ResultStatus {
	
	@SerializedName("isSuccess")
	private boolean success;
	
	@SerializedName("userMessage")
	private String userMessage;
	
	public String getUserMessage(){
		return userMessage;
	}

	public boolean isSuccess(){
		return success;
	}
	
}
