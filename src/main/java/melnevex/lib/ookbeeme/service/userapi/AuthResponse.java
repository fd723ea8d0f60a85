/*
 * ApiResponse specialised to an AuthorInfo payload, with no members of its own.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AuthResponse extends ApiResponse<AuthorInfo> {

    public AuthResponse() {
        super();
    }

}
