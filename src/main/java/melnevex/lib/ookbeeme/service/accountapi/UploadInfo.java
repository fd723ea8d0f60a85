/*
 * Jackson-mapped pair read from the uploadPostUrl and uploadKey keys; each getter returns the
 * parsed value, or null when its key was absent.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UploadInfo {
    
    @JsonProperty("uploadPostUrl")
    private String uploadPostUrl;
    @JsonProperty("uploadKey")
    private String uploadKey;
    
    public String getUploadKey() {
        return uploadKey;
    }

    public String getUploadPostUrl(){
        return this.uploadPostUrl;
    }
}
