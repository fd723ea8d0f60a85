/*
 * Declares a marker that inherits the Boolean select method from BooleanSelector.
 */
package app.marker

@SinceKotlin("1.3")
@ExperimentalFlag
interface PrimaryMarker : BooleanSelector
