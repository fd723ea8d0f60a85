/*
 * Fetches account information from the API service when the loader starts. On success it writes
 * the info as JSON under key "d" into accountInfomation.txt, inside a named folder of the primary
 * storage directory, after passing the bytes through CacheFileUtils.encryptBytes. Whatever the
 * outcome, the service result is then handed to this loader's listeners, so saving happens before
 * they are told.
 */
package melnevex.lib.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.AccountInfo;
import melnevex.lib.property.StorageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoSaver extends ListenableLoader<AccountInfo> {
	private String folderName;
	/**
	 * Reused for every write; put replaces key "d", so the file only ever holds the latest info.
	 */
	private JSONObject json;
	private MelnevexApiService repository;
	public AccountInfoSaver(String folderName, MelnevexApiService repository){
		this.folderName = folderName;
		this.json = new JSONObject();
		this.repository = repository;
	}
	private void writeInfo(AccountInfo info){
		try {
			json.put("d", info.parseToJson());
			writeFile(json.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private boolean writeFile(byte[] bytes) {
    	File dir = new File(StorageUtil.getPrimaryDir(), this.folderName);
        // If mkdir fails, opening the file below throws FileNotFoundException and writeFile
        // returns false.
        if(!dir.isDirectory() || !dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, "accountInfomation.txt");
        FileOutputStream output;
		try {
			output = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
        try {
			bytes = CacheFileUtils.encryptBytes(bytes, true);
			output.write(bytes);
			output.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return false;
	}
 
	@Override
	protected void onStart() {
		super.onStart();
		AsyncRequest<AccountInfo> req = repository.getAccountInfo();
		req.setListener(new ResultListener<AccountInfo>(){

			@Override
			public void onCancelled() {
				
			}

			@Override
			public void onResult(ServiceResult<AccountInfo> result) {
				if(result.isSuccess()){
					writeInfo(result.getData());
				}
				// Posted for failures too, so listeners always learn the outcome even when nothing
				// was written.
				postResult(result);
			}
			
		});
		req.start(context);
	}

}
