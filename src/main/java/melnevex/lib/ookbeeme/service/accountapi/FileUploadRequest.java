/*
 * Authorized etag request that carries raw file bytes and expects a SuccessResponse.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import java.io.FileInputStream;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedEtagRequest;
import melnevex.lib.ookbeeme.service.userapi.SuccessResponse;

public class FileUploadRequest extends AuthorizedEtagRequest<SuccessResponse> {
    private FileInputStream inputStream;
    private byte[] fileBytes;
    public FileUploadRequest(String url, String fileName, AuthorInfo authorInfo, byte[] byteData) {
        super(SuccessResponse.class,url,authorInfo);
        // The array is stored by reference, not copied, so changes the caller makes to byteData
        // after construction show up in this request.
        fileBytes=byteData;
    }
}
