/*
 * Empty, non-extendable holder class with no members.
 */
package melnevex.libv3.interfaceclass.featureitem;

public final class FeatureItemUtils {
}
