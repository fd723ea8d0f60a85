package app.marker

/**
 * Result type of BooleanSelector.select; adds no members beyond Marker.
 */
@SinceKotlin("1.3")
@kotlin.internal.b_2
@ExperimentalFlag
interface TertiaryMarker : Marker
