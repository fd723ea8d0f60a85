/*
 * A request typed to yield a list of FileInfo whose start and cancel hooks do nothing.
 */
package melnevex.lib.service;

import java.util.List;

import melnevex.lib.data.FileInfo;

public class FileListRequest extends AsyncRequest<List<FileInfo>> {

	@Override
	protected void onStart() {
		
		
	}

	@Override
	protected void onCancelRequest() {
		
		
	}

}
