package melnevex.lib.ookbeeme.service;

/**
 * Empty
 */

public class EmptyPayload {
}
