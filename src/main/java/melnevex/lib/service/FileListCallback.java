/*
 * Callback that receives a list of FileInfo objects through onFileList.
 */
package melnevex.lib.service;

import java.util.List;

import melnevex.lib.data.FileInfo;

public interface FileListCallback {

	void onFileList(List<FileInfo> epubs);

}
