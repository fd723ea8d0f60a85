/*
 * Declares an empty final class, holding no fields or methods.
 */
package melnevex.lib.analytic.flurryparams;

public final class FlurryParamsReserved3 {}
