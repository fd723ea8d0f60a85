package app.annotation;

import meta.MetaAnnotation;

import target.AppliesTo;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * RUNTIME retention keeps this marker visible to reflection at run time. It declares no elements.
 */
@MetaAnnotation
@AppliesTo({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Documented
@Retention(value = RetentionPolicy.RUNTIME)

public @interface Marker {
}
