package app.marker

/**
 * Marker whose select maps a Boolean to a TertiaryMarker.
 */
@SinceKotlin("1.3")
@kotlin.internal.b_2
@ExperimentalFlag
interface BooleanSelector : Marker {
    /**
     * Accepts either Boolean value; each call needs the opt-in.
     */
    @kotlin.internal.b_2
    @ExperimentalFlag
    fun select(booleanExpression: Boolean): TertiaryMarker
}
