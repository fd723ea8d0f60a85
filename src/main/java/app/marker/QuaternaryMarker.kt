/*
 * Declares an opt-in marker that extends Marker and has no members of its own.
 */
package app.marker

@SinceKotlin("1.3")
@ExperimentalFlag
interface QuaternaryMarker : Marker
