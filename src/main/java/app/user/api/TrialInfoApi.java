/*
 * Response wrapper with TrialInfo as payload, named by TrialInfoRequest as its reply type.
 */
package app.user.api;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class TrialInfoApi extends ApiResponse<TrialInfo> {
}
