/*
 * Declares the marker type that BooleanSelector.select returns; it adds no members.
 */
package app.marker

@SinceKotlin("1.3")
@ExperimentalFlag
interface TertiaryMarker : Marker
