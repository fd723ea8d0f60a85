/*
 * Declares the base marker interface that every other marker interface here extends.
 */
package app.marker

@SinceKotlin("1.3")
@ExperimentalFlag
public interface Marker
