package melnevex.lib.ookbeeme.service;

/**
 * Answer of an action the services perform for the user (redeem, change password, log, ...):
 * whether it succeeded and the message for the user.
 */
public class ActionResult extends ApiResponse<JsonResponseStatus> {
}
