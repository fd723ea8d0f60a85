/*
 * Declares an opt-in marker for annotation classes; using marked APIs without opting in fails
 * compilation.
 */
package t7

@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
@Target(AnnotationTarget.ANNOTATION_CLASS)
@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@SinceKotlin("1.3")
public annotation class b
