package app.marker

/**
 * A BooleanSelector, so it inherits select and needs ExperimentalFlag opt-in.
 */
@SinceKotlin("1.3")
@kotlin.internal.b_2
@ExperimentalFlag
interface PrimaryMarker : BooleanSelector
