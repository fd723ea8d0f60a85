/*
 * Declares a meta-annotation that can only be placed on annotation classes.
 */
package app.annotations

@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class StableApiMarker
