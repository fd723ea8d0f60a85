/*
 * Response wrapper with the field-less EmptyResult as payload, so it exposes no payload data.
 */
package app.user.api;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class EmptyResultApi extends ApiResponse<EmptyResult> {
}
