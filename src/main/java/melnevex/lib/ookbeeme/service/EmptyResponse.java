package melnevex.lib.ookbeeme.service;

/**
 * Empty response
 */

public class EmptyResponse {
}
