/*
 * Declares another marker that inherits BooleanSelector's select without adding any members.
 */
package app.marker

@SinceKotlin("1.3")
@ExperimentalFlag
interface SecondaryMarker : BooleanSelector
