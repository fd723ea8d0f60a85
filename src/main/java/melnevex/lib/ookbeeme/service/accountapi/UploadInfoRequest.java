/*
 * Authorized etag request that fetches upload details into UploadInfoResponse; the url and session
 * info go to the parent constructor.
 */
package melnevex.lib.ookbeeme.service.accountapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedEtagRequest;

public class UploadInfoRequest extends AuthorizedEtagRequest<UploadInfoResponse> {

    public UploadInfoRequest( String url, String accessToken, AuthorInfo sessionInfo ) {
        super( UploadInfoResponse.class, url, sessionInfo );

    }
}
