/*
 * ApiResponse typed to a FileInfoList payload; declares only a no-argument constructor.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class LibraryResponse extends ApiResponse<FileInfoList> {

    public LibraryResponse() {
        super();
    }

}
