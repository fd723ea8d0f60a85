/*
 * Class with no members.
 */
package melnevex.lib.service;

public class EmptyHolder {
}
