/*
 * A ServiceResult that also carries an integer result code, which is set after construction and is
 * 0 until then.
 */
package melnevex.lib.service;

public class ResultWithCode extends ServiceResult<Object>{
	private int resultCode;
	
	public ResultWithCode(Object data, String message, boolean success ) {
		super(data, message, success);
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	

}
