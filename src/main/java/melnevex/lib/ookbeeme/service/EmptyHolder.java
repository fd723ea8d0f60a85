package melnevex.lib.ookbeeme.service;

/**
 * Empty holder
 */

public class EmptyHolder {
}
