/*
 * An ApiResponse whose data payload is a ResponseStatus.
 */
package melnevex.lib.ookbeeme.service;

public class StatusResponse extends ApiResponse<ResponseStatus> {

}
