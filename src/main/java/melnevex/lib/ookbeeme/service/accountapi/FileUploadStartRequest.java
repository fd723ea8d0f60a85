/*
 * Auth request that opens a file upload and expects a StatusResponse. Its two constructors fill
 * different field sets. The first records content type and metadata and leaves multipart false.
 * The second marks the upload as multipart and adds title, description, author and owner id. Any
 * field the chosen constructor does not set stays null.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import melnevex.lib.ookbeeme.service.StatusResponse;
import melnevex.lib.ookbeeme.service.userapi.BaseAuthRequest;

public class FileUploadStartRequest extends BaseAuthRequest<StatusResponse>{

    private String fileName;
    
    private String fileType;
    
    /**
     * The size is kept as the text the caller gives; nothing here parses or range-checks it.
     */
    private String fileSize;
    
    private String bucket;
    
    private String objectKey;
    
    private String contentType;
    
    private String metadata;
    
    private String checksum;
    
    private boolean multipart;
    
    private String title;
    
    private String description;
    
    private String author;
    
    private String ownerId;
    
    public FileUploadStartRequest(String url, String fileName, String fileType, String fileSize, String checksum, String bucket, String objectKey, String contentType, String metadata) {
        super();
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.checksum = checksum;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.contentType = contentType;
        this.metadata = metadata;
    }
    
    /**
     * contentType and metadata are not set by this constructor, so they remain null for multipart
     * uploads.
     */
    public FileUploadStartRequest(String url, String fileName, String fileType, String fileSize,
            String checksum, String reserved, String bucket, String objectKey, String title,  String description,  String author,
            String ownerId) {
        super();
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.checksum = checksum;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.multipart=true;
        this.title=title;
        this.description=description;
        this.author=author;
        this.ownerId=ownerId;
        
        
    }
    
    
}
