/*
 * Authorized etag request that sends an upload key in a JSON PUT and expects a SuccessResponse.
 * buildPutRequest assembles the Apache HttpClient request from the parent's url and the token of
 * the session stored at construction. isGzipEncoded reports whether a response entity is
 * gzip-compressed.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedEtagRequest;
import melnevex.lib.ookbeeme.service.userapi.SuccessResponse;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UploadPutRequest extends AuthorizedEtagRequest<SuccessResponse> {
    private AuthorInfo session;
    private String uploadKey;

    public UploadPutRequest(String url, String accessToken, AuthorInfo sessionInfo, String uploadKey) {
        super(SuccessResponse.class, url, sessionInfo);
        
        this.session = sessionInfo;
        this.uploadKey = uploadKey;
    }

    private HttpPut buildPutRequest( ) {
        HttpPut putRequest = new HttpPut( getUrl() );
        putRequest.addHeader("Accept-Encoding", "gzip");
        putRequest.addHeader("Content-Type", "application/json" );
        // The token is read from the session passed at construction; a null session throws
        // NullPointerException here.
        putRequest.addHeader( "Authorization", "Token token=\"" + session.getAccessToken() + "\"");
        org.json.JSONObject jsonObj = new JSONObject();
        // If creating the entity fails, the empty catch returns the request without a body; a null
        // uploadKey makes org.json drop the key, so the body becomes {}.
        try {
            jsonObj.put( "uploadKey", uploadKey );
            StringEntity entity = new StringEntity( jsonObj.toString() );
            putRequest.setEntity( entity );            
        }
        catch(Exception e) {
            
        }
        return putRequest;
    }
    
    private boolean isGzipEncoded(HttpEntity entity) {
        Header contentEncoding = entity.getContentEncoding();
        if (contentEncoding == null) {
            return false;
        }
        String contentEncodingType = contentEncoding.getValue();
        if (contentEncodingType == null) {
            return false;
        }
        // The match is exact and case-sensitive: "gzip" gives true, while "GZIP" or "gzip,
        // deflate" gives false.
        return contentEncodingType.equals("gzip");
    }

}
