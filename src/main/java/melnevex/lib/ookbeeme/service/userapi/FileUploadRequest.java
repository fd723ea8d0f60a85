/*
 * Request model for a file upload whose result is a SuccessResponse, with fields for the file's
 * bytes and an input stream.
 */
package melnevex.lib.ookbeeme.service.userapi;

import java.io.FileInputStream;

import melnevex.lib.ookbeeme.service.ModelBase;

public class FileUploadRequest extends ModelBase<SuccessResponse>{
    private byte[] fileBytes;
    private FileInputStream inputStream;
    public FileUploadRequest(String url, String postUrl, AuthorInfo currentAuthor, byte[] buf) {


    }




}
