/*
 * Declares a marker whose select turns a Boolean into a TertiaryMarker.
 */
package app.marker

@SinceKotlin("1.3")
@ExperimentalFlag
interface BooleanSelector : Marker {
    @ExperimentalFlag
    fun select(booleanExpression: Boolean): TertiaryMarker
}
