/*
 * Opt-in requirement annotation: any use of types marked with it needs explicit opt-in.
 */
package app.marker

@SinceKotlin("1.3")
@RequiresOptIn
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
public annotation class ExperimentalFlag
