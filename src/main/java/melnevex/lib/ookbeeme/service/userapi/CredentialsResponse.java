/*
 * Response envelope whose payload is LoginCredentials, the app and Facebook sign-in records.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class CredentialsResponse extends ApiResponse<LoginCredentials> {

}
