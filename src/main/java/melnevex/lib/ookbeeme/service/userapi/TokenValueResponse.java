/*
 * ApiResponse typed to a TokenValue payload, with only a constructor.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class TokenValueResponse extends ApiResponse<TokenValue> {
    public TokenValueResponse() {
        super();
    }
}
