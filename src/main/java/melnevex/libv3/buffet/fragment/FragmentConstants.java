/*
 * Final class with no fields or methods, so it declares no constants yet.
 */
package melnevex.libv3.buffet.fragment;

public final class FragmentConstants {
}
