/*
 * Declares a documented, runtime-retained annotation with no elements, usable on fields, methods
 * and parameters and marked TypeQualifierNickname for JSR-305 tools.
 */
package app.annotation;

import javax.annotation.meta.TypeQualifierNickname;

import java.lang.annotation.Target;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@TypeQualifierNickname
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Documented
@Retention(value = RetentionPolicy.RUNTIME)

public @interface Marker {
}
