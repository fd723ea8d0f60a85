/*
 * Holds an HTTP status code with the response body text; STATUS_OK and STATUS_BAD_GATEWAY name 200
 * and 502.
 */
package melnevex.lib.service;

public class ApiResponse {
	public static final int STATUS_OK = 200;
	public static final int STATUS_BAD_GATEWAY = 502;
	
	private int statusCode;
	private String body;
	
	public ApiResponse(int code, String content) {
		statusCode = code;
		body = content;
		
	}
	
	public String getBody() {
		return body;
	}
	
	public int getStatusCode() {
		return statusCode;
	}

}
