/*
 * Empty class with no fields or methods.
 */
package melnevex.lib.ookbeeme.service;

public class SessionStub {
}
