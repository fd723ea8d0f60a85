package app.meta;

import metadata.AnnotationMarker;

import targets.ElementTargets;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Retained at runtime so the marker can be read by reflection while the app runs.
 */
@AnnotationMarker
@ElementTargets({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface MarkedForExport {
}
