/*
 * Declares an empty final class with no members.
 */
package melnevex.lib.service;

public final class ServiceHolder {
}
