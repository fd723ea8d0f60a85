/*
 * Maps one JSON object from a file-list response to a FileInfo.
 */
package melnevex.lib.service;

import melnevex.lib.data.FileInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInfoParser extends JsonConverter<FileInfo> {

	@Override
	protected FileInfo parseCore(JSONObject json) throws JSONException {
		FileInfo f = null;

		// getString and getInt throw JSONException when a key is missing, so every field except PP
		// and PS is required; those two default to empty strings.
		String fileId = json.getString("FileId");
		int size = json.getInt("FileSize");
		String pUrl = json.getString("PrimaryUrl");
		String code = json.getString("MagazineIssueCode");
		String sUrl = json.getString("SecondURL");
		int w = json.getInt("Width");
		int h = json.getInt("Height");
		String requestId = json.getString("RequestId");
		String pp = json.optString("PP", "");
		String ps = json.optString("PS", "");
		f = new FileInfo(fileId);
		f.setFileSize(size);
		f.setPrimaryUrl(pUrl);
		f.setMagazineIssueCode(code);
		f.setSecondUrl(sUrl);
		f.setWidth(w);
		f.setHeight(h);
		f.setRequestId(requestId);
		f.setPPPS(pp, ps);

		return f;
	}

}
