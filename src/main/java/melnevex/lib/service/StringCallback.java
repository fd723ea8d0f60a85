package melnevex.lib.service;

// callback for any string result
public interface StringCallback {
	public void onResult(String msg);

}
