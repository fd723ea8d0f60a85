package melnevex.lib.ookbeeme.service.userapi;

/**
 * Response of a service request.
 */
public class ServiceResponse {

}
